/*
 * Shows history grouped by date: each row prints a date and nests a vertical RecyclerView listing
 * that date's FurthersTitleVo entries. Every bind builds a fresh title list and a
 * FurthersHistoryTitleAdapter for its row. As a result, the titleAdapter and mList fields only
 * ever point at the ones from the latest bind.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.FurthersDateVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FurthersHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FurthersDateVo> items;
    private FurthersHistoryTitleAdapter titleAdapter;
    private List<FurthersTitleVo> mList;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFurthersHistoryViewHolder(parent, viewType);
    }

    public FurthersHistoryAdapter(Context context, List<FurthersDateVo> list) {
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FurthersHistoryViewHolder createFurthersHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_furthers_date, parent, false);
        return new FurthersHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FurthersHistoryViewHolder viewHolder = (FurthersHistoryViewHolder) holder;
        final FurthersDateVo vo = items.get(position);// 获取指定位置的Item数据对象
        // A new list and adapter for each bind keep a recycled row from showing the previous
        // date's titles.
        mList = new ArrayList<>();
        titleAdapter = new FurthersHistoryTitleAdapter(mContext, mList);
        // The date string must be digits that parse as a long. Long.parseLong throws
        // NumberFormatException on anything else, null included.
        viewHolder.dateView.setText(DateUtils.formatSlashDate(Long.parseLong(vo.getDate())));
        // The list is filled after it has been handed to the adapter, and the notifyDataSetChanged
        // below makes the child adapter redraw with it.
        mList.addAll(vo.getmTitleList());
        viewHolder.titleListView.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling disabled, the inner list takes no part in nested scrolling and
        // leaves it to the outer list.
        viewHolder.titleListView.setNestedScrollingEnabled(false);
        viewHolder.titleListView.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
    }

    // 创建Holder，获取布局中的控件
    private class FurthersHistoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView titleListView;
        private TextView dateView;

        public FurthersHistoryViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            titleListView = itemView.findViewById(R.id.rv_furthers_title);
        }
    }
}

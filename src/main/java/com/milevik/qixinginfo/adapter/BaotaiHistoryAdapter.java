/*
 * Shows a list of BaotaiDateVo items, each row holding a date and a nested vertical RecyclerView
 * of its titles. On each bind a new title list and a new BaotaiHistoryTitleAdapter are built,
 * filled from that item's title list and attached to the row's inner list with a fresh
 * LinearLayoutManager. The two fields holding the inner list and adapter are overwritten on every
 * bind, so they refer only to the most recently bound row.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaotaiDateVo;
import com.milevik.qixinginfo.model.BaotaiTitleVo;

import java.util.ArrayList;
import java.util.List;

public class BaotaiHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<BaotaiDateVo> dateList;

    /**
     * Reassigned on every bind, so this points at the title list of whichever row was bound last,
     * not at any particular row.
     */
    private List<BaotaiTitleVo> mList;
    private BaotaiHistoryTitleAdapter titleAdapter;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createDateViewHolder(viewGroup, i);
        return holder;
    }

    public BaotaiHistoryAdapter(Context context, List<BaotaiDateVo> list) {
        this.mContext = context;
        this.dateList = list;
    }

    @Override
    public int getItemCount() {
        if (dateList == null) {
            return 0;
        }
        return dateList.size();
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_furthers_date, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        DateViewHolder holder = (DateViewHolder) holderTemp;

        BaotaiDateVo vo = dateList.get(i);

        // A fresh list and adapter are made per bind, so reused rows never share or keep the
        // titles of a previously bound date.
        mList = new ArrayList<>();
        titleAdapter = new BaotaiHistoryTitleAdapter(mContext, mList);

        //设置标题
        holder.dateView.setText(vo.getDate());

        // The titles are copied in after the adapter is built; getmTitleList() must not return
        // null, since addAll throws on null.
        mList.addAll(vo.getmTitleList());

        holder.titleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is disabled so the inner list moves with the outer one instead of
        // scrolling on its own.
        holder.titleRecyclerView.setNestedScrollingEnabled(false);
        holder.titleRecyclerView.setAdapter(titleAdapter);
        // The inner adapter is notified after the titles were added to its list, so it lays out
        // the full set.
        titleAdapter.notifyDataSetChanged();
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private RecyclerView titleRecyclerView;


        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            titleRecyclerView = itemView.findViewById(R.id.rv_furthers_title);
        }
    }


}

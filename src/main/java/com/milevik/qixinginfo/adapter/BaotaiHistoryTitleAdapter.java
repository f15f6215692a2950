/*
 * Shows one titled section per BaotaiTitleVo, each holding its own nested vertical list of that
 * title's BaotaiContentVo rows. On each bind the adapter sets the heading, copies the title's
 * content list into a new list, wraps it in a new BaotaiHistoryContentAdapter and attaches that to
 * the row's inner RecyclerView with a LinearLayoutManager. The mList and contentAdapter fields are
 * overwritten on every bind, so they always refer to the row bound last.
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
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.model.BaotaiTitleVo;

import java.util.ArrayList;
import java.util.List;

public class BaotaiHistoryTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<BaotaiTitleVo> titleList;

    private BaotaiHistoryContentAdapter contentAdapter;

    private List<BaotaiContentVo> mList;

    private OnHistoryTitleClickListener clickListener;




    public BaotaiHistoryTitleAdapter(Context mContext, List<BaotaiTitleVo> titleList) {
        this.mContext = mContext;
        this.titleList = titleList;
    }


    @Override
    public int getItemCount() {
        return titleList == null ? 0 : titleList.size();
    }


    public TitleHistoryHolder createTitleHistoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_baotai_history_title, parent, false);
        return new TitleHistoryHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTitleHistoryHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       final TitleHistoryHolder titleHolder = (TitleHistoryHolder) holder;
       final BaotaiTitleVo titleVo = titleList.get(position);
       titleHolder.mTvTitle.setText(titleVo.getTitleName());
        // The list is created empty and handed to the new adapter before it is filled; the adapter
        // keeps that same reference, so the addAll below is what it shows.
        mList = new ArrayList<>();
        contentAdapter = new BaotaiHistoryContentAdapter(mContext,mList);
        // getContentVoList must not return null, as ArrayList.addAll throws on a null collection.
        mList.addAll(titleVo.getContentVoList());
        titleHolder.contentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the inner list does not take part in nested scrolling with
        // its scrolling parent.
        titleHolder.contentRecycler.setNestedScrollingEnabled(false);
        // Each bind sets a new adapter and layout manager, so a recycled row never shows rows from
        // the title it held before.
        titleHolder.contentRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read when the tap happens, so it reflects moves made after
                    // the row was bound.
                    clickListener.onHistoryTitleClick(view, titleVo, holder.getAdapterPosition());
                }
            }
        });


    }


    private class TitleHistoryHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
       private RecyclerView contentRecycler;

        public TitleHistoryHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            contentRecycler = (RecyclerView)itemView.findViewById(R.id.rv_furthers_history_content);
        }
    }


    public interface OnHistoryTitleClickListener {
        void onHistoryTitleClick(View view, BaotaiTitleVo item, int position);
    }

}

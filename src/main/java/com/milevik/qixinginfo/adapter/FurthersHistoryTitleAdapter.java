/*
 * Shows a list of FurthersTitleVo groups, each as a heading above its own nested RecyclerView. On
 * every bind it builds a fresh FurthersHistoryContentAdapter over a new list filled from the
 * group's getContentVoList, and attaches it with a vertical LinearLayoutManager. The mList and
 * contentAdapter fields are overwritten by each bind, so afterwards they refer only to the most
 * recently bound group. Row taps are forwarded to clickListener when it is non-null.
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
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;

import java.util.ArrayList;
import java.util.List;

public class FurthersHistoryTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FurthersTitleVo> titles;
    private FurthersHistoryTitleClickListener clickListener;
    /**
     * Replaced on every bind; it is the list held by the latest inner adapter.
     */
    private List<FurthersContentVo> mList;
    private Context mContext;
    private FurthersHistoryContentAdapter contentAdapter;

    public FurthersHistoryTitleAdapter(Context context, List<FurthersTitleVo> list) {
        this.mContext = context;
        this.titles = list;
    }


    private class FurthersHistoryTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private RecyclerView contentRecycler;

        public FurthersHistoryTitleViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            contentRecycler = view.findViewById(R.id.rv_furthers_history_content);
        }
    }

    public interface FurthersHistoryTitleClickListener {
        void onItemClick(View v, FurthersTitleVo item, int position);
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public FurthersHistoryTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_history_title, parent, false);
        FurthersHistoryTitleViewHolder holder = new FurthersHistoryTitleViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FurthersHistoryTitleViewHolder viewHolder = (FurthersHistoryTitleViewHolder) holder;
        FurthersTitleVo furthersTitleVo = titles.get(position);
        viewHolder.mTvTitle.setText(furthersTitleVo.getTitleName());

        // The inner adapter stores this list by reference, so filling it after construction still
        // makes the items visible to that adapter.
        mList = new ArrayList<>();
        contentAdapter = new FurthersHistoryContentAdapter(mContext, mList);
        mList.addAll(furthersTitleVo.getContentVoList());
        viewHolder.contentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the inner list does not take scroll gestures for itself, so
        // the outer list carries the scrolling.
        viewHolder.contentRecycler.setNestedScrollingEnabled(false);
        viewHolder.contentRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    // The position is read at tap time, so it follows moves made since binding; it
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    clickListener.onItemClick(v, furthersTitleVo, holder.getAdapterPosition());

                }
            }
        });

    }
}

/*
 * Shows a list of dated groups, where each row has a date label and its own nested vertical list
 * of entries. Each bind takes the PaperHistoryTitleVo at that position, copies its content entries
 * into a fresh list, and sets a new PaperHistoryContentAdapter on the row's inner RecyclerView.
 * The mList and contentAdapter fields are replaced on every bind, so they only ever refer to the
 * row bound most recently.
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
import com.milevik.qixinginfo.model.PaperHistoryContentVo;
import com.milevik.qixinginfo.model.PaperHistoryTitleVo;

import java.util.ArrayList;
import java.util.List;

public class PaperHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; a null list counts as empty, so getItemCount returns 0.
     */
    private List<PaperHistoryTitleVo> titleList;
    private List<PaperHistoryContentVo> mList;
    private Context mContext;
    private PaperHistoryContentAdapter contentAdapter;

    public PaperHistoryAdapter(Context mContext, List<PaperHistoryTitleVo> titleList) {
        this.mContext = mContext;
        this.titleList = titleList;
    }

    @Override
    public int getItemCount() {
        return titleList == null ? 0 : titleList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTitleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever produces
        // PaperHistoryTitleViewHolder.
        PaperHistoryTitleViewHolder titleViewHolder = (PaperHistoryTitleViewHolder) holder;
        PaperHistoryTitleVo titleVo = titleList.get(position);

        // Each bind creates its own list and adapter, so a recycled row gets only its own group's
        // entries. Sharing one adapter between rows would make every row show the group bound
        // last.
        mList = new ArrayList<>();
        contentAdapter = new PaperHistoryContentAdapter(mContext, mList);

        titleViewHolder.dateView.setText(titleVo.getDate());
        // ArrayList.addAll throws NullPointerException if getContentHistoryVoList returns null, so
        // every title must carry a list, even an empty one.
        mList.addAll(titleVo.getContentHistoryVoList());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        titleViewHolder.contentRecycler.setLayoutManager(manager);
        // With nested scrolling off, scroll gestures on the inner list go to the outer list.
        titleViewHolder.contentRecycler.setNestedScrollingEnabled(false);
        titleViewHolder.contentRecycler.setAdapter(contentAdapter);
        // Refreshes the inner list after mList was filled through the reference the adapter holds.
        contentAdapter.notifyDataSetChanged();
    }

    public PaperHistoryTitleViewHolder createTitleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_paper_history_title,
            parent, false);
        return new PaperHistoryTitleViewHolder(view);
    }

    /**
     * Caches the date label and the inner RecyclerView from item_list_paper_history_title, so
     * binds skip repeated findViewById calls.
     */
    private class PaperHistoryTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private RecyclerView contentRecycler;

        public PaperHistoryTitleViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            contentRecycler = view.findViewById(R.id.rv_paper_content);
        }
    }
}

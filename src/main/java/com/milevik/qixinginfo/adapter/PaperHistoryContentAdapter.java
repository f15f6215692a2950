/*
 * Renders a flat list of PaperHistoryContentVo entries, one row each, with getCompany in the title
 * line and getData in the body line. The adapter reads the list it was given by reference. The
 * caller can therefore fill that list after construction and then call notifyDataSetChanged to
 * show the rows.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PaperHistoryContentVo;

import java.util.List;

public class PaperHistoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so additions made after construction show up
     * on the next refresh; null counts as empty.
     */
    private List<PaperHistoryContentVo> contentList;
    private Context mContext;

    public PaperHistoryContentAdapter(Context mContext, List<PaperHistoryContentVo> contentList) {
        this.mContext = mContext;
        this.contentList = contentList;
    }

    @Override
    public int getItemCount() {
        return contentList == null ? 0 : contentList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this adapter has one view type and only creates
        // PaperHistoryContentViewHolder.
        PaperHistoryContentViewHolder contentViewHolder = (PaperHistoryContentViewHolder) holder;
        PaperHistoryContentVo contentVo = contentList.get(position);

        contentViewHolder.mTvTitle.setText(contentVo.getCompany());
        contentViewHolder.mTvContent.setText(contentVo.getData());
    }

    public PaperHistoryContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies the layout params and RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_paper_history_content, parent
            , false);
        return new PaperHistoryContentViewHolder(view);
    }

    /**
     * Caches the two text views of item_list_paper_history_content for reuse across binds.
     */
    private class PaperHistoryContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvContent;

        public PaperHistoryContentViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvContent = view.findViewById(R.id.tv_content);
        }
    }
}

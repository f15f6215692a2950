/*
 * Renders a list of AdNoticeVo contents as HTML text in rows and reports row taps by index. There
 * is one view type, so onCreateViewHolder always delegates to createNoticeViewHolder. Taps pass
 * through dispatchItemClick, which calls the listener without a null check, so
 * setOnItemClickListener must be called before any row can be tapped.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.AdNoticeVo;

import java.util.List;

public class BaojiaNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<AdNoticeVo> noticeList;

    private BaojiaNoticeItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createNoticeViewHolder(viewGroup, i);
        return holder;
    }

    public BaojiaNoticeAdapter(Context context, List<AdNoticeVo> list) {
        this.mContext = context;
        this.noticeList = list;
    }

    @Override
    public int getItemCount() {
        if (noticeList == null) {
            return 0;
        }
        return noticeList.size();
    }

    public void setOnItemClickListener(BaojiaNoticeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public NoticeViewHolder createNoticeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baojia_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        final NoticeViewHolder holder = (NoticeViewHolder) holderTemp;

        final AdNoticeVo noticeVo = noticeList.get(i);
        // Html.fromHtml interprets markup in the content, so tags are shown as styling and not as
        // literal text.
        holder.contentView.setText(Html.fromHtml(noticeVo.getContent()));

        // The index i is captured at bind time, not read when tapped, so it is only correct while
        // the list is unchanged since the last bind.
        holder.itemView.setOnClickListener(view -> {
            dispatchItemClick(i, view);
        });
    }

    /**
     * Only the position is passed on; itemClickListener must already be set.
     */
    private void dispatchItemClick(int position, View view) {
        itemClickListener.onItemClick(position);
    }


    private class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;


        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface BaojiaNoticeItemClickListener {
        void onItemClick(int position);
    }


}

/*
 * Shows subscribed analysis messages, each as a rounded box with a time and content. Backgrounds
 * alternate by row position, so the colour depends on where a message sits and not on its data.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

public class Subscribe02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Msg> messages;

    public Subscribe02Adapter(Context mContext, List<Msg> messages) {
        this.mContext = mContext;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // A null message list gives an empty list.
        return messages == null ? 0 : messages.size();
    }

    public Subscribe02ViewHolder createMsgViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_analysis_dingyue,
                        parent, false);
        return new Subscribe02ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Subscribe02ViewHolder msgHolder = (Subscribe02ViewHolder) holder;
        Msg msg = messages.get(position);
        // Even positions are blue and odd ones yellow; for example rows 0 and 2 are blue, and row
        // 1 is yellow.
        if (position % 2 == 0)
            msgHolder.backgroundView.setBackgroundResource(R.drawable.shape_conner_blue_bg);
        else
            msgHolder.backgroundView.setBackgroundResource(R.drawable.shape_conner_yellow_bg);

        msgHolder.timeView.setText(msg.getMTime());

        // The content is set after the StringUtils.toHalfWidth conversion.
        msgHolder.mTvContent.setText(StringUtils.toHalfWidth(msg.getContent()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMsgViewHolder(parent, viewType);
    }

    /**
     * Caches the time, content and background views so each bind only sets their values.
     */
    private class Subscribe02ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView mTvContent;
        private LinearLayout backgroundView;

        public Subscribe02ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            mTvContent = itemView.findViewById(R.id.tv_content);
            backgroundView = itemView.findViewById(R.id.ll_msg_bg);
        }
    }


}

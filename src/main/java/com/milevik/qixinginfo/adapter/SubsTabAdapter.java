/*
 * Shows message entries, each as a rounded box with a time and content. A message whose flag is 0
 * gets a blue background, and any other flag gets yellow. The content goes through
 * StringUtils.toHalfWidth before it is set.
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

public class SubsTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Msg> messages;

    public SubsTabAdapter(Context mContext, List<Msg> messages) {
        this.mContext = mContext;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // A null message list shows nothing rather than failing.
        return messages == null ? 0 : messages.size();
    }

    public SubsTabViewHolder createMsgViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subs_tab_layout,
                        parent, false);
        return new SubsTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubsTabViewHolder msgHolder = (SubsTabViewHolder) holder;
        Msg msg = messages.get(position);
        // The colour comes from the message's own flag, so a message keeps its colour wherever it
        // appears in the list.
        if (msg.getFlag() == 0)
            msgHolder.backgroundView.setBackgroundResource(R.drawable.shape_conner_blue_bg);
        else
            msgHolder.backgroundView.setBackgroundResource(R.drawable.shape_conner_yellow_bg);

        msgHolder.timeView.setText(msg.getMTime());

        // The content is passed through the half-width conversion helper before display, and the
        // raw message is not changed.
        msgHolder.contentView.setText(StringUtils.toHalfWidth(msg.getContent()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMsgViewHolder(parent, viewType);
    }

    /**
     * Holds the time, content and background views, found once when the holder is created.
     */
    private class SubsTabViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView contentView;
        LinearLayout backgroundView;

        public SubsTabViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            backgroundView = itemView.findViewById(R.id.ll_msg_bg);
        }
    }

}

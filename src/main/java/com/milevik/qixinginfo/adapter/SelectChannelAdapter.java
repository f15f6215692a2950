/*
 * Shows a list of channels in a RecyclerView, marking the chosen one and reporting taps. Each row
 * reads the choosed flag of its ProParentVo when it is bound. The adapter never changes that flag
 * itself, so a caller that updates the selection must also notify the adapter for the highlight to
 * move. Taps go to OnChannelClickListener with the item and its position.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ProParentVo;

import java.util.List;

public class SelectChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ProParentVo> channelList;
    private OnChannelClickListener listener;

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public interface OnChannelClickListener {
        void onChannelClick(View view, ProParentVo vo, int position);
    }

    public SelectChannelAdapter(Context context, List<ProParentVo> channelList) {
        this.mContext = context;
        this.channelList = channelList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = createChannelViewHolder(parent, viewType);
        return vh;
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_select_channel_layout, parent, false);
        return new ChannelViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final ChannelViewHolder holder = (ChannelViewHolder) h;
        final ProParentVo vo = channelList.get(position);
        String title = vo.getName();

        // The chosen channel is shown in orange with a "▸" marker after two spaces; all others are
        // black with the bare name.
        if (vo.isChoosed()) {
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
            holder.mTvTitle.setText(title + "  ▸");
        } else {
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mTvTitle.setText(title);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Position is read at tap time, so it reflects moves made since binding; it
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    listener.onChannelClick(view, vo, holder.getAdapterPosition());
                }
            }
        });
    }


    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}

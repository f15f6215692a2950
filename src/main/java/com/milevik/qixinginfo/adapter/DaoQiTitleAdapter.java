/*
 * Shows a list of city channels as tags, optionally capped at maxCount entries. Each tag's look
 * and behaviour depend on two flags on the channel, sortable and canDelete. A long press on a
 * channel that has both flags starts an ItemTouchHelper drag. Other channels report clicks and
 * long presses to an OnItemActionListener, which must be set with setListener before taps are
 * forwarded.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

public class DaoQiTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityVo> channels;
    private ItemTouchHelper touchHelper;
    private OnItemActionListener listener;
    /**
     * Zero or a negative value means no cap on the number of rows.
     */
    private int maxCount;

    public DaoQiTitleAdapter(Context context, ItemTouchHelper helper, List<ChannelCityVo> channels, int maxCount) {
        this.mContext = context;
        this.channels = channels;
        this.touchHelper = helper;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // With 12 channels and maxCount 8 the list shows 8 rows. With 5 channels it shows 5. With
        // no list it shows 0.
        if (maxCount > 0) {
            return channels != null ? channels.size() > maxCount ? maxCount : channels.size() : 0;
        } else {
            return channels != null ? channels.size() : 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final DaoQiTitleViewHolder vh = (DaoQiTitleViewHolder) holder;
        // The channel is taken at the holder's current adapter position rather than at the
        // position argument.
        final ChannelCityVo channel = channels.get(holder.getAdapterPosition());
        // Marking the holder non-recyclable keeps RecyclerView from putting it in the pool for
        // reuse, so the listeners set below stay with this one row.
        holder.setIsRecyclable(false);
        vh.tvName.setText(channel.getArea_name());
        vh.tvName.setSelected(true);
        // Sortable channels get the active background with black text. All others get the inactive
        // background with gray text.
        if (channel.isSortable()) {
            vh.tvName.setBackgroundResource(R.drawable.bg_channel_item_yes);
            vh.tvName.setTextColor(mContext.getResources().getColor(R.color.black));

        } else {
            vh.tvName.setBackgroundResource(R.drawable.bg_channel_item_no);
            vh.tvName.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // The delete icon is hidden in both branches. The only difference is that a click listener
        // is attached only to channels that are not both deletable and sortable.
        if (channel.isCanDelete() && channel.isSortable()) {
            vh.ivDelete.setVisibility(View.GONE);
        } else {
            vh.ivDelete.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, so it reflects moves made
                        // since binding.
                        listener.onItemClick(v, channel, holder.getAdapterPosition());
                    }
                }
            });
        }
        // The long-press listener is set on every channel, whatever its flags.
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only channels that are both sortable and deletable can be dragged. The drag is
                // started by hand, so the ItemTouchHelper callback decides where the item may
                // move.
                if (channel.isSortable() && channel.isCanDelete()) {
                    touchHelper.startDrag(vh);
                } else {
                    if (listener != null) {
                        listener.onItemLongClick(v, channel, holder.getAdapterPosition());
                    }
                }
                // Returning true consumes the long press, so no click fires when the finger lifts.
                return true;
            }
        });

    }

    public DaoQiTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_city_layout, parent, false);
        return new DaoQiTitleViewHolder(view);
    }

    private class DaoQiTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDelete;
        private TextView tvName;

        public DaoQiTitleViewHolder(View itemView) {
            super(itemView);

            ivDelete = (ImageView) itemView.findViewById(R.id.iv_channel_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }

    /**
     * The callback receives the tapped view, the channel and its adapter position at the time of
     * the gesture.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, ChannelCityVo channel, int pos);

        void onItemLongClick(View view, ChannelCityVo channel, int pos);
    }
}

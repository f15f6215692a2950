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

/**
 * Grid of city or product channels. A channel marked deletable (edit mode) shows its delete
 * icon, and a long press on it starts a drag when it is also sortable; otherwise a long press
 * is reported, so the screen can enter edit mode.
 */
public class ChannelCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityVo> channels;
    private ItemTouchHelper touchHelper;
    private ChannelCityClickListener listener;
    private int maxCount;

    /**
     * @param helper   drags sortable channels in edit mode; may be null where nothing is dragged
     * @param maxCount a positive value caps the number of channels shown; 0 shows all
     */
    public ChannelCityAdapter(Context context, ItemTouchHelper helper, List<ChannelCityVo> channels, int maxCount) {
        this.mContext = context;
        this.touchHelper = helper;
        this.channels = channels;
        this.maxCount = maxCount;
    }

    public void setOnChannelCityClickListener(ChannelCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int size = channels != null ? channels.size() : 0;
        return maxCount > 0 ? Math.min(size, maxCount) : size;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_city_layout, parent, false);
        return new ChannelCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ChannelCityViewHolder vh = (ChannelCityViewHolder) holder;
        final ChannelCityVo channel = channels.get(position);
        vh.tvName.setText(channel.getArea_name());
        vh.tvName.setSelected(channel.isChoosed());
        if (channel.isSortable()) {
            vh.tvName.setBackgroundResource(R.drawable.bg_channel_item_yes);
            vh.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            vh.tvName.setBackgroundResource(R.drawable.bg_channel_item_no);
            vh.tvName.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        vh.ivDelete.setVisibility(channel.isCanDelete() && channel.isSortable() ? View.VISIBLE : View.GONE);

        vh.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, channel, holder.getAdapterPosition());
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode only the delete icon acts; a tap on the channel does nothing.
                if (listener != null && !(channel.isCanDelete() && channel.isSortable())) {
                    listener.onItemClick(v, channel, holder.getAdapterPosition());
                }
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (touchHelper != null && channel.isSortable() && channel.isCanDelete()) {
                    touchHelper.startDrag(vh);
                } else if (listener != null) {
                    listener.onItemLongClick(v, channel, holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    private class ChannelCityViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDelete;
        private TextView tvName;

        public ChannelCityViewHolder(View itemView) {
            super(itemView);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_channel_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }

    /**
     * position is the adapter position at the time of the tap.
     */
    public interface ChannelCityClickListener {
        void onItemClick(View view, ChannelCityVo vo, int position);

        void onDeleteClick(View view, ChannelCityVo vo, int position);

        void onItemLongClick(View view, ChannelCityVo vo, int position);
    }
}

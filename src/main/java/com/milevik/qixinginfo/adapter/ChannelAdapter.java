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
import com.milevik.qixinginfo.model.ChannelVo;

import java.util.List;

/**
 * Channel manager: a "我的频道" header with an edit/done switch, the subscribed channels, a
 * "推荐频道" header and the other channels. A tap on another channel subscribes to it; in edit
 * mode a tap on a subscribed channel drops it back and a long press drags it. "完成" hands both
 * lists to the listener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_MY_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    private Context mContext;
    private ItemTouchHelper touchHelper;
    private List<ChannelVo> myChannels;
    private List<ChannelVo> otherChannels;
    private boolean editMode;
    private OnChannelChangeListener listener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<ChannelVo> myChannels, List<ChannelVo> otherChannels) {
        this.mContext = context;
        this.touchHelper = helper;
        this.myChannels = myChannels;
        this.otherChannels = otherChannels;
    }

    public void setOnChannelChangeListener(OnChannelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        }
        if (position <= myChannels.size()) {
            return TYPE_MY;
        }
        if (position == myChannels.size() + 1) {
            return TYPE_OTHER_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        return myChannels.size() + otherChannels.size() + 2;
    }

    /**
     * Moves a subscribed channel while it is dragged; positions outside the subscribed channels
     * are refused.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (getItemViewType(fromPosition) != TYPE_MY || getItemViewType(toPosition) != TYPE_MY) {
            return false;
        }
        myChannels.add(toPosition - 1, myChannels.remove(fromPosition - 1));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_channel_manage_header, parent, false));
        }
        return new ChannelHolder(inflater.inflate(R.layout.item_channel_city_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MY_HEADER) {
            HeaderHolder header = (HeaderHolder) holder;
            header.titleText.setText("我的频道");
            header.editText.setVisibility(View.VISIBLE);
            header.editText.setText(editMode ? "完成" : "编辑");
            header.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode && listener != null) {
                        listener.onChannelChanged(myChannels, otherChannels);
                    }
                    editMode = !editMode;
                    notifyDataSetChanged();
                }
            });
            return;
        }
        if (viewType == TYPE_OTHER_HEADER) {
            HeaderHolder header = (HeaderHolder) holder;
            header.titleText.setText("推荐频道");
            header.editText.setVisibility(View.GONE);
            return;
        }

        final ChannelHolder channelHolder = (ChannelHolder) holder;
        final boolean mine = viewType == TYPE_MY;
        ChannelVo channel = mine ? myChannels.get(position - 1) : otherChannels.get(position - myChannels.size() - 2);
        channelHolder.nameText.setText(channel.getName());
        channelHolder.deleteImage.setVisibility(mine && editMode ? View.VISIBLE : View.GONE);
        channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mine && editMode) {
                    otherChannels.add(0, myChannels.remove(pos - 1));
                    notifyDataSetChanged();
                } else if (!mine) {
                    myChannels.add(otherChannels.remove(pos - myChannels.size() - 2));
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onItemClick(v, pos);
                }
            }
        });
        channelHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mine) {
                    return false;
                }
                if (!editMode) {
                    editMode = true;
                    notifyDataSetChanged();
                } else if (touchHelper != null) {
                    touchHelper.startDrag(channelHolder);
                }
                return true;
            }
        });
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView editText;

        HeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_channel_header_title);
            editText = (TextView) itemView.findViewById(R.id.tv_channel_header_edit);
        }
    }

    private static class ChannelHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView deleteImage;

        ChannelHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_sort_name);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_channel_delete);
        }
    }

    public interface OnChannelChangeListener {
        /**
         * position is the adapter position of the tapped channel before it moved.
         */
        void onItemClick(View v, int position);

        void onChannelChanged(List<ChannelVo> top, List<ChannelVo> bottom);
    }
}

/*
 * Lists chat messages, each drawn as one HTML line: a gray sender label followed by the message
 * text. Messages whose member_id matches the logged-in user's id are labelled "我:" with orange
 * text; all others show the sender's name with black text. A long press hands the message to the
 * optional ChatItemLongClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.ChatVo;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.UserManager;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChatVo> dataList;

    private ChatItemLongClickListener itemLongClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateChatViewHolder(parent, viewType);
    }

    public void setItemLongClickListener (ChatItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public ChatAdapter(Context context, List<ChatVo> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public ChatViewHolder onCreateChatViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatViewHolder chatHolder = (ChatViewHolder) holder;
        final ChatVo chat = dataList.get(position);

        // equals is called on member_id, so it must be non-null; UserManager must hold a user
        // whenever rows are bound.
        if (chat.getMember_id().equals(UserManager.getInstance().getUser().getUserId())) {
            chatHolder.descText.setText(Html.fromHtml("<" + "font color='#A0A0A0' style='bold'" + ">我:</font><font color='#ff6600'>" + chat.getDesc() + "</font>"));
        } else {
            chatHolder.descText.setText(Html.fromHtml("<" + "font color='#A0A0A0' style='bold'" + ">" + chat.getName() + ":</font><font color='#000000'>" + chat.getDesc() + "</font>"));
        }

        // create_time is in seconds and is scaled by 1000 to milliseconds before formatting.
        chatHolder.timeText.setText(DateUtils.format(chat.getCreate_time() * 1000L));

        chatHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(view, chat);
                }
                // Returning true consumes the long press even when no listener is set, so it never
                // falls through to a normal click.
                return true;
            }
        });
    }

    public interface ChatItemLongClickListener {
        void onItemLongClick(View view, ChatVo chat);
    }

    /**
     * Row views; the sender label and the text are both drawn into descText.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private TextView timeText;

        public ChatViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
            timeText = itemView.findViewById(R.id.tv_time);


        }
    }
}

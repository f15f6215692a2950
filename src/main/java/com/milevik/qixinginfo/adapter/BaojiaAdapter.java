/*
 * Binds a list of Msg objects to rows that show the time and the content, with the content passed
 * through StringUtils.toHalfWidth first. Row taps go to an optional listener. The adapter keeps
 * the list reference it was given, so the caller changes that list and then notifies the adapter.
 * There is only one view type, so onCreateViewHolder always delegates to createMsgViewHolder.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

public class BaojiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<Msg> msgList;

    /**
     * May be null; taps are ignored until setOnItemClickListener supplies one.
     */
    private BaojiaItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createMsgViewHolder(viewGroup, i);
        return holder;
    }

    public void setOnItemClickListener(BaojiaItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BaojiaAdapter(Context context, List<Msg> list) {
        this.mContext = context;
        this.msgList = list;
    }

    @Override
    public int getItemCount() {
        if (msgList == null) {
            return 0;
        }
        return msgList.size();
    }

    /**
     * viewType is ignored and the parent's context inflates the same row layout every time.
     */
    public MsgViewHolder createMsgViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_baojia, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        final MsgViewHolder holder = (MsgViewHolder) holderTemp;

        final Msg msg = msgList.get(i);

        holder.timeView.setText(msg.getMTime());
        String content = StringUtils.toHalfWidth(msg.getContent());
        holder.mTvContent.setText(content);

        // A new listener is attached on each bind, replacing the one on the reused row. The
        // position is read at tap time through getAdapterPosition, so it follows later moves; it
        // is RecyclerView.NO_POSITION (-1) if the row has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, msg, holder.getAdapterPosition());
                }
            }
        });
    }


    private class MsgViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView mTvContent;
        private LinearLayout msgBgLayout;

        public MsgViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            mTvContent = itemView.findViewById(R.id.tv_content);
            msgBgLayout = itemView.findViewById(R.id.ll_msg_bg);
        }
    }

    /**
     * The callback receives the tapped view, the Msg bound at that time, and the current adapter
     * position.
     */
    public interface BaojiaItemClickListener {
        void onItemClick(View view, Msg msg, int position);
    }


}

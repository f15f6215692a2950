/*
 * Shows a row of menu tags, drawing the selected tag on a red background and the others on gray.
 * The caller sets the list and owns the selected flags. Taps are only reported by position through
 * the listener, and the caller changes the selection and refreshes the list.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.ZhuanJiaDianPingBean;

import java.util.ArrayList;
import java.util.List;

public class ZhuanJiaDianPingHead02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Starts empty, so the adapter shows no rows until setList is called. A null list also shows
     * zero rows.
     */
    private List<ZhuanJiaDianPingBean> list = new ArrayList<>();

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ZhuanJiaDianPingHead02Adapter(Context context) {
        mContext = context;
    }

    /**
     * Must be called before any tag can be tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference and does not refresh the list, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<ZhuanJiaDianPingBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhuanjiadianping02, parent, false);
        return new MyHeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHeadViewHolder viewHolder = (MyHeadViewHolder) holder;
        viewHolder.titleView.setText(list.get(position).getMenu_name());
        // The selected state comes from each bean's own flag, so several tags can show as selected
        // at once if several flags are set.
        if (list.get(position).isSelect()){
            viewHolder.titleView.setBackground(mContext.getResources().getDrawable(R.drawable.bg10_red_solid));
        }else {
            viewHolder.titleView.setBackground(mContext.getResources().getDrawable(R.drawable.bg10_gray_solid));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound, not the holder's current
                // position.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MyHeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}

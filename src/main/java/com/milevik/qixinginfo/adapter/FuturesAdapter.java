/*
 * Binds FuturesModel rows into name, close, up/down and yclose cells using the item_futures_item
 * layout. Rows whose need_login is "1" show grey placeholders in the close and up/down cells;
 * other rows show the raw texts, coloured by the sign of the parsed updown. Each bind sets a click
 * handler that starts login for placeholder rows and otherwise calls the listener given by
 * setClickListener. The list is held by reference, so the caller must issue a notify call after
 * changing it.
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
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public class FuturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed to the constructor; a null list gives zero rows.
     */
    private List<FuturesModel> futures;
    private FuturesClickListener clickListener;

    private Context mContext;
    public FuturesAdapter(Context context, List<FuturesModel> futures) {
        this.mContext = context;
        this.futures = futures;
    }


    private class FuturesViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView closeView;
        private TextView updownView;
        private TextView yCloseView;

        public FuturesViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_future_name);
            closeView = view.findViewById(R.id.tv_future_close);
            updownView = view.findViewById(R.id.tv_future_updown);
            yCloseView = view.findViewById(R.id.tv_future_yclose);
        }
    }

    public interface FuturesClickListener {
        void onItemClick(View v, FuturesModel item, int position);
    }

    public void setClickListener(FuturesClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return futures == null ? 0 : futures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public FuturesViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout parameters without
        // adding the row to the parent, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_futures_item, parent, false);
        FuturesViewHolder holder = new FuturesViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns only this holder type.
        FuturesViewHolder viewHolder = (FuturesViewHolder) holder;
        FuturesModel futureItem = futures.get(position);
        viewHolder.nameView.setText(futureItem.getName());
        //判断是否未登录状态
        if ("1".equals(futureItem.getNeed_login())) {
            //当前状态为未登录
            viewHolder.closeView.setTextColor(mContext.getResources().getColor(R.color.gray_666));
            // Both cells turn grey here, so a reused holder does not keep an up or down colour.
            viewHolder.updownView.setTextColor(mContext.getResources().getColor(R.color.gray_666));
            viewHolder.closeView.setText(Html.fromHtml("*** <font color='#000CFF'>查看</font>"));
            viewHolder.updownView.setText(Html.fromHtml("*** <font color='#000CFF'>查看</font>"));
        } else {
            //已登录状态
            double updown = CommonUtil.parseDoubleOrDefault(futureItem.getUpdown(), 0);
            // For example, "1.2" gives the up colour on both cells and "-0.3" the down colour.
            if (updown > 0) {
                // The colour follows the sign of updown; null or non-numeric text counts as zero.
                // Positive is the up colour, zero grey,
                // negative the down colour.
                viewHolder.closeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                viewHolder.updownView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            } else if (updown == 0) {
                viewHolder.closeView.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                viewHolder.updownView.setTextColor(mContext.getResources().getColor(R.color.gray_666));
            } else {
                viewHolder.closeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                viewHolder.updownView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            }
            viewHolder.closeView.setText(futureItem.getClose());
            // The up/down text is set after its colour, from the model's value.
            viewHolder.updownView.setText(String.valueOf(futureItem.getUpdown()));
        }

        // yclose is shown for every row, placeholder rows included.
        viewHolder.yCloseView.setText(futureItem.getYclose());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses the row's need_login string, the same flag that chose the
                // placeholder text, not CommonUtil.isUserLogin.
                if ("1".equals(futureItem.getNeed_login())) {
                    //当前状态为未登录
                    CommonUtil.startLoginByType(mContext);
                } else {
                    //当前为登录状态
                    if (clickListener != null) {
                        // Read at tap time, so the position follows changes made since binding and
                        // can be RecyclerView.NO_POSITION while the row is being removed.
                        clickListener.onItemClick(v, futureItem, holder.getAdapterPosition());
                    }
                }
            }
        });

    }
}

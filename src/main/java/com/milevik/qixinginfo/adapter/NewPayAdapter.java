/*
 * Shows a list of paid plans and keeps exactly one of them selected. The caller passes in the plan
 * list through setPayItems. onBindViewHolder writes the month count, prices and name into each row
 * and styles the row by the item's select flag. A tap sets that flag on the tapped item, clears it
 * on all the others, tells NewPayClickListener, and then rebinds every row so the old and new
 * selection repaint together. The selection state lives only in the NewPayBean objects themselves.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.NewPayBean;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.List;

/**
*类名： NewPayAdapter
*/

public class NewPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so the selection flags written on click
     * show up in the caller's own objects.
     */
    private List<NewPayBean> payItems;
    private NewPayClickListener clickListener;

    public NewPayAdapter(Context context) {
        this.mContext = context;
    }

    public void setClickListener(NewPayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the list without refreshing the view; callers must notify the adapter afterwards for
     * new items to appear.
     */
    public void setPayItems(List<NewPayBean> items) {
        this.payItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before items are set.
        return payItems == null ? 0 : payItems.size();
    }

    public NewPayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_pay_layout, parent, false);
        return new NewPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NewPayViewHolder viewholder = (NewPayViewHolder) holder;

        final NewPayBean payBean = payItems.get(position);
        // A month value of 12 is shown as "12个月".
        viewholder.tvMonthNum.setText(payBean.getMonth() + "个月");
        viewholder.tvPrice.setText(payBean.getReal_money());
        viewholder.tvName.setText(payBean.getProduct_name());
        viewholder.tvOldPrice.setText("￥" + payBean.getShould_money());
        viewholder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //判断现价是否与原价相等
        if (payBean.getReal_money().equals(payBean.getShould_money())) {
            // Prices are compared as strings, so "99" and "99.00" count as different and the
            // struck-through old price stays visible. INVISIBLE keeps the view's space, so the row
            // layout does not shift.
            viewholder.tvOldPrice.setVisibility(View.INVISIBLE);
        } else {
            viewholder.tvOldPrice.setVisibility(View.VISIBLE);
        }

        // Both branches set every text colour and the background, because a recycled holder would
        // otherwise keep the styling of the row it showed before.
        if (payBean.isSelect()) {
            viewholder.tvMonthNum.setTextColor(Color.parseColor("#FF4E00"));
            viewholder.tvPrice.setTextColor(Color.parseColor("#FF4E00"));
            viewholder.tvPriceUnit.setTextColor(Color.parseColor("#FF4E00"));
            viewholder.tvOldPrice.setTextColor(Color.parseColor("#FF4E00"));
            viewholder.tvName.setTextColor(Color.parseColor("#FF4E00"));

            viewholder.llFollowPrice.setBackgroundResource(R.drawable.bg_follow_pay_select02);
        } else {
            viewholder.tvMonthNum.setTextColor(Color.parseColor("#323232"));
            viewholder.tvPrice.setTextColor(Color.parseColor("#000000"));
            viewholder.tvPriceUnit.setTextColor(Color.parseColor("#000000"));
            viewholder.tvName.setTextColor(Color.parseColor("#000000"));
            viewholder.tvOldPrice.setTextColor(Color.parseColor("#323232"));
            viewholder.llFollowPrice.setBackgroundResource(R.drawable.bg_follow_pay);
        }

        // The bean is captured at bind time, but the position is read from the holder when the tap
        // happens.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection only changes when a listener is set; with no listener a tap does
                // nothing.
                if (clickListener != null) {
                    //点击时只选中当前项，其余setSelect(false)
                    for (int i = 0; i < payItems.size(); i++) {
                        LogUtil.i("hxx", "position==" + holder.getAdapterPosition() + "--i==" + i);
                        // getAdapterPosition gives the row's current index. For example, tapping
                        // the second of three rows sets index 1 to true and indexes 0 and 2 to
                        // false.
                        if (i == holder.getAdapterPosition()) {
                            payItems.get(i).setSelect(true);
                        } else {
                            payItems.get(i).setSelect(false);
                        }
                    }
                    // The listener runs before the full rebind, so it sees the flags already
                    // updated.
                    clickListener.onItemClick(v, payBean, holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Receives the tapped view, its bean and the row's current adapter position.
     */
    public interface NewPayClickListener {
        void onItemClick(View view, NewPayBean payBean, int position);
    }

    /**
     * Looks up the row's child views once per holder so that binding does not search the layout
     * again.
     */
    private class NewPayViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMonthNum;
        private TextView tvPrice;
        private TextView tvName;
        private LinearLayout llFollowPrice;
        private TextView tvOldPrice;
        private TextView tvPriceUnit;

        public NewPayViewHolder(View itemView) {
            super(itemView);
            tvMonthNum = (TextView) itemView.findViewById(R.id.tv_month_num);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            llFollowPrice = (LinearLayout) itemView.findViewById(R.id.ll_follow_price);
            tvPriceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}

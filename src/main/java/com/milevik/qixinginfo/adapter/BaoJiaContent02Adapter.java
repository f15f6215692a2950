/*
 * Shows quote rows, each with a kind name, a price plus unit, a colored signed change value and a
 * date. A masked price shows as a blue "查看". setMaxCount can cap how many rows show. Row taps go
 * to an OnItemClickListener along with the holder's adapter position at tap time. Each bind also
 * queues a task that turns on marquee ellipsizing for the four text views after three seconds.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.Date;
import java.util.List;

public class BaoJiaContent02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<BaojiaContentVo> items;

    /**
     * Any value of 0 or less means no cap. For example, with 10 items and maxCount 3, only 3 rows
     * show.
     */
    private int maxCount = -1;

    public BaoJiaContent02Adapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter.
     */
    public void setDatas(List<BaojiaContentVo> items) {
        this.items = items;
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        int size = items == null ? 0 : items.size();
        return maxCount > 0 ? Math.min(size, maxCount) : size;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaoJiaContentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_baojia_content02, parent, false);
        return new BaoJiaContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaoJiaContentViewHolder viewHolder = (BaoJiaContentViewHolder) holder;
        BaojiaContentVo vo = items.get(position);
        viewHolder.titleView.setText(vo.getKindName());
        String price = vo.getPrice();
        // A price containing "**" is masked and shown as the blue "查看" plus the unit. Any other
        // price is joined directly to the unit, so "12.5" with unit "x" shows "12.5x".
        if (price.contains("**")) {
            price = "<font color='#000CFF'>查看</font>" + vo.getUnit();
        } else {
            price = price + vo.getUnit();
        }
        viewHolder.priceView.setText(Html.fromHtml(price));
        // The change is parsed with Double.parseDouble, which throws NumberFormatException on
        // non-numeric text. A negative value drops its first character and gets a full-width minus
        // in green, so "-1.5" shows "－1.5". A positive value gets a full-width plus in red. Zero,
        // such as "0.00", shows "平" in gray.
        if (Double.parseDouble(vo.getChange()) < 0) {
            viewHolder.changeView.setTextColor(Color.parseColor("#00A946"));
            String changeText = vo.getChange().substring(1);
            viewHolder.changeView.setText("－" + changeText);
        } else if (Double.parseDouble(vo.getChange()) > 0) {
            viewHolder.changeView.setTextColor(Color.parseColor("#FF1F1F"));
            viewHolder.changeView.setText("＋" + vo.getChange());
        } else {
            viewHolder.changeView.setTextColor(Color.parseColor("#333333"));
            viewHolder.changeView.setText("平");
        }
        viewHolder.dateView.setText(vo.getAddTime());

        // A new Handler is made on each bind, and a 3000 ms post is queued each time. The runnable
        // holds the holder, not the item, so it may run after the holder is rebound. That has no
        // visible effect because it sets the same marquee mode on every row.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在这里执行你想要延迟执行的操作
                LogUtil.info("hxx", "延迟操作--" + new Date().toLocaleString());
                viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.priceView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.changeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.dateView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        }, 3000);


        // The position is read at tap time with getAdapterPosition, while vo stays the item
        // captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, vo, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Host callback that gets the tapped view, its quote and its current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, BaojiaContentVo vo, int pos);
    }

    private class BaoJiaContentViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollTextView titleView;
        private AutoScrollTextView priceView;
        private AutoScrollTextView changeView;
        private AutoScrollTextView dateView;

        public BaoJiaContentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

}

/*
 * Fills a RecyclerView with quote rows from items. Each row shows the kind name, price plus unit,
 * a signed and colored change value, and the add time. Each bind also posts a delayed task that
 * switches the row's four text views to marquee ellipsizing. It forwards row clicks to
 * itemClickListener together with the row's current adapter position. getItemCount reports zero
 * rows while items is null.
 */
package com.milevik.qixinginfo.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class BaoJiaContent02Adapter_beifen extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional listener; while it is null, row clicks do nothing.
     */
    private BaoJiaItemClickListener itemClickListener;
    private List<BaojiaContentVo> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * viewType is ignored, so every row uses the same layout. Passing false leaves attaching the
     * row to the RecyclerView.
     */
    public BaoJiaContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_baojia_content02, parent, false);
        return new BaoJiaContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates this holder type.
        BaoJiaContentViewHolder contentHolder = (BaoJiaContentViewHolder) holder;
        final BaojiaContentVo item = items.get(position);
        contentHolder.titleText.setText(item.getKindName());
        contentHolder.priceText.setText(item.getPrice() + item.getUnit());
        // getChange() must be a numeric string, because parseDouble throws on anything else; the
        // sign of the parsed value picks one of three branches.
        if (Double.parseDouble(item.getChange()) < 0) {
            contentHolder.changeText.setTextColor(Color.parseColor("#00A946"));
            // substring(1) drops the leading sign character and a full-width minus replaces it, so
            // "-0.50" is shown as "－0.50".
            String str = item.getChange().substring(1);
            contentHolder.changeText.setText("－"+str);
        } else if (Double.parseDouble(item.getChange()) > 0) {
            contentHolder.changeText.setTextColor(Color.parseColor("#FF1F1F"));
            // Positive values get a full-width plus in front, so "1.2" is shown as "＋1.2".
            contentHolder.changeText.setText("＋"+item.getChange());
        } else {
            // Any value that parses to zero, such as "0.00", gets a fixed label and a neutral
            // color instead of a number.
            contentHolder.changeText.setTextColor(Color.parseColor("#333333"));
            contentHolder.changeText.setText("平");
        }

        contentHolder.dateText.setText(item.getAddTime());

        // The Handler is bound to the looper of the binding thread. Nothing removes the posted
        // task, so if the holder is rebound within 5000 ms, the task still changes that holder's
        // views.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                contentHolder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.priceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.changeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.dateText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        };
        //2.指定延时多少时间执行
        handler.postDelayed(runnable, 5000);

        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The item is captured at bind time, but the position is read at click time,
                    // so it reflects any moves since binding.
                    itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks up the four text views once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    private class BaoJiaContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleText;
        private AutoScrollTextView priceText;
        private AutoScrollTextView changeText;
        private AutoScrollTextView dateText;
        public BaoJiaContentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
            changeText = itemView.findViewById(R.id.tv_zhangdie);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface BaoJiaItemClickListener {
        void onItemClick(View view, BaojiaContentVo vo, int position);
    }
}

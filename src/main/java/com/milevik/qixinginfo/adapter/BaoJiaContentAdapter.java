/*
 * Shows quote rows (name, price, rise or fall, date) in a RecyclerView, optionally capped to the
 * first few items. onCreateViewHolder inflates one row layout into a ContentHolder, and
 * onBindViewHolder fills it from the BaojiaContentVo at that position. A tap is forwarded to the
 * ContentClickListener set through setClickListener. The constructor keeps the caller's list
 * reference, so the list's size and contents at bind time decide what appears. After changing that
 * list or the cap, the adapter has to be notified.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class BaoJiaContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BaojiaContentVo> items;
    /**
     * Used only to resolve the up, down and flat colors while binding.
     */
    private Context mContext;
    private ContentClickListener clickListener;
    private int mMaxCount = -1; // 最大显示数量,-1表示显示全部

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }


    public BaoJiaContentAdapter(Context context, List<BaojiaContentVo> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setClickListener(ContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // Only a positive cap limits the count. With 10 items and mMaxCount 5 this returns 5,
        // while -1 or 0 returns all 10.
        return mMaxCount > 0 ? Math.min(count, mMaxCount) : count;
    }

    public void setMaxCount(int maxCount) {
        // Storing the cap does not refresh the list; the adapter must be notified for the new
        // count to show.
        this.mMaxCount = maxCount;
    }

    //布局初始化
    public ContentHolder createContentHolder(ViewGroup viewGroup, int viewType) {
        ContentHolder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_baojia_content, viewGroup, false);
        holder = new ContentHolder(view);
        return holder;
    }

    //数据联动
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ContentHolder contentHolder = (ContentHolder) holder;
        BaojiaContentVo item = items.get(position);
        //设置名称
        contentHolder.titleView.setText(item.getKindName());

        //设置价格
        if (item.getPrice().contains("**")) {
            String word = "<font color='#000CFF'>查看</font>" + item.getUnit();
            contentHolder.priceView.setText(Html.fromHtml(word));
        } else {
            contentHolder.priceView.setText(item.getPrice() + item.getUnit());
        }

        //设置涨跌
        if (Double.parseDouble(item.getChange()) < 0) {
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            contentHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));

            String num = item.getChange().substring(1);
            contentHolder.changeView.setText("跌" + num);
        } else if (Double.parseDouble(item.getChange()) > 0) {
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            contentHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));

            contentHolder.changeView.setText("涨" + item.getChange());
        } else {
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            contentHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            contentHolder.changeView.setText("平");
        }
        //设置日期
        contentHolder.dateView.setText(item.getAddTime());
        // The item is captured when the row is bound, but the position is read from the holder at
        // click time, so it is the adapter position at that moment.
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v,item,holder.getAdapterPosition());
                }
            }
        });
    }



    /**
     * 设置点击事件
     */
    public interface ContentClickListener {
        /**
         * Receives the tapped row view, its data object and its adapter position.
         */
        void onItemClick(View v, BaojiaContentVo vo, int position);
    }

    /**
     * Caches the four text views of one row so binding does not look them up again.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView, priceView, changeView, dateView;

        //初始化视图
        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }
}

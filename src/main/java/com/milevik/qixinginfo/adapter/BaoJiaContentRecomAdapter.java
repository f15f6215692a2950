/*
 * Lists recommended quote rows, each with a name, a price, a signed change and a fixed 点击关注 label
 * in the date slot. onCreateViewHolder inflates the recommendation row layout, and
 * onBindViewHolder fills it from the BaojiaContentVo list given to the constructor. Taps go to the
 * RecomContentClickListener set by setClickListener. The whole list is shown, with no display cap.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class BaoJiaContentRecomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BaojiaContentVo> items;
    private Context mContext;
    private RecomContentClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecomContentHolder(parent, viewType);
    }


    public BaoJiaContentRecomAdapter(Context context, List<BaojiaContentVo> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setClickListener(RecomContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return items == null ? 0 : items.size();
    }

    //布局初始化
    public RecomContentHolder createRecomContentHolder(ViewGroup viewGroup, int viewType) {
        RecomContentHolder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_baojia_recom_content, viewGroup, false);
        holder = new RecomContentHolder(view);
        return holder;
    }

    //数据联动
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecomContentHolder contentHolder = (RecomContentHolder) holder;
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
            contentHolder.changeView.setTextColor(Color.parseColor("#00A946"));//绿色
            String num = item.getChange().substring(1);
            contentHolder.changeView.setText("－" + num);
        } else if (Double.parseDouble(item.getChange()) > 0) {
            contentHolder.changeView.setTextColor(Color.parseColor("#FF1F1F"));
            contentHolder.changeView.setText("＋" + item.getChange());
        } else {
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            contentHolder.changeView.setText("平");
        }
        // The date field is reused for a fixed prompt, so the item's time is not shown.
        contentHolder.dateView.setText("点击关注");
        // The item and the position captured at bind time are passed on tap.
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v,item,position);
                }
            }
        });
    }



    /**
     * 设置点击事件
     */
    public interface RecomContentClickListener {
        /**
         * Receives the tapped view, its item and the position it was bound at.
         */
        void onItemClick(View v, BaojiaContentVo vo, int position);
    }

    /**
     * Caches the row's four text views for reuse.
     */
    private class RecomContentHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView, priceView, changeView, dateView;

        //初始化视图
        public RecomContentHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);

        }
    }
}

/*
 * Shows the same kind of quote rows with its own row layout, signed change text and fixed colors,
 * keeping the data and the display cap in an ItemList. The constructor wraps the given list in
 * that ItemList, and getItemCount, onBindViewHolder and setMaxCount all go through it. Each bind
 * fills the row and hooks a tap to the Recom02ClickListener. It also schedules marquee ellipsizing
 * on the four text views three seconds later.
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
import com.milevik.qixinginfo.adapter.holder.ItemList;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class BaoJiaContentRecom02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All counts and item lookups go through this wrapper, so the data and the display cap stay
     * together.
     */
    private ItemList<BaojiaContentVo> dataHolder;
    private Context mContext;
    private Recom02ClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecom02Holder(parent, viewType);
    }


    public BaoJiaContentRecom02Adapter(Context context, List<BaojiaContentVo> items) {
        this.mContext = context;
       dataHolder = new ItemList<> (items);
    }

    public void setClickListener(Recom02ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return dataHolder.getCount();
    }

    public void setMaxCount(int maxCount) {
        // The adapter is not notified here, so a new limit shows only after the next refresh.
        this.dataHolder.setLimit ( maxCount);
    }

    //布局初始化
    public Recom02Holder createRecom02Holder(ViewGroup viewGroup, int viewType) {
        Recom02Holder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_baojia_recom_content02, viewGroup, false);
        holder = new Recom02Holder(view);
        return holder;
    }

    //数据联动
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Recom02Holder recom02Holder = (Recom02Holder) holder;
        BaojiaContentVo item = dataHolder.getItem ( position );
        //设置名称
        recom02Holder.titleView.setText(item.getKindName());

        //设置价格
        String text = "";
        // A null price is logged and leaves the text empty, so the row shows a blank price instead
        // of failing.
        if (null==item.getPrice ()){
             LogUtil.debug ( "TAG","price is null:"+item.getKindName ()  );
        }else if (item.getPrice().contains("**")) {
            text = "<font color='#000CFF'>查看</font>" + item.getUnit();
        } else {
            text = item.getPrice() + item.getUnit();
        }
        // Every price branch goes through Html.fromHtml, so plain price text is also parsed as
        // HTML.
        recom02Holder.priceView.setText(Html.fromHtml(text));

        //设置涨跌
        if (null==item.getChange ()){
            // A null change is only logged, and the change view then gets empty text.
            LogUtil.debug ( "TAG","change is null:"+item.getKindName ()  );
            recom02Holder.changeView.setText("");
        }else
        if (Double.parseDouble(item.getChange()) < 0) {
            recom02Holder.changeView.setTextColor(Color.parseColor("#00A946"));//绿色

            String num = item.getChange().substring(1);
            recom02Holder.changeView.setText("－" + num);
        } else if (Double.parseDouble(item.getChange()) > 0) {
            recom02Holder.changeView.setTextColor(Color.parseColor("#FF1F1F"));
            recom02Holder.changeView.setText("＋" + item.getChange());
        } else {
            recom02Holder.changeView.setTextColor(Color.parseColor("#333333"));
            recom02Holder.changeView.setText("平");
        }
        //设置日期
        recom02Holder.dateView.setText(item.getAddTime());
        // The click passes the item and the position captured when this row was bound.
        recom02Holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v,item,position);
                }
            }
        });


         // The Handler is created on the thread that binds, so the runnable runs there after 3000
         // ms. Each bind posts a new one, and it acts on whatever row the holder shows when it
         // fires.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 recom02Holder.titleView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                 recom02Holder.priceView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                 recom02Holder.changeView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                 recom02Holder.dateView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
             }
         }, 3000);

    }





    /**
     * 设置点击事件
     */
    public interface Recom02ClickListener {
        /**
         * Receives the tapped view, its data object and the position it was bound at.
         */
        void onItemClick(View v, BaojiaContentVo vo, int position);
    }

    /**
     * Holds the row's four text views, looked up once for each inflated layout.
     */
    private class Recom02Holder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView, priceView, changeView, dateView;

        //初始化视图
        public Recom02Holder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);

        }
    }
}

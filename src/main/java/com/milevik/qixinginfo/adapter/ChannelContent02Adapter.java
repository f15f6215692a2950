/*
 * Shows each ChannelCityContentVo as a row in item_list_channel_content_02_layout and routes taps
 * on it. onBindViewHolder fills title, price, time and change from the item. It then sets a click
 * listener that checks login first and then either starts a purchase flow or opens
 * BaoJiaZouShiTuActivity. A price containing "**" marks the row as locked: it is drawn as blue
 * link text and its tap goes to purchase instead of the detail page. The constructor's list is
 * kept as passed, so a caller that adds to it and calls notifyDataSetChanged sees the new rows.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaoJiaZouShiTuActivity;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.beans.BuyNowEvent;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelContent02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityContentVo> items;

    public ChannelContent02Adapter(Context context, List<ChannelCityContentVo> list){
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent,viewType);
    }

    public ChannelContent02ViewHolder createContentHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored
        // since there is only one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_channel_content_02_layout,parent,false);
        return new ChannelContent02ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds this holder type.
        ChannelContent02ViewHolder viewHolder = (ChannelContent02ViewHolder)holder;
        final ChannelCityContentVo item = items.get(position);

        viewHolder.mTvTitle.setText(item.getKind_name());

        // getPrice must be non-null, and a "**" anywhere in it means the price is hidden. With
        // is_free "1" the link reads 免费查看, with any other value 查看, followed by the unit in the
        // default color.
        if(item.getPrice().contains("**")){
            String price = "<font color='#000CFF'>"+("1".equals(item.getIs_free()) ? "免费查看":"查看") + "</font>" + item.getUnit() ;
            viewHolder.priceText.setText(Html.fromHtml(price));
        }else{
            // For a visible price, nested small tags shrink the unit twice, so "12" with unit "kg"
            // renders as 12 followed by a smaller kg.
            String price = item.getPrice() +"<font ><small><small>"+item.getUnit()+"</small></small></font>" ;
            viewHolder.priceText.setText(Html.fromHtml(price));
        }

        // add_time must be a numeric string, or Long.valueOf throws NumberFormatException.
        viewHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(item.getAdd_time())));

        // change is parsed again at each comparison, and a null or non-numeric value throws. "-0"
        // parses to -0.0, which is neither below nor above zero, so it shows as 平.
        if (Double.parseDouble(item.getChange()) < 0) {
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            // substring(1) drops the leading minus and the next line adds it back, so "-1.5" shows
            // as -1.5 in the down color.
            String data=item.getChange().substring(1);
            viewHolder.changeText.setText("-" + data);
        }else if(Double.parseDouble(item.getChange()) > 0){
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            // Positive values gain an explicit plus, so "2" shows as +2.
            viewHolder.changeText.setText("+"+item.getChange());
        }
        else {
            // Every branch sets both color and text, so a recycled holder never keeps the previous
            // row's change.
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            viewHolder.changeText.setText("平");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug("跳转报价","vo:"+ JsonUtil.toJson(item).toString());
                if(item.getPrice().contains("**")){
                    // need_login "1" with no logged-in user opens login and returns, so nothing is
                    // bought on that tap.
                    if ("1".equals(item.getNeed_login()) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(mContext);
                        return;
                    }
                    // TextUtils.isEmpty treats null and "" alike. Without fpt, a BuyNowEvent is
                    // posted on the default EventBus for its subscribers. With fpt, the pay info
                    // for it is requested and FollowPayCallback handles the reply with this
                    // context.
                    if (TextUtils.isEmpty(item.getFpt())) {
                        EventBus.getDefault().post(new BuyNowEvent());
                    } else {
                        ProductApi.getPayInfo(item.getFpt(), new FollowPayCallback(mContext));
                    }
                }else{
                    //免费用户，是否登录
                    if ("1".equals(item.getNeed_login()) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(mContext);
                        return;
                    }
                    Intent intent = new Intent(mContext, BaoJiaZouShiTuActivity.class);
                    // Both extras go out as strings, and the concatenation turns a null id or name
                    // into "null".
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("name", "" + item.getKind_name());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the four row views found once per inflated row, so binding avoids repeated lookups.
     */
    private class ChannelContent02ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTvTitle;
        private AutoScrollTextView priceText;
        private AutoScrollTextView changeText;
        private AutoScrollTextView timeText;

        public ChannelContent02ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (AutoScrollTextView) itemView.findViewById(R.id.tv_price);
            changeText = (AutoScrollTextView) itemView.findViewById(R.id.tv_zhangdie);
            timeText = (AutoScrollTextView) itemView.findViewById(R.id.tv_time);
        }
    }
}

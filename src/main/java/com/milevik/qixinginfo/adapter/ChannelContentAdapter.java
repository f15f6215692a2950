/*
 * Binds ChannelCityContentVo rows into item_list_channel_content_layout, where the unit sits in
 * its own view and the sign of change colors price, unit and change together. Locked rows, whose
 * price contains "**", show a blue 查看 in place of the number. A tap takes the same steps as
 * ChannelContent02Adapter. When need_login is "1" it checks login first; then a locked row posts a
 * BuyNowEvent or requests pay info, and any other row opens BaoJiaZouShiTuActivity with id and
 * name. The constructor's list is read directly on every count and bind.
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
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityContentVo> items;

    public ChannelContentAdapter(Context context, List<ChannelCityContentVo> list){
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent,viewType);
    }

    public ChannelContentViewHolder createContentHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout; attachToRoot is false so that RecyclerView does the
        // attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_channel_content_layout,parent,false);
        return new ChannelContentViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds since only ChannelContentViewHolder is ever created.
        ChannelContentViewHolder viewHolder = (ChannelContentViewHolder)holder;
        final ChannelCityContentVo item = items.get(position);

        viewHolder.titleText.setText(item.getKind_name());

        // getPrice must be non-null. Unlike the 02 adapter, there is no 免费查看 variant here,
        // whatever is_free holds.
        if(item.getPrice().contains("**")){
            // The font span's color stays on this text even though setTextColor runs below,
            // because the span overrides the view's default text color.
            viewHolder.priceText.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
        }else{
            viewHolder.priceText.setText(item.getPrice());
        }
        // Units that are empty or the literal text "null" show as blank.
        if (!TextUtils.isEmpty(item.getUnit()) && !"null".equals(item.getUnit())) {
            viewHolder.unitText.setText(item.getUnit());
        } else {
            // Clearing is needed because a recycled holder would otherwise keep the previous row's
            // unit.
            viewHolder.unitText.setText("");
        }
        // add_time must parse as a long, otherwise NumberFormatException is thrown.
        viewHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(item.getAdd_time())));

//      根据涨跌值的正负设置颜色和前缀
        if (Double.parseDouble(item.getChange()) < 0) {
            viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            viewHolder.unitText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            // substring(1) strips the leading minus, so "-3.2" shows as 跌3.2.
            String data=item.getChange().substring(1);
            viewHolder.changeText.setText("跌" + data);
        }else if(Double.parseDouble(item.getChange()) > 0){
            viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            viewHolder.unitText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            // A positive change of "5" shows as 涨5.
            viewHolder.changeText.setText("涨"+item.getChange());
        }
        else {
            // All three branches set all three colors, so recycled rows never keep a stale color.
            viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            viewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            viewHolder.unitText.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            viewHolder.changeText.setText("平");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.getPrice().contains("**")){
                    // need_login "1" with no logged-in user opens login and stops there.
                    if ("1".equals(item.getNeed_login()) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(mContext);
                        return;
                    }
                    // A null or empty fpt posts BuyNowEvent on the default EventBus; otherwise the
                    // pay info for fpt is fetched and FollowPayCallback handles the reply.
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
                    // Extras are sent as strings, and a null id or name becomes "null".
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("name", "" + item.getKind_name());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the five row views, looked up once per inflated row.
     */
    private class ChannelContentViewHolder extends RecyclerView.ViewHolder{
        private AutoScrollTextView titleText;
        private AutoScrollTextView priceText;
        private AutoScrollTextView changeText;
        private AutoScrollTextView timeText;
        private TextView unitText;

        public ChannelContentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (AutoScrollTextView)itemView.findViewById(R.id.tv_title);
            priceText = (AutoScrollTextView) itemView.findViewById(R.id.tv_price);
            changeText = (AutoScrollTextView) itemView.findViewById(R.id.tv_zhangdie);
            timeText = (AutoScrollTextView) itemView.findViewById(R.id.tv_time);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
        }
    }
}

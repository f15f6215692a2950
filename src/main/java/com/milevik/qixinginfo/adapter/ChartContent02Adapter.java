/*
 * Lists quote rows built from ChannelCityContentVo, each showing a kind name, a price with its
 * unit, a time and a signed change. A price that contains "**" is masked and shown as a blue "查看"
 * link; tapping it sends the user to login, posts a LoginPromptEvent on EventBus, or requests
 * payment info through ProductApi using fpt. Tapping a price that is not masked opens
 * BaoJiaZouShiTuActivity with id and name extras, gated by login when need_login is "1". Taps on
 * the whole row go to the optional Content02ItemClickListener, and marquee scrolling is switched
 * on two seconds after each bind.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaoJiaZouShiTuActivity;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.beans.LoginPromptEvent;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ChartContent02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityContentVo> dataList;

    private Content02ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row uses the same content layout.
        return onCreateContentViewHolder(parent, viewType);
    }

    public ChartContent02Adapter(Context context, List<ChannelCityContentVo> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * May be left unset; row taps are then ignored.
     */
    public void setItemClickListener (Content02ItemClickListener listener) {
        itemClickListener = listener;
    }

    public Content02ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_chart_content_02_layout, parent, false);
        return new Content02ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Content02ViewHolder contentHolder = (Content02ViewHolder) holder;
        final ChannelCityContentVo vo = dataList.get(position);

        contentHolder.titleText.setText(vo.getKind_name());
        // HTML shown for the price: for a masked price, a blue "查看" followed by the unit;
        // otherwise the price followed by the unit in double-small text, so "3200" with unit "元/吨"
        // shows 3200 and then a smaller 元/吨.
        String money = "";
        if(vo.getPrice().contains("**")){
            money = "<font color='" + "#000CFF'>查看</font>" + vo.getUnit();
        }else {
            money = vo.getPrice() + "<font ><small><small>" + vo.getUnit() + "</small></small></font>";
        }

        contentHolder.priceText.setText(Html.fromHtml(money));
        // add_time is parsed as a long and passed to formatHourMinute as is, without the ×1000
        // scaling that ChannelTitleAdapter applies to offerTime.
        contentHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(vo.getAdd_time())));

        // change must parse as a double, or NumberFormatException is thrown. A negative value
        // loses its first character and gets "-" added back, so "-12.5" shows as -12.5 in the down
        // color; a positive "8" shows as +8 in the up color; zero shows "平" in gray.
        if (Double.parseDouble(vo.getChange()) < 0) {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            String zhangdie = vo.getChange().substring(1);
            contentHolder.changeText.setText("-" + zhangdie);
        } else if (Double.parseDouble(vo.getChange()) > 0) {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor((R.color.new_main_up)));
            contentHolder.changeText.setText("+" + vo.getChange());
        } else {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor((R.color.gray_333)));
            contentHolder.changeText.setText("平");
        }
        // The Handler posts to the binding thread's looper; after 2000 ms it sets marquee
        // ellipsizing on all four text views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentHolder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.priceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.changeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentHolder.timeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        },2000);
        contentHolder.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order for a masked price: when need_login is "1" and no user is logged in, only
                // the login screen opens; otherwise an empty fpt posts a LoginPromptEvent, and a
                // non-empty fpt requests payment info.
                if(vo.getPrice().contains("**")){
                    if("1".equals(vo.getNeed_login()) && !CommonUtil.isUserLogin()){
                        CommonUtil.startLoginByType(mContext);
                        return;
                    }
                    if(TextUtils.isEmpty(vo.getFpt())){
                        EventBus.getDefault().post(new LoginPromptEvent());
                    }else {
                        ProductApi.getPayInfo(vo.getFpt(),new FollowPayCallback(mContext));
                    }
                }else {
                    // For a price that is not masked, the chart activity opens at once unless
                    // need_login is "1" and no user is logged in, in which case login opens; id
                    // and name are passed as strings.
                    if("1".equals(vo.getNeed_login())){
                        if(CommonUtil.isUserLogin()){
                            Intent intent = new Intent(mContext, BaoJiaZouShiTuActivity.class);
                            intent.putExtra("id",""+vo.getId());
                            intent.putExtra("name",""+vo.getKind_name());
                            mContext.startActivity(intent);
                        }else {
                            CommonUtil.startLoginByType(mContext);
                        }
                    }else {
                        Intent intent = new Intent(mContext, BaoJiaZouShiTuActivity.class);
                        intent.putExtra("id",""+vo.getId());
                        intent.putExtra("name",""+vo.getKind_name());
                        mContext.startActivity(intent);
                    }

                }

            }
        });

        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read when the tap happens, so it matches the row's current
                    // place and can be RecyclerView.NO_POSITION if the row is being removed.
                    itemClickListener.onItemClick(view, vo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Callback for taps on a whole row, given the tapped view, its data object and its current
     * adapter position.
     */
    public interface Content02ItemClickListener {
        void onItemClick(View view, ChannelCityContentVo contentVo, int position);
    }

    /**
     * All four fields are AutoScrollTextView so that long values can scroll as a marquee.
     */
    private class Content02ViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollTextView titleText;
        private AutoScrollTextView priceText;
        private AutoScrollTextView timeText;
        private AutoScrollTextView changeText;

        public Content02ViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
            changeText = itemView.findViewById(R.id.tv_zhangdie);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

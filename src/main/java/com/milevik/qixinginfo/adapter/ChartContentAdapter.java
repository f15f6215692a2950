/*
 * Lists quote rows built from ChannelCityContentVo with a kind name, a price, a separate unit, a
 * time and a labelled change. The sign of change picks one color that is applied to the change,
 * the price and the unit together. A masked price (one containing "**") shows as a blue "查看", and
 * tapping it opens login only when no user is logged in. Taps on the whole row go to the optional
 * ContentItemClickListener with the row's current adapter position.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class ChartContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityContentVo> dataList;

    private ContentItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    public ChartContentAdapter(Context context, List<ChannelCityContentVo> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setItemClickListener (ContentItemClickListener listener) {
        itemClickListener = listener;
    }

    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_chart_content_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContentViewHolder contentHolder = (ContentViewHolder) holder;
        final ChannelCityContentVo vo = dataList.get(position);

        contentHolder.titleText.setText(vo.getKind_name());
        // A masked price shows only the link text; the unit is still filled in below.
        if(vo.getPrice().contains("**")){
            contentHolder.priceText.setText(Html.fromHtml("<font color='" + "#000CFF'>查看</font>"));
        }else {
            contentHolder.priceText.setText(vo.getPrice());
        }
        // An empty unit or the literal text "null" leaves the unit view blank.
        if(TextUtils.isEmpty(vo.getUnit()) || "null".equals(vo.getUnit())){
            contentHolder.unitText.setText("");
        }else {
            contentHolder.unitText.setText(vo.getUnit());
        }
        // add_time is parsed as a long and passed to formatHourMinute as is.
        contentHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(vo.getAdd_time())));

        // change must parse as a double. A negative value loses its first character and is
        // labelled "跌", so "-5" shows 跌5; a positive "5" shows 涨5; zero shows 平. The price, unit
        // and change all share the matching color.
        if (Double.parseDouble(vo.getChange()) < 0) {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            contentHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            contentHolder.unitText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            String zhangdie = vo.getChange().substring(1);
            contentHolder.changeText.setText("跌"+ zhangdie);
        } else if (Double.parseDouble(vo.getChange()) > 0) {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor((R.color.new_main_up)));
            contentHolder.priceText.setTextColor(mContext.getResources().getColor((R.color.new_main_up)));
            contentHolder.unitText.setTextColor(mContext.getResources().getColor((R.color.new_main_up)));

            contentHolder.changeText.setText("涨" + vo.getChange());

        } else {
            contentHolder.changeText.setTextColor(mContext.getResources().getColor((R.color.gray_333)));
            contentHolder.priceText.setTextColor(mContext.getResources().getColor((R.color.gray_333)));
            contentHolder.unitText.setTextColor(mContext.getResources().getColor((R.color.gray_333)));

            contentHolder.changeText.setText("平");

        }
        contentHolder.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a logged-in user, a tap on a masked price does nothing, and a tap on a price
                // that is not masked does nothing either.
                if(vo.getPrice().contains("**")){
                    if(!CommonUtil.isUserLogin()){
                        //跳转登陆
                        CommonUtil.startLoginByType(mContext);
                    }
                }
            }
        });
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION if the
                    // row is being removed.
                    itemClickListener.onItemClick(view, vo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Callback for taps on a whole row, given the view, its data object and its current adapter
     * position.
     */
    public interface ContentItemClickListener {
        void onItemClick(View view, ChannelCityContentVo contentVo, int position);
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollTextView titleText;
        private AutoScrollTextView priceText;
        private AutoScrollTextView timeText;
        private AutoScrollTextView changeText;
        /**
         * The unit is a plain TextView, unlike the scrolling fields above it.
         */
        private TextView unitText;

        public ContentViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
            changeText = itemView.findViewById(R.id.tv_zhangdie);
            timeText = itemView.findViewById(R.id.tv_time);
            unitText = itemView.findViewById(R.id.tv_unit);
        }
    }
}

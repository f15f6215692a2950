/*
 * Shows one card per ChannelCityTitleVo: a heading made of the formatted offer date, area name,
 * product name and the market label, with a nested RecyclerView under it. The nested list is
 * driven by ChartContentAdapter over that title's ChannelCityContentVo list. A new layout manager
 * and adapter are built on every bind, and any tap inside the nested list starts
 * SubscribeFiveActivity. The titles list is kept by reference, and null counts as zero cards.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;

public class VipGuanFangZiXun0302Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ChannelCityTitleVo> chartTitles;

    public VipGuanFangZiXun0302Adapter(Context mContext, ArrayList<ChannelCityTitleVo> chartTitles) {
        this.mContext = mContext;
        this.chartTitles = chartTitles;
    }

    @Override
    public int getItemCount() {
        return chartTitles == null ? 0 : chartTitles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipguanfangzixun, parent, false);
        TitleViewHolder viewHolder = new TitleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        ChannelCityTitleVo chartTitle = chartTitles.get(position);
        // Multiplying by 1000L makes the arithmetic long, so large second-scale values such as
        // 3,000,000 give 3,000,000,000 instead of overflowing an int.
        titleViewHolder.titleText.setText(DateUtils.formatDate(chartTitle.getOfferTime() * 1000L) + chartTitle.getArea_name() + chartTitle.getProduct_name() + "行情");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The nested adapter wraps the title's own list object as returned by getmChartList, and
        // it is rebuilt each bind so a reused card shows only this title's rows.
        ChartContentAdapter contentAdapter = new ChartContentAdapter(mContext, chartTitle.getmChartList());
        titleViewHolder.chartRecycler.setLayoutManager(layoutManager);
        titleViewHolder.chartRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        // Which nested row was tapped is not used; every tap launches the same activity with a
        // plain Intent.
        contentAdapter.setItemClickListener(new ChartContentAdapter.ContentItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityContentVo chartCityContentVo, int position) {
                Intent intent = new Intent(mContext, SubscribeFiveActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Holds the heading text and the nested RecyclerView for one card.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private RecyclerView chartRecycler;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_sus_title);
            chartRecycler = itemView.findViewById(R.id.rv_vip_baojia03);
        }
    }
}

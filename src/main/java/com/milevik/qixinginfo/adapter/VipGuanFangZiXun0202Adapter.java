/*
 * Shows one card per ChannelCityTitleVo, with a heading built from the offer date, area name and
 * product name, followed by the market label. Under the heading, a nested RecyclerView lists that
 * title's ChannelCityContentVo rows through ChartContent02Adapter. Every bind gives the nested
 * list a new LinearLayoutManager and a new adapter. Tapping any nested row starts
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

public class VipGuanFangZiXun0202Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ChannelCityTitleVo> chartTitles;

    public VipGuanFangZiXun0202Adapter(Context mContext, ArrayList<ChannelCityTitleVo> chartTitles) {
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
        // The 1000L literal makes the product a long; an int product would overflow, for example
        // 3,000,000 * 1000 is 3,000,000,000, which is above the int maximum of 2,147,483,647.
        titleViewHolder.titleText.setText(DateUtils.formatDate(chartTitle.getOfferTime() * 1000L) + chartTitle.getArea_name() + chartTitle.getProduct_name() + "行情");
        // A new layout manager and content adapter are made on each bind, so a reused card drops
        // the rows of the title it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        ArrayList<ChannelCityContentVo> chartList = new ArrayList<>();
        chartList = chartTitle.getmChartList();
        ChartContent02Adapter contentAdapter = new ChartContent02Adapter(mContext, chartList);
        titleViewHolder.chartRecycler.setLayoutManager(layoutManager);
        titleViewHolder.chartRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        // The callback ignores the view, the item and the position, so every nested row opens the
        // same screen with an Intent that carries no extras.
        contentAdapter.setItemClickListener(new ChartContent02Adapter.Content02ItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityContentVo chartCityContentVo, int position) {
                Intent intent = new Intent(mContext, SubscribeFiveActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Caches the heading text and the nested list view for one card.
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

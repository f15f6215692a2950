/*
 * Renders GongQiuBean entries as item_near_layout rows. Each row shows the first image, the title,
 * the address, optional content, a time, a viewer count and the jlNum value followed by "m".
 * Entries with topId above zero get an icon, a red title, an orange-bordered background and the
 * current time in place of their own time. Tapping the viewer count starts ScannerActivity with
 * the entry's userId in the extras. Tapping the row calls the optional OnNearItemClickListener.
 * The no-argument constructor leaves the context and list null, so getItemCount reports zero.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ScannerActivity;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.List;

public class NearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<GongQiuBean> list;
    private OnNearItemClickListener itemClickListener;

    public NearAdapter() {
    }

    public NearAdapter(Context context, List<GongQiuBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnNearItemClickListener(OnNearItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createNearViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        NearViewHolder holder = (NearViewHolder) viewHolder;
        // The bean and this bind-time position are captured by both click handlers below.
        final GongQiuBean bean = list.get(position);

        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            // imgUrl may list several comma-separated URLs, and only the first is loaded, so
            // "a.jpg,b.jpg" shows "a.jpg".
            String urls[] = bean.getImgUrl().split(",");
            String url = urls[0];
            ImageLoader.loadImage(mContext, url, holder.headImage, R.mipmap.ic_empty);
        } else {
            // Holders here are recycled, so the placeholder must be set explicitly to replace an
            // image left from an earlier row.
            holder.headImage.setImageResource(R.mipmap.ic_empty);
        }

        holder.titleView.setText(bean.getTitle());
        // Every "null" substring is removed, so "Road 5null" is shown as "Road 5".
        String address = bean.getAddress().replace("null", "");
        holder.addressView.setText("地址：" + address);
        // Null or empty content hides the view. Otherwise each "\r\n" pair is removed, so "a\r\nb"
        // shows as "ab", while a lone "\n" is kept.
        if (bean.getContent() == null || bean.getContent().isEmpty()) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            String content = bean.getContent().replace("\r\n", "");
            holder.contentView.setText(content);
        }
        if (bean.getTopId() > 0) {//顶置
            // Both branches reset the icon, title color, background and time, because a recycled
            // holder may have shown the other kind of entry.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(Color.rgb(218, 48, 15));
            holder.bgLayout.setBackgroundResource(R.drawable.shape_orange_border_gong_qiu_bg);
            holder.timeView.setText(DateUtils.formatMonthDayTime(System.currentTimeMillis()));
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.BLACK);
            holder.bgLayout.setBackgroundResource(R.drawable.shape_gray_border_gong_qiu_bg);
            // mTime is parsed as seconds and scaled to milliseconds, so "1500" becomes 1500000.
            // Long.parseLong throws NumberFormatException on a non-numeric or null string.
            holder.timeView.setText(DateUtils.formatMonthDayTime(Long.parseLong(bean.getmTime()) * 1000L));
        }

        // Made visible on every bind, so a recycled holder always shows the viewer count.
        holder.scannerView.setVisibility(View.VISIBLE);
        holder.scannerView.setText(bean.getWhoSeenMeNum() + "人浏览");
        holder.jlNumView.setText(bean.getJlNum() + "m");
        holder.scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScannerActivity.class);
                Bundle bundle = new Bundle();
                LogUtil.info("hxx", "click + position = " + position);
                // The userId is looked up through list.get at tap time, using the position
                // captured at bind time.
                bundle.putString("userId", list.get(position).getUserId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    itemClickListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public NearViewHolder createNearViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the item view to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_layout, parent, false);
        return new NearViewHolder(view);
    }

    private class NearViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView titleView;
        TextView contentView;
        TextView addressView;
        TextView scannerView;
        TextView timeView;
        ImageView iconView;
        LinearLayout bgLayout;
        TextView jlNumView;

        public NearViewHolder(@NonNull View itemView) {
            super(itemView);

            bgLayout = itemView.findViewById(R.id.bg_LL);
            headImage = itemView.findViewById(R.id.iv_gong_head);
            titleView = itemView.findViewById(R.id.tv_gong_title);
            contentView = itemView.findViewById(R.id.tv_gong_content);
            addressView = itemView.findViewById(R.id.tv_gong_address);
            scannerView = itemView.findViewById(R.id.tv_gong_scanner);
            timeView = itemView.findViewById(R.id.tv_gong_time);
            iconView = itemView.findViewById(R.id.iv_icon);
            jlNumView = itemView.findViewById(R.id.tv_jlNum);
        }
    }

    public interface OnNearItemClickListener {

        /**
         * Receives the tapped view, its GongQiuBean and the position the row was bound at.
         */
        void onItemClick(View view, GongQiuBean vo, int adapterPosition);
    }
}

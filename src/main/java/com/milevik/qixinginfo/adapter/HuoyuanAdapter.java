/*
 * Lists supply entries (GongQiuBean) as cards showing the first image, title, address, content, a
 * time and a view count. Each bind styles the card as pinned or plain based on the bean's top id.
 * It also wires two taps: the view-count text opens ScannerActivity for the entry's user, and the
 * whole card sends the bean and position to the listener set through setOnItemClickListener.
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

public class HuoyuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GongQiuBean> gongQiuList;
    private Context mContext;

    private HuoyuanItemClickListener itemClickListener;

    public HuoyuanAdapter(Context context, List<GongQiuBean> list) {
        this.mContext = context;
        this.gongQiuList = list;
    }

    public void setOnItemClickListener(HuoyuanItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return gongQiuList == null ? 0 : gongQiuList.size();
    }

    public HuoyuanAdapter.HuoyuanViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_huoyuan_layout,viewGroup,false);
        return new HuoyuanAdapter.HuoyuanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HuoyuanAdapter.HuoyuanViewHolder holder = (HuoyuanAdapter.HuoyuanViewHolder)viewHolder;
        GongQiuBean bean = gongQiuList.get(position);
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            // The image field may hold several comma-separated URLs, and only the first is loaded,
            // with ic_empty as the placeholder. For example, "a.jpg,b.jpg" shows a.jpg.
            String[] imgUrls=bean.getImgUrl().split(",");
            ImageLoader.loadImage(mContext, imgUrls[0], holder.headImage, R.mipmap.ic_empty);
        } else {
            // Setting the placeholder here stops a recycled holder from showing the previous row's
            // picture.
            holder.headImage.setImageResource(R.mipmap.ic_empty);
        }

        holder.titleView.setText(bean.getTitle());
        // Removes every literal "null" substring, so an address built from missing parts, such as
        // "nullStreet", shows as "Street". getAddress itself must not return null.
        String address = bean.getAddress().replace("null","");
        holder.addressView.setText("地址："+ address);
        if(bean.getContent()!=null && !bean.getContent().isEmpty()){
            holder.contentView.setVisibility(View.VISIBLE);
            // Windows line breaks are removed so the content shows as one run of text.
            String contentStr = bean.getContent().replace("\r\n","");
            holder.contentView.setText(contentStr);
        }else{
            holder.contentView.setVisibility(View.GONE);
        }

        // A positive top id marks a pinned entry: red title, orange border, the icon shown, and
        // the current time instead of the entry's own time. Both branches set every styled
        // property, so a recycled holder never keeps the other style.
        if (bean.getTopId()>0)
        {
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(Color.rgb(218,48,15));
            holder.itemLayout.setBackgroundResource(R.drawable.shape_orange_border_gong_qiu_bg);
            holder.timeView.setText(DateUtils.formatMonthDayTime(System.currentTimeMillis()));
        }else {
            holder.topIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.BLACK);
            holder.itemLayout.setBackgroundResource(R.drawable.shape_gray_border_gong_qiu_bg);
            // mTime is a numeric string scaled by 1000 before formatting. A non-numeric value
            // makes Long.parseLong throw NumberFormatException.
            holder.timeView.setText(DateUtils.formatMonthDayTime(Long.parseLong(bean.getmTime())*1000));
        }
        holder.scannerView.setVisibility(View.VISIBLE);
        holder.scannerView.setText(bean.getWhoSeenMeNum()+ "人浏览");
        holder.scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScannerActivity.class);
                Bundle bundle  = new Bundle();
                LogUtil.info("hxx","click + position = "+position);
                // The user id is looked up in the list at tap time, using the position captured at
                // bind, not the bean captured below.
                bundle.putString("userId",gongQiuList.get(position).getUserId());

                intent.putExtras(bundle);

                mContext.startActivity(intent);

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    // Passes the bean and position captured when this row was bound.
                    itemClickListener.onItemClick(v,bean,position);
                }
            }
        });

    }

    public interface HuoyuanItemClickListener{
        void onItemClick(View view, GongQiuBean bean, int position);
    }

    private class HuoyuanViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        LinearLayout itemLayout;
        TextView titleView,contentView,addressView,scannerView,timeView;
        ImageView topIcon;
        public HuoyuanViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.bg_LL);
            headImage = itemView.findViewById(R.id.iv_gong_head);
            titleView = itemView.findViewById(R.id.tv_gong_title);
            contentView = itemView.findViewById(R.id.tv_gong_content);
            addressView = itemView.findViewById(R.id.tv_gong_address);
            scannerView = itemView.findViewById(R.id.tv_gong_scanner);
            timeView = itemView.findViewById(R.id.tv_gong_time);
            topIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}

/*
 * Lists nearby HMS Site results for a map location, one row per site with its name, formatted
 * address and distance. The first row is highlighted in orange. Distances of 1000 or more are
 * shown in kilometres (千米) with two decimals, and smaller ones in whole metres (米). A tap logs the
 * site as JSON and then passes it to an optional ItemClickListener. The site list is supplied
 * once, through the constructor.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MapAddressHWAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds the list reference given to the constructor. If it is null, getItemCount reports zero
     * rows.
     */
    private List<Site> sites;
    private LatLng center;

    public MapAddressHWAdapter(Context context, List<Site> list, LatLng center) {
        this.center = center;
        this.mContext = context;
        this.sites = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, Site site);
    }

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder so the single row layout is built in one place, which
        // keeps the cast in onBindViewHolder valid.
        return createItemViewHolder(parent, viewType);
    }

    public AddressViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_address_layout, parent, false);
        AddressViewHolder viewHolder = new AddressViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        Site site = sites.get(position);
        viewHolder.nameView.setText(site.getName());
        viewHolder.addressView.setText(site.getFormatAddress());
        // The site's distance is unboxed into formatDistance's double parameter.
        viewHolder.distanceView.setText(formatDistance(site.getDistance()));
        if (position == 0){//第一个需要标橙色
            viewHolder.pointIcon.setImageResource(R.drawable.point_orange);
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.addressView.setTextColor(mContext.getResources().getColor(R.color.orange));
        }else {
            viewHolder.pointIcon.setImageResource(R.drawable.point_gray);
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.addressView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The listener captures the site bound here, so a tap reports that site even if the list
        // has changed since.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the whole site serialised with fastjson under the "hxx" tag before the
                // listener is called.
                LogUtil.info("hxx", JSON.toJSONString(site));
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view,site);
                }
            }
        });

    }

    /**
     * Takes a distance in metres and returns display text. For example, 1534 becomes 1.534 km and
     * is formatted "1.53千米", while 87.6 is rounded by DecimalFormat to "88米".
     */
    private String formatDistance(double distance) {
        String result;
        DecimalFormat decimalFormat;
        // The threshold is inclusive, so exactly 1000 is shown as "1.00千米", not "1000米".
        if (distance >= 1000) {
            decimalFormat = new DecimalFormat("#.00");
            result = decimalFormat.format(distance / 1000) + "千米";
        } else {
            // The trailing 0 in the pattern forces at least one digit, so 0.3 is shown as "0米"
            // rather than "米".
            decimalFormat = new DecimalFormat("######0");
            result = decimalFormat.format(distance) + "米";
        }
        return result;
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        ImageView pointIcon;
        TextView nameView;
        TextView addressView;
        TextView distanceView;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            pointIcon = itemView.findViewById(R.id.iv_point);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            distanceView = itemView.findViewById(R.id.tv_distance);

        }

    }

}

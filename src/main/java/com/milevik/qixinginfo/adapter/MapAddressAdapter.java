/*
 * Lists Baidu map POI results. Each row shows the name, the address and the distance from a
 * location fixed at construction. onBindViewHolder computes the distance with DistanceUtil, and
 * formatDistance turns it into a metre or kilometre string. The first row is highlighted. A row
 * click logs the POI as JSON and then passes it to the optional listener.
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MapAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PoiInfo> poiList;
    private LatLng currentLocation;
    private Context mContext;
    private PoiItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent, viewType);
    }

    /**
     * The list and the location are stored as given, so later changes to the list show only after
     * the caller notifies the adapter.
     */
    public MapAddressAdapter(Context context, List<PoiInfo> list, LatLng latLng) {
        currentLocation = latLng;
        this.mContext = context;
        poiList = list;
    }

    @Override
    public int getItemCount() {
        if (poiList == null) return 0;
        return poiList.size();
    }

    public void setOnItemClickListener(PoiItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_address_layout, parent, false);
        return new PoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder poiHolder = (PoiViewHolder) holder;
        final PoiInfo poiInfo = poiList.get(position);
        LatLng latLng = poiInfo.getLocation();
        // DistanceUtil returns the straight-line distance in metres, which is the unit
        // formatDistance expects.
        double distance = DistanceUtil.getDistance(currentLocation, latLng);

        poiHolder.nameText.setText(poiInfo.name);
        poiHolder.addressText.setText(poiInfo.address);
        poiHolder.distanceText.setText(formatDistance(distance));

        // Both branches set the icon and both text colors, so a recycled row that was once at
        // position 0 loses its highlight.
        if (position == 0) {
            poiHolder.pointIcon.setImageResource(R.drawable.point_orange);
            poiHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.orange));
            poiHolder.addressText.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            poiHolder.pointIcon.setImageResource(R.drawable.point_gray);
            poiHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.black));
            poiHolder.addressText.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        poiHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click serializes the whole PoiInfo with fastjson for the log before
                // notifying the listener.
                LogUtil.i("hxx", JSON.toJSONString(poiInfo));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, poiInfo);
                }
            }
        });
    }

    private String formatDistance(double distance) {
        String dis;
        // A distance of 1534.6 becomes 1.5346 km and is shown as "1.53" with the kilometre suffix.
        // Because the value here is at least 1, the optional leading digit in "#.00" always
        // appears.
        if (distance >= 1000) {
            //千米
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String kmString = decimalFormat.format(distance / 1000);
            dis = kmString + "千米";
        } else {
            // Rounds to whole metres using DecimalFormat's default half-even mode, so 999.6 is
            // shown as "1000" metres rather than in kilometres.
            DecimalFormat decimalFormat = new DecimalFormat("######0");
            String mString = decimalFormat.format(distance);
            dis = mString + "米";
        }
        return dis;
    }

    /**
     * Looks up the icon and the three text views once per inflated row.
     */
    private class PoiViewHolder extends RecyclerView.ViewHolder {
        ImageView pointIcon;
        TextView nameText;
        TextView addressText;
        TextView distanceText;

        public PoiViewHolder(View itemView) {
            super(itemView);
            pointIcon = itemView.findViewById(R.id.iv_point);
            nameText = itemView.findViewById(R.id.tv_name);
            addressText = itemView.findViewById(R.id.tv_address);
            distanceText = itemView.findViewById(R.id.tv_distance);
        }
    }

    public interface PoiItemClickListener {
        void onItemClick(View view, PoiInfo poiInfo);
    }
}

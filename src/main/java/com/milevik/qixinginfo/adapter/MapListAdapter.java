/*
 * Lists MapPosiVo map positions, one row per position with a name, address, payment state,
 * distance in metres and a head image loaded with Universal Image Loader. Taps on the row, the
 * navigation view, the telephone view and the image are passed to a MapItemListener. A position
 * with no usable real name is titled "回收站" (recycling station), and the paid code picks both the
 * state label and its colour.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.MapPosiVo;

import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setItemListener(MapItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private MapItemListener itemListener;

    /**
     * onItemClick receives the row's adapter position at click time. onHeadClick also receives the
     * head ImageView, so the listener can work with the image shown.
     */
    public interface MapItemListener {
        void onItemClick(View view, MapPosiVo mapPosiVo, int position);

        void onNavClick(View view, MapPosiVo mapPosiVo);

        void onTelClick(View view, MapPosiVo mapPosiVo);

        void onHeadClick(View view, ImageView imageView, MapPosiVo mapPosiVo);
    }

    private Context mContext;
    /**
     * Holds the list reference given to the constructor. If it is null, getItemCount reports zero
     * rows.
     */
    private List<MapPosiVo> items;


    public MapListAdapter(Context context, List<MapPosiVo> mapPosiVos) {
        this.mContext = context;
        this.items = mapPosiVos;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MapViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_map, parent, false);
        MapViewHolder viewHolder = new MapViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MapViewHolder viewHolder = (MapViewHolder) holder;
        MapPosiVo posi = items.get(position);

        // A name counts as missing when it is empty, null or the literal text "null".
        // TextUtils.isEmpty returns true for null first, so equals is never called on null.
        if (TextUtils.isEmpty(posi.getRealname()) || posi.getRealname() == null || posi.getRealname().equals("null")) {
            viewHolder.titleView.setText("回收站");
        } else {
            viewHolder.titleView.setText(posi.getRealname());
        }
        // Stores the image URL as the title view's tag. It is read back below as the source for
        // displayImage.
        viewHolder.titleView.setTag(posi.getRemarkimg());
        viewHolder.addressView.setText(posi.getAddr());
        // Paid codes map as follows: null, "null" or "0" shows a red "[未支付]" (unpaid), "1" shows a
        // blue "[已支付]" (paid), and "2" shows a blue "[试用中]" (on trial).
        if (posi.getPaid() == null || posi.getPaid().equals("null") || posi.getPaid().equals("0")) {
            viewHolder.stateView.setText("[未支付]");
            viewHolder.stateView.setTextColor(Color.parseColor("#ff0000"));
        } else if (posi.getPaid().equals("1")) {
            viewHolder.stateView.setText("[已支付]");
            viewHolder.stateView.setTextColor(Color.parseColor("#18aafe"));
        } else if (posi.getPaid().equals("2")) {
            viewHolder.stateView.setText("[试用中]");
            viewHolder.stateView.setTextColor(Color.parseColor("#18aafe"));
        }
        // The distance is shown exactly as given, followed by 米 (metres), with no rounding and no
        // switch to kilometres.
        viewHolder.distanceView.setText(posi.getDistance() + "米");
        // Universal Image Loader needs its singleton initialised before displayImage is called. It
        // loads the tagged URL into headImage.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) viewHolder.titleView.getTag(), viewHolder.headImage);

        // Each bind attaches new listeners that capture this row's posi, so a recycled holder
        // never reports the position it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(view, posi, viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onNavClick(view, posi);
                }
            }
        });

        viewHolder.telView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onTelClick(view, posi);
                }
            }
        });

        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onHeadClick(view, viewHolder.headImage, posi);
            }
        });

    }

    /**
     * Looks up the seven views of an item_list_map row once per inflated row.
     */
    private class MapViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView titleView;
        private TextView addressView;
        private TextView distanceView;
        private TextView navView;
        private TextView telView;
        private TextView stateView;

        public MapViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_map_head);
            titleView = itemView.findViewById(R.id.tv_map_title);
            addressView = itemView.findViewById(R.id.tv_map_addr);
            navView = itemView.findViewById(R.id.tv_map_nav);
            telView = itemView.findViewById(R.id.tv_map_tel);
            distanceView = itemView.findViewById(R.id.tv_distance);
            stateView = itemView.findViewById(R.id.tv_map_state);
        }
    }

}

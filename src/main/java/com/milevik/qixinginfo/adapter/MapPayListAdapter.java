/*
 * Lists MapPosiVo positions with a name, address, payment state and a head image loaded through
 * Universal Image Loader. Taps on the navigation view, the telephone view and the image are passed
 * to a PayItemListener. A missing real name falls back to "回收站" (recycling station). The paid code
 * chooses the state label: red for unpaid and blue for paid or on trial.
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

public class MapPayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setItemListener(PayItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private PayItemListener itemListener;

    /**
     * onHeadClick also receives the head ImageView, so the listener can work with the image shown.
     */
    public interface PayItemListener {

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


    public MapPayListAdapter(Context context, List<MapPosiVo> mapPosiVos) {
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

    public PayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_pay_list_map, so the cast to PayViewHolder in onBindViewHolder
        // always succeeds.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_list_map, parent, false);
        PayViewHolder viewHolder = new PayViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PayViewHolder viewHolder = (PayViewHolder) holder;
        MapPosiVo posi = items.get(position);
        // The name counts as missing when it is empty, null or the text "null". TextUtils.isEmpty
        // covers null before equals is reached.
        if (TextUtils.isEmpty(posi.getRealname()) || posi.getRealname() == null || posi.getRealname().equals("null")) {
            viewHolder.titleView.setText("回收站");
        } else {
            viewHolder.titleView.setText(posi.getRealname());
        }
        // Stores the image URL on headImage's own tag. displayImage reads it back below.
        viewHolder.headImage.setTag(posi.getRemarkimg());
        viewHolder.addressView.setText(posi.getAddr());
        // Null, "null" or "0" means unpaid and is shown in red. "1" (paid) and "2" (on trial) are
        // both shown in blue.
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
        // Universal Image Loader's singleton must be initialised before this call. It loads the
        // tagged URL into headImage.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) viewHolder.headImage.getTag(), viewHolder.headImage);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The navigation and telephone listeners capture this bind's posi and do nothing while no
        // listener is set.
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
     * Looks up the views of an item_pay_list_map row once per inflated row.
     */
    private class PayViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView titleView;
        private TextView addressView;
        private TextView distanceView;
        private TextView navView;
        private TextView telView;
        private TextView stateView;

        public PayViewHolder(@NonNull View itemView) {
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

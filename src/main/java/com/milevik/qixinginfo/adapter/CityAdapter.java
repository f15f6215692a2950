/*
 * Shows a list of ChannelCityVo entries as tappable name cells in a RecyclerView and reports taps
 * to a registered listener. The constructor's list is kept by reference, so callers change entries
 * or their chosen flags in that list and then ask the adapter to redraw. Each bind reads the
 * entry's name and chosen flag again to pick the text colour and background. Two fixed label
 * strings are styled as action cells whatever their chosen flag says.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when a tap happens, not at bind time, so a listener set after the rows are shown still
     * receives their taps; while it is null, taps are ignored.
     */
    private OnItemClickListener listener;

    private List<ChannelCityVo> cities;
    private Context mContext;

    public CityAdapter(Context context, List<ChannelCityVo> data) {
        mContext = context;
        cities = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return cities == null ? 0 : cities.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CityViewHolder viewHolder = createCityViewHolder(parent, viewType);
        return viewHolder;
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_city_layout, parent, false);
        CityViewHolder holder = new CityViewHolder(itemView);
        return holder;
    }

    //设置item的ViewHolder
    private class CityViewHolder extends RecyclerView.ViewHolder {

        private EditText nameText;

        public CityViewHolder(View convertView) {
            super(convertView);
            nameText = (EditText) convertView.findViewById(R.id.tv_sort_name);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;
        ChannelCityVo city = cities.get(position);
        viewHolder.nameText.setText(city.getArea_name());
        // The two label checks come before isChoosed, so an entry carrying either label keeps
        // white text on its action background even when it is flagged as chosen.
        if (city.getArea_name().equals("全选")) {
            viewHolder.nameText.setTextColor(Color.WHITE);
            viewHolder.nameText.setBackgroundResource(R.drawable.bg_channel_item_all);
        } else if (city.getArea_name().equals("全删")) {
            viewHolder.nameText.setTextColor(Color.WHITE);
            viewHolder.nameText.setBackgroundResource(R.drawable.bg_channel_item_del);
        } else if (city.isChoosed()) {
            viewHolder.nameText.setTextColor(Color.parseColor("#d4d4d4"));
            viewHolder.nameText.setBackgroundResource(R.drawable.bg_channel_item_no);
        } else {
            viewHolder.nameText.setTextColor(Color.BLACK);
            viewHolder.nameText.setBackgroundResource(R.drawable.bg_channel_item_yes);
        }
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // city is the entry captured at bind, while the position is looked up at click
                    // time; RecyclerView gives NO_POSITION (-1) if the row is being removed.
                    listener.onItemClick(v, city, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listened) {
        this.listener = listened;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ChannelCityVo city, int sort);
    }
}

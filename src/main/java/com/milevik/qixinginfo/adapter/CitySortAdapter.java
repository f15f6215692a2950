/*
 * Lists ChannelCityVo entries in a RecyclerView, inflating each row from a sort-item layout and
 * showing only the entry's area name. The list from the constructor is kept by reference. No click
 * handling or listener is attached to the rows.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

public class CitySortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChannelCityVo> cities;

    public CitySortAdapter(List<ChannelCityVo> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a failure.
        return cities == null ? 0 : cities.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SortViewHolder viewHolder = createSortViewHolder(parent, viewType);
        return viewHolder;
    }

    public SortViewHolder createSortViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_city_sort, parent, false);
        SortViewHolder holder = new SortViewHolder(itemView);
        return holder;
    }

    //设置item的ViewHolder
    private class SortViewHolder extends RecyclerView.ViewHolder {

        private ImageView sortButton;
        private TextView nameText;

        public SortViewHolder(View convertView) {
            super(convertView);
            sortButton = (ImageView) convertView.findViewById(R.id.iv_sort_btn);
            nameText = (TextView) convertView.findViewById(R.id.tv_sort_name);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SortViewHolder viewHolder = (SortViewHolder) holder;

        ChannelCityVo city = cities.get(position);
        // Each bind overwrites the name, so a recycled row never keeps an earlier entry's text.
        viewHolder.nameText.setText(city.getArea_name());

    }
}

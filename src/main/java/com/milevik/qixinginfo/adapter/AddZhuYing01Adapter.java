/*
 * Binds a list of AddZhuYingBean groups to rows that each show the group name above a nested
 * four-column grid of that group's type list. The grid is drawn by AddZhuYing02Adapter. setBeans
 * only swaps the list reference, so the caller must notify the adapter afterwards for rows to
 * refresh.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.AddZhuYingBean;

import java.util.ArrayList;

public class AddZhuYing01Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AddZhuYingBean> beans = new ArrayList<>();

    public AddZhuYing01Adapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference and does not notify. A null list is tolerated because
     * getItemCount then reports 0.
     */
    public void setBeans(ArrayList<AddZhuYingBean> beans) {
        this.beans = beans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_zhuying01, parent, false);
        return new ZhuYing01ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ZhuYing01ViewHolder zhuYing01ViewHolder = (ZhuYing01ViewHolder) holder;
        AddZhuYingBean addZhuYingBean = beans.get(position);
        zhuYing01ViewHolder.nameView.setText(addZhuYingBean.getName());

        // Each bind builds a new grid manager and inner adapter over the same type list. Selection
        // survives rebinds because AddZhuYing02Adapter keeps it on the type objects themselves,
        // not in the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        AddZhuYing02Adapter addZhuYing02Adapter = new AddZhuYing02Adapter(context);
        zhuYing01ViewHolder.typeRecycler.setLayoutManager(gridLayoutManager);
        zhuYing01ViewHolder.typeRecycler.setAdapter(addZhuYing02Adapter);
        addZhuYing02Adapter.setItems(addZhuYingBean.getTypelist());
        addZhuYing02Adapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of a NullPointerException.
        return beans == null ? 0 : beans.size();
    }

    private class ZhuYing01ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RecyclerView typeRecycler;

        public ZhuYing01ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            typeRecycler = itemView.findViewById(R.id.recyclerView02);
        }
    }
}

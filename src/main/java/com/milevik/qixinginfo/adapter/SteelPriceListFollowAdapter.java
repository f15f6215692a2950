/*
 * Shows followed steel price entries in titled groups, one row per key of a map from title to
 * entries. Each row holds a nested two-column grid driven by a new SteelPriceListAdapter. Clicks
 * and follow changes from that inner adapter go up to the FollowGroupListener. Item clicks are
 * turned from an index into the entry's id on the way.
 */
package com.milevik.qixinginfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.AnalysisVo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SteelPriceListFollowAdapter
        extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The constructor replaces this empty map with the caller's map, which may be null;
     * getItemCount copes with that.
     */
    private Map <String, List <AnalysisVo2>> groups = new HashMap <>();
    private FollowGroupListener listener;

    @Override
    public int getItemCount() {
        // One row per group key, not per entry.
        return groups == null ? 0 : groups.size();
    }

    //region 点击事件的监听回调
    public interface FollowGroupListener {
        void onChildItemClick(String AnalysisId);

        void onFollowChanged(String AnalysisId, boolean isFollowed);
    }
    //endregion

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    public FollowGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steel_price_follow_list, parent, false);
        return new FollowGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        FollowGroupViewHolder itemHolder = (FollowGroupViewHolder) holder;
        // Row order follows the map's key iteration order, rebuilt on every bind; it stays stable
        // only while the map is not changed.
        List <String> keys = new ArrayList <String>(groups.keySet());
        itemHolder.titleView.setText(keys.get(position));

        // A new two-column grid manager and a new inner adapter are made on each bind, so a reused
        // row never keeps the previous group's data.
        itemHolder.listView
                .setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
        List <AnalysisVo2> childList = groups.get(keys.get(position));
        SteelPriceListAdapter adapter = new SteelPriceListAdapter(activity, childList, new SteelPriceListAdapter.SteelPriceListListener() {
            @Override
            public void onItemClick(int index) {
                // The inner adapter reports an index into childList; it is turned into the entry
                // id here, so outer listeners need no list.
                listener.onChildItemClick(childList.get(index).getId());
            }

            @Override
            public void onFollowChanged(String AnalysisId, boolean isFollowed) {
                listener.onFollowChanged(AnalysisId, isFollowed);
            }
        });
        itemHolder.listView.setAdapter(adapter);
        // With nested scrolling off, the outer list handles the scroll and the inner grid only
        // lays out its cards.
        itemHolder.listView.setNestedScrollingEnabled(false);
    }

    public SteelPriceListFollowAdapter(Activity activity, Map <String, List <AnalysisVo2>> groups, FollowGroupListener listener) {
        this.groups = groups;
        this.listener = listener;
        this.activity = activity;
    }

    private class FollowGroupViewHolder
            extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        public FollowGroupViewHolder(View itemView) {
            super(itemView);
            titleView =
                    itemView.findViewById(R.id.tv_name);
            listView = itemView.findViewById(R.id.rv_list);
        }
    }
}

/*
 * Binds a list of SortVo categories, each row showing a name, an expand icon and a nested
 * four-column grid of SortSon children through SortSonAdapter. Clicks on a category name and
 * clicks on a child both go to the one OnSortItemClickListener, tagged with the outer row's
 * current adapter position. Expanding and collapsing happens inside each row by toggling the
 * nested RecyclerView's visibility, without changing the data, so holders are kept out of
 * recycling. setSortList only swaps the list reference, so callers must notify the adapter
 * themselves.
 */
package com.milevik.qixinginfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.model.SortVo;

import java.util.ArrayList;
import java.util.List;

public class Sort02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SortVo> sortList;
    private Activity mActivity;
    private Context mContext;
    /**
     * These fields are reassigned during binding, so they hold the objects from the most recent
     * bind that built them, not those of any particular row.
     */
    private FullyGridLayoutManager layoutManager;
    private SortSonAdapter sonAdapter;
    private ArrayList<SortSon> sonList;

    public void setSortList(List<SortVo> sortList) {
        this.sortList = sortList;
    }

    public Sort02Adapter(Activity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return sortList == null ? 0 : sortList.size();
    }

    public SortViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        final SortViewHolder holder = (SortViewHolder) holder1;
        // A non-recyclable holder keeps its own row's expanded or collapsed state and nested
        // adapter instead of passing them to another category.
        holder.setIsRecyclable(false);
        final SortVo sort = sortList.get(position);
        // Holds the category's children in a new list for the nested adapter, separate from the
        // list the SortVo returns.
        sonList = new ArrayList<>();

        holder.nameText.setText(sort.getName());
        // Only rows where sort.isF() is true show the icon and get a nested grid.
        if (sort.isF()) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            sonList.addAll(sort.getList());
            // The span count of 4 lays out the children four per line.
            layoutManager = new FullyGridLayoutManager(mContext, 4);
            sonAdapter = new SortSonAdapter(mContext, sonList);
            holder.sonRecycler.setLayoutManager(layoutManager);
            holder.sonRecycler.setAdapter(sonAdapter);
            sonAdapter.notifyDataSetChanged();
            sonAdapter.setOnSonClickListener(new SortSonAdapter.OnSonClickListener() {
                @Override
                public void onSonClick(View view, SortSon sortSon, int position) {
                    if (clickListener != null) {
                        // The reported position is that of the outer category row, read at click
                        // time; the child's index within the grid is not passed on.
                        clickListener.onSonClick(view, sortSon, holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }
        // Rows for which isErJiOpen() is true start with the grid visible; otherwise the layout's
        // initial visibility applies.
        if (sort.isErJiOpen()) {
            holder.sonRecycler.setVisibility(View.VISIBLE);
        }
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the icon flips the grid between GONE and VISIBLE and swaps the icon image; a
        // grid that is INVISIBLE is left as it is.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.sonRecycler.getVisibility() == View.VISIBLE) {
                    holder.moreIcon.setImageResource(R.mipmap.ic_sort_open);
                    holder.sonRecycler.setVisibility(View.GONE);
                } else if (holder.sonRecycler.getVisibility() == View.GONE) {
                    holder.moreIcon.setImageResource(R.mipmap.ic_sort_close);
                    holder.sonRecycler.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Only the name text, not the whole row, reports a category click.
                    clickListener.onSortClick(v, sort, holder.getAdapterPosition());
                }

            }
        });

    }

    // 设置item的监听事件的接口
    public interface OnSortItemClickListener {
        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         *
         * @param view    点击的item的视图
         * @param sort    点击的item的数据
         */
        public void onSortClick(View view, SortVo sort, int position);

        public void onSonClick(View view, SortSon sortSon, int position);
    }

    public void setOnSortItemClickListener(OnSortItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnSortItemClickListener clickListener;


    /**
     * Holds the name, expand icon and nested grid found in item_list_sort.
     */
    private class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView moreIcon;
        private RecyclerView sonRecycler;

        public SortViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_sort_name);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_sort_more);
            sonRecycler = (RecyclerView) itemView.findViewById(R.id.rv_s_sort);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A single row layout is used, so the view type is not consulted.
        return createHolder(viewGroup, i);
    }
}

/*
 * Shows groups of selectable choices as a vertical list in which each group is a header row
 * followed by a row holding a three-column grid of buttons. setGroups flattens the groups into
 * items so that positions alternate title, child list, title, child list, and the code maps any
 * position back to its group by dividing by two. The selected ids are kept in one list shared by
 * reference with every nested ZhuyingChildAdapter. Button clicks are reported through
 * ChildClickListener with the requested new state. The caller is expected to update the selection
 * and call setSelectedIds, which rebinds every grid.
 */
package com.milevik.qixinginfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.RightGroupBean;

import java.util.ArrayList;
import java.util.List;

public class ZhuyingRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GRID = 1;
    /**
     * Flat list of row data: even indexes hold a group title and odd indexes that group's child
     * name list, e.g. groups A and B give [titleA, namesA, titleB, namesB].
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Kept alongside items because grid rows also need each group's child id list, which items
     * does not hold.
     */
    private List<RightGroupBean> groupList;
    private ChildClickListener childClickListener;
    private List<String> selectedIds = new ArrayList<>();

    public void setOnChildClickListener(ChildClickListener l) {
        this.childClickListener = l;
    }

    /**
     * A null argument becomes an empty list. The given list is kept by reference, not copied, and
     * is handed to each child adapter on the next bind.
     */
    public void setSelectedIds(List<String> selectedIds) {
        if (selectedIds != null) {
            this.selectedIds = selectedIds;
        } else {
            this.selectedIds = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * groups must not be null. Each group adds exactly two rows, so getItemCount is twice the
     * group count.
     */
    public void setGroups(List<RightGroupBean> groups) {
        this.groupList = groups;
        items.clear();
        for (RightGroupBean group : groups) {
            items.add(group.getGroupTitle());
            items.add(group.getChildList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by the element's class: a String title gives a header row, and
        // anything else gives a grid row.
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_GRID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_zhuying_right_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_zhuying_right_grid, parent, false);
            return new GridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Object item = items.get(position);
        if (type == TYPE_HEADER) {
            ((HeaderViewHolder) holder).titleView.setText("以下为" + item);
        } else {
            GridViewHolder gvh = (GridViewHolder) holder;
            // Grid rows sit at odd positions, so integer division recovers the group, e.g.
            // position 3 gives group 1.
            int groupPos = position / 2;
            RightGroupBean group = groupList.get(groupPos);
            List<String> names = group.getChildList();
            List<String> ids = group.getChildIdList();
            // A new layout manager and a new child adapter are created on each bind, so a grid
            // always reflects the current selectedIds and listener.
            gvh.gridView.setLayoutManager(new GridLayoutManager(gvh.itemView.getContext(), 3));
            ZhuyingChildAdapter childAdapter = new ZhuyingChildAdapter(names, ids, groupPos, selectedIds, childClickListener);
            gvh.gridView.setAdapter(childAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_group);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        RecyclerView gridView;

        public GridViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.rv_grid);
        }
    }

    /**
     * Maps the first visible row to its group by the same division by two. When nothing is visible
     * the layout manager returns -1, and -1 / 2 is 0 in Java. The list must use a
     * LinearLayoutManager or a subclass of it, or the cast fails.
     */
    public int getFirstVisibleGroupPosition(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        return pos / 2;
    }

    // 子项单独adapter，仅用于内部
    static class ZhuyingChildAdapter extends RecyclerView.Adapter<ZhuyingChildAdapter.ChildViewHolder> {
        private List<String> childNames;
        private List<String> childIds;
        private int groupPosition;
        private List<String> selectedIds;
        private ChildClickListener listener;

        /**
         * Both overrides only delegate, to bindChild and to onCreateChildViewHolder.
         */
        @Override
        public void onBindViewHolder(@NonNull ZhuyingChildAdapter.ChildViewHolder holder, int position) {
            bindChild(holder, position);
        }

        @NonNull
        @Override
        public ZhuyingChildAdapter.ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateChildViewHolder(parent, viewType);
        }

        public ZhuyingChildAdapter(List<String> names, List<String> ids, int groupPosition, List<String> selectedIds, ChildClickListener listener) {
            // Null lists become empty ones, so a group without children shows an empty grid.
            this.childNames = names == null ? new ArrayList<>() : names;
            this.childIds = ids == null ? new ArrayList<>() : ids;
            this.groupPosition = groupPosition;
            this.selectedIds = selectedIds;
            this.listener = listener;
        }

        @NonNull
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhuying_child_btn, parent, false);
            return new ChildViewHolder(view);
        }

        public void bindChild(@NonNull ChildViewHolder holder, int position) {
            final String name = childNames.get(position);
            // When the id list is shorter than the name list, the missing id becomes an empty
            // string, and clicks on that button are dropped in onChildItemClick.
            final String cid = (childIds != null && position < childIds.size()) ? childIds.get(position) : "";
            holder.textView.setText(name);
            // The selected state is fixed at bind time and captured by the click lambda below, so
            // a click reports the opposite of what the button showed when it was bound.
            boolean isSelected = selectedIds != null && selectedIds.contains(cid);
            if (isSelected) {
                holder.textView.setBackgroundResource(R.drawable.shape_yellow_button);
                holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.white));
            } else {
                holder.textView.setBackgroundResource(R.drawable.shape_gray_round_5);
                holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.gray_333));
            }
            holder.itemView.setOnClickListener(v -> onChildItemClick(cid, isSelected, position, name, v));
        }

        private void onChildItemClick(String id, boolean isSelected, int position, String name, View v) {
            // Clicks are reported only when a listener is set and the id is non-empty. The last
            // argument asks for the opposite state, e.g. tapping a selected button reports false.
            if (listener != null && !TextUtils.isEmpty(id)) {
                listener.onChildClick(groupPosition, position, id, name, !isSelected);
            }
        }

        @Override
        public int getItemCount() {
            return childNames.size();
        }

        static class ChildViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ChildViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_child);
            }
        }
    }

    /**
     * Receives the group index, the child's index within that group, its id and name, and whether
     * the child should become selected.
     */
    public interface ChildClickListener {
        void onChildClick(int groupPosition, int childPosition, String childId, String childName, boolean isSelected);
    }
}

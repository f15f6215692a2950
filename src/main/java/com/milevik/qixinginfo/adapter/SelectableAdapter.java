/*
 * Adds item selection on top of BaseRecyclerAdapter. Clicks arriving at onItemClick toggle a
 * position, and bindViewHolder pushes each position's state into its holder before the base
 * binding runs. Selected positions live in a HashSet for lookups; in modes 1 and 2 they are also
 * kept in an ordered list. That list sets the order of getSelectedPositions and getSelectedItems
 * and decides which entry autoDeselectOldest drops first. Both collections are created on the
 * first selection and replaced by clearSelection, and each change notifies the affected rows
 * before the optional OnSelectionChangedListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 可选适配器
 *
 */
public abstract class SelectableAdapter<T> extends BaseRecyclerAdapter<T> {

    // 0：不记录选择顺序，1：按选择顺序记录，2：按位置排序记录
    private int selectMode = 1;
    /**
     * Upper limit on simultaneous selections; zero or less makes addSelection refuse every
     * position.
     */
    private int maxSelectCount = 1;

    /**
     * Membership set used by isSelected and for counting; null until something is selected.
     */
    private HashSet<Integer> selectedPositions;
    /**
     * Holds selection order in mode 1 and position order in mode 2; mode 0 does not fill it.
     */
    private ArrayList<Integer> selectedOrder;

    private boolean autoDeselectOldest = false;
    private boolean deselectable = false;
    private boolean selectable = true;

    private OnSelectionChangedListener selectionListener;

    public SelectableAdapter(Context context, List<T> objects, int layoutId) {
        super(context, objects, layoutId);
    }

    public void setSelectionListener(OnSelectionChangedListener l) {
        this.selectionListener = l;
    }

    /**
     * 是否自动取消已选择的最早选择的item
     *
     * @param auto boolean
     */
    public void setAutoDeselectOldest(boolean auto) {
        this.autoDeselectOldest = auto;
    }

    public void setDeselectable(boolean deselectable) {
        this.deselectable = deselectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 设置最大可选数量
     *
     * @param count int
     */
    public void setMaxSelectCount(int count) {
        int selectedCount = getSelectedCount();
        // Lowering the limit below what is already chosen is refused rather than trimmed. For
        // example, with 3 positions selected, setMaxSelectCount(2) throws.
        if (getSelectedCount() > count) {
            throw new IllegalStateException(selectedCount + " items have been selected, " +
                    "but you want to limit them to " + count);
        }
        this.maxSelectCount = count;
    }

    /**
     * 当前position是否已被选择
     *
     * @param position 位置
     * @return boolean
     */
    public boolean isSelected(Integer position) {
        return selectedPositions != null && selectedPositions.contains(position);
    }

    /**
     * 已选择item数量
     *
     * @return int
     */
    public int getSelectedCount() {
        return selectedPositions == null ? 0 : selectedPositions.size();
    }

    /**
     * 已选择的位置集合
     *
     * @return 位置集合
     */
    public List<Integer> getSelectedPositions() {
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            return Collections.emptyList();
        }

        // A single selection needs no ordering, so an immutable one-element list is returned that
        // callers must not modify.
        if (selectedPositions.size() == 1) {
            return Collections.singletonList(selectedPositions.iterator().next());
        }

        // Mode 0 copies the HashSet, whose iteration order is not defined; the other modes copy
        // the ordered list. Either way the returned list can be changed without touching the
        // adapter's state.
        if (selectMode == 0) {
            return new ArrayList<>(selectedPositions);
        } else {
            return new ArrayList<>(selectedOrder);
        }
    }

    /**
     * 已选择的items
     *
     * @return list
     */
    public List<T> getSelectedItems() {
        List<Integer> positions = getSelectedPositions();
        List<T> items = new ArrayList<>();

        // Items come back in the order of getSelectedPositions and are fetched through getItem, so
        // the stored positions must still be valid in the current data.
        if (positions != null && positions.size() > 0) {
            for (Integer position : positions) {
                items.add(getItem(position));
            }
        }

        return items;
    }

    /**
     * 第一个被选择的位置
     *
     * @return int 被选择的位置
     */
    @NonNull
    public Integer getFirstSelectedPosition() {
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            return RecyclerView.NO_POSITION;
        }

        // With several selections in mode 0 this returns whichever element the HashSet yields
        // first, not necessarily the earliest one chosen.
        if (selectedPositions.size() == 1 || selectMode == 0) {
            return selectedPositions.iterator().next();
        } else {
            return selectedOrder.get(0);
        }
    }

    /**
     * 已选择的item
     * 单选时返回选择的item
     *
     * @return T
     */
    public T getSelectedItem() {
        int position = getFirstSelectedPosition();
        // RecyclerView.NO_POSITION is -1, so with nothing selected this returns null.
        return position < 0 ? null : getItem(position);
    }

    /**
     * 首次将指定的position设置为选择
     *
     * @param position 位置
     */
    public void selectItem(Integer position) {
        // Unlike a click, this ignores the selectable flag and never deselects, but it still obeys
        // maxSelectCount and autoDeselectOldest.
        if (!isSelected(position)) {
            addSelection(position, position);
        }
    }

    /**
     * 清空选择的items
     */
    public void clearSelection() {
        // The positions are captured before the collections are replaced, so the rows that were
        // selected can still be refreshed. No listener callback fires for a clear.
        List<Integer> positions = getSelectedPositions();
        if (positions == null || positions.isEmpty()) return;

        selectedPositions = new HashSet<>();
        selectedOrder = new ArrayList<>();

        for (Integer position : positions) {
            notifyItemChanged(position);
        }
    }

    /**
     * 处理选择逻辑
     *
     * @param holder   SmartViewHolder
     * @param position 位置
     */
    @Override
    public void bindViewHolder(SmartViewHolder<T> holder, int position) {
        boolean selected = isSelected(position);
        if (holder instanceof SmartSelectableViewHolder) {
            ((SmartSelectableViewHolder) holder).setSelected(selected);
        } else {
            // Holders without selection support show the state through View.setSelected, which
            // drives state-list drawables.
            holder.itemView.setSelected(selected);
        }

        // The selection state is applied first, so holder bind code that reads it, as
        // ShopRoleSelectAdapter's holder does, sees this position's value.
        super.bindViewHolder(holder, position);
    }

    /**
     * 处理选择
     *
     * @param parent   AdapterView
     * @param view     view
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The selection changes before the base click handling runs, so anything that handling
        // triggers sees the new state.
        toggleSelection(position);
        super.onItemClick(parent, view, position, id);
    }

    private void toggleSelection(int position) {
        if (!selectable) return;

        // Boxing matters here: ArrayList.remove(Integer) removes by value, whereas remove(int)
        // would remove by index.
        Integer index = position;
        if (isSelected(index)) {
            // A second click on a selected row does nothing unless deselectable is on.
            if (deselectable) {
                deselectPosition(index, position);
            }
        } else {
            addSelection(index, position);
        }
    }

    /**
     * 取消已选择的item
     *
     * @param boxedIndex 装箱的索引
     * @param notifyPos  已取消选择的位置
     */
    private void deselectPosition(Integer boxedIndex, int notifyPos) {
        if (selectedOrder != null) {
            selectedOrder.remove(boxedIndex);
        }
        selectedPositions.remove(boxedIndex);

        notifyItemChanged(notifyPos);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(notifyPos, false);
        }
    }

    /**
     * 添加选择item
     *
     * @param boxedIndex 装箱的索引
     * @param notifyPos  通知位置
     */
    private void addSelection(Integer boxedIndex, int notifyPos) {
        if (maxSelectCount <= 0) return;

        int selectedCount = getSelectedCount();

        if (selectedCount >= maxSelectCount) {
            // 单选或可自动取消已选择的item时，取消较早之前选择的item
            if (maxSelectCount == 1 || selectMode == 1) {
                // Without autoDeselectOldest, a full selection ignores new picks.
                if (!autoDeselectOldest) return;

                // Example: maxSelectCount is 2 and the order is [3, 5]. Adding 7 gives total 3 and
                // deselectCount 1, so 3 is dropped and the order becomes [5, 7].
                int total = selectedCount + 1;
                int deselectCount = total - maxSelectCount;

                for (int i = 0; i < deselectCount; i++) {
                    // remove(0) takes the first list entry by index, which is the oldest pick in
                    // mode 1 or the lowest position in mode 2.
                    Integer prevSelected = selectedOrder.remove(0);
                    selectedPositions.remove(prevSelected);

                    notifyItemChanged(prevSelected);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(prevSelected, false);
                    }
                }
            } else {
                // In mode 0 or 2 with a limit above one, a full selection rejects the new
                // position.
                return;
            }
        }

        if (selectedPositions == null) {
            selectedPositions = new HashSet<>();
        }
        selectedPositions.add(boxedIndex);

        switch (selectMode) {
            case 0:
                break;
            case 1:
                if (selectedOrder == null) {
                    selectedOrder = new ArrayList<>();
                }
                selectedOrder.add(boxedIndex);
                break;
            case 2:
                addToOrder(boxedIndex);
                break;
            default:
                return;
        }

        // Only the newly selected row is refreshed here; rows dropped above were refreshed inside
        // the loop.
        notifyItemChanged(notifyPos);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(boxedIndex, true);
        }
    }

    /**
     * Mode 2 creates the list with its first entry, then places each later entry through
     * CommonUtils.insertSorted.
     */
    private void addToOrder(Integer newIndex) {
        if (selectedOrder == null) {
            selectedOrder = new ArrayList<>();
            selectedOrder.add(newIndex);
        } else {
            CommonUtils.insertSorted(selectedOrder, newIndex);
        }
    }
    /**
     * Called after each single-position change, with true for a selection and false for a
     * deselection, including entries dropped by autoDeselectOldest.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, boolean itemSelected);
    }

}

/*
 * Drives a two-dialog multi-select picker for categories or regions. The first, bottom-anchored
 * dialog pairs a left group list with a right grouped item list and keeps their scrolling in step.
 * It filters both lists from a debounced search box and toggles items into selectedItems, up to
 * maxCount. Tapping the count view opens a second dialog that shows the current selection in a
 * 4-column grid, where items can be reordered by long-press drag or removed. Both dialogs change
 * the same selectedItems list and refresh their count views afterward. Confirming from either
 * dialog hands the joined ids, the joined names and the list itself to ConfirmListener.
 */
package com.milevik.qixinginfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.CategoryDragAdapter;
import com.milevik.qixinginfo.adapter.ZhuyingLeftAdapter;
import com.milevik.qixinginfo.adapter.ZhuyingRightAdapter;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.LeftCategoryBean;
import com.milevik.qixinginfo.bean.RightGroupBean;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 品种多选 Dialog —— 匹配 dialog_zhuying_category.xml / dialog_zhuying_category_select.xml
 */
public class CategoryPickerDialog {

    /**
     * Receives comma-joined ids and comma-joined names in selection order, plus the selectedItems
     * list.
     */
    public interface ConfirmListener {
        void onConfirm(String selectedIds, String selectedNames, List<IdNameBean> selectedBeans);
    }

    private Context context;

    // 视图组件
    private Dialog categoryDialog;
    private ZhuyingLeftAdapter leftAdapter;
    private ZhuyingRightAdapter rightAdapter;
    private TextView categoryNumView;
    private TextView okView;
    private ImageView arrowView;

    // 第二个弹窗（拖拽选择）
    private Dialog selectDialog;
    private CategoryDragAdapter dragAdapter;
    private TextView selectOkView;
    private TextView selectNumView;

    // 数据
    private List<LeftCategoryBean> leftList = new ArrayList<>();
    private List<RightGroupBean> rightList = new ArrayList<>();
    private List<IdNameBean> selectedItems = new ArrayList<>();
    /**
     * The groups the right adapter shows after the last search; filterCategories rebuilds it.
     */
    private List<RightGroupBean> filteredRightList = new ArrayList<>();

    // 状态
    private String searchKeyword = "";
    private int maxCount = 6;
    private String categoryName = "品种";
    private ConfirmListener confirmListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The search runnable waiting on handler; each keystroke replaces it, so only the last one
     * runs.
     */
    private Runnable pendingSearch;
    /**
     * True for 300 ms after a left-list tap, so the right list's resulting scroll does not move
     * the left selection back.
     */
    private boolean scrolling = false;

    public CategoryPickerDialog(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself. Left positions must line up with right group indexes, as
     * scrollRightTo and filterCategories both assume.
     */
    public CategoryPickerDialog setLeftList(List<LeftCategoryBean> leftList) {
        this.leftList = leftList;
        return this;
    }

    public CategoryPickerDialog setRightList(List<RightGroupBean> rightList) {
        this.rightList = rightList;
        // filteredRightList starts as a separate copy, so the clear in filterCategories leaves the
        // caller's list intact.
        this.filteredRightList = new ArrayList<>(rightList);
        return this;
    }

    public CategoryPickerDialog setSelectedItems(List<IdNameBean> beans) {
        // Copies into the internal list; null just clears it.
        selectedItems.clear();
        if (beans != null) selectedItems.addAll(beans);
        return this;
    }

    public CategoryPickerDialog setMaxCount(int max) {
        this.maxCount = max;
        return this;
    }

    /**
     * 设置品种类别名称（品种 / 地区等），影响弹窗标题文案
     */
    public CategoryPickerDialog setCategoryName(String name) {
        this.categoryName = name;
        return this;
    }

    public CategoryPickerDialog setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    // ==================== 公开方法 ====================

    /**
     * 展示第一个弹窗
     */
    public CategoryPickerDialog show() {
        // With no left groups the dialog is never built, and a toast is shown instead.
        if (leftList == null || leftList.isEmpty()) {
            ToastUtil.show(context, "暂无数据");
            return this;
        }
        // Built once and reused, so the title, hint and starting adapter data reflect the fields
        // as they were at the first show.
        if (categoryDialog == null) {
            buildCategoryDialog();
        }
        // Pushes any selection set since the last show to the adapter and the count view.
        refreshSelection();
        categoryDialog.show();
        return this;
    }

    private void buildCategoryDialog() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_zhuying_category, null);
        categoryDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        categoryDialog.setContentView(contentView);
        categoryDialog.setCanceledOnTouchOutside(true);
        Window window = categoryDialog.getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);

        categoryNumView = contentView.findViewById(R.id.tv_category_num);
        okView = contentView.findViewById(R.id.tv_category_ok);
        arrowView = contentView.findViewById(R.id.iv_category_num);
        TextView contentTv = contentView.findViewById(R.id.tv_content);
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        ClearEditText etSearch = contentView.findViewById(R.id.et_search);
        contentTv.setText("选您关注的" + categoryName + "，以后只看您关心的，不翻找(可多选)");
        if ("地区".equals(categoryName)) {
            titleTv.setText("关注地区");
        } else {
            titleTv.setText("主营品种");
        }
        etSearch.setHint("请输入" + categoryName + "名称");

        LinearLayout container = contentView.findViewById(R.id.linear);
        container.setLayoutParams(CommonUtil.setViewSizePercent(context, container, 100, 70));

        categoryNumView.setOnClickListener(v -> onExpandClick(v));

        // 搜索（输入停止 500ms 后再过滤）
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The runnable reads the field when it runs, so the filter uses the latest text.
                // For example, typing three letters within 500 ms posts three runnables, but the
                // first two are removed, so filterCategories runs once.
                searchKeyword = s.toString().trim();
                if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
                pendingSearch = () -> filterCategories(searchKeyword);
                handler.postDelayed(pendingSearch, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 左侧列表
        RecyclerView rvLeft = contentView.findViewById(R.id.rv_left);
        rvLeft.setLayoutManager(new LinearLayoutManager(context));
        leftAdapter = new ZhuyingLeftAdapter(context);
        rvLeft.setAdapter(leftAdapter);

        // 右侧列表
        RecyclerView rvRight = contentView.findViewById(R.id.rv_right);
        rvRight.setLayoutManager(new LinearLayoutManager(context));
        rightAdapter = new ZhuyingRightAdapter();
        rvRight.setAdapter(rightAdapter);

        leftAdapter.setData(leftList);
        rightAdapter.setGroups(rightList);
        rightAdapter.setSelectedIds(getSelectedIds());

        // 左侧点击滚动到对应右侧位置
        leftAdapter.setOnItemClickListener(position -> {
            scrollRightTo(rvRight, position);
        });

        // 右侧滚动联动左侧
        rvRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips syncing while a scroll started by a left tap is in progress.
                if (scrolling) return;
                int groupPos = rightAdapter.getFirstVisibleGroupPosition(rvRight);
                if (groupPos >= 0 && groupPos < leftList.size()) {
                    leftAdapter.setSelectedPosition(groupPos);
                    LinearLayoutManager lm = (LinearLayoutManager) rvLeft.getLayoutManager();
                    // Places the matching left item about a third of the way down the left list.
                    if (lm != null) lm.scrollToPositionWithOffset(groupPos, rvLeft.getHeight() / 3);
                }
            }
        });

        // 右侧点击切换选中状态
        rightAdapter.setOnChildClickListener((groupIndex, childIndex, id, name, added) ->
                onItemToggled(groupIndex, childIndex, id, name, added));
        okView.setOnClickListener(v -> onConfirmClick(v));
        categoryDialog.setOnDismissListener(dialog -> onCategoryDismiss(dialog));
        refreshCountView();
    }

    private void onExpandClick(View v) {
        // The expanded arrow is set before toggling. If the tap closes the open dialog,
        // onSelectDismiss restores the collapsed arrow right after.
        arrowView.setImageResource(R.mipmap.steel_price_zhankai);
        showSelectDialog();
    }

    private void scrollRightTo(RecyclerView rvRight, int leftPosition) {
        scrolling = true;
        leftAdapter.setSelectedPosition(leftPosition);
        // 右侧每组占两项，故左侧位置乘 2 即为右侧对应位置
        int rightIndex = leftPosition * 2;
        LinearLayoutManager lm = (LinearLayoutManager) rvRight.getLayoutManager();
        // For example, left position 3 maps to right index 6, and the scroll is skipped if 6 is
        // not below the right item count. scrolling is cleared 300 ms later, so the jump's own
        // scroll events are ignored.
        if (lm != null && rightIndex < rightAdapter.getItemCount()) {
            lm.scrollToPositionWithOffset(rightIndex, 0);
        }
        rvRight.postDelayed(() -> scrolling = false, 300);
    }

    private void onItemToggled(int groupIndex, int childIndex, String id, String name, boolean added) {
        // Items without an id are ignored. Adding is refused with a toast once maxCount items are
        // chosen (for example the 7th item with maxCount 6). An id that is already present is not
        // added twice. Removing drops the first entry with that id.
        if (TextUtils.isEmpty(id)) return;
        if (added) {
            if (selectedItems.size() >= maxCount) {
                ToastUtil.show(context, "最多选择" + maxCount + "个品种");
                return;
            }
            boolean dup = false;
            for (IdNameBean item : selectedItems) {
                if (item.getId().equals(id)) { dup = true; break; }
            }
            if (!dup) {
                selectedItems.add(new IdNameBean(id, name));
            }
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).getId().equals(id)) {
                    selectedItems.remove(i);
                    break;
                }
            }
        }
        // Resends the whole id list so the right adapter redraws its checked states.
        rightAdapter.setSelectedIds(getSelectedIds());
        refreshCountView();
    }

    private void onConfirmClick(View v) {
        // Confirming needs at least one selection, and the listener runs before the dialog closes.
        if (selectedItems.isEmpty()) {
            ToastUtil.show(context, "请至少选择一个" + categoryName);
            return;
        }
        if (confirmListener != null) {
            confirmListener.onConfirm(getSelectedIdsJoined(), getSelectedNamesJoined(), selectedItems);
        }
        categoryDialog.dismiss();
    }

    private void onCategoryDismiss(DialogInterface dialog) {
        // Closing the first dialog also closes the second if it is open.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
    }

    private void refreshSelection() {
        if (rightAdapter != null) {
            rightAdapter.setSelectedIds(getSelectedIds());
        }
        refreshCountView();
    }

    private void refreshCountView() {
        if (okView != null) {
            // The button background and a text such as 已关注品种2/6 (two chosen, max 6) both follow
            // the selection size.
            okView.setBackgroundResource(selectedItems.size() > 0 ? R.drawable.shape_yellow_button : R.drawable.shape_d4_10);
        }
        if (categoryNumView != null) {
            categoryNumView.setText("已关注" + categoryName + selectedItems.size() + "/" + maxCount);
        }
    }

    // ==================== 搜索过滤 ====================

    private void filterCategories(String keyword) {
        // filteredRightList is cleared and rebuilt in place.
        filteredRightList.clear();
        List<Integer> filteredLeftIndices = new ArrayList<>();

        // An empty keyword restores every group and every left index.
        if (TextUtils.isEmpty(keyword)) {
            filteredRightList.addAll(rightList);
            for (int i = 0; i < leftList.size(); i++) filteredLeftIndices.add(i);
        } else {
            for (int i = 0; i < rightList.size(); i++) {
                RightGroupBean group = rightList.get(i);
                List<String> matchedChildren = new ArrayList<>();
                List<String> matchedIds = new ArrayList<>();
                List<String> childList = group.getChildList();
                List<String> childIdList = group.getChildIdList();
                for (int j = 0; j < childList.size(); j++) {
                    String name = childList.get(j);
                    // A child matches when its name contains the keyword, ignoring case. Its id is
                    // kept only when the id list has an entry at the same index, so ids follow
                    // names by position.
                    if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                        matchedChildren.add(name);
                        if (j < childIdList.size()) matchedIds.add(childIdList.get(j));
                    }
                }
                // Groups with no match are dropped, and the kept groups are rebuilt with only
                // their matching children. Index i is reused as the left index, so matches in
                // groups 0 and 2 keep left items 0 and 2.
                if (!matchedChildren.isEmpty()) {
                    filteredRightList.add(new RightGroupBean(group.getGroupTitle(), matchedChildren, matchedIds, group.getGroupId()));
                    filteredLeftIndices.add(i);
                }
            }
        }

        if (rightAdapter != null) {
            rightAdapter.setGroups(filteredRightList);
            // The selection survives filtering because checked states are reapplied by id.
            rightAdapter.setSelectedIds(getSelectedIds());
        }
        filterLeft(filteredLeftIndices);
    }

    private void filterLeft(List<Integer> keepIndices) {
        if (leftAdapter == null) return;
        List<LeftCategoryBean> filtered = new ArrayList<>();
        // The searchKeyword field, not the index list, decides whether every item is shown.
        // Indices beyond leftList are skipped.
        if (TextUtils.isEmpty(searchKeyword)) {
            filtered.addAll(leftList);
        } else {
            for (int i : keepIndices) {
                if (i < leftList.size()) filtered.add(leftList.get(i));
            }
        }
        leftAdapter.setData(filtered);
        // After each filter, the first remaining left item becomes selected.
        if (!filtered.isEmpty()) leftAdapter.setSelectedPosition(0);
    }

    // ==================== 第二个弹窗 ====================

    private void showSelectDialog() {
        // Acts as a toggle: a second tap on the count view closes the open dialog instead of
        // building another. Each open inflates a new dialog and a new adapter.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
            return;
        }

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_zhuying_category_select, null);
        selectDialog = new Dialog(context, R.style.LoadingProgress);
        selectDialog.setContentView(contentView);
        selectDialog.setCanceledOnTouchOutside(true);
        Window window = selectDialog.getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);

        LinearLayout container = contentView.findViewById(R.id.linear);
        container.setLayoutParams(CommonUtil.setViewWidthPercent(context, container, 100, 0));

        selectOkView = contentView.findViewById(R.id.tv_category_ok);
        selectNumView = contentView.findViewById(R.id.tv_category_num);
        TextView tipView = contentView.findViewById(R.id.tv_tip);
        tipView.setText("长按、拖动，可设置关注" + categoryName + "主次顺序");

        selectNumView.setOnClickListener(v -> selectDialog.dismiss());
        TextView btnClear = contentView.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(v -> {
            // Clears the selection, then refreshes this dialog's grid and count as well as the
            // first dialog's checked states and count.
            selectedItems.clear();
            if (dragAdapter != null) dragAdapter.notifyDataSetChanged();
            refreshSelectCount();
            refreshSelection();
        });
        selectOkView.setOnClickListener(v -> onSelectConfirmClick(v));

        RecyclerView rvSelect = contentView.findViewById(R.id.rv_channel_city);
        FullyGridLayoutManager gridManager = new FullyGridLayoutManager(context, 4);
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        ItemDragHelperCallback dragCallback = new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Items can be dragged in all four directions, and swiping is off (swipe flags 0).
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int fromPos = from.getAdapterPosition();
                int toPos = to.getAdapterPosition();
                // Moves the item by adjacent swaps so the other items keep their order. For
                // example, moving [A,B,C] from 0 to 2 swaps (0,1) and then (1,2), giving [B,C,A].
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) Collections.swap(selectedItems, i, i + 1);
                } else {
                    for (int i = fromPos; i > toPos; i--) Collections.swap(selectedItems, i, i - 1);
                }
                dragAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Vibrates for 60 ms when a drag starts, not when it returns to idle.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && vibrator != null) {
                    vibrator.vibrate(60);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        // The adapter is given selectedItems; onMove and onItemRemoved change that list and then
        // notify this adapter.
        dragAdapter = new CategoryDragAdapter(context, touchHelper, selectedItems, 0);

        rvSelect.setLayoutManager(gridManager);
        rvSelect.setAdapter(dragAdapter);
        rvSelect.setHasFixedSize(true);
        rvSelect.setNestedScrollingEnabled(false);
        touchHelper.attachToRecyclerView(rvSelect);

        dragAdapter.setOnItemDeleteListener((view, item, pos) -> onItemRemoved(view, item, pos));

        refreshSelectCount();
        selectDialog.setOnDismissListener(d -> onSelectDismiss(d));
        selectDialog.show();
    }

    private void onSelectConfirmClick(View v) {
        if (selectedItems.isEmpty()) {
            ToastUtil.show(context, "请至少选择一个" + categoryName);
            return;
        }
        if (confirmListener != null) {
            confirmListener.onConfirm(getSelectedIdsJoined(), getSelectedNamesJoined(), selectedItems);
        }
        // Closes both dialogs; dismissing categoryDialog alone would also close selectDialog
        // through onCategoryDismiss.
        selectDialog.dismiss();
        categoryDialog.dismiss();
    }

    private void onItemRemoved(View view, IdNameBean item, int pos) {
        // The item is matched by equals. Afterward, the views in both dialogs are refreshed.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        dragAdapter.notifyDataSetChanged();
        refreshSelectCount();
        refreshSelection();
    }

    private void onSelectDismiss(DialogInterface d) {
        // Restores the collapsed arrow that onExpandClick set. This also runs when a toggle tap
        // dismisses the dialog.
        if (arrowView != null) arrowView.setImageResource(R.mipmap.steel_price_shouqi);
    }

    private void refreshSelectCount() {
        if (selectOkView != null) {
            selectOkView.setBackgroundResource(selectedItems.size() > 0 ? R.drawable.shape_yellow_button : R.drawable.shape_d4_10);
        }
        if (selectNumView != null) {
            selectNumView.setText("已关注" + categoryName + selectedItems.size() + "/" + maxCount);
        }
    }

    // ==================== 数据获取 ====================

    private List<String> getSelectedIds() {
        // Ids in selection order, used to redraw the right adapter's checked states.
        List<String> ids = new ArrayList<>();
        for (IdNameBean item : selectedItems) {
            ids.add(item.getId());
        }
        return ids;
    }

    public String getSelectedIdsJoined() {
        List<String> ids = new ArrayList<>();
        for (IdNameBean item : selectedItems) ids.add(item.getId());
        // Comma-joined ids in selection order; the result is an empty string when nothing is
        // selected.
        return TextUtils.join(",", ids);
    }

    public String getSelectedNamesJoined() {
        List<String> names = new ArrayList<>();
        for (IdNameBean item : selectedItems) names.add(item.getName());
        return TextUtils.join(",", names);
    }
}

/*
 * Binds the header row of the stock list. It sets the column labels for the category type, shows a
 * sort-direction icon for each sortable column, and turns header taps into sort requests. bindItem
 * fills the labels, sets the icons from the item's SortOption, and posts alignRunnable, which
 * places each icon at the right edge of its column's text. onClick maps the tapped label to a
 * field number and passes it, with the holder's position, to the SortListener. With sorting
 * disabled, every sort icon is hidden and no click listeners are added.
 */
package com.milevik.qixinginfo.stock.viewholder;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.stock.model.SortOption;
import com.milevik.qixinginfo.stock.model.StockListItem;

public class StockTitleViewHolder extends BaseSearchResultViewHolder {
    /**
     * Parallel to sortIconIds: index i is both the column and the sort field number (0 to 3) used
     * by onClick and SortOption.
     */
    private static final int[] textIds = {
            R.id.tv_name,
            R.id.tv_price,
            R.id.tv_aver,
            R.id.tv_extent
    };

    private static final int[] sortIconIds = {
            R.id.iv_name_sort,
            R.id.iv_price_sort,
            R.id.iv_aver_sort,
            R.id.iv_extent_sort
    };

    private boolean sortEnabled = true;
    private SortListener sortListener;
    /**
     * Needs a finished layout, so that each TextView has a Layout and the icons and their parents
     * have measured widths; without a layout, alignSortIcon returns early.
     */
    private final Runnable alignRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < textIds.length; i++) {
                ImageView iconView = (ImageView) getView(sortIconIds[i]);
                TextView targetView = (TextView) getView(textIds[i]);
                alignSortIcon(iconView, targetView);
            }
        }
    };

    @Override
    public void bind(int position, Object item) {
        bindItem(position, (StockListItem) item);
    }

    public StockTitleViewHolder(View view, AdapterView.OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
    }

    public SortListener getSortListener() {
        return sortListener;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void bindItem(int position, StockListItem item) {
        super.bind(position, item);
        if (item.category.getType() == 1) {
            setText(R.id.tv_price, "最低/最高价")
                    .setText(R.id.tv_aver, "均价")
                    .setText(R.id.tv_extent, "涨跌");
        } else {
            setText(R.id.tv_price, "上周均价")
                    .setText(R.id.tv_aver, "上周涨跌")
                    .setText(R.id.tv_extent, "本周均价");
        }
        if (sortEnabled) {
            updateSortIcons(item.sortOption);
            // Removing the callback before posting keeps at most one pending alignment per holder,
            // so fast rebinds align only for the latest bind.
            itemView.removeCallbacks(alignRunnable);
            itemView.postDelayed(alignRunnable, 1);
            setClickListenerById(R.id.tv_name)
                    .setClickListenerById(R.id.tv_price)
                    .setClickListenerById(R.id.tv_aver)
                    .setClickListenerById(R.id.tv_extent)
                    .hide(R.id.iv_add_time_sort);
        } else {
            hide(R.id.iv_name_sort)
                    .hide(R.id.iv_price_sort)
                    .hide(R.id.iv_aver_sort)
                    .hide(R.id.iv_extent_sort)
                    .hide(R.id.iv_add_time_sort);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_name:
                requestSort(0);
                break;
            case R.id.tv_price:
                requestSort(1);
                break;
            case R.id.tv_aver:
                requestSort(2);
                break;
            case R.id.tv_extent:
                requestSort(3);
                break;
            case R.id.tv_add_time:
                requestSort(4);
                break;
            default:
                break;
        }
    }

    public void requestSort(int field) {
        if (sortListener != null) {
            // getItemPosition comes from the base holder. With no listener set, a tap on a label
            // does nothing.
            sortListener.onSortRequested(getItemPosition(), field);
        }
    }

    private void alignSortIcon(ImageView iconView, TextView targetView) {
        Layout layout = targetView.getLayout();
        if (layout == null) {
            return;
        }
        // The icon follows the widest line, so a label that wraps onto two lines still gets its
        // icon past its longest line.
        int lineCount = layout.getLineCount();
        float contentRight = 0;
        for (int line = 0; line < lineCount; line++) {
            float lineWidth = layout.getLineWidth(line);
            if (lineWidth > contentRight) {
                contentRight = lineWidth;
            }
        }
        float iconWidth = iconView.getMeasuredWidth();
        ViewParent parent = iconView.getParent();
        float parentWidth = ((View) parent).getMeasuredWidth();
        Layout.Alignment textAlign = layout.getAlignment();
        if (textAlign == null) {
            textAlign = Layout.Alignment.ALIGN_NORMAL;
        }
        float iconOffsetX = 0;
        // The switch compares enum names. With a 200 px parent and 80 px of text, ALIGN_CENTER
        // gives 200 - (200 - 80) / 2 = 140, the right edge of the centered text, while ALIGN_RIGHT
        // and ALIGN_OPPOSITE give 200.
        switch (textAlign.toString()) {
            case "ALIGN_NORMAL":
                iconOffsetX = contentRight;
                break;
            case "ALIGN_CENTER":
                iconOffsetX = parentWidth - (parentWidth - contentRight) / 2;
                break;
            case "ALIGN_LEFT":
                iconOffsetX = contentRight;
                break;
            case "ALIGN_RIGHT":
                iconOffsetX = parentWidth;
                break;
            case "ALIGN_OPPOSITE":
                iconOffsetX = parentWidth;
                break;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        // The margin is clamped so the icon stays inside its parent. With a 24 px icon the margin
        // is at most 200 - 24 = 176, so the right-aligned case above ends at 176.
        params.leftMargin = Math.round(Math.min(iconOffsetX, parentWidth - iconWidth));
        iconView.setLayoutParams(params);
    }

    private void updateSortIcons(SortOption sortOption) {
        int currentField = sortOption.getSortField();
        for (int i = 0; i < sortIconIds.length; i++) {
            ImageView sortIcon = (ImageView) getView(sortIconIds[i]);
            // Only the active field's icon shows the current direction; every other icon is reset
            // to neutral, so an earlier sort leaves no stale arrow.
            if (currentField == i) {
                sortIcon.setImageResource(sortIconResource(sortOption.getSortOrder()));
            } else {
                sortIcon.setImageResource(sortIconResource(0));
            }
        }
    }

    /**
     * Order 1 maps to the up icon and -1 to the down icon; any other value, including 0, maps to
     * the neutral icon.
     */
    private int sortIconResource(int order) {
        int resId;
        switch (order) {
            case 1:
                resId = R.mipmap.sort_up;
                break;
            case -1:
                resId = R.mipmap.sort_down;
                break;
            default:
                resId = R.mipmap.sort_normal;
                break;
        }
        return resId;
    }

    public interface SortListener {
        /**
         * field: 0 name, 1 price, 2 average, 3 extent, 4 add time
         */
        void onSortRequested(int itemPosition, int field);
    }

}

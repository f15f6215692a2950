/*
 * Lists Site search results for picking one address, built on SelectableAdapter with a selection
 * limit of one. When the backing list is empty, the adapter reports a single item of view type 0,
 * shown by EmptyViewHolder. Otherwise every row is type 1 and is bound by SiteViewHolder. getItem
 * routes through getSite, which returns a blank Site for the placeholder instead of indexing into
 * the empty list.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.viewholder.EmptyViewHolder;

import java.util.List;

/**
 * Picking address adapter.
 */
public class PickingAddressAdapter extends SelectableAdapter<Site> {
    public PickingAddressAdapter(Context context, List<Site> list) {
        super(context, list, R.layout.view_picking_address_item);
        // Caps selection at one item; setAutoDeselectOldest(true) is the setting the superclass
        // uses when another row is picked at that cap.
        setMaxSelectCount(1);
        setAutoDeselectOldest(true);
    }

    /**
     * The superclass count, which counts only the Site list and excludes the placeholder row.
     */
    private int getRealItemCount() {
        return super.getItemCount();
    }

    // With no data a single empty placeholder row is shown.
    @Override
    public int getItemCount() {
        final int realItemCount = getRealItemCount();
        // For example, 0 sites gives 1 row (the placeholder), and 3 sites gives 3 rows.
        return realItemCount == 0 ? 1 : realItemCount;
    }

    /**
     * 获取地点
     *
     * @param position 位置
     * @return Site
     */
    public Site getSite(int position) {
        if (getRealItemCount() == 0) {
            // The placeholder position gets a fresh empty Site, so callers receive an object
            // rather than an out-of-range lookup.
            return new Site();
        }
        return (Site) super.getItem(position);
    }

    @Override
    public Site getItem(int position) {
        return getSite(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether the list is empty, not on position: every row is
        // type 0 when there is no data and type 1 otherwise.
        if (getRealItemCount() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            // Type 0 uses EmptyViewHolder's layout; all other types use the layout given to the
            // constructor.
            return EmptyViewHolder.getLayoutId();
        } else {
            return super.getLayoutId(viewType);
        }
    }

    @Override
    public SmartViewHolder<Site> newViewHolder(View itemView, int viewType) {
        if (viewType == 0) {
            return new EmptyViewHolder<>(itemView, null);
        } else {
            // Passing the adapter as the AdapterView.OnItemClickListener sends site row taps back
            // through the selectable adapter.
            return new SiteViewHolder(itemView, this);
        }
    }

    private static class SiteViewHolder extends SmartSelectableViewHolder {
        public SiteViewHolder(View itemView, AdapterView.OnItemClickListener itemOnClickListener) {
            super(itemView, itemOnClickListener);
        }

        @Override
        public void bind(int position, Object item) {
            // The item is cast to Site, so this holder must only be used for view type 1.
            bindSite(position, (Site) item);
        }

        /**
         * 绑定地点
         *
         * @param position 位置
         * @param site     地点
         */
        public void bindSite(int position, Site site) {
            setText(R.id.tv_address_name, site.getName());
            setText(R.id.tv_address_detail, site.getFormatAddress());
            // Both branches run on every bind, so a recycled row does not keep a mark from the
            // site it showed before.
            if (isSelected()) {
                show(R.id.iv_mark);
            } else {
                makeInvisible(R.id.iv_mark);
            }
        }
    }
}

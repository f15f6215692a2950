/*
 * Lists IdNameBean categories as selectable rows built from item_category_selecting, using
 * SelectableAdapter's selection logic. newViewHolder passes the adapter itself to each holder as
 * its click listener, so row clicks reach SelectableAdapter.onItemClick and toggle selection. On
 * bind, the holder runs the base holder binding first and then shows the bean's name.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class ShopCategorySelectAdapter extends SelectableAdapter<IdNameBean> {

    public ShopCategorySelectAdapter(Context context, List<IdNameBean> list) {
        super(context, list, R.layout.item_category_selecting);
    }

    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View view, int viewType) {
        // The adapter doubles as the AdapterView.OnItemClickListener that toggles selection.
        return new ViewHolder(view, this);
    }

    public static class ViewHolder extends SmartSelectableViewHolder<IdNameBean> {

        public ViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
        }

        @Override
        public void bind(int position, IdNameBean bean) {
            super.bind(position, bean);
            setText(0, bean.getName());
        }
    }
}

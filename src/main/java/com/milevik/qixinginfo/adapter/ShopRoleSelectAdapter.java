/*
 * Lists IdNameBean shop roles as selectable rows from item_shop_role, relying on SelectableAdapter
 * for click-to-toggle selection. Each holder receives the adapter as its click listener. On bind
 * it writes the name into tv_role_content and mirrors the holder's selection state onto
 * v_checking.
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

public class ShopRoleSelectAdapter extends SelectableAdapter<IdNameBean> {

    public ShopRoleSelectAdapter(Context context, List<IdNameBean> list) {
        super(context, list, R.layout.item_shop_role);
    }

    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    public static class ViewHolder extends SmartSelectableViewHolder<IdNameBean> {

        public ViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
        }

        @Override
        public void bind(int position, IdNameBean bean) {
            // The base bind is not called, so this holder must set every view it uses.
            setText(R.id.tv_role_content, bean.getName());
            // isSelected() reflects the state that SelectableAdapter.bindViewHolder set just
            // before this bind.
            setSelectedById(R.id.v_checking, isSelected());
        }
    }


}

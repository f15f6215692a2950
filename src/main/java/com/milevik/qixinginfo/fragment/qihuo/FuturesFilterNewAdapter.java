/*
 * Works like the string filter list but over QihuoTwoTypeModel items: selection is capped at one
 * with the oldest pick auto-deselected, and each row shows the model's getCn() value in the
 * item_futures_filter layout.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.QihuoTwoTypeModel;

import java.util.List;

public class FuturesFilterNewAdapter extends SelectableAdapter<QihuoTwoTypeModel> {

    public FuturesFilterNewAdapter(Context context, List<QihuoTwoTypeModel> data) {
        super(context, data, R.layout.item_futures_filter);
        setMaxSelectCount(1);
        setAutoDeselectOldest(true);
    }

    @Override
    public SmartViewHolder<QihuoTwoTypeModel> newViewHolder(View view, int viewType) {
        // Passing the adapter as the click listener delivers row clicks to it.
        return new FilterModelViewHolder(view, this);
    }

    private static class FilterModelViewHolder extends SmartViewHolder<QihuoTwoTypeModel> {

        public FilterModelViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, QihuoTwoTypeModel s) {
            bindModel(position, s);
        }

        public void bindModel(int position, QihuoTwoTypeModel s) {
            // The full model goes to the base bind while only getCn() is displayed, so every item
            // must be non-null because getCn() is called on each one.
            super.bind(position, s);
            setText(0, s.getCn());
        }
    }
}

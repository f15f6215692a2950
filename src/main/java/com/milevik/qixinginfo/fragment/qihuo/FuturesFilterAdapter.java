/*
 * Single-choice filter list of plain strings: the constructor caps selection at one and turns on
 * auto-deselection of the oldest pick, and each row holder writes its string into the
 * item_futures_filter layout.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.List;

public class FuturesFilterAdapter extends SelectableAdapter<String> {

    public FuturesFilterAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_futures_filter);
        setMaxSelectCount(1);
        setAutoDeselectOldest(true);
    }

    @Override
    public SmartViewHolder<String> newViewHolder(View view, int viewType) {
        // The adapter itself is passed as the holder's AdapterView.OnItemClickListener, so row
        // clicks are delivered to the adapter.
        return new FilterTextViewHolder(view, this);
    }

    private static class FilterTextViewHolder extends SmartViewHolder<String> {

        public FilterTextViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, String s) {
            bindString(position, s);
        }

        public void bindString(int position, String s) {
            // The base bind runs before the text is written, so the holder's shared state is set
            // first.
            super.bind(position, s);
            setText(0, s);
        }
    }
}

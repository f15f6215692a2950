/*
 * Adapter for the letter sidebar: each item is a one-letter string shown in a selectable row, and
 * R.layout.single_char is the row layout unless another is passed.
 */
package com.milevik.qixinginfo.device.city;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.List;

/**
 * 城市首字母索引适配器。
 */
public class CityIndexAdapter extends SelectableAdapter<String> {

    /**
     * Each item must be a String, because bind casts it before the letter text is set; the base
     * bind runs first with the same position and item.
     */
    private static class CityIndexViewHolder extends SmartSelectableViewHolder {


        @Override
        public void bind(int position, Object item) {
            bindLetter(position, (String) item);
        }
        public CityIndexViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        public void bindLetter(int position, String item) {
            super.bind(position, item);
            setText(0, item);//向文本视图中填入首字母。
        }
    }


    /**
     * Callers that do not name a layout get the single-character row layout.
     */
    public CityIndexAdapter(Context context, List<String> data) {
        this(context, data, R.layout.single_char);
    }

    public CityIndexAdapter(Context context, List<String> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public SmartViewHolder<String> newViewHolder(View view, int viewType) {
        // The adapter itself is passed as the row click listener, so taps on letter rows are
        // reported to this adapter.
        return new CityIndexViewHolder(view, this);
    }
}

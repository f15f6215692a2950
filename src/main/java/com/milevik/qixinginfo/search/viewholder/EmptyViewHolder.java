/*
 * A placeholder row for a search list that shows one of three messages: a loading notice, a prompt
 * with a clickable part, or a plain empty notice. bind reads both flags on every call, so they
 * must be set before binding. The loading flag wins over noCustomSelection.
 */
package com.milevik.qixinginfo.search.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.beans.TypedText;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据加载中
 * 搜索结果--专用viewholder
 */
public class EmptyViewHolder<T> extends SmartViewHolder<T> {
    private boolean loading = false;
    private boolean noCustomSelection = false;

    public EmptyViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        // Removes any click listener the super constructor set on the row, so tapping the
        // placeholder itself does nothing.
        itemView.setOnClickListener(null);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNoCustomSelection(boolean noCustomSelection) {
        this.noCustomSelection = noCustomSelection;
    }

    @Override
    public void bind(int position, T object) {
        super.bind(position, object);
        if (loading) {
            setText(R.id.tv_empty_text, "正在加载，请稍等...");
        } else {
            if (noCustomSelection) {
                String s = "暂未自选，去看伦交所";
                String subText = "伦交所";
                // Only the subText portion of s is clickable, drawn in blue; tapping it posts an
                // event.
                setClickableText(R.id.tv_empty_text, s, subText, Color.BLUE, view -> postExchangeEvent(view));
            } else {
                setText(R.id.tv_empty_text, "暂无内容");
            }
        }
    }

    private static void postExchangeEvent(View view) {
        // Posts a TypedText holding "1" on the default EventBus; whichever subscriber receives
        // TypedText acts on it.
        TypedText object = new TypedText("1");
        EventBus.getDefault().post(object);
    }

    public static int getLayoutId() {
        return R.layout.item_search_empty;
    }
}

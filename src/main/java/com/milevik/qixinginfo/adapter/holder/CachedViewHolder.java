/*
 * Wraps one item view and finds its child views by id, caching each result so later lookups skip
 * the view-tree search. setText, hide, show and setOnClick all resolve views through findViewById
 * and return the holder so calls can be chained. Each of them does nothing when the id finds no
 * view, and setText also does nothing when the view is not a TextView.
 */
package com.milevik.qixinginfo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Objects;

public class CachedViewHolder {
    protected View itemView;
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    public CachedViewHolder(View itemView) {
        // Fails at once with NullPointerException on a null view, so lookups never need to check
        // itemView.
        this.itemView = Objects.requireNonNull(itemView, "NormalViewHolder(null) called.");
    }

    public View findViewById(int id) {
        if (id == 0) {
            return this.itemView;
        }

        // Uses containsKey instead of a null check, so a failed lookup is cached as null and never
        // repeated.
        if (viewCache.containsKey(id)) {
            return viewCache.get(id);
        } else {
            View view = itemView.findViewById(id);
            viewCache.put(id, view);
            return view;
        }
    }

    public <T extends View> T getView(int id) {
        // Unchecked cast: a wrong T still compiles, then throws ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public CachedViewHolder setText(int resId, CharSequence text) {
        View view = findViewById(resId);
        if (view instanceof TextView) {
            if (text == null) {
                text = "";
            }
            ((TextView) view).setText(text);
        }
        return this;
    }

    public CachedViewHolder hide(int resId) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public CachedViewHolder show(int resId) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CachedViewHolder setOnClick(int resId, View.OnClickListener onClickListener) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }
}

/*
 * Base RecyclerView holder that caches child-view lookups and offers chainable setters. Each
 * setter looks a view up by id and changes it only when the view exists and has the right type, so
 * a wrong or absent id is skipped silently. The holder is its own click listener: the row
 * registers it in the constructor, and child views join through setClickListenerById. onClick here
 * only reports taps on the row to the AdapterView.OnItemClickListener; subclasses override it to
 * handle child ids.
 */
package com.milevik.qixinginfo.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.HashMap;

public class SmartViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Maps view ids to lookup results, including null for ids not found, so each id is searched in
     * the layout at most once per holder.
     */
    private final HashMap<Integer, View> viewCache = new HashMap<>();
    private final AdapterView.OnItemClickListener itemClickListener;

    public SmartViewHolder(@NonNull View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.itemClickListener = listener;

        itemView.setOnClickListener(this);
    }

    /**
     * RecyclerView returns NO_POSITION (-1) when the holder is not bound to a position.
     */
    public int getItemPosition() {
        return getAbsoluteAdapterPosition();
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void bind(int position, T item) {
    }

    @Override
    public void onClick(View v) {
        if (v == itemView && itemClickListener != null) {
            // The parent AdapterView argument is always null because this is a RecyclerView row.
            itemClickListener.onItemClick(null, v, getItemPosition(), getItemId());
        }
    }

    public View findViewById(int viewId) {
        // Id 0 stands for the row's root view, letting setters target itemView.
        if (viewId == 0) {
            return itemView;
        }
        if (viewCache.containsKey(viewId)) {
            return viewCache.get(viewId);
        }
        View findView = this.itemView.findViewById(viewId);
        viewCache.put(viewId, findView);

        return findView;
    }

    public <T extends View> T getView(int viewId) {
        // Unchecked cast: a mismatched type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(viewId);
    }

    public SmartViewHolder<T> setText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text != null ? text : "");
        }
        return this;
    }

    public SmartViewHolder<T> setClickableText(int viewId, String fullText, String clickPart, int color, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            SpannableString spannableString = new SpannableString(fullText);
            // Only the first occurrence of clickPart becomes clickable and colored. If it is
            // absent, indexOf gives -1 and the text is set with no spans.
            int startIndex = fullText.indexOf(clickPart);
            int endIndex = startIndex + clickPart.length();
            if (startIndex >= 0) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onClick(widget);
                        }
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public SmartViewHolder<T> setTextColor(int viewId, int colorRes) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            Context context = view.getContext();
            // colorRes is a color resource id, resolved against the view's context, not a raw
            // color value.
            int color = ContextCompat.getColor(context, colorRes);
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public SmartViewHolder<T> setImageRes(int viewId, int iconRes) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(iconRes);
        }
        return this;
    }

    public SmartViewHolder<T> loadImage(int viewId, String url) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            Glide.with(view.getContext())
                    .load(url)
                    .into((ImageView) view);
        }
        return this;
    }


    public SmartViewHolder<T> loadRoundedImage(int viewId, String imageUrl, int defaultRadius) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ImageLoader.loadImage(view.getContext(), imageUrl, (ImageView) view, defaultRadius);
        }
        return this;
    }

    public SmartViewHolder<T> setBackgroundRes(int viewId, int iconRes) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(iconRes);
        }
        return this;
    }

    public SmartViewHolder<T> hide(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public SmartViewHolder<T> show(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Unlike hide, which uses GONE, INVISIBLE keeps the view's space in the layout.
     */
    public SmartViewHolder<T> makeInvisible(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public <Tag> SmartViewHolder<T> setTag(int viewId, Tag tag) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }


    public SmartViewHolder<T> setClickListenerById(int viewId) {
        // Routes the child's taps to this holder's onClick, where subclasses dispatch by id.
        setClickListener(viewId, this);
        return this;
    }

    public SmartViewHolder<T> setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public SmartViewHolder<T> setSelectedById(int viewId, boolean selected) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

}

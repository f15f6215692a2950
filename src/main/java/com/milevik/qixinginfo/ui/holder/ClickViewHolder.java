/*
 * A cached view holder that is also the click listener for the child views it binds. Subclasses
 * handle clicks in `onClick` and may override the empty `refresh`.
 */
package com.milevik.qixinginfo.ui.holder;

import android.view.View;

import androidx.annotation.IdRes;

import com.milevik.qixinginfo.adapter.holder.CachedViewHolder;

public abstract class ClickViewHolder extends CachedViewHolder implements View.OnClickListener {

    public ClickViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns this so several view ids can be bound in one chained call.
     */
    public ClickViewHolder bindClick(@IdRes int viewId){
        super.setOnClick(viewId, this);

        return this;
    }

    public void refresh(){}
}

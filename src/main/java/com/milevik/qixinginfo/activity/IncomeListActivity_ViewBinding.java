/*
 * Binds IncomeListActivity's mRvData and mSfData to the views with ids rv_data and sf_data,
 * failing if either is missing or of the wrong type, and sets them back to null on unbind.
 */
package com.milevik.qixinginfo.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

public class IncomeListActivity_ViewBinding implements Unbinder {
    private IncomeListActivity activity;

    public IncomeListActivity_ViewBinding(IncomeListActivity activity, View view) {
        this.activity = activity;
        activity.mRvData = Utils.findRequiredViewAsType(view, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
        activity.mSfData = Utils.findRequiredViewAsType(view, R.id.sf_data, "field 'mSfData'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        IncomeListActivity activity = this.activity;
        // A second unbind throws, so each binding may be unbound only once.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mRvData = null;
            activity.mSfData = null;
        }
    }
}

/*
 * Connects FeedListActivity to its layout for ButterKnife. The constructor stores the list,
 * refresh layout and call-us icon in the activity's fields. Taps on the icon are forwarded through
 * a debouncing listener to target.onClick. unbind nulls the fields and removes that listener
 * exactly once.
 */
package com.milevik.qixinginfo.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

public class FeedListActivity_ViewBinding implements Unbinder {
  private FeedListActivity target;

  private View viewCallUs;

  public FeedListActivity_ViewBinding(final FeedListActivity target, View source) {
    this.target = target;

    View view;
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mSfData = Utils.findRequiredViewAsType(source, R.id.sf_data, "field 'mSfData'", SwipeRefreshLayout.class);
    // The call-us icon is both a field and a click source, so it is looked up once and then cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_call_us, "field 'mIvCallUs' and method 'onClick'");
    target.mIvCallUs = Utils.castView(view, R.id.iv_call_us, "field 'mIvCallUs'", ImageView.class);
    viewCallUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedListActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mSfData = null;
    target.mIvCallUs = null;

    // Removing the listener stops late taps from reaching the activity once its fields are null.
    viewCallUs.setOnClickListener(null);
    viewCallUs = null;
  }
}

/*
 * Binds the report list screen's recycler, refresh layout and call icon onto the activity's
 * fields. It also forwards debounced clicks on the call icon and the back icon to the activity's
 * onClick. unbind clears the three fields and both listeners, and throws if it is called twice.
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

public class ReportListActivity_ViewBinding implements Unbinder {
  private ReportListActivity target;

  private View viewIvCallUs;

  private View viewIvBack;

  /**
   * Every view is required, so a missing id in the layout throws during binding and names the
   * field or method in the message.
   */
  public ReportListActivity_ViewBinding(final ReportListActivity target, View source) {
    this.target = target;

    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mSfData = Utils.findRequiredViewAsType(source, R.id.sf_data, "field 'mSfData'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_call_us, "field 'mIvCallUs' and method 'onClick'");
    target.mIvCallUs = Utils.castView(view, R.id.iv_call_us, "field 'mIvCallUs'", ImageView.class);
    viewIvCallUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up only to attach the click handler. No field on the target holds it, so unbind just
    // detaches the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReportListActivity target = this.target;
    // Guards against a second unbind, after target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mSfData = null;
    target.mIvCallUs = null;

    viewIvCallUs.setOnClickListener(null);
    viewIvCallUs = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}

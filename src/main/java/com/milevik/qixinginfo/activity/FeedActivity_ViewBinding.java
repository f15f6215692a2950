/*
 * Connects FeedActivity to its layout for ButterKnife. The constructor looks up each required view
 * in source and stores it in the activity's fields. It attaches debouncing click listeners to
 * commit, back and more, and each of them forwards to target.onClick. unbind reverses this exactly
 * once.
 */
package com.milevik.qixinginfo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;

public class FeedActivity_ViewBinding implements Unbinder {
  /**
   * Set back to null in unbind, which also serves as the marker that the bindings are gone.
   */
  private FeedActivity target;

  private View viewMore;

  private View viewBack;

  private View viewCommitReport;

  public FeedActivity_ViewBinding(final FeedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so a layout change shows up at bind time.
    target.mRvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'mRvImg'", RecyclerView.class);
    target.mEtReport = Utils.findRequiredViewAsType(source, R.id.et_report, "field 'mEtReport'", EditText.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    // This view is both a field and a click source, so it is looked up once and then cast, and the
    // same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_commit_report, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit_report, "field 'mTvCommit'", TextView.class);
    viewCommitReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    // Back and more are click-only, so they are stored only to remove their listeners later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvImg = null;
    target.mEtReport = null;
    target.mTvNum = null;
    target.mTvCommit = null;
    target.mTvReason = null;

    // Clearing the listeners stops taps that arrive after unbind from reaching the activity.
    viewCommitReport.setOnClickListener(null);
    viewCommitReport = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}

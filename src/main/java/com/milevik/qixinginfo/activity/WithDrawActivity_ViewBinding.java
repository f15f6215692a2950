/*
 * Connects WithDrawActivity's bound fields and click method to the layout. The constructor looks
 * up each required view by id, and a missing view or a view of the wrong type throws. It also sets
 * debounced listeners on the tips and commit views that forward to target.onClick. Those two views
 * are kept so unbind() can remove their listeners. unbind() nulls every bound field and can
 * succeed only once; a second call throws IllegalStateException.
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

public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  private View tipsView;

  private View commitView;

  public WithDrawActivity_ViewBinding(final WithDrawActivity target, View source) {
    this.target = target;

    View view;
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_tips, "field 'mTvTips' and method 'onClick'");
    target.mTvTips = Utils.castView(view, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    tipsView = view;
    // The debouncing listener drops clicks that repeat before the first click is handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvWeijiesuanjine = Utils.findRequiredViewAsType(source, R.id.tv_weijiesuanjine, "field 'mTvWeijiesuanjine'", TextView.class);
    target.mTvJdTips = Utils.findRequiredViewAsType(source, R.id.tv_jd_tips, "field 'mTvJdTips'", TextView.class);
  }

  @Override
  public void unbind() {
    WithDrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mTvMoney = null;
    target.mEtMoney = null;
    target.mTvTips = null;
    target.mTvCommit = null;
    target.mTvWeijiesuanjine = null;
    target.mTvJdTips = null;

    tipsView.setOnClickListener(null);
    tipsView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}

package com.milevik.qixinginfo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

/**
 * View binding of WithdrawListActivity: fills its bound fields and routes iv_call_us clicks to
 * target.onClick.
 */
public class WithdrawListActivity_ViewBinding implements Unbinder {
  private WithdrawListActivity target;

  private View callUsView;

  public WithdrawListActivity_ViewBinding(final WithdrawListActivity target, View source) {
    this.target = target;

    View view;
    target.mSfData = Utils.findRequiredViewAsType(source, R.id.sf_data, "field 'mSfData'", SwipeRefreshLayout.class);
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mTvYitixian = Utils.findRequiredViewAsType(source, R.id.tv_yitixian, "field 'mTvYitixian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_call_us, "field 'mIvCallUs' and method 'onClick'");
    target.mIvCallUs = Utils.castView(view, R.id.iv_call_us, "field 'mIvCallUs'", ImageView.class);
    callUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSfData = null;
    target.mRvData = null;
    target.mTvYitixian = null;
    target.mIvCallUs = null;

    callUsView.setOnClickListener(null);
    callUsView = null;
  }
}

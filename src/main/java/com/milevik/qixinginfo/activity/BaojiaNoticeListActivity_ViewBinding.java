/*
 * Wires BaojiaNoticeListActivity.mRvData to the R.id.rv_data view when constructed and sets it
 * back to null on unbind. Because target is cleared on the first unbind, any later unbind throws
 * IllegalStateException.
 */
package com.milevik.qixinginfo.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;

public class BaojiaNoticeListActivity_ViewBinding implements Unbinder {
  private BaojiaNoticeListActivity target;

  public BaojiaNoticeListActivity_ViewBinding(BaojiaNoticeListActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails with an exception naming the field if the layout has no
    // rv_data RecyclerView.
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaojiaNoticeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
  }
}

/*
 * Wires a MineFragment to the views inside a given root view. The constructor looks up each view
 * by its resource ID and stores it into the matching fragment field. For seventeen of those views
 * it also attaches a click listener that forwards to the fragment's single onClick(View) method,
 * and keeps a private reference to each clicked view. unbind() undoes both halves: it clears the
 * fragment's fields and detaches every listener. The constructor must run before unbind, and
 * unbind may run only once.
 */
package com.milevik.qixinginfo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.CircleImageView;

/**
 * Implements Unbinder so the fragment can hold this object and call unbind() when its views are
 * torn down.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its already-cleared marker.
   */
  private MineFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still detach the listener after the
   * fragment's fields have been nulled.
   */
  private View viewSet;

  private View viewAdd;

  private View viewPackage;

  private View viewSell;

  private View viewService;

  /**
   * Backs rl_my_baojia, while viewBaojia below backs the different rl_baojia view, so the two are
   * not interchangeable.
   */
  private View viewMyBaojia;

  private View viewKefu;

  private View viewSetting;

  private View viewShop;

  private View viewInfo;

  private View viewBaojia;

  private View viewCollect;

  private View viewScan;

  private View viewMessage;

  /**
   * The unread-count text view is clickable too, so a tap on it also reaches onClick.
   */
  private View viewUnreadNum;

  private View viewFollow;

  private View viewFans;

  /**
   * source is the root to search; every listener created here captures target through this final
   * parameter.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup, so each value is copied into its own field before the
    // variable is overwritten.
    View view;
    // findRequiredView throws IllegalStateException when the ID is absent from source, using the
    // description string in the message, so a missing view fails here rather than later as a
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'setBtn' and method 'onClick'");
    // castView throws the same way if the found view is not an ImageView.
    target.setBtn = Utils.castView(view, R.id.iv_set, "field 'setBtn'", ImageView.class);
    viewSet = view;
    // The debouncing listener ignores clicks that arrive before the re-enable step posted by the
    // previous click has run, so a quick double tap calls onClick once. All seventeen views share
    // onClick, so it must tell them apart by v's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'mRlAdd' and method 'onClick'");
    target.mRlAdd = Utils.castView(view, R.id.rl_add, "field 'mRlAdd'", RelativeLayout.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_package, "field 'mRlPackage' and method 'onClick'");
    target.mRlPackage = Utils.castView(view, R.id.rl_package, "field 'mRlPackage'", RelativeLayout.class);
    viewPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_sell, "field 'mRlSell' and method 'onClick'");
    target.mRlSell = Utils.castView(view, R.id.rl_my_sell, "field 'mRlSell'", RelativeLayout.class);
    viewSell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_service, "field 'mRlService' and method 'onClick'");
    target.mRlService = Utils.castView(view, R.id.rl_my_service, "field 'mRlService'", RelativeLayout.class);
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_baojia, "field 'mRlBaojia' and method 'onClick'");
    target.mRlBaojia = Utils.castView(view, R.id.rl_my_baojia, "field 'mRlBaojia'", RelativeLayout.class);
    viewMyBaojia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_kefu, "field 'mRlKefu' and method 'onClick'");
    target.mRlKefu = Utils.castView(view, R.id.rl_kefu, "field 'mRlKefu'", RelativeLayout.class);
    viewKefu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'mRlSetting' and method 'onClick'");
    target.mRlSetting = Utils.castView(view, R.id.rl_setting, "field 'mRlSetting'", RelativeLayout.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shop, "field 'mRlShop' and method 'onClick'");
    target.mRlShop = Utils.castView(view, R.id.rl_shop, "field 'mRlShop'", RelativeLayout.class);
    viewShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views use the combined find-and-cast call and get no listener, so this object
    // stores nothing for them.
    target.mCircleHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mCircleHead'", CircleImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvCHName = Utils.findRequiredViewAsType(source, R.id.tv_shangquan_name, "field 'mTvCHName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_info, "field 'mRlInfo' and method 'onClick'");
    target.mRlInfo = Utils.castView(view, R.id.rl_info, "field 'mRlInfo'", RelativeLayout.class);
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_baojia, "field 'mRLBaojia' and method 'onClick'");
    // This view is cast to LinearLayout, so changing its type in the layout means changing this
    // class argument, or construction throws.
    target.mRLBaojia = Utils.castView(view, R.id.rl_baojia, "field 'mRLBaojia'", LinearLayout.class);
    viewBaojia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_collect, "field 'mRlCollect' and method 'onClick'");
    target.mRlCollect = Utils.castView(view, R.id.rl_my_collect, "field 'mRlCollect'", LinearLayout.class);
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'onClick'");
    target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The count labels are only filled in by the fragment, so like the header views they need no
    // stored reference.
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    target.mTvCollectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'mTvCollectCount'", TextView.class);
    target.mTvOfferCount = Utils.findRequiredViewAsType(source, R.id.tv_offer_count, "field 'mTvOfferCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unread_num, "field 'mTvNuReadNum' and method 'onClick'");
    target.mTvNuReadNum = Utils.castView(view, R.id.tv_unread_num, "field 'mTvNuReadNum'", TextView.class);
    viewUnreadNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "field 'mLlFollow' and method 'onClick'");
    target.mLlFollow = Utils.castView(view, R.id.ll_follow, "field 'mLlFollow'", LinearLayout.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last binding. If any earlier lookup threw, the fragment is left with some fields
    // set, and no binder exists to clear them.
    view = Utils.findRequiredView(source, R.id.ll_fans, "field 'mLlFans' and method 'onClick'");
    target.mLlFans = Utils.castView(view, R.id.ll_fans, "field 'mLlFans'", LinearLayout.class);
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the reference to a local so the fragment's fields can still be cleared through it
    // after this.target is set to null.
    MineFragment target = this.target;
    // A second call to unbind lands here and throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a repeated call is detected even if it happens before the
    // rest of this method finishes.
    this.target = null;

    // Nulling all twenty-four fragment fields drops the fragment's references to the old views, so
    // the fragment no longer holds that view tree.
    target.setBtn = null;
    target.mRlAdd = null;
    target.mRlPackage = null;
    target.mRlSell = null;
    target.mRlService = null;
    target.mRlBaojia = null;
    target.mRlKefu = null;
    target.mRlSetting = null;
    target.mRlShop = null;
    target.mCircleHead = null;
    target.mTvUserName = null;
    target.mTvCHName = null;
    target.mRlInfo = null;
    target.mRLBaojia = null;
    target.mRlCollect = null;
    target.mIvScan = null;
    target.mIvMessage = null;
    target.mTvFollowCount = null;
    target.mTvFansCount = null;
    target.mTvCollectCount = null;
    target.mTvOfferCount = null;
    target.mTvNuReadNum = null;
    target.mLlFollow = null;
    target.mLlFans = null;

    // Each anonymous listener captures the fragment, so removing it from the view releases that
    // reference. The private copies are needed because the fragment's own fields were already
    // nulled above.
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewPackage.setOnClickListener(null);
    viewPackage = null;
    viewSell.setOnClickListener(null);
    viewSell = null;
    viewService.setOnClickListener(null);
    viewService = null;
    viewMyBaojia.setOnClickListener(null);
    viewMyBaojia = null;
    viewKefu.setOnClickListener(null);
    viewKefu = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewShop.setOnClickListener(null);
    viewShop = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewBaojia.setOnClickListener(null);
    viewBaojia = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewUnreadNum.setOnClickListener(null);
    viewUnreadNum = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    // This is the last of the seventeen pairs. A new clickable binding needs its own field, a
    // listener in the constructor, and a matching clear-and-null pair here.
    viewFans.setOnClickListener(null);
    viewFans = null;
  }
}

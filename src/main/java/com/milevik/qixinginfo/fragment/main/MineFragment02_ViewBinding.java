/*
 * Wires the views of MineFragment02's layout to that fragment and routes clicks back to it. The
 * constructor looks up each view by id under the given root. It stores it in a target field,
 * attaches a click handler, or does both. Every handler forwards the clicked view to the single
 * target.onClick, which must tell the views apart by id. unbind reverses the work: it nulls the
 * target's view fields and detaches every listener kept in the private fields. That means the
 * fragment has to call unbind once, while it is tearing down its view, before the binding is
 * dropped.
 */
package com.milevik.qixinginfo.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kproduce.roundcorners.RoundImageView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;

public class MineFragment02_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value here is how unbind detects a second
   * call.
   */
  private MineFragment02 target;

  /**
   * Each of the View fields below keeps one clickable view solely so that unbind can remove its
   * listener later. The target does not hold all of them, so without these fields those listeners
   * could not be reached.
   */
  private View viewUnreadNum;

  private View viewButtonTaocan;

  private View viewCallPhone;

  private View viewFanxian;

  private View viewSet;

  private View viewXitongshezhi;

  private View viewChanpinzhongxin;

  private View viewWodemaimai;

  private View viewLianxidizhi;

  private View viewBangzhuzhongxin;

  private View viewWodeqianbao;

  private View viewWodebaojia;

  private View viewWodebaojia02;

  private View viewWodewangzhan;

  private View viewGongsizhuye;

  private View viewLineInfo;

  private View viewGerenzhongxin;

  private View viewShoucang02;

  private View viewGuanzhu02;

  private View viewFensi02;

  private View viewLiulanlishi;

  private View viewMessage;

  /**
   * The source must contain every id used here. findRequiredView and findRequiredViewAsType throw
   * IllegalStateException if one is missing, and the quoted description names the field or method
   * that needed it. A wrong view type fails the same way.
   */
  public MineFragment02_ViewBinding(final MineFragment02 target, View source) {
    this.target = target;

    // Reused as scratch space for views that need both a field assignment and a click listener.
    View view;
    // Plain field bindings: the view is looked up and cast in one step, and no listener is
    // attached.
    target.mCircleHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mCircleHead'", RoundImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvCHName = Utils.findRequiredViewAsType(source, R.id.tv_shangquan_name, "field 'mTvCHName'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    target.mTvCollectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'mTvCollectCount'", TextView.class);
    target.mTvOfferCount = Utils.findRequiredViewAsType(source, R.id.tv_offer_count, "field 'mTvOfferCount'", TextView.class);
    // Pattern for views that are both a field and a click source. The view is found once, cast
    // into the target field, remembered in a private field for unbind, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_unread_num, "field 'mTvNuReadNum' and method 'onClick'");
    target.mTvNuReadNum = Utils.castView(view, R.id.tv_unread_num, "field 'mTvNuReadNum'", TextView.class);
    viewUnreadNum = view;
    // DebouncingOnClickListener passes accepted clicks to doClick, which hands the view to
    // target.onClick. target is the final constructor parameter, so the anonymous class captures
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTaocanName = Utils.findRequiredViewAsType(source, R.id.tv_taocan_name, "field 'mTvTaocanName'", TextView.class);
    target.mLinYiguoqi = Utils.findRequiredViewAsType(source, R.id.lin_yiguoqi, "field 'mLinYiguoqi'", LinearLayout.class);
    target.mLinShengyushijian = Utils.findRequiredViewAsType(source, R.id.lin_shengyushijian, "field 'mLinShengyushijian'", LinearLayout.class);
    target.mTvShengyushijian = Utils.findRequiredViewAsType(source, R.id.tv_shengyushijian, "field 'mTvShengyushijian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_button_taocan, "field 'mTvButtonTaocan' and method 'onClick'");
    target.mTvButtonTaocan = Utils.castView(view, R.id.tv_button_taocan, "field 'mTvButtonTaocan'", TextView.class);
    viewButtonTaocan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvMyBaoJia = Utils.findRequiredViewAsType(source, R.id.tv_my_baojia, "field 'mTvMyBaoJia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_call_phone, "field 'lin_call_phone' and method 'onClick'");
    target.lin_call_phone = Utils.castView(view, R.id.lin_call_phone, "field 'lin_call_phone'", LinearLayout.class);
    viewCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_kefu_name = Utils.findRequiredViewAsType(source, R.id.tv_kefu_name, "field 'tv_kefu_name'", TextView.class);
    target.tv_kefu_call = Utils.findRequiredViewAsType(source, R.id.tv_kefu_call, "field 'tv_kefu_call'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_fanxian, "field 'linFanxian' and method 'onClick'");
    target.linFanxian = Utils.castView(view, R.id.lin_fanxian, "field 'linFanxian'", LinearLayout.class);
    viewFanxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The switch and the refresh layout get field bindings only. Any listeners on them have to be
    // attached by the fragment itself.
    target.swith_tuijian = Utils.findRequiredViewAsType(source, R.id.swith_tuijian, "field 'swith_tuijian'", Switch.class);
    target.sf_refresh = Utils.findRequiredViewAsType(source, R.id.sf_refresh, "field 'sf_refresh'", VerticalSwipeRefreshLayout.class);
    // From here on, views are bound for clicks only. The target gets no field for them, so the
    // private field is the only reference the binding keeps.
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onClick'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_xitongshezhi, "method 'onClick'");
    viewXitongshezhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_chanpinzhongxin, "method 'onClick'");
    viewChanpinzhongxin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wodemaimai, "method 'onClick'");
    viewWodemaimai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_lianxidizhi, "method 'onClick'");
    viewLianxidizhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_bangzhuzhongxin, "method 'onClick'");
    viewBangzhuzhongxin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wodeqianbao, "method 'onClick'");
    viewWodeqianbao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wodebaojia, "method 'onClick'");
    viewWodebaojia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wodebaojia02, "method 'onClick'");
    viewWodebaojia02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wodewangzhan, "method 'onClick'");
    viewWodewangzhan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The same click-only pattern continues for the company homepage image, the info row, the
    // personal-center text, and the three count rows that follow.
    view = Utils.findRequiredView(source, R.id.img_gongsizhuye, "method 'onClick'");
    viewGongsizhuye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_info, "method 'onClick'");
    viewLineInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gerenzhongxin, "method 'onClick'");
    viewGerenzhongxin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_shoucang02, "method 'onClick'");
    viewShoucang02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_guanzhu02, "method 'onClick'");
    viewGuanzhu02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_fensi02, "method 'onClick'");
    viewFensi02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The message icon is bound before the history row. Order does not matter here, because each
    // lookup is independent and every listener calls the same onClick.
    view = Utils.findRequiredView(source, R.id.iv_message, "method 'onClick'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_liulanlishi, "method 'onClick'");
    viewLiulanlishi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Gives no protection against repeated calls: the second call finds target already null and
   * throws.
   */
  @Override
  public void unbind() {
    MineFragment02 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The instance reference is cleared first, so the binding no longer holds the fragment even
    // while the remaining fields are being reset.
    this.target = null;

    // Nulls exactly the fields the constructor assigned on the target. When a field binding is
    // added or removed above, this list has to change with it.
    target.mCircleHead = null;
    target.mTvUserName = null;
    target.mTvCHName = null;
    target.mTvFollowCount = null;
    target.mTvFansCount = null;
    target.mTvCollectCount = null;
    target.mTvOfferCount = null;
    target.mTvNuReadNum = null;
    target.mTvTaocanName = null;
    target.mLinYiguoqi = null;
    target.mLinShengyushijian = null;
    target.mTvShengyushijian = null;
    target.mTvButtonTaocan = null;
    target.mTvMyBaoJia = null;
    target.lin_call_phone = null;
    target.tv_kefu_name = null;
    target.tv_kefu_call = null;
    target.tv_tel = null;
    target.linFanxian = null;
    target.swith_tuijian = null;
    target.sf_refresh = null;

    // Detaching each listener drops the anonymous class's captured reference to the fragment. Only
    // then is the view field cleared.
    viewUnreadNum.setOnClickListener(null);
    viewUnreadNum = null;
    viewButtonTaocan.setOnClickListener(null);
    viewButtonTaocan = null;
    viewCallPhone.setOnClickListener(null);
    viewCallPhone = null;
    viewFanxian.setOnClickListener(null);
    viewFanxian = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewXitongshezhi.setOnClickListener(null);
    viewXitongshezhi = null;
    viewChanpinzhongxin.setOnClickListener(null);
    viewChanpinzhongxin = null;
    viewWodemaimai.setOnClickListener(null);
    viewWodemaimai = null;
    viewLianxidizhi.setOnClickListener(null);
    viewLianxidizhi = null;
    viewBangzhuzhongxin.setOnClickListener(null);
    viewBangzhuzhongxin = null;
    viewWodeqianbao.setOnClickListener(null);
    viewWodeqianbao = null;
    viewWodebaojia.setOnClickListener(null);
    viewWodebaojia = null;
    viewWodebaojia02.setOnClickListener(null);
    viewWodebaojia02 = null;
    viewWodewangzhan.setOnClickListener(null);
    viewWodewangzhan = null;
    viewGongsizhuye.setOnClickListener(null);
    viewGongsizhuye = null;
    viewLineInfo.setOnClickListener(null);
    viewLineInfo = null;
    viewGerenzhongxin.setOnClickListener(null);
    viewGerenzhongxin = null;
    viewShoucang02.setOnClickListener(null);
    viewShoucang02 = null;
    viewGuanzhu02.setOnClickListener(null);
    viewGuanzhu02 = null;
    viewFensi02.setOnClickListener(null);
    viewFensi02 = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    // This is the last of the click-only views. Each private view field assigned in the
    // constructor is detached and nulled here, in pairs.
    viewLiulanlishi.setOnClickListener(null);
    viewLiulanlishi = null;
  }
}

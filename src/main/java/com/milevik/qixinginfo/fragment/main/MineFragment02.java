/*
 * Builds the signed-in user's profile screen and routes taps on its rows to other screens.
 * onCreateView inflates and binds the views, and onActivityCreated then fills the header from the
 * session user. It also wires the recommendation switch, shows or hides the referral row, starts a
 * looping shake on the referral label and may prompt for notifications. Each onResume posts the
 * user id to the server and renders the counters, package state, unread badge and service contact
 * from the reply. EventBus user and login events, and pull-to-refresh, re-render the header
 * through updateUserInfo. The shared userInfo and the base-class statusBarDark flag decide what a
 * refresh does.
 */
package com.milevik.qixinginfo.fragment.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kproduce.roundcorners.RoundImageView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ContactListActivity;
import com.milevik.qixinginfo.activity.HelpCenterActivity;
import com.milevik.qixinginfo.activity.PackageActivity;
import com.milevik.qixinginfo.activity.SettingActivity;
import com.milevik.qixinginfo.activity.UserCenterActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the bound views and as the refresh listener for sf_refresh.
 */
public class MineFragment02 extends FragmentMainBase implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Its text depends on the package status in loadMineData, and onClick treats it as a tap
     * target like the product-centre row.
     */
    @BindView(R.id.tv_button_taocan)
    TextView mTvButtonTaocan;

    @BindView(R.id.tv_fensishu)
    TextView mTvFansCount;//粉丝数

    @BindView(R.id.tv_guanzhushu)
    TextView mTvFollowCount;//关注数

    @BindView(R.id.tv_shoucangshu)
    TextView mTvCollectCount;//收藏数

    @BindView(R.id.tv_wodebaojiashu)
    TextView mTvOfferCount;//我的报价数 申请报价

    /**
     * Its label comes from userInfo.getIsOffer(): 0 gives the apply label, and any other value
     * gives the my-offers label.
     */
    @BindView(R.id.tv_wodebaojia)
    TextView mTvMyBaoJia;


    @BindView(R.id.tv_taocan_name)
    TextView mTvTaocanName;

    /**
     * This row is shown only when the package status is "1", and it holds the days value in
     * mTvShengyushijian.
     */
    @BindView(R.id.lin_shengyushijian)
    LinearLayout mLinShengyushijian;

    @BindView(R.id.tv_shengyushijian)
    TextView mTvShengyushijian;

    /**
     * Status "2" makes this row VISIBLE, status "1" makes it GONE, and any other status makes it
     * INVISIBLE so it keeps its space.
     */
    @BindView(R.id.lin_yiguoqi)
    LinearLayout mLinYiguoqi;

    /**
     * It is first set in onActivityCreated and replaced on every updateUserInfo call. The header
     * getters are called on it without a null check.
     */
    private UserVO userInfo;

    @BindView(R.id.circleHead)
    RoundImageView mCircleHead;

    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.tv_CHName)
    TextView mTvCHName;

    /**
     * It shows the noNews value and is hidden whenever that value is "0", including when the user
     * is logged out.
     */
    @BindView(R.id.tv_unread_num)
    TextView mTvNuReadNum;

    /**
     * A pull on this layout calls onRefresh, and only updateUserInfo turns its spinner off again.
     */
    @BindView(R.id.sf_refresh)
    VerticalSwipeRefreshLayout sf_refresh;

    /**
     * The checked state mirrors the "gexingtuijian" MmkvCache value, where only "1" counts as on.
     */
    @BindView(R.id.swith_tuijian)
    Switch swith_tuijian;

    /**
     * Its visibility follows the "is_referral" flag, read both in onActivityCreated and in
     * updateUserInfo.
     */
    @BindView(R.id.lin_fanxian)
    LinearLayout linFanxian;

    /**
     * It is filled in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * It is kept so that onActivityCreated can look up tv_fanxian, which has no bound field.
     */
    private View rootView = null;

    @BindView(R.id.tv_tel)
    TextView tv_tel;

    @BindView(R.id.tv_kefu_name)
    TextView tv_kefu_name;

    /**
     * Its text is filled from reserva_phone and later used as the number for dialPhone.
     */
    @BindView(R.id.tv_kefu_call)
    TextView tv_kefu_call;

    @BindView(R.id.lin_call_phone)
    LinearLayout lin_call_phone;

    /**
     * It takes reserva_name on each successful loadMineData reply.
     */
    private String kefuName = "";

    /**
     * Passes true, so an instance built this way takes the quick-login branch in onRefresh until a
     * user or login event clears the flag.
     */
    public MineFragment02() {
        this(true);
    }

    /**
     * Hands the flag to the base class, and onRefresh later reads it back as statusBarDark.
     */
    public MineFragment02(boolean statusBarDark) {
        super(statusBarDark);


    }

    /**
     * The Bundle attached here is empty, and the shown code reads no arguments from it.
     */
    public static MineFragment02 newInstance(boolean statusBarDark) {
        Bundle args = new Bundle();
        MineFragment02 fragment = new MineFragment02(statusBarDark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_me02, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and unregistration happens in onDestroy, so both onEvent
        // handlers can fire only between those two points.
        EventBus.getDefault().register(this);

        userInfo = UserSession.getCurrentUserOrFallback();
        // When there is no head image URL the view keeps its layout image, and no placeholder load
        // happens.
        if (userInfo.getHeadImg() != null) {
            ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head02);
        }

        if (CommonUtil.isUserLogin()) {
            // An empty name and the literal text "null" are both treated as missing and shown as
            // the anonymous label. The same test is used for CHname and phone.
            if (!TextUtils.isEmpty(userInfo.getReal_name()) && !userInfo.getReal_name().equals("null")) {
                mTvUserName.setText(userInfo.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }
            // The circle name line is visible only for a logged-in user and is set to GONE in the
            // logged-out branch.
            mTvCHName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getCHname()) && !userInfo.getCHname().equals("null")) {
                mTvCHName.setText(userInfo.getCHname());
            } else {
                mTvCHName.setText("您还未加入圈子");
            }

            if (!TextUtils.isEmpty(userInfo.getPhone()) && !userInfo.getPhone().equals("null")) {
                tv_tel.setText(userInfo.getPhone());
            } else {
                tv_tel.setText("");
            }

        } else {
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
            mTvCHName.setVisibility(View.GONE);
            tv_tel.setText("");
        }

        if (userInfo.getIsOffer() == 0) {
            mTvMyBaoJia.setText("申请报价");
        } else {
            mTvMyBaoJia.setText("我的报价");
        }

        // The listener is attached before the setChecked calls below. The isPressed guard makes
        // those programmatic changes return early, so they neither store a value nor post to the
        // server.
        swith_tuijian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!buttonView.isPressed()) {
                    return;
                } else {
                    if (isChecked) {
                        // It stores "1" when on and "2" when off. The read further down treats
                        // only "1" as on, so both "2" and a missing value show the switch off.
                        MmkvCache.getInstance().put("gexingtuijian", "1");
                    } else {
                        MmkvCache.getInstance().put("gexingtuijian", "2");
                    }

                    // The new value is written to MmkvCache before the request is sent, so the
                    // local state changes even if the request fails.
                    postRecommendStatus();
                }

            }
        });

        if ("1".equals(MmkvCache.getInstance().getString("gexingtuijian", ""))) {
            swith_tuijian.setChecked(true);
        } else {
            swith_tuijian.setChecked(false);
        }

        sf_refresh.setOnRefreshListener(this);
        // The default is false, so a missing flag hides the referral row.
        boolean isShowReferral = MmkvCache.getInstance().getBoolean("is_referral", false);

        if (isShowReferral) {
            linFanxian.setVisibility(View.VISIBLE);
        } else {
            linFanxian.setVisibility(View.GONE);
        }


        TextView tvFanxian = rootView.findViewById(R.id.tv_fanxian);
        // post defers the setup until the view has been laid out, so getHeight returns the
        // measured height and not 0.
        tvFanxian.post(new Runnable() {
            @Override
            public void run() {
                // 将旋转锚点设置为TextView的左下角
                tvFanxian.setPivotX(0);
                // Putting the pivot at the bottom-left corner makes the label swing around that
                // corner and not around its centre.
                tvFanxian.setPivotY(tvFanxian.getHeight());

// 动画效果：左右抖动
                ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(tvFanxian, "rotation", 0, 3, 6, 9, 6, 3, 0);
                shakeAnimator.setDuration(1000); // 抖动持续的时间
                // The keyframes 0, 3, 6, 9, 6, 3, 0 are spread over the 1000 ms with ease-in and
                // ease-out, so each cycle tilts the label up to 9 degrees and back to 0.
                shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
                // Each cycle starts at 0 again, which equals the last keyframe, so the restart
                // shows no jump.
                shakeAnimator.setRepeatMode(ObjectAnimator.RESTART);

// 开始动画
                shakeAnimator.start();
            }
        });

        // The check runs every time onActivityCreated runs, so the dialog comes back on later
        // creations while notifications stay off.
        if (!CommonUtil.areNotificationsEnabled(getActivity())) {
            postPermissionDialog();
        }


    }

    /**
     * Posting to the main looper shows the dialog after the current main-thread work, such as the
     * rest of onActivityCreated, has finished.
     */
    public void postPermissionDialog() {
        new Handler(Looper.getMainLooper()).post(() -> {
            showPermissionDialog();
        });
    }

    private void showPermissionDialog() {
        // The activity is checked again because the posted runnable may run after the activity has
        // gone.
        if (!AppUtils.isActivityAlive(getActivity())) return;
        YesNoPopup dialogPermission = new YesNoPopup(getActivity());
        dialogPermission.setTitle("权限申请").setMessage("开启通知，当您关注的品种有价格变动时，我们及时提醒。同时也会为您推送周边高价值货源上新。")
                .setOkText("立即开启").setNoText("稍后再说").setButtonsVisible(3).setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onNo() {

                    }

                    @Override
                    public void onOk() {
                        // The first Ok goes through requestNotificationPermission, and every later
                        // Ok opens the settings screen directly. The flag is set to true after
                        // either branch.
                        boolean isFirst = MmkvCache.getInstance().getBoolean("permissions_notice", false);
                        if (!isFirst) {
                            requestNotificationPermission();
                        } else {
                            CommonUtil.openNotificationSettings(getActivity());
                        }
                        MmkvCache.getInstance().put("permissions_notice", true);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * On API 26 and above the "message_notifications" channel is registered whether or not
     * notifications are on, and the settings screen opens only when they are off. Registering an
     * existing channel id again does not reset the importance the user chose.
     */
    private void requestNotificationPermission(){
        // NotificationChannel exists from API 26 (O); below that only the settings screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
            if (!notificationManager.areNotificationsEnabled()) {
                String channelId = "message_notifications";
                String channelName = "废废通知";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // The compat manager registers the channel here, while the else branch registers
                // the same id through the platform NotificationManager. Both create the same
                // channel.
                notificationManager.createNotificationChannel(notificationChannel);

                // Notifications are off, so the user is sent to the system notification settings.
                CommonUtil.openNotificationSettings(getActivity());

            } else {
                String channelId = "message_notifications";
                String channelName = "废废通知";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = getActivity().getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
            }
        } else if (!CommonUtil.areNotificationsEnabled(getActivity())) {
            CommonUtil.openNotificationSettings(getActivity());
        }
    }

    /**
     * The light status bar mode exists only from API 23, so older devices get the colour alone.
     * Nothing happens if the activity is no longer alive.
     */
    @Override
    public void applyStatusBar(Activity topAct) {
        if (AppUtils.isActivityAlive(topAct)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.leaf.library.StatusBarUtil.setLightMode(topAct);
            }
            com.leaf.library.StatusBarUtil.setColor(topAct, topAct.getResources().getColor(R.color.new_main_line));
        }
    }

    /**
     * The user id is posted as a form, and the JSON reply is rendered on success. Every required
     * key is read with getString or getJSONObject, which throw when the key is missing. The catch
     * below then stops rendering, so views set before the missing key keep their new values and
     * later ones keep their old values.
     */
    private void loadMineData() {

        // The request goes out even when no user is logged in, and the reply handler then
        // overwrites the counters with zeros.
        String userId = UserSession.getUserId();
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("userId", userId);
        PostRequest post = HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + ApiPaths.MINE_INFO);
        post.params(mapParams).build()  //异步
                .execute(new ResultCallback() {

                    @Override
                    public void onSuccess(Object response, int id) {
                        // The response is cast to String, so the callback expects a string body.
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "err--" + e.getMessage());
                    }


                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObj = new JSONObject(response);
                            int isSuc = jsonObj.getInt("isSuc");
                            String msg = jsonObj.getString("msg");
                            // Any isSuc other than 1 leaves every view as it was.
                            if (isSuc == 1) {
                                JSONObject jsonData = jsonObj.getJSONObject("data");

                                //关注数量
                                String follow_count = jsonData.getString("follow_count");
                                //粉丝数量
                                String fans_count = jsonData.getString("fans_count");
                                //收藏数量
                                String collect_count = jsonData.getString("collect_count");
                                //我的报价数量
                                String offer_count = jsonData.getString("offer_count");
                                //未读消息
                                String noNews = jsonData.getString("noNews");

                                // myOrdered must be a nested object, and its status, product_name
                                // and days are read as strings.
                                JSONObject jsonMyOrdered = jsonData.getJSONObject("myOrdered");
                                //1 购买
                                String status = jsonMyOrdered.getString("status");
                                String product_name = jsonMyOrdered.getString("product_name");
                                String days = jsonMyOrdered.getString("days");


                                mTvFollowCount.setText(follow_count);
                                mTvFansCount.setText(fans_count);
                                mTvCollectCount.setText(collect_count);
                                mTvOfferCount.setText(offer_count);
                                mTvNuReadNum.setText(noNews);

                                // Example: status "1" with days "30" shows the product name, makes
                                // the remaining-days row visible with 30, and sets the button
                                // label. Status "2" shows the expired row. Any other value shows
                                // the not-purchased label.
                                if ("1".equals(status)) {
                                    mTvTaocanName.setText(product_name);
                                    mLinYiguoqi.setVisibility(View.GONE);
                                    mLinShengyushijian.setVisibility(View.VISIBLE);
                                    mTvShengyushijian.setText(days);
                                    mTvButtonTaocan.setText("其他产品");
                                } else if ("2".equals(status)) {
                                    mTvTaocanName.setText(product_name);
                                    mLinYiguoqi.setVisibility(View.VISIBLE);
                                    mLinShengyushijian.setVisibility(View.GONE);
                                    mTvButtonTaocan.setText("续费");

                                } else {
                                    mTvTaocanName.setText("未购买套餐");
                                    // INVISIBLE hides the row but keeps its space, while the
                                    // remaining-days row is GONE.
                                    mLinYiguoqi.setVisibility(View.INVISIBLE);
                                    mLinShengyushijian.setVisibility(View.GONE);
                                    mTvButtonTaocan.setText("购买");
                                }

                                // This check runs after the server values are applied, so a
                                // logged-out user always sees zero counters and the not-purchased
                                // state whatever the reply holds.
                                if (!CommonUtil.isUserLogin()) {
                                    mTvFollowCount.setText("0");
                                    mTvFansCount.setText("0");
                                    mTvCollectCount.setText("0");
                                    mTvOfferCount.setText("0");

                                    mTvTaocanName.setText("未购买套餐");
                                    mLinYiguoqi.setVisibility(View.INVISIBLE);
                                    mLinShengyushijian.setVisibility(View.GONE);
                                    mTvButtonTaocan.setText("购买");


                                    // Setting noNews to "0" here both hides the badge below and
                                    // makes the posted event carry "0".
                                    noNews = "0";
                                }
                                if (noNews.equals("0")) {
                                    mTvNuReadNum.setVisibility(View.GONE);
                                } else {
                                    mTvNuReadNum.setVisibility(View.VISIBLE);
                                }

                                // Any TextValue subscriber gets the same unread count that the
                                // badge shows.
                                EventBus.getDefault().post(new TextValue(noNews));

                                // These keys are read after all the other rendering, so if they
                                // are missing the counters and package state are already updated
                                // but the contact views are not.
                                String reserva_name = jsonData.getString("reserva_name");
                                String reserva_phone = jsonData.getString("reserva_phone");

                                tv_kefu_name.setText(reserva_name);
                                tv_kefu_call.setText(reserva_phone);

                                kefuName = reserva_name;

                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                });

    }


    /**
     * The passed user may be null, and updateUserInfo then falls back to the cached session user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder value) {
        // Clearing the flag makes later pull-to-refresh calls reload the header and skip quick
        // login.
        statusBarDark = false;

        updateUserInfo(value.user);
    }

    /**
     * Unlike the UserHolder event, this handler carries no user and always rereads the current
     * session user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        LogUtil.error("MineFragment02", "LoginEvent");
        statusBarDark = false;
        UserVO userVO = UserSession.getCurrentUserOrFallback();
        updateUserInfo(userVO);

    }

    @OnClick
    @Override
    public void onClick(View v) {
        // The id is read before the repeat-click check, and only the follow, fans, collection and
        // history branches use it in their URLs.
        String userId = UserSession.getUserId();
        // A repeated tap on the same view is dropped before any login check or navigation.
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        // Every branch except help centre and call-phone checks login first. A logged-out tap
        // starts the login flow and returns without opening the target.
        switch (v.getId()) {
            case R.id.line_info:
            case R.id.tv_gerenzhongxin: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
            }
            break;

            case R.id.img_gongsizhuye:
            case R.id.lin_wodewangzhan: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_gongsizhuye = new Intent();
                intent_gongsizhuye.setClass(getActivity(), WebH5Activity.class);
                intent_gongsizhuye.putExtra("url", CommonUtil.getWebsiteUrl());
                EventTracker.trackEvent(getActivity(), "gongsizhuye", null, 1);
                startActivity(intent_gongsizhuye);
            }
            break;

            case R.id.iv_message:
            case R.id.tv_unread_num: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // The message page gets a signed login URL built with the "msg" key and the
                // isTransparent extra "1".
                intent.putExtra("url", RequestSigner.buildLoginUrl("msg", null));
                intent.putExtra("isTransparent", "1");
                EventTracker.trackEvent(getActivity(), "weiduxitongxiaoxi", null, 1);
                startActivity(intent);
            }
            break;

            case R.id.iv_set:
            case R.id.lin_xitongshezhi:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.lin_bangzhuzhongxin: {
                Intent intent_help = new Intent();
                intent_help.setClass(getActivity(), HelpCenterActivity.class);
                startActivity(intent_help);

            }
            break;
            case R.id.lin_call_phone: {
                // The number is whatever tv_kefu_call shows, so before a successful loadMineData
                // it is the layout's default text.
                dialPhone(tv_kefu_call.getText().toString().trim());
            }
            break;

            case R.id.lin_chanpinzhongxin:
            case R.id.tv_button_taocan: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_chanpin = new Intent();
                intent_chanpin.setClass(getActivity(), WebH5Activity.class);
                intent_chanpin.putExtra("url", RequestSigner.buildLoginUrl("13", null));
                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);

                startActivity(intent_chanpin);
            }
            break;
            case R.id.lin_wodemaimai: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_wodemaimai = new Intent();
                intent_wodemaimai.setClass(getActivity(), WebH5Activity.class);
                intent_wodemaimai.putExtra("url", RequestSigner.buildLoginUrl("mypublist", null));
                EventTracker.trackEvent(getActivity(), "wodemaimai", null, 1);

                startActivity(intent_wodemaimai);
            }
            break;
            case R.id.lin_wodeqianbao:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), PackageActivity.class));
                break;
            case R.id.lin_fanxian: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intentFx = new Intent();
                intentFx.setClass(getActivity(), WebH5Activity.class);
                intentFx.putExtra("url", RequestSigner.buildLoginUrl("referral", null));
                EventTracker.trackEvent(getActivity(), "zhuanjieshao_yaoqingfanxian", null, 1);

                startActivity(intentFx);
            }
            break;

            case R.id.lin_wodebaojia02:
            case R.id.lin_wodebaojia: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intentBaojia = new Intent();
                intentBaojia.setClass(getActivity(), WebH5Activity.class);
                intentBaojia.putExtra("url", RequestSigner.getLoginUrl());
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);

                startActivity(intentBaojia);
            }
            break;

            case R.id.lin_guanzhu02: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_guanzhu = new Intent();
                intent_guanzhu.setClass(getActivity(), WebH5Activity.class);
                intent_guanzhu.putExtra("url", ApiConfig.H5_BASE_URL + "/ffv2/Person/followList?uId=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "guanzhu", null, 1);

                startActivity(intent_guanzhu);
            }
            break;
            case R.id.lin_fensi02: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_fensi = new Intent();
                intent_fensi.setClass(getActivity(), WebH5Activity.class);
                intent_fensi.putExtra("url", ApiConfig.H5_BASE_URL + "/ffv2/Person/fansList?uId=" + userId + "&userId=" + userId);

                EventTracker.trackEvent(getActivity(), "fensi", null, 1);

                startActivity(intent_fensi);
            }
            break;
            case R.id.lin_shoucang02: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_shoucang = new Intent();
                intent_shoucang.setClass(getActivity(), WebH5Activity.class);
                // The collection page uses WEB_BASE_URL and a uid parameter, while the follow,
                // fans and history pages use H5_BASE_URL.
                intent_shoucang.putExtra("url", ApiConfig.WEB_BASE_URL + "/index.php/person/collection?uid=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "shoucang", null, 1);

                startActivity(intent_shoucang);
            }
            break;
            case R.id.lin_liulanlishi: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent_liulanlishi = new Intent();
                intent_liulanlishi.setClass(getActivity(), WebH5Activity.class);
                intent_liulanlishi.putExtra("url", ApiConfig.H5_BASE_URL + "/ffv2/market/myviewmarket?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "liulanlishi", null, 1);

                startActivity(intent_liulanlishi);
            }
            break;

            case R.id.lin_lianxidizhi: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), ContactListActivity.class);
                intent.putExtra("type", 200);
                startActivity(intent);
            }
            break;


            default:
                break;

        }
    }

    /**
     * A null user is replaced by the cached session user. The method renders the same header as
     * onActivityCreated, then stops the refresh spinner and rereads the referral flag so a refresh
     * shows its changes.
     */
    public void updateUserInfo(UserVO user) {
        if (user == null) {
            userInfo = UserSession.getCachedUser();
        } else {
            userInfo = user;
        }

        if (CommonUtil.isUserLogin()) {
            if (!TextUtils.isEmpty(userInfo.getReal_name()) && !userInfo.getReal_name().equals("null")) {
                mTvUserName.setText(userInfo.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }
            mTvCHName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getCHname()) && !userInfo.getCHname().equals("null")) {
                mTvCHName.setText(userInfo.getCHname());

            } else {
                mTvCHName.setText("您还未加入圈子");
            }

            if (!TextUtils.isEmpty(userInfo.getPhone()) && !userInfo.getPhone().equals("null")) {
                tv_tel.setText(userInfo.getPhone());
            } else {
                tv_tel.setText("");
            }


        } else {
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
            mTvCHName.setVisibility(View.GONE);
            tv_tel.setText("");
        }


        if (userInfo.getHeadImg() != null) {
            ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head02);
        }

        if (userInfo.getIsOffer() == 0) {
            mTvMyBaoJia.setText("申请报价");
        } else {
            mTvMyBaoJia.setText("我的报价");
        }

        // This is the only place that ends a pull-to-refresh, including the one started from
        // onRefresh's else branch.
        sf_refresh.setRefreshing(false);
        boolean isShowReferral = MmkvCache.getInstance().getBoolean("is_referral", false);

        if (isShowReferral) {
            linFanxian.setVisibility(View.VISIBLE);
        } else {
            linFanxian.setVisibility(View.GONE);
        }

    }


    //动态申请权限方法处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 11003 (camera) and 11004 (storage) must match the requests in
        // openCaptureAfterPermission. A grant goes back into that method to check the next
        // permission, and a denial shows a toast and ends the chain.
        switch (requestCode) {
            case 11003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功之后，继续检查其余权限并打开扫码页
                    openCaptureAfterPermission();
                } else {
                    ToastUtil.show(getActivity(), "请至权限中心打开本应用的相机访问权限");
                }
                break;
            case 11004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功之后，继续检查其余权限并打开扫码页
                    openCaptureAfterPermission();
                } else {
                    ToastUtil.show(getActivity(), "请至权限中心打开本应用的文件读写权限");
                }
                break;
        }
    }

    /**
     * Only one permission is requested per call, camera first and then storage. The capture screen
     * opens only after both checks pass, so a full grant takes up to three passes through this
     * method.
     */
    private void openCaptureAfterPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
        } else if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
        } else {
            //权限都已获取，打开扫码页
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // The views are released here, so the bound fields must not be touched after onDestroy.
        unbinder.unbind();
        super.onDestroy();
        // Unregistering here stops the onEvent handlers from running on a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the counters and badge after returning from any screen
        // that onClick opened.
        loadMineData();
        // The page-start call here is paired with the page-end call in onPause.
        MobclickAgent.onPageStart("MineFragment02");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment02");
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. Failures such as no app handling the intent are caught and logged. An empty number
     * gives "tel:".
     */
    public void dialPhone(String number) {
        try {
            Intent phoneIntent = new Intent("android.intent.action.DIAL");
            phoneIntent.setData(Uri.parse("tel:" + number));
            startActivity(phoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The form holds only user_id, and the switch state is saved locally in MmkvCache before this
     * call. The reply is logged and parsed, but nothing on screen changes.
     */
    private void postRecommendStatus() {

        String userId = UserSession.getUserId();
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("user_id", userId);
        PostRequest post = HttpManager.createFormBuilder()
                .url(ApiConfig.SERVICE_BASE_URL + "config/setrecommendstatus");
        post.params(mapParams).build()  //异步
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "err--" + e.getMessage());
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObj = new JSONObject(response);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * While statusBarDark is true a pull starts quick login, and this branch does not stop the
     * spinner itself. Otherwise the header is re-rendered from the session user, and
     * updateUserInfo ends the refresh.
     */
    @Override
    public void onRefresh() {
        if (statusBarDark == true) {
            LoginManager.quickLogin(getActivity());
        } else {
            UserVO userVO = UserSession.getCurrentUserOrFallback();
            updateUserInfo(userVO);
        }

    }
}

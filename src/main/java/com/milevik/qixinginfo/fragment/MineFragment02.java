/*
 * Shows the user's profile page and routes taps on it to other screens. The page covers the name,
 * circle, phone and head image, the social and offer counts, the purchased package and a
 * customer-service contact. onCreateView inflates and binds the views, and onActivityCreated fills
 * the profile part from the cached user and restores the recommendation switch. Each onResume
 * re-requests the counts, package and contact from the server, and the callback writes them
 * straight into the bound views. UserHolder events arrive on the main thread and redraw the
 * profile fields, so the EventBus registration in onActivityCreated stays paired with the
 * unregistration in onDestroy.
 */
package com.milevik.qixinginfo.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.global.AppConfig;
import com.milevik.qixinginfo.global.PathConstants;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles every tappable row, with
 * the view id choosing the destination.
 */
public class MineFragment02 extends Fragment implements View.OnClickListener {

    private Unbinder unbinder;
    /**
     * Holds the layout inflated by the latest onCreateView call; each call inflates a new one and
     * overwrites it.
     */
    private View rootView = null;//缓存Fragment view
    /**
     * Taken from the cached user in onActivityCreated and replaced by each UserHolder event; it
     * drives the name, circle, phone, head image and offer label.
     */
    private UserVO userInfo;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_ch_name)
    TextView mTvCHName;
    @BindView(R.id.img_user_head)
    RoundImageView mCircleHead;
    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;
    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount;
    @BindView(R.id.tv_collect_count)
    TextView mTvCollectCount;
    @BindView(R.id.tv_offer_count)
    TextView mTvOfferCount;
    @BindView(R.id.tv_mybaojia)
    TextView mTvMyBaoJia;
    @BindView(R.id.tv_unread_num)
    TextView mTvNuReadNum;
    /**
     * Its label follows the package status in the stats response; a tap on it opens the package
     * center page in onClick.
     */
    @BindView(R.id.tv_button_taocan)
    TextView mTvButtonTaocan;

    @BindView(R.id.tv_taocan_name)
    TextView mTvTaocanName;
    @BindView(R.id.tv_shengyushijian)
    TextView mTvShengyushijian;
    /**
     * Its checked state mirrors the cached "gexingtuijian" value; a user toggle writes that value
     * and notifies the server.
     */
    @BindView(R.id.swith_tuijian)
    Switch swith_tuijian;
    @BindView(R.id.lin_yiguoqi)
    LinearLayout mLinYiguoqi;
    @BindView(R.id.lin_shengyushijian)
    LinearLayout mLinShengyushijian;
    @BindView(R.id.lin_call_phone)
    LinearLayout lin_call_phone;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_kefu_name)
    TextView tv_kefu_name;
    @BindView(R.id.tv_kefu_call)
    TextView tv_kefu_call;
    /**
     * Filled from "kfurl" and "reserva_name" in the stats response; both stay empty until the
     * first successful reply.
     */
    private String kefuUrl = "";
    private String kefuName = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_me02, container, false);
        // Binding must follow inflation, because every @BindView field is null until this returns.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here lets onEvent receive UserHolder posts; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        userInfo = UserManager.getInstance().getUser();
        // A null head image leaves whatever the layout already shows; no placeholder load is
        // attempted.
        if (userInfo.getHeadImg() != null) {
            ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head02);
        }
        if (CommonUtil.isUserLogin()) {
            // Both an empty value and the literal text "null" count as missing, so a real_name of
            // "null" is shown as "匿名".
            if (!TextUtils.isEmpty(userInfo.getReal_name()) && !userInfo.getReal_name().equals("null")) {
                mTvUserName.setText(userInfo.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }

            // The circle line is shown again here because the logged-out branch hides the same
            // view.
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

        // Only 0 shows the apply label; any other value, including a negative one, shows the
        // my-offers label.
        if (userInfo.getIsOffer() == 0) {
            mTvMyBaoJia.setText("申请报价");
        } else {
            mTvMyBaoJia.setText("我的报价");
        }

        /**
         * 设置开关开启或关闭推荐
         */
        swith_tuijian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only for a user touch, so the setChecked calls below also fire
                // this listener but skip the cache write and the server call.
                if (compoundButton.isPressed()) {
                    if (b) {
                        // Stored as "1" for on and "2" for off; the read below treats anything
                        // except "1", the empty default included, as off.
                        MmkvCache.getInstance().put("gexingtuijian", "1");
                    } else {
                        MmkvCache.getInstance().put("gexingtuijian", "2");
                    }
                    // The cache is written before the request and is not changed by its outcome.
                    setRecommendStatus();
                }
            }
        });


        // The listener is attached before this state is restored, which is why the isPressed guard
        // above is needed.
        String shouxiangtuijian = MmkvCache.getInstance().getString("gexingtuijian", "");
        if ("1".equals(shouxiangtuijian)) {
            swith_tuijian.setChecked(true);
        } else {
            swith_tuijian.setChecked(false);
        }

    }

    /**
     * 请求关注、粉丝、收藏、报价数量及套餐和客服信息
     */
    private void loadUserStats() {
        String userId;
        try {
            // Any exception while reading the id, for example from a null user, falls back to a
            // fixed id so the request still goes out.
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);

        // The request is asynchronous and is started from onResume, so the counts refresh each
        // time the page comes back into view.
        HttpManager.createFormBuilder().url(AppConfig.BASE_URL + PathConstants.MINE_INFO_PATH).params(paramsMap).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                handleStatsResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, and the views keep their previous values.
                LogUtil.i("hxx", "err--" + e.getMessage());
            }

            public void handleStatsResponse(String response, int id) {
                try {
                    LogUtil.i("hxx", response);
                    JSONObject jb = new JSONObject(response);

                    // getInt and getString throw on a missing key or a wrong type. The catch at
                    // the end then skips every update after the failing line, while views set
                    // before it keep their new values.
                    int isSuc = jb.getInt("isSuc");
                    String msg = jb.getString("msg");
                    // Any isSuc other than 1 leaves every view unchanged.
                    if (isSuc == 1) {
                        JSONObject data = jb.getJSONObject("data");

                        String follow_count = data.getString("follow_count");//关注数量
                        String fans_count = data.getString("fans_count");//粉丝数量
                        String collect_count = data.getString("collect_count");//收藏数量
                        String offer_count = data.getString("offer_count");//署价报价数量
                        String noNews = data.getString("noNews");//系统消息未读数量

                        // A missing or non-object myOrdered stops parsing here, before any count
                        // is shown, because the setText calls come after these reads.
                        JSONObject myOrdered = data.getJSONObject("myOrdered");
                        String status = myOrdered.getString("status");
                        String product_name = myOrdered.getString("product_name");
                        String days = myOrdered.getString("days");
                        mTvFollowCount.setText(follow_count);
                        mTvFansCount.setText(fans_count);
                        mTvCollectCount.setText(collect_count);
                        mTvOfferCount.setText(offer_count);
                        mTvNuReadNum.setText(noNews);
                        String btnType = status;
                        // Status "1" is an active package: the name and remaining days are shown
                        // and the expired row is hidden. "2" shows the expired row and the renew
                        // label. Anything else, such as "0" or "", is treated as no package.
                        if ("1".equals(btnType)) {
                            mTvTaocanName.setText(product_name);
                            mLinYiguoqi.setVisibility(View.GONE);
                            mLinShengyushijian.setVisibility(View.VISIBLE);
                            mTvShengyushijian.setText(days);
                            mTvButtonTaocan.setText("其他产品");
                        } else if ("2".equals(btnType)) {
                            mTvTaocanName.setText(product_name);
                            mLinYiguoqi.setVisibility(View.VISIBLE);
                            mLinShengyushijian.setVisibility(View.GONE);
                            mTvButtonTaocan.setText("续费");
                        } else {
                            mTvTaocanName.setText("未购买套餐");
                            // INVISIBLE keeps the row's space in the layout, unlike the GONE used
                            // for the days row.
                            mLinYiguoqi.setVisibility(View.INVISIBLE);
                            mLinShengyushijian.setVisibility(View.GONE);
                            mTvButtonTaocan.setText("购买");
                        }

                        // Runs after the server values are applied, so a logged-out user sees zero
                        // counts and the no-package state whatever the request returned.
                        if (!CommonUtil.isUserLogin()) {
                            mTvFollowCount.setText("0");
                            mTvFansCount.setText("0");
                            mTvCollectCount.setText("0");
                            mTvOfferCount.setText("0");
                            mTvTaocanName.setText("未购买套餐");
                            mLinYiguoqi.setVisibility(View.INVISIBLE);
                            mLinShengyushijian.setVisibility(View.GONE);
                            mTvButtonTaocan.setText("购买");
                            // Forcing "0" here hides the badge below and keeps any TextValue
                            // from being posted while logged out.
                            noNews = "0";
                        }

                        // This is a plain string compare, so only the exact text "0" hides the
                        // badge. Any other value, "" included, shows it and is broadcast as a
                        // TextValue.
                        if (noNews.equals("0")) {
                            mTvNuReadNum.setVisibility(View.GONE);
                        } else {
                            // The TextValue is posted again on each refresh whose count is not
                            // "0", so subscribers receive it on every onResume.
                            EventBus.getDefault().post(new TextValue(noNews));
                            mTvNuReadNum.setVisibility(View.VISIBLE);
                        }

                        // These reads come after the package and badge updates, so a missing
                        // reserva_name or reserva_phone leaves the contact row stale while the
                        // rest is already refreshed.
                        String reserva_name = data.getString("reserva_name");
                        String reserva_phone = data.getString("reserva_phone");

                        tv_kefu_name.setText(reserva_name);
                        tv_kefu_call.setText(reserva_phone);

                        // Both fields are overwritten on each successful refresh, and kefuName
                        // always matches the name shown in tv_kefu_name.
                        kefuUrl = data.getString("kfurl");
                        kefuName = reserva_name;
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * The arguments are an empty Bundle, and nothing in this class reads them.
     */
    public static MineFragment02 newInstance() {
        Bundle args = new Bundle();
        MineFragment02 fragment = new MineFragment02();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 用户信息更新后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {

        //刷新用户信息
        userInfo = event.user;
        // Applies the same display rules as onActivityCreated to the event's user; the login state
        // still comes from CommonUtil, not from the event.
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

        // Here the head image and offer label are updated after the text fields, the reverse of
        // onActivityCreated, and the result is the same.
        if (userInfo.getHeadImg() != null) {
            ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head02);
        }
        if (userInfo.getIsOffer() == 0) {
            mTvMyBaoJia.setText("申请报价");
        } else {
            mTvMyBaoJia.setText("我的报价");
        }
    }

    /**
     * 点击事件
     */
    @Override
    @OnClick
    public void onClick(View v) {
        String userId;
        try {
            // The id is read for every tap, even taps that don't use it; an exception falls back
            // to a fixed id.
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        // A tap that RepeatClickUtil flags as a repeat is dropped before any navigation or
        // tracking.
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.line_info:
            case R.id.tv_gerenzhongxin:
                // Returning rather than breaking means the login flow starts in place of the
                // target screen.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
                break;
            case R.id.iv_set:
            case R.id.lin_xitongshezhi://系统设置
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            //我的钱包
            case R.id.lin_wodeqianbao:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), PackageActivity.class));
                break;
            //我的报价
            case R.id.lin_wodebaojia:
            case R.id.lin_wodebaojia02:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                // Web destinations open in WebH5Activity with the page address in the "url" extra
                // and the user id in its query, and each one records a tracking event under its
                // own key.
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://h5.example/index.php/person/baojia?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                startActivity(intent);
                break;
            //我的交易
            case R.id.lin_wodemaimai:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://h5.example/index.php/person/mytrade?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "wodemaimai", null, 1);
                startActivity(intent);
                break;
            //套餐中心
            case R.id.lin_chanpinzhongxin:
            case R.id.tv_button_taocan:
                // The package center needs no login, so a logged-out tap sends the id from getUser
                // or the fallback.
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://h5.example/index.php/person/myordered?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                startActivity(intent);
                break;
            //系统消息
            case R.id.tv_unread_num:
            case R.id.iv_message:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // The address is built from AppConfig.MESSAGE_BASE_URL with the id as a path
                // segment, not a query parameter.
                intent.putExtra("url", AppConfig.MESSAGE_BASE_URL + "home/Message/navlist/userId/" + userId);
                EventTracker.trackEvent(getActivity(), "weiduxitongxiaoxi", null, 1);
                startActivity(intent);
                break;
            case R.id.lin_lianxidizhi:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent contactIntent = new Intent(getActivity(), ContactListActivity.class);
                // This entry point passes 200 in the "from" extra.
                contactIntent.putExtra("from", 200);
                startActivity(contactIntent);
                break;
            //浏览历史
            case R.id.lin_liulanlishi:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", AppConfig.H5_BASE_URL + "/ffv2/market/myviewmarket?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "liulanlishi", null, 1);
                startActivity(intent);
                break;
            case R.id.lin_shoucang02:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // This link passes the id twice, as uid and as userId.
                intent.putExtra("url", "https://h5.example//index.php/person/collection?uid=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "shoucang", null, 1);
                startActivity(intent);
                break;
            //帮助中心
            case R.id.lin_bangzhuzhongxin:
                // The help center opens without a login check.
                Intent helpIntent = new Intent();
                helpIntent.setClass(getActivity(), HelpCenterActivity.class);
                startActivity(helpIntent);
                break;
            //我的粉丝
            case R.id.lin_fensi02:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", AppConfig.H5_BASE_URL + "/ffv2/Person/fansList?uId=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "fensi", null, 1);
                startActivity(intent);
                break;
            //我的关注
            case R.id.lin_guanzhu02:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", AppConfig.H5_BASE_URL + "/ffv2/Person/followList?uId=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "guanzhu", null, 1);
                startActivity(intent);
                break;

            case R.id.img_gongsizhuye:
            case R.id.lin_wodewangzhan:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://h5.example/index.php/person?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "gongsizhuye", null, 1);
                startActivity(intent);
                break;

            case R.id.lin_call_phone:
                // Dials whatever tv_kefu_call shows, which the stats response fills in; before the
                // first reply this is the layout's own text.
                dialPhone(tv_kefu_call.getText().toString().trim());
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only grantResults[0] is checked; an empty
        // array, as when the request is interrupted, counts as denied.
        if (requestCode == 11003) {//申请相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the whole check restarts, so after the camera is granted it moves on to
                // the storage check and then to the scanner.
                requestCaptureWithPermissions();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的相机访问权限");
            }
        } else if (requestCode == 11004) {//申请文件读写权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCaptureWithPermissions();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的文件读写权限");
            }
        }
    }

    /**
     * 调用zxing扫描二维码
     */
    private void requestCaptureWithPermissions() {
        // Checks the camera first, then read storage, asking for the first missing permission and
        // returning. CaptureActivity opens only when both are granted; onRequestPermissionsResult
        // calls back in after each grant.
        int cameraPermissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        int externalStoragePermissionCheck =
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (externalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }

        startActivity(new Intent(getActivity(), CaptureActivity.class));
    }

    @Override
    public void onDestroy() {
        // Unbinding clears the @BindView fields, and the EventBus registration made in
        // onActivityCreated is removed right after.
        unbinder.unbind();
        super.onDestroy();
        //移除广播（bus）
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the counts and package on each resume, including the return from any screen
        // opened in onClick.
        loadUserStats();
        // onPageStart and onPageEnd use the same page name so the analytics library can pair them.
        MobclickAgent.onPageStart("MineFragment02");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment02");
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public void dialPhone(String phoneNum) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; an empty number gives "tel:" and an empty dialer.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            // A device without a dialer makes startActivity throw ActivityNotFoundException, which
            // is caught and printed here.
            e.printStackTrace();
        }
    }

    /**
     * 设置开启或关闭推荐
     */
    private void setRecommendStatus() {
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }

        // Only the user id is sent; the on or off value lives in the local cache.
        Map<String, String> param = new HashMap<>();
        param.put("user_id", userId);

        // Errors are only logged, and the switch and the cached value keep the user's choice
        // either way.
        HttpManager.createFormBuilder().url(AppConfig.CONFIG_BASE_URL + "config/setrecommendstatus").params(param).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                handleRecommendResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx", "err--" + e.getMessage());
            }

            public void handleRecommendResponse(String response, int id) {
                try {
                    LogUtil.i("hxx", response);
                    // The reply is only parsed; an unparsable body is caught and printed, and
                    // nothing on screen changes.
                    JSONObject jb = new JSONObject(response);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

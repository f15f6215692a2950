/*
 * Shows the user's profile header and counters, and sends each tapped entry either to a login
 * prompt or to its page. onCreateView inflates and binds the views. onActivityCreated registers
 * with EventBus and fills in the name, circle and avatar from UserManager, and each UserHolder
 * event repeats that fill from the event's user. Each onResume requests the counters from the
 * server and writes them, or writes zeros when logged out, and posts a TextValue when the unread
 * count is not "0". Clicks pass a repeat-click check and, for most entries, a login check before
 * an activity or WebH5Activity opens; scanning first asks for the camera permission and then the
 * storage permission through onRequestPermissionsResult.
 */
package com.milevik.qixinginfo.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.activity.ContactListActivity;
import com.milevik.qixinginfo.activity.HelpCenterActivity;
import com.milevik.qixinginfo.activity.PackageActivity;
import com.milevik.qixinginfo.activity.SettingActivity;
import com.milevik.qixinginfo.activity.UserCenterActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.UrlConfig;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.CircleImageView;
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
 * The personal page: it shows the user's name, circle, avatar, counts and unread badge, and opens
 * the pages behind each entry. It follows UserHolder to stay in step with the logged-in user.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only in onCreateView and returned from there; nothing else reads it.
     */
    private View rootView = null;
    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroy; after release
     * every bound view field below is null.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_set)
    ImageView setBtn;
    @BindView(R.id.circle_head) //头像
            CircleImageView mCircleHead;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;  //用户名
    @BindView(R.id.tv_chname) //商圈名称
            TextView mTvCHName;
    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;  //关注数
    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount; //粉丝数
    @BindView(R.id.tv_collect_count)
    TextView mTvCollectCount; //收藏数
    @BindView(R.id.tv_offer_count)
    TextView mTvOfferCount; //报价数
    @BindView(R.id.ll_follow)
    LinearLayout mLlFollow; //我关注的
    @BindView(R.id.ll_fans)
    LinearLayout mLlFans; //粉丝
    @BindView(R.id.rl_my_collect)
    LinearLayout mRlCollect; //我收藏的
    @BindView(R.id.rl_baojia)
    RelativeLayout mRlBaojia; //报价
    @BindView(R.id.rl_my_baojia)
    LinearLayout mRLBaojia; //我的报价
    @BindView(R.id.iv_scan)
    ImageView mIvScan; //二维码
    @BindView(R.id.iv_message)
    ImageView mIvMessage; //消息
    @BindView(R.id.tv_unread_num)
    TextView mTvNuReadNum; //未读数
    @BindView(R.id.rl_shop)
    RelativeLayout mRlShop; //我的企业
    @BindView(R.id.rl_my_sell)
    RelativeLayout mRlSell; //我的卖卖
    @BindView(R.id.rl_my_service)
    RelativeLayout mRlService; //我的服务
    @BindView(R.id.rl_package)
    RelativeLayout mRlPackage; //我的名片夹
    @BindView(R.id.rl_kefu)
    RelativeLayout mRlKefu; //客服
    @BindView(R.id.rl_setting)
    RelativeLayout mRlSetting; //设置
    @BindView(R.id.rl_info)
    RelativeLayout mRlInfo; //个人信息
    @BindView(R.id.rl_add)
    RelativeLayout mRlAdd; //添加联系人
    /**
     * The user whose name, circle and avatar are on screen; set in onActivityCreated and replaced
     * by each UserHolder event.
     */
    private UserVO userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding here, before onActivityCreated runs, means the view fields are ready when the
        // header is first filled.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The EventBus registration below is undone in onDestroy, so onEvent can fire for as long
        // as the fragment lives, not only while it is visible.
        super.onActivityCreated(savedInstanceState);

        /*注册EventBus事件监听*/
        EventBus.getDefault().register(this);

        // The header is filled once from the stored user here; later changes reach it only through
        // onEvent.
        userInfo = UserManager.getInstance().getUser();
        // The avatar is requested before the login check, so it loads in both states; the resource
        // passed last is the image for the no-login head.
        ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head);

        // 判断当前用户的登录状态
        if (CommonUtil.isUserLogin()) {
            // 当前用户已登录
            if (!TextUtils.isEmpty(userInfo.getReal_name()) && !userInfo.getReal_name().equals("null")) {
                // The literal text "null" counts as missing, the same as empty, so a real_name of
                // "null" shows 匿名.
                mTvUserName.setText(userInfo.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }

            // Same rule for the circle name: empty or "null" shows the not-joined text.
            if (!TextUtils.isEmpty(userInfo.getCHname()) && !userInfo.getCHname().equals("null")) {
                mTvCHName.setText(userInfo.getCHname());
            } else {
                mTvCHName.setText("您还未加入圈子");
            }

        } else {
            // 当前用户未登录
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
        }

    }

    //加载具体数据
    private void loadUserStats() {

        // Reads the stored user afresh on each call instead of the field, so a login that happened
        // since the last resume is used.
        UserVO userInfo = UserManager.getInstance().getUser();

        String userId;
        // The request is sent whether or not anyone is logged in; the logged-out case is handled
        // after the reply by overwriting the counts.
        userId = userInfo.getUserId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The call is asynchronous, and the callback below does all the view updates when the
        // reply arrives.
        HttpManager.createFormBuilder().url(ApiConfig.SERVER_URL + UrlConfig.USER_COUNT).params(params).build().execute(
                new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged; the counters keep whatever text they
                        // had before.
                        LogUtil.i("hxx", "err--" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        parseUserStats(result, id);
                    }

                    // Expects isSuc, msg and data; a missing key makes getInt or getString throw
                    // JSONException, which is caught below and leaves every view unchanged. Any
                    // isSuc other than 1 also changes nothing.
                    public void parseUserStats(String result, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int isSuc = jsonObject.getInt("isSuc");
                            String message = jsonObject.getString("msg");
                            if (isSuc == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String follow_count = dataObject.getString("follow_count");
                                String fans_count = dataObject.getString("fans_count");
                                String collect_count = dataObject.getString("collect_count");
                                String offer_count = dataObject.getString("offer_count");
                                String noNews = dataObject.getString("noNews");
                                // A reply can arrive after onDestroy has unbound the views, which
                                // leaves these fields null; checking one field stands for all,
                                // because they are bound and released together.
                                if (mTvFollowCount == null) {
                                    return;
                                }
                                mTvFollowCount.setText(follow_count);
                                mTvFansCount.setText(fans_count);
                                mTvCollectCount.setText(collect_count);
                                mTvOfferCount.setText(offer_count);
                                mTvNuReadNum.setText(noNews);

                                // The server values are applied first and then overwritten when
                                // logged out. Resetting noNews as well hides the badge and stops
                                // TextValue from being posted.
                                if (!CommonUtil.isUserLogin()) {
                                    //未登录 显示为0
                                    mTvFollowCount.setText("0");
                                    mTvFansCount.setText("0");
                                    mTvCollectCount.setText("0");
                                    mTvOfferCount.setText("0");
                                    noNews = "0";
                                }
                                // String comparison decides the badge: noNews "3" makes it visible
                                // with the text 3 and posts TextValue("3"), while "0" hides it and
                                // posts nothing.
                                if (noNews.equals("0")) {
                                    mTvNuReadNum.setVisibility(View.GONE);
                                } else {
                                    // The count is posted so other subscribers to TextValue
                                    // receive the same unread number.
                                    EventBus.getDefault().post(new TextValue(noNews));
                                    mTvNuReadNum.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the views can be changed here
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {

        // The text follows the event's user, but whether the user is logged in is still taken from
        // CommonUtil.isUserLogin.
        userInfo = event.user;
        // 判断当前用户的登录状态
        if (CommonUtil.isUserLogin()) {
            // 当前用户已登录
            if (!TextUtils.isEmpty(userInfo.getReal_name()) && !userInfo.getReal_name().equals("null")) {
                mTvUserName.setText(userInfo.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }

            if (!TextUtils.isEmpty(userInfo.getCHname()) && !userInfo.getCHname().equals("null")) {
                mTvCHName.setText(userInfo.getCHname());
            } else {
                mTvCHName.setText("您还未加入圈子");
            }

        } else {
            // 当前用户未登录
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
        }
        // Reloading the avatar last mirrors onActivityCreated and covers both logged-in and
        // logged-out users.
        ImageLoader.loadImage(getActivity(), userInfo.getHeadImg(), mCircleHead, R.mipmap.ic_user_no_login_head);

    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Read on every click, even for entries whose pages do not use it; while logged out it is
        // whatever the stored user holds.
        String userId = UserManager.getInstance().getUser().getUserId();

        // When isRepeatClick reports this view, the click is dropped before any login prompt or
        // navigation.
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        Intent intent;
        // Each case matches one bound view id; two ids can share a case, as settings and messages
        // do.
        switch (v.getId()) {
            case R.id.iv_set: /*设置*/
            case R.id.rl_setting:
                /*判断当前用户的登录状态*/
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                // Settings opens with no extras, from either the top icon or the list row.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_info: //我的资料
                /*判断当前用户的登录状态*/
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
                break;
            // Each guarded case calls startLoginByType and returns without opening its page; the user
            // must tap again after logging in.
            case R.id.rl_add: //添加联系人

                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent(getActivity(), ContactListActivity.class);
                intent.putExtra("from", 200);
                startActivity(intent);
                break;
            case R.id.rl_my_service: //我的服务
                // Not guarded by login, so the URL can carry a logged-out user's id; the analytics
                // event is recorded before the page starts.
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://web.company.example/index.php/person/myordered?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                startActivity(intent);
                break;
            case R.id.rl_kefu: //客服

                // Help centre is open to everyone and records no event.
                intent = new Intent();
                intent.setClass(getActivity(), HelpCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_shop: //我的企业
                /*判断当前用户的登录状态*/
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://web.company.example/index.php/person?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "gongsizhuye", null, 1);
                startActivity(intent);

                break;

            case R.id.rl_my_sell: //我的买卖
                /*判断当前用户的登录状态*/
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://web.company.example/index.php/person/mytrade?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "wodemaimai", null, 1);
                startActivity(intent);

                break;
            // This entry and rl_baojia below open the same page and record the same "baojia"
            // event, so taps on either are counted together.
            case R.id.rl_my_baojia: //报价
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://web.company.example/index.php/person/baojia?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                startActivity(intent);
                break;
            case R.id.rl_baojia: //我的报价
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "https://web.company.example/index.php/person/baojia?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                startActivity(intent);
                break;
            case R.id.rl_package: //我的名片夹
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), PackageActivity.class));
                break;

            case R.id.iv_scan:// 扫描
                // No login check; startScan deals with permissions and opens the scanner only once
                // both are granted.
                startScan();
                break;
            case R.id.iv_message: //消息
            // The unread badge and the message icon lead to the same page.
            case R.id.tv_unread_num:

                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }  /*判断当前用户的登录状态*/
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // Built on ApiConfig.WEB_URL with the user id as a path segment, not as a query
                // parameter as the other pages use.
                intent.putExtra("url", ApiConfig.WEB_URL + "home/Message/personMsgNew/id/" + userId + "/type/4");
                startActivity(intent);
                break;
            case R.id.ll_follow://我关注的
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }  /*判断当前用户的登录状态*/
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // The same id fills both uId and userId in the query.
                intent.putExtra("url", ApiConfig.H5_URL + "/ffv2/Person/followList?uId=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "guanzhu", null, 1);
                startActivity(intent);
                break;
            case R.id.ll_fans://粉丝
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }  /*判断当前用户的登录状态*/
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", ApiConfig.H5_URL + "/ffv2/Person/fansList?uId=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "fensi", null, 1);
                startActivity(intent);
                break;
            case R.id.rl_my_collect://我收藏的
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }  /*判断当前用户的登录状态*/
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // Records the "shoucang" event before opening the collection page.
                intent.putExtra("url", "https://web.company.example//index.php/person/collection?uid=" + userId + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "shoucang", null, 1);
                startActivity(intent);
                break;
            // Views with no case do nothing beyond the repeat-click check.
            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 11003 and 11004 are the ones startScan passes. Starting with neither
        // permission granted: a tap asks for the camera (11003); when that is granted startScan
        // runs again and asks for storage (11004); when that is granted startScan runs once more
        // and opens CaptureActivity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11003: {
                // An empty grantResults counts as denied, so only the toast is shown and no
                // further request is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    // 提示没有相机访问权限
                    ToastUtil.show(getActivity(), "请至权限中心打开本应用的相机访问权限");
                }
                break;
            }

            case 11004: {
                // This grant leads to startScan, which checks the camera again before it opens the
                // scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    ToastUtil.show(getActivity(), "请至权限中心打开本应用的文件读写权限");
                }
                break;
            }
        }
    }

    // 先申请相机权限，再申请存储读取权限，都已授予后打开扫码页面
    private void startScan() {
        // Only one permission is asked per call, camera first; requestPermissions is called on the
        // fragment, so the answer comes back to this fragment's onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            } else {
                // Reached only when both checks pass, either straight away or after the grants
                // traced above.
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        }
    }

    @Override
    public void onDestroy() {

        // After unbind the bound views are null, which the null check in the stats reply relies
        // on; the EventBus unregister afterwards ends onEvent calls.
        unbinder.unbind();
        super.onDestroy();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters are reloaded on every resume, so they refresh when the user comes back from any
        // page opened here.
        loadUserStats();

        // Manual page tracking; every onPageStart here is paired with onPageEnd in onPause under
        // the same name.
        MobclickAgent.onPageStart("MineFragment"); //手动统计页面
    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("MineFragment"); //手动统计页面

    }

}

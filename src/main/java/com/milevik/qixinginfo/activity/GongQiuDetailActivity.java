/*
 * Shows one listing passed in through the intent extra "vo": fillBeanData puts its images into the
 * banner and its fields into the text views, and a left drawer offers navigation entries whose
 * labels follow the login state. onCreate reads the current user, then runs initView, which loads
 * the listing and fills the page, and only then initData, because initData reads the loaded
 * listing. Calling the seller first asks the server whether the number may be shown. Depending on
 * the answer, the user sees the number, a choice between paying and dialing anyway, or a purchase
 * prompt. Paying chains two requests (product pay info, then order creation) and hands the result
 * to WeChat Pay or Alipay. The Alipay result comes back on mHandler.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.FuturesLoader;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.view.CircleImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles, by view id, the toolbar icons, the drawer entries, the seller action rows
 * and the cancel icon inside the pay dialog.
 */
public class GongQiuDetailActivity extends MPermissionsActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private TextView addressText;
    private ImageView mIvBack;
    private ImageView shareIcon;
    private ImageView followIcon;
    private ImageView reportIcon;
    private TextView priceText;
    private TextView numberText;
    private TextView detailText;
    private TextView scanNumText;
    private TextView timeText;
    private Banner banner;
    /**
     * Set once in initView from the "vo" extra and then read by share, follow, report, map, dial
     * and initData; most of those call its getters directly, so they expect it to be non-null.
     */
    private GongQiuBean gongQiuBean;
    private RelativeLayout busLinkLayout;
    private RelativeLayout busAddressLayout;
    private RelativeLayout busCallLayout;
    /**
     * Drawer entries; each one that navigates also closes the drawer if it is open.
     */
    private RelativeLayout shangquanLayout, jiaoyiLayout, quanguojiageLayout, shouyeLayout, baojiaLayout, shopLayout, userCenterLayout, wholookmeLayout, sellLayout;
    private TextView mTvCHName;
    private TextView mTvUserName;
    private CircleImageView userHeadImage;
    private ImageView openDrawerIcon;
    private DrawerLayout drawerLayout;
    private TextView myBaojiaText;
    /**
     * Replaced by a new Dialog on every showPayWayDialog call; submitOrder and the iv_pop_cancel
     * click dismiss whichever instance is current.
     */
    private Dialog payDialog;
    /**
     * Banner items, cleared and rebuilt on each fillBeanData call; after a fill it holds at least
     * one item, because a listing with no images still gets one entry with an empty URL.
     */
    private ArrayList<ADInfo> adList;
    /**
     * Comes from the intent extra "type", default 1, and is passed only to the follow call;
     * initData and the share link use the listing's own getType() instead.
     */
    private int type;
    private TextView priceNameText;
    private TextView numberNameText;
    private TextView detailNameText;
    private TextView detailCircleText;

    private Dialog dialog;
    /**
     * Snapshot taken in onCreate and replaced whenever onEvent receives a UserHolder; initView and
     * onEvent read it for the drawer labels and the head image.
     */
    private UserVO user;
    /**
     * Created once in initView and reused by every report click; showReportDialog swaps in a
     * freshly inflated content view each time.
     */
    private Dialog reportDialog;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the activity (the main thread). That lets launchAliPay's background thread post
     * results here and have the toasts shown on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 is the message launchAliPay sends with the payV2 result map.
                case 1:
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Broadcasts PaySuccessEvent on the default EventBus for any subscriber;
                        // the only subscriber method in this class takes UserHolder.
                        EventBus.getDefault().post(new PaySuccessEvent());
                        ToastUtil.show(GongQiuDetailActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(GongQiuDetailActivity.this, "支付失败");
                    }
                    break;
                // what 2 carries an Alipay auth result map; the AuthResult is built with the
                // second argument true.
                case 2:
                    // 支付宝授权结果
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus1 = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(GongQiuDetailActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(GongQiuDetailActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                default:
                    break;
            }
        }

        ;

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongqiu_detail_layout);
        LogUtil.i("dbg--类名:", getClass().getSimpleName());
        // Read before initView, because initView uses it for the drawer name, circle text, head
        // image and quote label.
        user = UserManager.getInstance().getUser();
        // initView must run first: it reads the "vo" extra into gongQiuBean, which initData
        // dereferences right away.
        initView();

        initData();
    }

    /**
     * Sends the current user id, the listing's type and its id as form fields to getSdInfo; the
     * page shows what fillBeanData took from the intent, and neither callback here changes any
     * view.
     */
    private void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", "" + gongQiuBean.getType());
        params.put("id", gongQiuBean.getsId());

        HttpManager
                .createFormBuilder()
                .url(ApiConfig.SD_BASE_URL + "getSdInfo")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }


                    @Override
                    public void onResponse(String response, int id) {

                    }
                });


    }

    private void initView() {
        // requestWindowFeature has to be called before the dialog's content is set or shown, which
        // is why it runs here, long before showReportDialog gives it a view.
        reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shangquanLayout = (RelativeLayout) findViewById(R.id.rl_shangquan_c);
        shangquanLayout.setOnClickListener(this);
        jiaoyiLayout = (RelativeLayout) findViewById(R.id.rl_jiaoyishichang_c);
        jiaoyiLayout.setOnClickListener(this);
        quanguojiageLayout = (RelativeLayout) findViewById(R.id.rl_quanguojiage_c);
        quanguojiageLayout.setOnClickListener(this);

        shouyeLayout = (RelativeLayout) findViewById(R.id.rl_shouye_c);
        shouyeLayout.setOnClickListener(this);
        baojiaLayout = (RelativeLayout) findViewById(R.id.rl_baojia_c);
        baojiaLayout.setOnClickListener(this);

        shopLayout = (RelativeLayout) findViewById(R.id.rl_shop_c);
        shopLayout.setOnClickListener(this);
        userCenterLayout = (RelativeLayout) findViewById(R.id.rl_usercenter_c);
        userCenterLayout.setOnClickListener(this);
        wholookmeLayout = (RelativeLayout) findViewById(R.id.rl_wholookme_c);
        wholookmeLayout.setOnClickListener(this);
        sellLayout = (RelativeLayout) findViewById(R.id.rl_sell_c);
        sellLayout.setOnClickListener(this);
        priceNameText = (TextView) findViewById(R.id.tv_price_name);
        numberNameText = (TextView) findViewById(R.id.tv_number_name);

        openDrawerIcon = (ImageView) findViewById(R.id.iv_open_drawer);
        openDrawerIcon.setOnClickListener(this);

        detailNameText = (TextView) findViewById(R.id.tv_detail_name);
        detailCircleText = (TextView) findViewById(R.id.tv_detail_circle);
        userHeadImage = (CircleImageView) findViewById(R.id.iv_user_head);
        userHeadImage.setOnClickListener(this);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvCHName = (TextView) findViewById(R.id.tv_shangquan_name);

        // onEvent repeats the same rules. Names are also checked against the literal text "null",
        // so that value shows the fallback label just like an empty one does. Logged out, the name
        // row reads as a login prompt.
        if (CommonUtil.isUserLogin()) {
            if (!TextUtils.isEmpty(user.getReal_name()) && !user.getReal_name().equals("null")) {
                mTvUserName.setText(user.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }
            if (!TextUtils.isEmpty(user.getCHname()) && !user.getCHname().equals("null")) {
                mTvCHName.setText("我的商圈：" + user.getCHname());
            } else {
                mTvCHName.setText("您还未加入圈子");
            }
        } else {
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
        }

        // Runs whether or not the user is logged in; the mipmap resource is the image passed for
        // the no-login head.
        ImageLoader.loadImage(this, user.getHeadImg(), userHeadImage, R.mipmap.ic_user_no_login_head);


        drawerLayout = (DrawerLayout) findViewById(R.id.dl_data);
        myBaojiaText = (TextView) findViewById(R.id.tv_my_baojia);
        // An isOffer of 0 shows the "apply to quote" label; any other value shows "my quotes".
        if (user.getIsOffer() == 0) {
            myBaojiaText.setText("申请报价");
        } else {
            myBaojiaText.setText("我的报价");
        }


        banner = (Banner) findViewById(R.id.banner);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
        followIcon = (ImageView) findViewById(R.id.iv_follow);
        followIcon.setOnClickListener(this);
        reportIcon = (ImageView) findViewById(R.id.iv_report);
        reportIcon.setOnClickListener(this);
        busLinkLayout = (RelativeLayout) findViewById(R.id.rl_bus_link);
        busLinkLayout.setOnClickListener(this);
        busAddressLayout = (RelativeLayout) findViewById(R.id.rl_bus_address);
        busAddressLayout.setOnClickListener(this);
        busCallLayout = (RelativeLayout) findViewById(R.id.rl_bus_call);
        busCallLayout.setOnClickListener(this);

        mTvTitle = findViewById(R.id.tv_title);
        addressText = findViewById(R.id.tv_address);
        priceText = findViewById(R.id.tv_price);
        numberText = findViewById(R.id.tv_number);
        detailText = findViewById(R.id.tv_detail);
        scanNumText = findViewById(R.id.tv_scan_num);
        timeText = findViewById(R.id.tv_time);

        // May be null if the extra is missing; fillBeanData then returns at once and the views
        // keep their layout defaults.
        gongQiuBean = (GongQiuBean) getIntent().getSerializableExtra("vo");
        type = getIntent().getIntExtra("type", 1);
        LogUtil.i("dbg", "vo===" + gongQiuBean);
        adList = new ArrayList<>();

        fillBeanData(gongQiuBean);
    }

    /**
     * Fills the banner and text views from one listing; a null bean is a no-op.
     */
    private void fillBeanData(GongQiuBean bean) {
        if (bean == null) {
            return;
        }
        adList.clear();
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            LogUtil.i("dbg", "img==" + bean.getImgUrl());
            // Comma-separated URLs, one banner page each: "a.jpg,b.jpg" gives two ADInfo items
            // whose content is "top-->0" and "top-->1".
            String[] strings = bean.getImgUrl().split(",");
            for (int i = 0; i < strings.length; i++) {
                ADInfo info = new ADInfo();
                LogUtil.i("dbg", "url = " + strings[i]);
                info.setUrl(strings[i]);
                info.setContent("top-->" + i);
                adList.add(info);
            }
        } else {
            // With no image string the banner still gets one page, with an empty URL, instead of
            // an empty adapter.
            ADInfo info = new ADInfo();
            info.setUrl("");
            info.setContent("top-->");
            adList.add(info);
        }

        // Each page is loaded with Glide into the holder's ImageView and stretched with FIT_XY;
        // the banner click listener does nothing.
        banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
            @Override
            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {

                //图片加载自己实现
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.getUrl())
                        .into(holder.imageView);
            }
        })
                .setIndicator(new RectangleIndicator(this))
                .setOnBannerListener(new OnBannerListener() {


                    @Override
                    public void OnBannerClick(Object data, int position) {

                    }
                });


        mTvTitle.setText(bean.getTitle());
        // With no address, the address view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(bean.getAddress())) {
            addressText.setText("地址：" + bean.getAddress());
        }
        // StringUtils.valueOrDefault supplies the name, with the "保密" label passed as the
        // fallback.
        String name = StringUtils.valueOrDefault(bean.getName(), "保密");
        detailNameText.setText(name);

        priceText.setText(bean.getPrice());
        numberText.setText(bean.getNum());
        detailText.setText(bean.getContent());

        // The full company string labels the price. The part after the first "/" labels the
        // quantity, so "元/吨" gives "吨". The string must contain a "/", or index 1 is out of range.
        priceNameText.setText(bean.getCompany());
        String[] strings = bean.getCompany().split("/");
        numberNameText.setText(strings[1]);
        // A positive topId shows the current clock time. Otherwise mTime is parsed as seconds and
        // multiplied by 1000 for milliseconds, so "1234567890" becomes 1234567890000.
        if (bean.getTopId() > 0) {
            timeText.setText("发布时间：" + DateUtils.formatMonthDayTime(System.currentTimeMillis()));
        } else {
            timeText.setText("发布时间：" + DateUtils.formatMonthDayTime(Long.parseLong(bean.getmTime()) * 1000));
        }
        scanNumText.setText("" + bean.getWhoSeenMeNum());
    }


    /**
     * Delivered on the main thread, so it may update views directly; it replaces the user snapshot
     * and reapplies the drawer label rules from initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder holder) {
        user = holder.user;
        if (CommonUtil.isUserLogin()) {
            if (!TextUtils.isEmpty(user.getReal_name()) && !user.getReal_name().equals("null")) {
                mTvUserName.setText(user.getReal_name());
            } else {
                mTvUserName.setText("匿名");
            }
            if (!TextUtils.isEmpty(user.getCHname()) && !user.getCHname().equals("null")) {
                mTvCHName.setText("我的商圈：" + user.getCHname());
            } else {
                mTvCHName.setText("您还未加入圈子");
            }
        } else {
            mTvUserName.setText("点击登录");
            mTvCHName.setText("登录后显示商圈");
        }
        ImageLoader.loadImage(this, user.getHeadImg(), userHeadImage, R.mipmap.ic_user_no_login_head);
    }


    @Override
    public void onClick(View v) {
        // Read on every click, even for branches that don't use it; only the who-looked-at-me and
        // seller-link branches use it.
        String userId = UserManager.getInstance().getUser().getUserId();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share: {
                String title = gongQiuBean.getTitle();
                String content = gongQiuBean.getContent();
                String address = gongQiuBean.getAddress();
                String[] titles = {"来发布信息吧，让5万回收商找到您", "点击发布信息，高价卖掉您的货物", "点击发布信息，卖货的人正等着您"};
                // With an empty title, nextInt(3) picks one of the three preset titles (index
                // 0–2). Otherwise a seen count of 0 gives "<name>的名片", and a count of 12 gives
                // "12个同行看了      <name>的名片".
                String shareTitle = TextUtils.isEmpty(gongQiuBean.getTitle()) ? titles[new Random().nextInt(3)] : gongQiuBean.getWhoSeenMeNum() == 0 ? gongQiuBean.getName() + "的名片" : (gongQiuBean.getWhoSeenMeNum() + "个同行看了      " + gongQiuBean.getName() + "的名片");
                LogUtil.i("dbg", "name" + gongQiuBean.getName() + "cur" + gongQiuBean.toString());
                String shareContent = title + "\n" + content + "\n" + address;
                // The share link embeds the listing owner's user id, the listing id and the
                // listing type as path segments.
                String url = "http://share.example/f/wap.php/home/Card/myCardShow/userId/" + gongQiuBean.getUserId() + "/sdId/" + gongQiuBean.getsId() + "/type/" + gongQiuBean.getType();

                LogUtil.i("dbg", "shareUrl == " + url);
                // Only the first image of the comma list goes into the share; with no images an
                // empty string is passed.
                CommonUtil.shareWebLink(this, null, shareTitle, shareContent, gongQiuBean.getTitle(), gongQiuBean.getContent(), gongQiuBean.getAddress(), TextUtils.isEmpty(gongQiuBean.getImgUrl()) ? "" : gongQiuBean.getImgUrl().split(",")[0], url);
            }
            break;
            case R.id.iv_follow:
                // Each gated branch returns rather than breaks, which leaves onClick at once after
                // starting the login screen.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(GongQiuDetailActivity.this);
                    return;
                }
                // Uses the activity-level type from the intent extra, not the listing's own type.
                FuturesLoader.follow(this, type, gongQiuBean.getsId());
                break;
            case R.id.iv_report:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(GongQiuDetailActivity.this);
                    return;
                }
                // The report type is fixed at "5" for this screen.
                showReportDialog(gongQiuBean.getName(), gongQiuBean.getTitle(), gongQiuBean.getsId(), "5", gongQiuBean.getUserId());
                break;

            case R.id.rl_shangquan_c:

            {
                Intent intent = new Intent();
                intent.setClass(GongQiuDetailActivity.this, WebH5Activity.class);
                intent.putExtra("url", CommonUtil.getCircleListUrl());
                startActivity(intent);
                // The drawer is closed after starting the new screen, so coming back shows the
                // detail content rather than the open drawer.
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_jiaoyishichang_c:

            {
                MainActivity.startWithPage(this, MainActivity.PAGE_MARKET);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_quanguojiage_c:

            {
                Intent intent = new Intent();
                intent.setClass(this, PriceMarketActivity.class);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_shouye_c:

            {
                MainActivity.startWithPage(this, MainActivity.PAGE_HOME);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_baojia_c:

            {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, WebH5Activity.class);
                intent.putExtra("url", RequestSigner.getLoginUrl());
                EventTracker.trackEvent(this.getApplicationContext(), "baojia", null, 1);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            break;

            // Falls through: the shop entry and the user head image share the company-homepage
            // branch below.
            case R.id.rl_shop_c:

            case R.id.iv_user_head:
            {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, WebH5Activity.class);
                intent.putExtra("url", CommonUtil.getWebsiteUrl());
                EventTracker.trackEvent(this.getApplicationContext(), "gongsizhuye", null, 1);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }


            }
            break;

            case R.id.iv_open_drawer:

            {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_usercenter_c:

            {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, UserCenterActivity.class);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;

            case R.id.rl_wholookme_c:

            {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }

                Intent intent = new Intent(this, ScannerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                intent.putExtras(bundle);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            break;

            case R.id.rl_bus_link: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, WebH5Activity.class);
                // The H5 profile URL carries the seller's id as uid and the viewer's id as userId.
                intent.putExtra("url", ApiConfig.H5_BASE_URL + "index.php/person?uid=" + gongQiuBean.getUserId() + "&userId=" + userId);
                startActivity(intent);
            }
            break;
            case R.id.rl_bus_address:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // A coordinate is required for the map page; without one only a toast is shown.
                if (!TextUtils.isEmpty(gongQiuBean.getCoordinate())) {


                    LogUtil.i("dbg", "vo.getCoordinate() ==" + gongQiuBean.getCoordinate());
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://uri.amap.com/marker?position=" + gongQiuBean.getCoordinate() + "&name=" + gongQiuBean.getName() + "&src=mypage&coordinate=gaode&callnative=0");
                    intent.setClass(this, WebH5Activity.class);
                    startActivity(intent);
                    // This activity finishes after opening the map page, so going back from the
                    // map does not return here.
                    finish();
                } else {
                    ToastUtil.show(this, "该商家未提供坐标位置，获取商家位置失败");
                }
                break;
            case R.id.rl_bus_call:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                EventTracker.trackEvent(this, "call_phone", null, 1);
                // Whether the number is shown or a purchase is offered depends on the server
                // answer handled in dialToSeller.
                dialToSeller(gongQiuBean);
                break;

            // Raised by the iv_pop_cancel icon that showPayWayDialog wires to this listener.
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Inflates a new content view on each call into the shared reportDialog. The name and title
     * are shown, and the id, owner and type are forwarded to ReportActivity.
     */
    private void showReportDialog(String name, String title, String sId, String type, String userId) {
        final Dialog dialog = reportDialog;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_report_layout, null);
        TextView tvName = v.findViewById(R.id.tv_name);
        TextView tvDesc = v.findViewById(R.id.tv_desc);
        tvName.setText("对“" + name + "”的二手货源信息");
        tvDesc.setText(title);
        final TextView tvCancel = v.findViewById(R.id.tv_report_cancel);

        tvCancel.setOnClickListener(this);
        final TextView tvReport = v.findViewById(R.id.tv_report);

        tvReport.setOnClickListener(this);
        // A view holds one click listener, so these anonymous listeners replace the activity
        // listener set just above.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
                // ReportActivity receives the listing id, its owner and the report type under the
                // br_ keys.
                Intent intent = new Intent(GongQiuDetailActivity.this, ReportActivity.class);
                intent.putExtra("br_id", sId);
                intent.putExtra("br_member_id", userId);
                intent.putExtra("br_type", type);
                startActivity(intent);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());

        // Touches outside the dialog do not close it; the cancel and report buttons both dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // set layout
        window.setContentView(v);
    }


    /**
     * Posts the viewer's id and the seller's phone to setDialLog. A top-level code 0 means
     * data.code decides: 0 shows the number, 1001 offers paying or dialing anyway, and any other
     * value offers only a purchase. Any other top-level code toasts its msg; a JSON parse failure
     * toasts a generic error.
     */
    private void dialToSeller(final GongQiuBean vo) {

        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);//当前用户userId
        params.put("calledTel", vo.getPhone());//被叫手机

        HttpManager
                .createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "Urlapi/setDialLog")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                int code = data.getInt("code");
                                if (code == 0) {//打
                                    showContactDialog(vo.getPhone());
                                } else if (code == 1001) {
                                    String msg = data.getString("msg");
                                    String productId = data.getString("productId");
                                    showDialConfirm(vo.getPhone(), msg, productId);
                                } else {//弹购买

                                    String msg = data.getString("msg");
                                    String productId = data.getString("productId");
                                    showOpenServiceTip(msg, productId);
                                }

                            } else {
                                String msg = obj.getString("msg");
                                ToastUtil.show(GongQiuDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(GongQiuDetailActivity.this, "获取联系方式失败，请稍后重试");
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(GongQiuDetailActivity.this, "网络异常，请稍后重试");
                    }
                });
    }


    /**
     * "前往开通" opens the pay-way dialog for productId; "继续拨号" still shows the number through
     * showContactDialog.
     */
    private void showDialConfirm(final String phone, String msg, final String productId) {
        new AlertDialog2(this)
                .buildView()
                .setTitle("废废友情提示")
                .setMessage(msg)
                .setPositiveButton("前往开通",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPayWayDialog(productId);
                            }
                        }
                ).setNegativeButton("继续拨号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog(phone);
            }
        }).show();
    }

    /**
     * Unlike showDialConfirm, this prompt gives no way to dial: the user can only go to payment or
     * close it.
     */
    private void showOpenServiceTip(String msg, final String productId) {
        new AlertDialog2(this)
                .buildView()
                .setTitle("废废友情提示")
                .setMessage(msg)
                .setPositiveButton("前往开通",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPayWayDialog(productId);
                            }
                        }
                ).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * Shows the number passed in, but "确定" calls dialPhone, which reads the phone from gongQiuBean
     * again; nothing is shown if the listing is null.
     */
    private void showContactDialog(final String phone) {
        if (gongQiuBean != null) {
            new AlertDialog2(this)
                    .buildView()
                    .setTitle("联系商家")
                    .setMessage(phone + "\n\n欢迎合作洽谈")
                    .setPositiveButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialPhone();
                                }
                            }
                    ).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 100 is the call-phone permission request; an empty grantResults, as happens
        // when the request is interrupted, counts as denied.
        switch (requestCode) {
            case 100:// 拨打电话权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    ToastUtil.show(this, "CALL_PHONE Denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. The call_phone event is tracked here as well as on the call row tap.
     */
    private void dialPhone() {

        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + gongQiuBean.getPhone());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Request code 1, once granted, goes straight to dialPhone.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        switch (requestCode) {
            case 1:
                dialPhone();
                break;
        }
    }

    /**
     * Builds a new pay dialog each time and stores it in payDialog. The ll_pay_qq row submits
     * payType 1 and ll_pay_ali submits 2, each with the remark text read at click time.
     */
    private void showPayWayDialog(final String productId) {
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_pay_way_layout, null);
        final EditText editText = v.findViewById(R.id.et_leave_word);
        ImageView ivCancel = v.findViewById(R.id.iv_pop_cancel);
        ivCancel.setOnClickListener(this);
        final LinearLayout llPayQQ = (LinearLayout) v.findViewById(R.id.ll_pay_qq);
        llPayQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder(1, productId, editText.getText().toString());
            }
        });
        final LinearLayout llPayAli = (LinearLayout) v.findViewById(R.id.ll_pay_ali);
        llPayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder(2, productId, editText.getText().toString());
            }
        });
        // As with reportDialog, the no-title feature is requested before the window's content is
        // set.
        payDialog = new Dialog(this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = payDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());
        payDialog.show();
        // set layout
        window.setContentView(v);
    }

    /**
     * Dismisses the pay dialog, then fetches the product's pay info and, inside that callback,
     * posts setOrderInfo. The order is built from the current user, the chosen payType, the remark
     * and the amount, order type and goods fields returned by the first call. A false "suc" on
     * either call toasts the server msg.
     */
    private void submitOrder(final int payType, String productId, final String remark) {
        if (payDialog != null) {
            payDialog.dismiss();

        }
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "Urlapi/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.i("dbg", "content == " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("suc")) {
                                final JSONObject jsonObject = obj.getJSONObject("obj");

                                Map<String, String> params = new HashMap<>();
                                params.put("memberId", UserManager.getInstance().getUser().getUserId());
                                params.put("amount", jsonObject.getString("amount"));
                                params.put("payType", String.valueOf(payType));
                                params.put("orderType", jsonObject.getString("orderType"));
                                params.put("remark", remark);

                                params.put("goodId", jsonObject.getString("goodId"));
                                params.put("goodName", jsonObject.getString("goodName"));
                                params.put("goodPrice", jsonObject.getString("goodPrice"));
                                params.put("number", jsonObject.getString("number"));
                                params.put("sellerId", jsonObject.getString("sellerId"));

                                HttpManager
                                        .createFormBuilder()
                                        .url(ApiConfig.API_BASE_URL + "Urlapi/setOrderInfo")
                                        .params(params)
                                        .build()
                                        .execute(new ResultCallback<String>() {
                                            @Override
                                            public void onResponse(String response, int id) {


                                                LogUtil.i("dbg", "con==" + response);
                                                try {
                                                    JSONObject obj = new JSONObject(response);
                                                    if (obj.getBoolean("suc")) {

                                                        // This payType comes from the order response and
                                                        // shadows the parameter, so the server's value picks
                                                        // the launcher; values other than 1 and 2 launch
                                                        // nothing.
                                                        int payType = Integer.parseInt(obj.getString("payType"));
                                                        switch (payType) {
                                                            case 1:
                                                                JSONObject jsonObject = obj.getJSONObject("obj");
                                                                launchWechatPay(jsonObject.getString("appid"), jsonObject.getString("partnerid")
                                                                        , jsonObject.getString("prepayid"), jsonObject.getString("package"),
                                                                        jsonObject.getString("sign"), jsonObject.getString("noncestr")
                                                                        , String.valueOf(jsonObject.getLong("timestamp")));
                                                                break;
                                                            case 2:
                                                                // For Alipay the whole "obj" value is read as a
                                                                // string and used unchanged as the order info.
                                                                String json = obj.getString("obj");
                                                                launchAliPay(json);
                                                                break;
                                                        }
                                                    } else {
                                                        String msg = obj.getString("msg");
                                                        ToastUtil.show(GongQiuDetailActivity.this, msg);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                ToastUtil.show(GongQiuDetailActivity.this, "网络异常，请稍后重试");
                                            }
                                        });


                            } else {
                                ToastUtil.show(GongQiuDetailActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(GongQiuDetailActivity.this, "网络异常，请稍后重试");
                    }
                });


    }

    /**
     * Stops with a toast if WeChat isn't installed. Otherwise it registers the server-supplied
     * appid and sends a PayReq built field by field from the order response.
     */
    private void launchWechatPay(String appid, String partnerid, String prepayid, String packagez, String sign, String noncestr, String timestamp) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请安装微信客户端");
            return;
        }
        msgApi.registerApp(appid);

        PayReq request = new PayReq();
        request.appId = appid;

        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packagez;
        request.nonceStr = noncestr;

        request.timeStamp = timestamp;

        request.sign = sign;

        msgApi.sendReq(request);
    }

    /**
     * Runs PayTask.payV2 on a new thread, as the comment below says it must be; the result map
     * goes back to mHandler as a what-1 message.
     */
    public void launchAliPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(GongQiuDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                // what = 1 matches the pay-result case in mHandler, which checks for "9000" and
                // toasts.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

/*
 * Shows the detail page of one map-listed enterprise. The id from the launching intent is posted,
 * with the user id and the cached location, to a detail endpoint, and the returned EnterpriseBean
 * fills the header, follow button, name card, qualification images and enterprise images. That
 * bean is the shared state: every click handler except back reads it, and most return early while
 * it is null, so those actions do nothing until the first detail request succeeds. Following,
 * calling, saving images and opening the paid-product flow each send their own request and update
 * the UI or open another screen from the callback. A delivered LoginEvent reloads the detail so
 * the follow state matches the new user.
 */
package com.milevik.qixinginfo.device.detail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.adapter.MarkerShopImg2Adapter;
import com.milevik.qixinginfo.adapter.MarkerShopImgAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.EnterpriseMapApi;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.beans.FanRef;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.NavigationDialog;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageSaver;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.DisplayUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.view.CircleImageView;
import com.milevik.qixinginfo.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MarkerShopDetailActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener, BaseBeanCallback {
    private RelativeLayout topLayout;
    private LinearLayout qualLayout;
    private LinearLayout introLayout;
    private LinearLayout enterpriseImgLayout;
    private LinearLayout namecardLayout;
    private TextView titleText;
    private RecyclerView shopListRecycler;
    private CircleImageView userHeadImage;
    private TextView userNameText;
    private TextView yearsText;
    private TextView shownCountText;
    private TextView focusCountText;
    private TextView distanceText;
    private TextView followButton;
    private TextView addressText;
    private TextView aboutText;
    private RelativeLayout hisShopButton;
    private RelativeLayout concatButton;
    private LinearLayout shareLayout;
    /**
     * Null until loadShopDetail succeeds and replaced whole on every reload; click handlers check
     * it before using any field.
     */
    private EnterpriseBean enterpriseBean;
    private MyScrollView contentScrollView;
    // 上部返回按钮
    private ImageView iv_back;

    /**
     * Filled from the intent extra in loadShopDetail and then reused as map_id by toggleFollow and
     * in the FanRef it posts, so it must be read before any follow request is sent.
     */
    private String deviceId = "";
    private RecyclerView xingxiangRecycler;
    private TextView weixinText;
    private ImageView namecardImage;
    private GifImageView upGifImage;
    private TextView shareText;
    private ImageView shareIcon;

    /**
     * Views are looked up before listeners are bound and before the detail request is sent,
     * because the request callback and the scroll listener write to those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_market_shop_detail);
        StatusBarUtil.setLightMode(this);
        findViews();
        initView();
        loadShopDetail();
        initScrollListener();
    }

    /**
     * Runs on the main thread, so the reload can touch views directly; reloading sends the new
     * user id, so fans_id and the follow button reflect the account that just logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        loadShopDetail();
    }

    private void findViews() {
        namecardLayout = findViewById(R.id.ll_namecard);
        namecardImage = findViewById(R.id.iv_namecard);
        upGifImage = findViewById(R.id.iv_up);
        shareText = findViewById(R.id.tv_share);
        shareIcon = findViewById(R.id.iv_share);
        topLayout = findViewById(R.id.topLinear);
        // The top bar is padded by the status bar height so its children start below the status
        // bar area.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(this); //状态栏的高
        topLayout.setPadding(0, statusBarHeight, 0, 0);
        contentScrollView = findViewById(R.id.scrollView);
        qualLayout = findViewById(R.id.ll_zizhi);
        introLayout = findViewById(R.id.ll_jianjie);
        enterpriseImgLayout = findViewById(R.id.ll_xingxiang);
        titleText = findViewById(R.id.tv_title);
        xingxiangRecycler = findViewById(R.id.rv_xingxiang);
        weixinText = findViewById(R.id.tv_weixin);
        shopListRecycler = findViewById(R.id.rv_shop_list);
        userHeadImage = findViewById(R.id.iv_user_head);
        userNameText = findViewById(R.id.tv_user_name);
        yearsText = findViewById(R.id.tv_years);
        shownCountText = findViewById(R.id.tv_shown_count);
        focusCountText = findViewById(R.id.tv_guanzhu);
        distanceText = findViewById(R.id.tv_distance);
        followButton = findViewById(R.id.btn_guanzhu);
        addressText = findViewById(R.id.tv_address);
        aboutText = findViewById(R.id.tv_about);
        iv_back = findViewById(R.id.iv_back);
        hisShopButton = findViewById(R.id.btn_his_shop);
        concatButton = findViewById(R.id.btn_concat_him);
        shareLayout = findViewById(R.id.ll_share);
        upGifImage = findViewById(R.id.iv_up);
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        followButton.setOnClickListener(this);
        hisShopButton.setOnClickListener(this);
        concatButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        namecardImage.setOnClickListener(this);
        upGifImage.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; a click with no matching case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                this.finish();
                break;
            }

            case R.id.btn_guanzhu: {
                toggleFollow();
                break;
            }

            case R.id.btn_his_shop: {
                callShop();
                break;
            }

            // The button's label is set in loadShopDetail from the same wx_qrcode check, so a
            // missing code falls back to sharing and a present one opens the QR dialog.
            case R.id.btn_concat_him: {
                if (enterpriseBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(enterpriseBean.getWx_qrcode())) {
                    shareShop();
                } else {
                    showDialog();
                }
                break;
            }
            case R.id.ll_share: {
                if (enterpriseBean == null) {
                    return;
                }
                shareShop();
                break;
            }
            // A null bean and a bean whose is_map_nav is 2 both give the same toast; only other
            // values open the navigation dialog with the whole bean.
            case R.id.tv_address: {
                if (enterpriseBean == null) {
                    ToastUtil.show(this, "该商家暂未完善位置信息");
                    return;
                }
                // 2，不定位
                if (enterpriseBean.getIs_map_nav() == 2) {
                    ToastUtil.show(this, "该商家暂未完善位置信息");
                    return;
                }
                NavigationDialog navigationDialog = new NavigationDialog(this, enterpriseBean);
                navigationDialog.show();
                break;
            }
            case R.id.iv_namecard: {
                if(enterpriseBean == null) return;
                if(TextUtils.isEmpty(enterpriseBean.getBusiness_card())) return;
                showNamecardDialog(enterpriseBean.getBusiness_card());
                break;
            }
            // Needs a product id and a logged-in user; an anonymous user is sent to login and no
            // request is made. The TitleVo starts with only the product id, and requestPayInfo
            // fills in the rest from the response.
            case R.id.iv_up: {
                if(enterpriseBean == null) {
                    return;
                }
                if(TextUtils.isEmpty(enterpriseBean.getProduct_id())) return;
                if(!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this.mContext);
                    return;
                }
                TitleVo titleVo = new TitleVo();
                titleVo.setProductId(enterpriseBean.getProduct_id());
                requestPayInfo(titleVo);
                break;
            }
        }
    }

    // 加载商户的详情数据
    private void loadShopDetail() {
        // The id is read from the intent again on every call, so a reload after login asks for the
        // same enterprise; with no id no request is sent and the bean stays null, so every action
        // that needs it stays inactive.
        deviceId = getIntent().getStringExtra("extra.device.id");
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("map_id", deviceId);
        String userId = UserManager.getInstance().getUser().getUserId();
        String phone = UserManager.getInstance().getUser().getPhone();
        params.put("userId", userId);
        // The cached location is sent as two decimal strings along with the map id and user id.
        LatLng latLng = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/detail");
        // The anonymous BaseBeanCallback is wrapped in a CallbackAdapter with action 0, so these
        // handlers are separate from the activity's own onSuccess and onError, which react only to
        // action 5.
        postRequest.params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement json, int action) {
                // Whatever the server returns becomes the page's state, including an empty fans_id
                // for a user who does not follow.
                enterpriseBean = baseBean.getData(EnterpriseBean.class);
                // 商家头像
                ImageLoader.loadWithPlaceholder(MarkerShopDetailActivity.this, enterpriseBean.getHeard_img(), userHeadImage, R.mipmap.ic_user_no_login_head);
                // 公司名字
                userNameText.setText(enterpriseBean.getFname());
                titleText.setText(enterpriseBean.getFname());
                // 公司经营年份
                yearsText.setText(enterpriseBean.getYear_time() + "年");
                // 展示次数
                shownCountText.setText(enterpriseBean.getImpressions() + "");
                // 关注的次数
                focusCountText.setText(enterpriseBean.getFocus() + "");
                addressText.setText(enterpriseBean.getAddress());
                // A null about text is shown as an empty string, and other text is trimmed; the
                // intro section is made visible only when the raw value is non-empty.
                aboutText.setText(enterpriseBean.getAbout() == null ? "" : enterpriseBean.getAbout().trim());
                if (!TextUtils.isEmpty(enterpriseBean.getAbout())) {
                    introLayout.setVisibility(View.VISIBLE);
                }
                // An empty fans_id means the current user does not follow yet, so isFollow here
                // means "show the follow action": white text on red for follow, red text on white
                // for already following. toggleFollow uses the same colours.
                boolean isFollow = TextUtils.isEmpty(enterpriseBean.getFans_id()) ? true : false;
                String text = isFollow ? "+ 关注" : "已关注";
                if (isFollow) {
                    followButton.setTextColor(getResources().getColor(R.color.white));
                    followButton.setBackgroundResource(R.drawable.shape_red_3);
                } else {
                    followButton.setTextColor(getResources().getColor(R.color.red));
                    followButton.setBackgroundResource(R.drawable.shape_white_3);
                }
                followButton.setText(text);
                // 名片
                if(!TextUtils.isEmpty(enterpriseBean.getBusiness_card())) {
                    // 显示名片
                    namecardLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(MarkerShopDetailActivity.this, enterpriseBean.getBusiness_card(), namecardImage);
                } else {
                    namecardLayout.setVisibility(View.GONE);
                }
                // 资质图片
                if (!TextUtils.isEmpty(enterpriseBean.getQual_img())) {
                    // 拆分数据
                    List<String> images = splitImages(enterpriseBean.getQual_img());
                    MarkerShopImgAdapter adapter = new MarkerShopImgAdapter(MarkerShopDetailActivity.this, images);
                    shopListRecycler.setLayoutManager(new GridLayoutManager(MarkerShopDetailActivity.this, 3));
                    shopListRecycler.setAdapter(adapter);
                    qualLayout.setVisibility(View.VISIBLE);
                }
                // 没有微信二维码时显示分享，否则显示加微信
                if (TextUtils.isEmpty(enterpriseBean.getWx_qrcode())) {
                    weixinText.setText("分享");
                    weixinText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(MarkerShopDetailActivity.this, R.mipmap.map_detail_share), null, null, null);
                } else {
                    weixinText.setText("加微信");
                    weixinText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(MarkerShopDetailActivity.this, R.mipmap.market_shop_wx), null, null, null);
                }
                // 商家形象图片
                if (!TextUtils.isEmpty(enterpriseBean.getEnterprise_img())) {
                    List<String> xingxiangs = splitImages(enterpriseBean.getEnterprise_img());
                    MarkerShopImg2Adapter adapter = new MarkerShopImg2Adapter(MarkerShopDetailActivity.this, xingxiangs, false);
                    xingxiangRecycler.setLayoutManager(new LinearLayoutManager(MarkerShopDetailActivity.this));
                    xingxiangRecycler.setAdapter(adapter);
                    // Nested scrolling is turned off so the list lays out inside the page's scroll
                    // view and scrolls with it, not on its own.
                    xingxiangRecycler.setNestedScrollingEnabled(false);
                    enterpriseImgLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement json, int action) {
                ToastUtil.showIfActive(MarkerShopDetailActivity.this, "请求信息失败，请稍后重试！");
                MarkerShopDetailActivity.this.finish();
            }
        }, 0));
    }

    // 切换关注状态
    private void toggleFollow() {
        // 未登陆 去登陆，判断状态
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(this);
            return;
        }
        // Login is checked first so an anonymous user is sent to login even before the detail has
        // loaded.
        if (enterpriseBean == null) {
            return;
        }
        // The same endpoint serves both follow and unfollow; the client decides which one happened
        // from the fans_id it held before the request.
        Map<String, String> params = new HashMap<>();
        params.put("fans_id", UserManager.getInstance().getUser().getUserId());
        params.put("uid", UserManager.getInstance().getUser().getUserId());
        params.put("map_id", deviceId);
        // The current user id is sent both as fans_id and as uid, together with the map id.
        PostRequest post = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/addFans");
        // Only a response whose suc is true changes local state; a network error is only logged
        // and the button keeps its look.
        post.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx", "e--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                LogUtil.i("hxx", "content==" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    // Both suc and msg must be present; if either key is missing a JSONException
                    // is thrown and caught below, so nothing is updated even for a successful
                    // response.
                    boolean isReq = object.getBoolean("suc");
                    String msg = object.getString("msg");
                    if (isReq) {
                        // Local state is flipped without reloading: following stores the
                        // enterprise id as a non-empty fans_id marker and adds one to focus, for
                        // example 12 becomes 13; unfollowing clears fans_id and subtracts one.
                        if (TextUtils.isEmpty(enterpriseBean.getFans_id())) {
                            // 表示未关注，此时进行关注操作
                            enterpriseBean.setFans_id(enterpriseBean.getId());
                            enterpriseBean.setFocus(enterpriseBean.getFocus() + 1);
                            String text = "已关注";
                            followButton.setText(text);
                            followButton.setTextColor(getResources().getColor(R.color.red));
                            followButton.setBackgroundResource(R.drawable.shape_white_3);
                            ToastUtil.show(MarkerShopDetailActivity.this, "关注成功");
                        } else {
                            // 表示已关注，此时进行取消操作
                            enterpriseBean.setFans_id("");
                            enterpriseBean.setFocus(enterpriseBean.getFocus() - 1);
                            String text = "+关注";
                            followButton.setText(text);
                            followButton.setTextColor(getResources().getColor(R.color.white));
                            followButton.setBackgroundResource(R.drawable.shape_red_3);
                            ToastUtil.show(MarkerShopDetailActivity.this, "取消成功");
                        }
                        // The count label is refreshed after either branch so it matches the
                        // changed focus value.
                        focusCountText.setText(enterpriseBean.getFocus() + "");
                        // The FanRef carries the new fans_id, which is empty after an unfollow,
                        // together with the map id, and is passed to EventBus.getDefault().post as it
                        // stands.
                        FanRef ref = new FanRef(enterpriseBean.getFans_id(), deviceId);
                        EventBus.getDefault().post(ref);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打电话功能
     */
    private void callShop() {
        // Login is required before the call count is recorded.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(this);
            return;
        }
        if (enterpriseBean == null) {
            return;
        }
        // No number is dialled here; the activity is passed as the callback, and its onSuccess
        // shows the dial dialog when the result arrives with action 5.
        EnterpriseMapApi.addCallCount(enterpriseBean.getId(), this);
        EventTracker.trackEvent(this, "mapmarket_callphone", null, 1);
    }

    /**
     * 分享商家
     */
    private void shareShop() {
        // Callers must check for a null bean first; both the contact and the share buttons do.
        String title = enterpriseBean.getFname();
        String titleSwp = "";
        // site_type 为 1 时标题加上“官网”
        if (enterpriseBean.getSite_type() == 1) {
            titleSwp = "官网";
        }
        // The description is "主营：" followed by the main-business field, and the enterprise's head
        // image is used as the share thumbnail; the share target is built from the enterprise id.
        CommonUtil.shareMiniProgram(this, title + titleSwp,
                "主营：" + enterpriseBean.getMain(), enterpriseBean.getHeard_img(),
                "https://share.example/redisface.php/v2/Share/shareminiapp?url=2&id=" + enterpriseBean.getId());
        EventTracker.trackEvent(this, "mapmarket_share", null, 1);
    }

    /**
     * 显示微信二维码弹窗
     */
    public void showDialog() {
        // Only reached from the contact button after wx_qrcode is confirmed non-empty.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shop_detail_wx, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        LinearLayout linearLayout = view.findViewById(R.id.linear);
        int width = CommonUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // The content is sized to 80 percent of the screen width, for example 864 px on a 1080 px
        // screen.
        layoutParams.width = width * 80 / 100;
        linearLayout.setLayoutParams(layoutParams);
        // A long press anywhere on the content saves the QR code through the same permission path
        // that the name card save uses.
        linearLayout.setOnLongClickListener(v -> onWxQrcodeLongClick(v));
        ImageView weixinImage = view.findViewById(R.id.iv_weixin);
        ImageLoader.loadImage(this, enterpriseBean.getWx_qrcode(), weixinImage);
        dialog.show();
    }

    private boolean onWxQrcodeLongClick(View view) {
        saveWxQrcodeWithPermission(enterpriseBean.getWx_qrcode());
        // Returning true consumes the long press so no ordinary click follows it.
        return true;
    }

    @Override
    public void onSuccess(BaseBean baseBean, JsonElement json, int action) {
        // Only action 5 is handled; the phone number is read from the response's tel field and
        // dialled only after the user confirms the prompt.
        if (action == 5) {
            String phone = baseBean.getData("tel", String.class);
            new AlertDialog2(MarkerShopDetailActivity.this).buildView()
                    .setTitle("温馨提示")
                    .setMessage("联系我时，请说明是在本平台看到的，谢谢")
                    .setPositiveButton("拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.callPhone(MarkerShopDetailActivity.this, phone);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        // The cancel button's handler does nothing itself.
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onError(BaseBean baseBean, JsonElement json, int action) {
        // A throwable means the request itself failed, so a generic retry message is shown;
        // otherwise the server's own msg is shown.
        if (action == 5) {
            if (baseBean.getThrowable() != null) {
                showMessageDialog("获取号码失败，请稍后重试~");
            } else {
                showMessageDialog(baseBean.getMsg());
            }
        }
    }

    private void showMessageDialog(String message) {
        // The popup is skipped unless AppUtils.isActivityAlive reports the activity as alive,
        // since the response can arrive after the page has closed.
        if (!AppUtils.isActivityAlive(this)) return;
        new YesNoPopup(this)
                .setTitle("提示")
                .setMessage(message)
                .setButtonsVisible(1)
                .setOkText("确定")
                .show();
    }


    /**
     * 打开商家详情页
     */
    public static void start(Context context, String deviceId) {
        // The extra key must match the one loadShopDetail reads, or the page opens with nothing
        // loaded.
        Intent intent = new Intent(context, MarkerShopDetailActivity.class);
        intent.putExtra("extra.device.id", deviceId);
        context.startActivity(intent);
    }

    /**
     * An empty input gives a list holding one empty string. Otherwise empty parts are dropped:
     * "a.jpg,,b.jpg" gives [a.jpg, b.jpg], and "," gives an empty list because split removes
     * trailing empty strings.
     */
    public List<String> splitImages(String images) {
        List<String> pictureList = new ArrayList<>();
        if (TextUtils.isEmpty(images)) {
            pictureList.add("");
            return pictureList;
        }
        String imgs[] = images.split(",");
        for (int i = 0; i < imgs.length; i++) {
            if (!TextUtils.isEmpty(imgs[i])) {
                pictureList.add(imgs[i]);
            }
        }
        return pictureList;
    }

    /**
     * 检查存储权限后保存图片
     */
    public void saveWxQrcodeWithPermission(String qrcode) {
        // On API 23 and above both storage permissions are requested at runtime, and the image is
        // saved only when all are granted; denial and "never ask again" show the same toast. Below
        // API 23 the permissions are granted at install, so saving starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 系统版本为6.0及以上时，需要动态申请权限
            PermissionRequester requester = new PermissionRequester(this);
            requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    saveImage(qrcode);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtil.show(MarkerShopDetailActivity.this, "保存图片需打开存储权限");
                }

                @Override
                public void onNeverAskAgain(List<String> deniedPermissions) {
                    ToastUtil.show(MarkerShopDetailActivity.this, "保存图片需打开存储权限");
                }
            });
        } else { // 如果系统是6.0以下，不用动态申请
            saveImage(qrcode);
        }
    }

    // 保存图片
    public void saveImage(String qrcode) {
        // When external storage is not mounted, the method returns without any message.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A worker thread is used because loadImageSync blocks while it fetches and decodes the
        // image; a null bitmap or a failed save ends quietly, and only success is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in a compact date-time format.
                String fileName = DateUtils.formatCompactDateTime(System.currentTimeMillis());
                Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(qrcode, ApiConfig.options);
                if (bitmap == null) {
                    return;
                }
                if (ImageSaver.saveBitmap(MarkerShopDetailActivity.this, bitmap, fileName)) {
                    // The toast is posted back to the UI thread because this code runs on the
                    // worker thread.
                    MarkerShopDetailActivity.this.runOnUiThread(() -> ToastUtil.showIfActive(MarkerShopDetailActivity.this, "图片保存成功"));
                }
            }
        }).start();
    }

    private void initScrollListener() {
        contentScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The bar and the title fade in over the first 200 px of scroll. At scrollY 50 the
                // scale is 0.25 and alpha is 63.75, cast to 63; at 200 and beyond both are fully
                // opaque.
                if (scrollY <= 0) {
                    topLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleText.setTextColor(Color.argb((0), 51, 51, 51));
                } else if (scrollY > 0 && scrollY <= 200) {
                    float scale = (float) scrollY / 200;
                    float alpha = (255 * scale);

                    topLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    // The title uses the same alpha over a fixed 51,51,51 grey, so it appears as
                    // the white bar appears.
                    titleText.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                } else {
                    topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleText.setTextColor(Color.argb(255, 51, 51, 51));
                }
                // The icons switch at 100 px, where the bar is about half opaque: white icons
                // while the bar is mostly see-through, dark ones once it is mostly white.
                if (scrollY <= 100) {
                    iv_back.setImageResource(R.mipmap.ic_back_white);
                    shareIcon.setImageResource(R.mipmap.map_detail_share_white);
                    shareText.setTextColor(Color.argb(255, 255, 255, 255));
                } else {
                    iv_back.setImageResource(R.mipmap.ic_back_black);
                    shareIcon.setImageResource(R.mipmap.map_detail_share_black);
                    shareText.setTextColor(Color.argb(255, 51, 51, 51));
                }
            }
        });
    }

    /**
     * 显示名片
     */
    public void showNamecardDialog(String urlImage) {
        // The dialog uses AlertDialogStyle, and its content is sized to 90 percent of the screen
        // width.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_namecard, null);
        Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        LinearLayout linearLayout = view.findViewById(R.id.linear);
        int width = CommonUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = width * 90 / 100;
        linearLayout.setLayoutParams(layoutParams);
        ImageView weixinImage = view.findViewById(R.id.iv_weixin);
        TextView saveButton = view.findViewById(R.id.btn_save);
        TextView shareButton = view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(v -> shareNamecard(urlImage, v));
        // Saving the name card reuses the QR code save path, so it needs the same storage
        // permissions.
        saveButton.setOnClickListener(v -> saveNamecard(urlImage, v));
        ImageLoader.loadImage(this, urlImage, weixinImage);
        dialog.show();
    }

    private void shareNamecard(String urlImage, View view) {
        // The image URL is handed as it is to CommonUtil.shareImageUrl; the clicked view is not
        // used.
        CommonUtil.shareImageUrl(this, urlImage);
    }

    private void saveNamecard(String urlImage, View view) {
        saveWxQrcodeWithPermission(urlImage);
    }

    /**
     * 请求商品付费信息
     */
    private void requestPayInfo(TitleVo data) {
        // userId stays empty if reading the user throws; the only caller checks login first.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("fpt", data.getProductId());
        params.put("memberId", userId);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Product/getProductPayInfo");
        // A network failure is reported with the endpoint and the request parameters, and the user
        // sees no message.
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.report("Product/getProductPayInfo", params, e);
            }

            public void handleResponse(String response, int id) {
                try {
                    // An empty body or the literal text "null" is ignored, and the page stays as
                    // it is.
                    if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
                        LogUtil.i("hxx", "content==" + response);
                        JSONObject object = new JSONObject(response);
                        boolean suc = object.getBoolean("suc");
                        List<PriceVo> list = new ArrayList<>();
                        // When suc is false nothing happens; when it is true, any missing key in
                        // data or in a paylist entry throws, which is caught and reported below,
                        // so the pay screen does not open.
                        if (suc) {
                            JSONObject object1 = object.getJSONObject("data");
                            String goodId = object1.getString("goodId");
                            String goodName = object1.getString("goodName");
                            String orderType = object1.getString("orderType");
                            String sellerId = object1.getString("sellerId");
                            // Seller id, good id, good name and order type are copied onto the
                            // same TitleVo that the click handler created, so it carries the
                            // product id as well.
                            data.setMid(sellerId);
                            data.setPrice_id(goodId);
                            data.setTitle(goodName);
                            data.setFollow_product_type(orderType);
                            JSONArray jsonArray = object1.getJSONArray("paylist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                String name = object2.getString("name");
                                String number = object2.getString("number");
                                String amount = object2.getString("amount");
                                String goodPrice = object2.getString("goodPrice");
                                PriceVo priceVo = new PriceVo();
                                priceVo.setName(name);
                                priceVo.setNumber(number);
                                priceVo.setAmount(amount);
                                priceVo.setGoodPrice(goodPrice);
                                // The first price option is preselected; an empty paylist still
                                // opens the pay screen, with an empty list.
                                if (i == 0) priceVo.setSelect(true);
                                else priceVo.setSelect(false);
                                list.add(priceVo);
                            }
                            Intent intent = new Intent();
                            intent.setClass(MarkerShopDetailActivity.this, FollowPayActivity.class);
                            intent.putExtra("vo", data);
                            // The ArrayList is passed as a Serializable extra, so its PriceVo
                            // elements must be serializable for the intent to be delivered.
                            intent.putExtra("list", (Serializable) list);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report("Product/getProductPayInfo", params, e);
                }
            }
        });
    }

}

/*
 * Screen where a logged-in user picks what to publish: a buy or sell listing, a used-device
 * listing, or a company quotation. It also shows two server-driven ad images and a one-off ad
 * dialog. Buy and sell clicks first call checkAndRelease. When the server allows publishing, the
 * user goes to a web page at a signed URL. Otherwise loadPayInfo fetches the product's price
 * options and opens FollowPayActivity. initView must run before loadReleaseAds, because the ad
 * callback writes to adImage1 and adImage2. mHandler turns payment and authorisation result maps
 * into toasts, plus a PaySuccessEvent when payment succeeds.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.device.publish.PublishDeviceBuyingActivity;
import com.milevik.qixinginfo.device.publish.PublishDeviceSellingActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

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

public class ChooseReleaseTypeActivity extends ThemePermissionsActivity implements View.OnClickListener {

    private ImageView typeBackIcon;         //返回
    private LinearLayout buyTypeLayout;     //购销类型
    private LinearLayout sellTypeLayout;    //销售类型
    private LinearLayout buyNewDeviceLayout;     //购买新设备
    private LinearLayout sellUsedDeviceLayout;     //出售二手设备
    private LinearLayout buyUsedDeviceLayout;     //采购二手设备
    private LinearLayout sellNewDeviceLayout;     //销售新设备
    private LinearLayout companyQuotationLayout;
    private TextView companyQuotationText;
    private Dialog popDialog;
    private ImageView adImage1;
    private ImageView adImage2;
    /**
     * The ad dialog. It is created in initView and filled by showAdDialog, and both of its buttons
     * are handled in onClick.
     */
    private Dialog dialog;

    // 处理支付（1）与授权（2）结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a payment result map and what 2 an authorisation result map. Only
            // status "9000" counts as success, and for authorisation the result code must also be
            // "200".
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    EventBus.getDefault().post(new PaySuccessEvent());
                    ToastUtil.show(ChooseReleaseTypeActivity.this, "支付成功");
                } else {
                    ToastUtil.show(ChooseReleaseTypeActivity.this, "支付失败");
                }
            } else if (msg.what == 2) {
                AuthResult authResult = new AuthResult((Map) msg.obj, true);
                if (TextUtils.equals(authResult.getResultStatus(), "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtil.show(ChooseReleaseTypeActivity.this,
                            "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                } else {
                    ToastUtil.show(ChooseReleaseTypeActivity.this,
                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choosetype_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        initNavigationBar();

        // Runs after initView, so adImage1 and adImage2 are already bound when the response
        // arrives.
        loadReleaseAds();
    }

    /**
     * 查询发布页广告
     */
    private void loadReleaseAds() {
        Map<String,String> map = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.RELEASE_IMG)
                .params(map)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Expects "releaseImg" to hold at least two objects: element 0 drives
                            // adImage1 and element 1 drives adImage2. The click URL and the
                            // "mutual" mode are stored as view tags for onClick to read.
                            JSONArray jsonArray = jsonObject.getJSONArray("releaseImg");
                            JSONObject jy0 = jsonArray.getJSONObject(0);
                            int isShow1 = jy0.getInt("isShow");
                            String img1 = jy0.getString("img");
                            String clickUrl1 = jy0.getString("clickUrl");
                            String mutual1 = jy0.getString("mutual");
                            // Only isShow equal to 1 shows the image. Any other value hides it.
                            if (isShow1==1){
                                adImage1.setVisibility(View.VISIBLE);
                                adImage1.setTag(R.id.url,clickUrl1);
                                adImage1.setTag(R.id.mutual,mutual1);
                                ImageLoader.loadImage(ChooseReleaseTypeActivity.this,img1,adImage1,R.mipmap.default_head_bg);
                            }else {
                                adImage1.setVisibility(View.GONE);
                            }

                            // With only one element, this throws a JSONException that is caught
                            // below, so the first ad stays configured and the second keeps its
                            // layout state.
                            JSONObject jy1 = jsonArray.getJSONObject(1);
                            int isShow2 = jy1.getInt("isShow");
                            String img2 = jy1.getString("img");
                            String clickUrl2 = jy1.getString("clickUrl");
                            String mutual2 = jy1.getString("mutual");
                            if (isShow2==1){
                                adImage2.setVisibility(View.VISIBLE);
                                adImage2.setTag(R.id.url,clickUrl2);
                                adImage2.setTag(R.id.mutual,mutual2);
                                ImageLoader.loadImage(ChooseReleaseTypeActivity.this,img2,adImage2,R.mipmap.default_head_bg);
                            }else {
                                adImage2.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so both images keep whatever visibility the layout gives
                    // them.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    private void initView() {
        typeBackIcon = findViewById(R.id.iv_type_back);
        typeBackIcon.setOnClickListener(this);
        sellTypeLayout = findViewById(R.id.ll_sell_type);
        sellTypeLayout.setOnClickListener(this);
        buyTypeLayout = findViewById(R.id.ll_buy_type);
        buyTypeLayout.setOnClickListener(this);
        sellUsedDeviceLayout = findViewById(R.id.ll_sell_used_device);
        sellUsedDeviceLayout.setOnClickListener(this);
        buyUsedDeviceLayout = findViewById(R.id.ll_buy_used_device);
        buyUsedDeviceLayout.setOnClickListener(this);
        sellNewDeviceLayout = findViewById(R.id.ll_sell_new_device);
        sellNewDeviceLayout.setOnClickListener(this);
        buyNewDeviceLayout = findViewById(R.id.ll_buy_new_device);
        buyNewDeviceLayout.setOnClickListener(this);

        companyQuotationLayout = findViewById(R.id.ll_company_quotation);
        companyQuotationLayout.setOnClickListener(this);
        companyQuotationText = findViewById(R.id.tvCompanyQuotation);
        adImage1 = findViewById(R.id.iv_ad_img_1);
        adImage1.setOnClickListener(this);
        adImage2 = findViewById(R.id.iv_ad_img_2);
        adImage2.setOnClickListener(this);

        //显示广告
        dialog = new Dialog(this);
        // The dialog is always created, but it is only filled and shown when the "bIsCloseFor"
        // flag, set by the close-forever button, is still false.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        boolean isClose = MmkvCache.getInstance().getBoolean("bIsCloseFor",false);
        if (isClose==false){
            showAdDialog();
        }

        // The label depends on the current user and is refreshed again on each LoginEvent.
        refreshQuotationLabel();
    }

    private void refreshQuotationLabel() {
        UserVO user = UserSession.getCurrentUserOrFallback();
        LogUtil.debug("ChooseReleaseTypeActivity", "getIsOffer:" + user.getIsOffer());
        // isOffer 0 shows the apply-for-quotation label. Any other value shows the
        // publish-quotation label.
        if (user.getIsOffer() == 0) {
            companyQuotationText.setText("申请报价");
        } else {
            companyQuotationText.setText("发布报价");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        // Delivered on the main thread, so the label can be updated directly after the user logs
        // in.
        LogUtil.debug("ChooseReleaseTypeActivity", "On Login Event");
        refreshQuotationLabel();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Hides navigation bar item 2 after the base class has set up the bar.
        navigationBar.setVisible(2, false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The user id is read before the repeat-click check. It is only used to append to ad URLs.
        String userId = UserSession.getUserId();
        // Repeated clicks on the same view, as judged by RepeatClickUtil, are dropped before any
        // branch runs.
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_buy_type:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    // Buy maps to release type 2 and sell to 1. The same codes come back as is_sd
                    // in checkAndRelease.
                    checkAndRelease(R.id.ll_buy_type, 2);
                }
                break;
            case R.id.ll_sell_type:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    checkAndRelease(R.id.ll_sell_type, 1);
                }
                break;
            case R.id.ll_sell_used_device:      //出售二手设备
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    PublishDeviceSellingActivity.launch(this);
                }
                break;
            case R.id.ll_buy_used_device:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    PublishDeviceBuyingActivity.launch(this);
                }
                break;
            case R.id.ll_company_quotation:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    // The quotation page URL comes from RequestSigner.getLoginUrl, and the tap is
                    // recorded as the "baojia" event before the page opens.
                    String quotationUrl = RequestSigner.getLoginUrl();
                    intent = new Intent(ChooseReleaseTypeActivity.this, WebH5Activity.class);
                    intent.putExtra("url", quotationUrl);
                    EventTracker.trackEvent(this, "baojia", null, 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_type_back:     //  返回按钮
                finish();
                break;
            case R.id.iv_pop_cancel:
                if (popDialog != null && popDialog.isShowing()) {
                    popDialog.dismiss();
                }
                break;
            case R.id.iv_back:          //返回按钮
                finish();
                break;
            case R.id.iv_ad_img_1: {
                intent = new Intent();
                String clickUrl1 = (String) adImage1.getTag(R.id.url);
                String mutual1 = (String) adImage1.getTag(R.id.mutual);
                // The "mutual" tag picks the target: "web" opens WebH5Activity and "phone_charge"
                // opens WebPhoneChargeActivity. Any other value leaves the intent without a
                // component, so nothing starts.
                if (mutual1.equals("web")) {
                    intent.setClass(this, WebH5Activity.class);
                } else if (mutual1.equals("phone_charge")) {
                    intent.setClass(this, WebPhoneChargeActivity.class);
                }
                // The user id is appended with "&" when the URL already has a query and with "?"
                // otherwise. For example, "a?b=1" becomes "a?b=1&userId=42", and "a" becomes
                // "a?userId=42".
                if (clickUrl1.contains("?")) {
                    intent.putExtra("url", clickUrl1 + "&userId=" + userId);
                } else {
                    intent.putExtra("url", clickUrl1 + "?userId=" + userId);
                }
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
                break;
            }
            case R.id.iv_ad_img_2: {
                intent = new Intent();
                String clickUrl1 = (String) adImage2.getTag(R.id.url);
                String mutual1 = (String) adImage2.getTag(R.id.mutual);
                if (mutual1.equals("web")) {
                    intent.setClass(this, WebH5Activity.class);
                } else if (mutual1.equals("phone_charge")) {
                    intent.setClass(this, WebPhoneChargeActivity.class);
                }
                //拼接用户ID
                if (clickUrl1.contains("?")) {
                    intent.putExtra("url", clickUrl1 + "&userId=" + userId);
                } else {
                    intent.putExtra("url", clickUrl1 + "?userId=" + userId);
                }
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_close_forever: {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Persisting this flag means initView skips showAdDialog on later visits.
                MmkvCache.getInstance().put("bIsCloseFor", true);
                break;
            }
            case R.id.tv_open_commit: {
                // Closes the dialog for now only, so it appears again on the next visit.
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            }

        }

    }

    /**
     * Asks the server whether the member may publish this release type. The nested data.code
     * decides between opening the publish page and starting the payment flow.
     */
    private void checkAndRelease(final int releaseId, int releaseType) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("releaseType", String.valueOf(releaseType));
        HttpManager.createFormBuilder().url(ApiConfig.URLAPI_BASE_URL + "Urlapi/getBusinessCheck")
                .params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int ret = jsonObject.getInt("code");
                    // The outer code reports whether the request succeeded, and data.code reports
                    // whether publishing is allowed.
                    if (ret == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        int code = jsonObject1.getInt("code");
                        if (code == 0) {
                            String saveType = "";
                            // is_sd mirrors the click: "2" for buy and "1" for sell. Another id
                            // would send an empty value.
                            if (releaseId == R.id.ll_buy_type) {
                                saveType = "2";
                            } else if (releaseId == R.id.ll_sell_type) {
                                saveType = "1";
                            }
                            HashMap<String, String> options = new HashMap<>();
                            options.put("is_sd", saveType);
                            // The signed URL targets the "huoyuan_release" page with is_sd as an
                            // option, and it is opened in WebH5Activity.
                            String url = RequestSigner.buildLoginUrl("huoyuan_release", options);
                            Intent intent = new Intent(ChooseReleaseTypeActivity.this, WebH5Activity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            String msg = jsonObject1.getString("msg");
                            // When publishing is not allowed, only productId is used. The message
                            // is read but not shown, and the product is passed to loadPayInfo.
                            String productId = jsonObject1.getString("productId");
                            final TitleVo titleVo = new TitleVo();
                            titleVo.setProductId(productId);
                            loadPayInfo(titleVo);
                        }
                    } else {
                        // A non-zero outer code shows the server's own message. A parse failure
                        // shows a generic retry toast instead.
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(ChooseReleaseTypeActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(ChooseReleaseTypeActivity.this, "数据异常，请稍后重试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Network errors are only logged, so the user sees no feedback.
                LogUtil.error("checkRelease",e.getMessage());
            }
        });
    }

    /**
     * Fetches the price options for vo's product and fills vo with the seller, good id, name and
     * order type before handing it to FollowPayActivity.
     */
    private void loadPayInfo(final TitleVo vo) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("fpt", vo.getProductId());
        map.put("memberId", userId);
        HttpManager.createFormBuilder().url(ApiConfig.PRODUCT_BASE_URL + "Product/getProductPayInfo").params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String s, int i) {
                try {
                    // An empty body or the literal "null" ends the call quietly, and so does "suc"
                    // being false.
                    if (TextUtils.isEmpty(s) || "null".equals(s)) return;
                    LogUtil.info("hxx", "content==" + s);
                    JSONObject object = new JSONObject(s);
                    boolean suc = object.getBoolean("suc");
                    List<PriceVo> priceList = new ArrayList<>();
                    if (suc) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String goodId = jsonObject.getString("goodId");
                        String goodName = jsonObject.getString("goodName");
                        String orderType = jsonObject.getString("orderType");
                        String sellerId = jsonObject.getString("sellerId");
                        vo.setMid(sellerId);
                        vo.setPrice_id(goodId);
                        vo.setTitle(goodName);
                        vo.setFollow_product_type(orderType);
                        JSONArray paylist = jsonObject.getJSONArray("paylist");
                        for (int k = 0; k < paylist.length(); k++) {
                            JSONObject jKey = paylist.getJSONObject(k);
                            String name = jKey.getString("name");
                            String number = jKey.getString("number");
                            String amount = jKey.getString("amount");
                            String goodPrice = jKey.getString("goodPrice");
                            PriceVo priceVo = new PriceVo();
                            priceVo.setName(name);
                            priceVo.setNumber(number);
                            priceVo.setAmount(amount);
                            priceVo.setGoodPrice(goodPrice);
                            // The first option is preselected and the rest are not. For three
                            // options, the select flags are true, false, false.
                            if (k == 0) {
                                priceVo.setSelect(true);
                            } else {
                                priceVo.setSelect(false);
                            }
                            priceList.add(priceVo);
                        }
                        Intent intent = new Intent();
                        intent.setClass(ChooseReleaseTypeActivity.this, FollowPayActivity.class);
                        intent.putExtra("vo", vo);
                        // priceList is an ArrayList, so the cast to Serializable holds for the
                        // extra.
                        intent.putExtra("list", (Serializable) priceList);
                        startActivity(intent);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }

    /**
     * Both dialog buttons route to this activity's onClick, where tv_open_commit just dismisses
     * and tv_close_forever also sets the persistent flag.
     */
    private void showAdDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_release_adv_layout, null);
        TextView openCommit = dialogView.findViewById(R.id.tv_open_commit);
        openCommit.setOnClickListener(this);
        TextView closeForever = dialogView.findViewById(R.id.tv_close_forever);
        closeForever.setOnClickListener(this);
        // 设置window属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty BitmapDrawable replaces the window's default background, and tapping outside
        // does not dismiss the dialog.
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The content view is attached to the window after show has been called.
        window.setContentView(dialogView);
    }

}

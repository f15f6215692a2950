/*
 * Shows subscription packages loaded for the product types passed in the launching intent. It lets
 * the user pick one price and a payment channel, creates an order on the server, and hands the
 * returned payment data to the WeChat or Alipay SDK. The adapter listener keeps followVo and
 * childEntity pointing at the current choice, and showProducts seeds both with the first package
 * and its first price. After Alipay returns on a worker thread, mHandler brings the result to the
 * main thread and queryPaymentResult polls the server; a StringHolder event carrying an order id
 * starts the same poll. The poll's answer decides whether another screen opens or the activity
 * closes.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MultipleFollowPayAdapter;
import com.milevik.qixinginfo.adapter.OnTitlePriceSelectedListener;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.popup.AgreementDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐包訂購
 */
public class MultipleFollowPayActivity extends ThemePermissionsActivity implements View.OnClickListener {

    private TextView tvFollowWx, tvFollowAli, tvFollowPay;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultipleFollowPayAdapter adapter;
    /**
     * Sent to the server as the payType parameter: 1 for WeChat, 2 for Alipay. It starts at 1, so
     * WeChat is used until the Alipay row is tapped.
     */
    private int payType = 1;
    /**
     * followVo is the chosen package and childEntity its chosen price option. Both stay null until
     * products load or the user selects, and createOrder refuses to submit while either is null.
     */
    private TitleVo followVo;
    private PriceVo childEntity;
    /**
     * Raw extra from the intent, passed unchanged to the product list request; it is null if the
     * extra was not supplied.
     */
    private String productTypeArray;

    /**
     * Declared as a TextView, so the agreement is only enforced when the inflated view is actually
     * a CheckBox; otherwise submitPayment goes straight to ordering.
     */
    private TextView cbMemberAgree;  // 是否同意開通會員協議


    /**
     * Schedules only the poll retries. onDestroy clears it, so a pending retry does not fire after
     * the screen is gone.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());// 創建一個Handler
    /**
     * Holds the most recently scheduled retry so it can be removed; each retry replaces it.
     */
    private Runnable queryRunnable;// 創建一個Runnable對象，用於執行查詢邏輯
    /**
     * Poll attempt counter shared by every poll this activity starts. It rests at 1 and is reset
     * to 1 whenever polling ends by success or by reaching the limit.
     */
    private int time = 1;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_multiple_follow_pay);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        // initView also starts the asynchronous product request, so the list may still be empty
        // when the navigation bar is set up.
        initView();
        initNavigationBar();
    }


    private void initView() {
        productTypeArray = getIntent().getStringExtra("product_type_array");

        tvFollowWx = findViewById(R.id.tv_follow_wx);
        tvFollowWx.setOnClickListener(this);
        tvFollowAli = findViewById(R.id.tv_follow_ali);
        tvFollowAli.setOnClickListener(this);
        tvFollowPay = findViewById(R.id.tv_follow_pay);
        tvFollowPay.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_follow_price);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Created without data; rows appear only after showProducts calls setData.
        adapter = new MultipleFollowPayAdapter(this, null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Only records the selection for createOrder; nothing is sent or redrawn here.
        adapter.setListener(new OnTitlePriceSelectedListener() {
            @Override
            public void onTitlePriceSelected(int titlePosition, TitleVo titleVo, int pricePosition, PriceVo priceVo) {
                followVo = titleVo;
                childEntity = priceVo;
            }
        });

        cbMemberAgree = findViewById(R.id.cb_member_agree);
        CommonUtils.showOrderAgreement(cbMemberAgree);

        // Until this request answers, followVo and childEntity stay null and tapping pay only
        // shows the error toast.
        loadProducts(productTypeArray);
    }


    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("订购套餐", true);
    }




    /**
     * <h>獲取產品列表</h>
     * */
    private void loadProducts(String productType) {
        // On an empty list or a request error the activity toasts and finishes, so it never stays
        // open without packages to choose from.
        ProductApi.getNewProductList(productType, new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean data, JsonElement response, int id) {
                List<ProductsBean> list = data.getDataList("list", ProductsBean.class);
                // A null list and an empty list are treated the same as a failed request.
                if (list == null || list.isEmpty()) {
                    ToastUtil.showIfActive(MultipleFollowPayActivity.this, "获取套餐信息出错，请稍后重试");
                    MultipleFollowPayActivity.this.finish();
                    return;
                }
                showProducts(list);
            }


            @Override
            public void onError(BaseBean data, JsonElement response, int id) {
                ToastUtil.showIfActive(MultipleFollowPayActivity.this, "获取套餐信息出错，请稍后重试");

                MultipleFollowPayActivity.this.finish();
            }
        });
    }

    private void showProducts(List<ProductsBean> list) {
        // Preselects the first package. Example: with packages [A, B] and A's price options [p1,
        // p2], followVo is built from A, p1 is flagged selected and becomes childEntity. If A has
        // no price options, childEntity stays null until the user picks one.
        followVo = ProductsBean.toTitleVo(list.get(0));

        List<PriceVo> priceList = list.get(0).getPaylist();
        if (priceList != null && !priceList.isEmpty()) {
            priceList.get(0).setSelect(true);
            childEntity = priceList.get(0);
        }
        // setData followed by notifyDataSetChanged redraws the rows, including the selected flag
        // set on the first price above.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The pay row submits. The two channel rows set payType and swap the two drawables, so
        // exactly one row shows the checked icon.
        switch (v.getId()) {
            case R.id.tv_follow_pay:
                submitPayment();
                break;
            case R.id.tv_follow_ali:
                payType = 2;
                tvFollowWx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02), null, null, null);
                tvFollowAli.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01), null, null, null);

                break;
            case R.id.tv_follow_wx:
                payType = 1;
                tvFollowWx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01), null, null, null);
                tvFollowAli.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02), null, null, null);
                break;
        }
    }

    /**
     * <h>訂單提交</h>
     * */
    private void submitPayment() {
        // An unchecked box opens the dialog instead of ordering. Confirming there checks the box
        // and calls this method again, which then passes this test.
        if (cbMemberAgree instanceof CheckBox && !((CheckBox) cbMemberAgree).isChecked()) {
            showAbandonDialog();
            return;
        }
        createOrder();
    }

    /**
     * <h>訂單提交時未同意“會員章程”</h>
     * <p>
     *     確認後勾選協議並重新提交訂單
     */
    private void showAbandonDialog() {
        // Only the confirm action does anything. Cancel and the "放弃支付" choice leave the box
        // unchecked and no order is created.
        new AgreementDialog(this)
                .setAgreementText()
                .setNoText("放弃支付")
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        if (cbMemberAgree instanceof CheckBox) {
                            ((CheckBox) cbMemberAgree).setChecked(true);
                        }
                        submitPayment();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onNo() {

                    }
                })
                .show();

    }


    private void createOrder() {
        Map<String, String> params = new HashMap<>();
        // Login is checked before the selection, so a logged-out user is sent to login even if no
        // package has loaded yet.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(this);
            return;
        }

        if (childEntity == null || followVo == null) {
            ToastUtil.showIfActive(this, "获取套餐信息出错，请稍后重试");
            return;
        }

        // Keys and values come from the current selection plus payType; the server echoes its own
        // payType back in the reply.
        params.put("memberId", UserSession.getUserId());
        params.put("amount", childEntity.getAmount());
        params.put("payType", String.valueOf(payType));
        params.put("orderType", followVo.getFollow_product_type());
        params.put("remark", "");
        params.put("goodId", followVo.getPrice_id());
        params.put("goodName", followVo.getTitle());
        params.put("goodPrice", childEntity.getGoodPrice());
        params.put("number", childEntity.getNumber());

        // give 以 JSON 形式放入 extra
        String give = getIntent().getStringExtra("give");
        // Example: give "x" produces extra {"give":"x"} serialized by fastjson. Nothing is added
        // when give is null or empty.
        if (!TextUtils.isEmpty(give)) {
            Map<String, String> data = new HashMap<>();
            data.put("give", give);
            params.put("extra", JSON.toJSONString(data));
        }

        // 傳入的 extra 會覆蓋 give
        String extra = getIntent().getStringExtra("extra");
        // This runs after the give block, so a non-empty extra replaces whatever give produced.
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }

        // The seller id comes from the selected package's mid, not from the price option.
        String merchant_uid = followVo.getMid();
        params.put("sellerId", merchant_uid);

        // Sent as a JSON body request; the reply arrives as a String and is parsed in
        // handleResponse.
        HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Urlapi/setOrderInfo").params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i("hxx", "e==" + e.getMessage());
                        ToastUtil.showIfActive(MultipleFollowPayActivity.this, "订单提交失败，请稍后重试");
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "con==" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");

                            if (suc) {
                                // This local shadows the field, so the server's payType, not the
                                // user's tap, decides which SDK is launched. Any value other than
                                // 1 or 2 does nothing.
                                int payType = Integer.parseInt(object.getString("payType"));
                                switch (payType) {
                                    // 微信APP
                                    case 1: // WX
                                        // For WeChat, obj is a JSON object with the signed request
                                        // fields. A missing key throws JSONException and ends in
                                        // the failure toast, and timestamp is read as a number and
                                        // turned back into a string.
                                        JSONObject obj = object.getJSONObject("obj");
                                        payWithWechat(
                                                obj.getString("appid"),
                                                obj.getString("partnerid"),
                                                obj.getString("prepayid"),
                                                obj.getString("package"),
                                                obj.getString("sign"),
                                                obj.getString("noncestr"),
                                                String.valueOf(obj.getLong("timestamp")),
                                                obj.getString("orderId")
                                        );
                                        break;

                                    // 支付寶APP
                                    case 2: // Ali
                                        // For Alipay, obj is a plain string that is passed
                                        // unchanged to payV2 as the order info.
                                        String str = object.getString("obj");
                                        payWithAlipay(str);
                                        break;
                                }
                            } else {
                                // A failed order shows the server's own message, using show rather
                                // than showIfActive.
                                String msg = object.getString("msg");
                                ToastUtil.show(MultipleFollowPayActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showIfActive(MultipleFollowPayActivity.this, "订单提交失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * <h>微信支付</h>
     */
    private void payWithWechat(
            String appid, String partnerid, String prepayid, String packageValue,
            String sign, String noncestr, String timestamp, String orderId) {
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When WeChat is not installed the user is told to install it and nothing is registered or
        // sent.
        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported){
            ToastUtil.show(this, "请安装微信客户端");
            return;
        }
        api.registerApp(appid);

        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = appid; // 應用ID
        req.partnerId = partnerid; // 商戶號
        req.prepayId = prepayid; // 預支付交易會話ID
        req.packageValue = packageValue; // 擴展字段
        req.nonceStr = noncestr; // 隨機字符串
        req.timeStamp = timestamp; // 時間戳
        req.sign = sign;  // 簽名
        // The server's order id travels with the request in extData.
        req.extData = orderId;
        api.sendReq(req);
    }

    /**
     * Receives SDK results posted from the Alipay worker thread. A what of 1 carries a payment
     * result and 2 an authorization result, both as the SDK's result map.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(MultipleFollowPayActivity.this, "支付完成");
                        try {
                            // On success the order id is read from out_trade_no inside
                            // alipay_trade_app_pay_response and polling starts. If parsing fails
                            // the exception is only printed and no poll runs, although the success
                            // toast has already been shown.
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            JSONObject object = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            String orderId = object.getString("out_trade_no");
                            queryPaymentResult(orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than the success code only shows a toast; no poll is
                        // started.
                        ToastUtil.show(MultipleFollowPayActivity.this, "支付失败");
                    }
                    break;
                case 2:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus1 = authResult.getResultStatus();
                    // 判断resultStatus为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(MultipleFollowPayActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(MultipleFollowPayActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 支付
     */
    public void payWithAlipay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map is
        // handed back through mHandler with what 1 so toasts and polling run on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MultipleFollowPayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtil.i("hxx", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    // 轮询查询是否充值成功
    private void queryPaymentResult(String orderId) {
        // Each call sends one request. Retries are scheduled from the reply, never in a loop here.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ((PostRequest2) HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Urlapi/getPaymentResult")).params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error cancels any pending retry and does not reset time, so
                        // polling simply stops.
                        uiHandler.removeCallbacks(queryRunnable);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "content==" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");

                            if (suc) {
                                time = 1; // 重置查詢次數
                                JSONObject data = object.getJSONObject("data");
                                String name = data.getString("name");

                                // The name field picks the next step. "varietySetting" opens the
                                // channel select screen, "officialofferInfo" checks the free
                                // state, which later opens the subscribe page, and "back" closes
                                // this activity. Any other name only ends polling.
                                if (name.equals("varietySetting")) {
                                    startActivity(new Intent(MultipleFollowPayActivity.this, InforPriceChannelSelectActivity.class));
                                }
                                else if (name.equals("officialofferInfo")) {
                                    checkFreeState();
                                }

                                // 直接退出
                                if (name.equals("back")) {
                                    finish();
                                }

                                uiHandler.removeCallbacks(queryRunnable);
                            } else {
                                // Trace from time 1: the first failed reply makes it 2 and
                                // schedules a retry, the second makes it 3 and schedules again,
                                // and the third makes it 4, which resets it and stops. That gives
                                // at most three queries, three seconds apart.
                                time++;
                                if (time <= 3) {
                                    queryRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            queryPaymentResult(orderId); // 重新查詢
                                        }
                                    };
                                    uiHandler.postDelayed(queryRunnable, 3000);
                                } else {
                                    time = 1; // 重置查詢次數
                                    uiHandler.removeCallbacks(queryRunnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears both retries and any queued message on uiHandler; passing null removes everything
        // posted to it.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Delivered on the main thread; an empty order id is ignored, and otherwise polling starts the
     * same way as after Alipay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder message) {
        if (!TextUtils.isEmpty(message.value)) {
            queryPaymentResult(message.value);
        }
    }

    /**
     * <h>檢查免費狀態</h>
     * <p>
     * 更新本地狀態後跳轉至訂閱頁5
     */
    private void checkFreeState() {
        // The member id is taken from UserManager's current user here, while createOrder uses
        // UserSession.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> json = new HashMap<>();
        json.put("memberId", userId);
        ((PostRequest) HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Urlapi/getIsFreeState")).params(json)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.i("hxx", "getIsFree---" + response);
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");
                            // A false suc, like a request error, ends silently with no navigation
                            // and no cache change.
                            if (!suc) {
                                return;
                            }

                            DataStyle currentStyle = MmkvCache.getInstance().getStyle();

                            int isFree = object.getInt("isFree");
                            // A value with no matching DataStyle is reported together with the
                            // request parameters, and the method stops without opening the
                            // subscribe page.
                            DataStyle newStyle = DataStyle.valueFrom(isFree);

                            // 未預定義的狀態值，上報以便定位問題
                            if (newStyle == null) {
                                ErrorReporter.report(ApiConfig.BASE_URL + "Urlapi/getIsFreeState",
                                        json,
                                        new Exception("isFree 不是预定义的值：" + isFree));
                                return;
                            }

                            // The cached style is written only when it differs from the stored
                            // one. The subscribe page opens in either case.
                            if (currentStyle != newStyle) {
                                MmkvCache.getInstance().setStyle(newStyle);
                            }

                            Intent intent = new Intent(MultipleFollowPayActivity.this, SubscribeFiveActivity.class);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores productArray under "product_type_array", which initView reads, and stores productType
     * under a key named by the productId argument. The "give" and "extra" extras that createOrder
     * reads are not set here.
     */
    public static Intent newIntent(Context context, String productArray, String productId, String productType) {
        Intent intent = new Intent(context, MultipleFollowPayActivity.class);
        intent.putExtra("product_type_array", productArray);
        intent.putExtra(productId, productType);
        return intent;
    }

    public static void start(Context context, String productArray, String productId, String productType) {
        Intent intent = MultipleFollowPayActivity.newIntent(context, productArray, productId, productType);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

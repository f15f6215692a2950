/*
 * Shows the price options passed in with the launching intent, lets the user choose WeChat Pay
 * (payType 1) or Alipay (payType 2), and places an order with the server once the agreement box is
 * ticked. The server's reply picks the channel: for WeChat a PayReq is built from the reply's
 * fields, while Alipay runs on a worker thread and hands its result back through mHandler. After a
 * reported payment, queryPaymentResult asks the server for the outcome, retrying a few times, and
 * the name it returns decides where the user goes next. The number, amount and price fields are
 * shared state: the price list writes them and submitOrder reads them.
 */
package com.milevik.qixinginfo.activity;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FollowPayAdapter;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.dialog.popup.AgreementDialog;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class FollowPayActivity extends ThemePermissionsActivity implements View.OnClickListener {
    /**
     * Filled from the "list" extra before the adapter is created, and the adapter is given this
     * same list.
     */
    private List<PriceVo> mList;
    /**
     * Product from the "vo" extra; initNavigationBar reads its title, so onCreate must call
     * initView first.
     */
    private TitleVo titleVo;
    private FollowPayAdapter adapter;
    private TextView wxTextView, aliTextView, payTextView;
    /**
     * Declared as a TextView, but the pay path casts it to CheckBox; if the layout's view is not a
     * CheckBox, the agreement check is skipped and the order goes straight through.
     */
    private TextView agreeCheckBox;

    private RecyclerView priceRecyclerView;
    private FullyLinearLayoutManager layoutManager;
    private int payType = 1; //支付类型    1-微信支付       2-支付宝支付
    /**
     * number, amount and price always come from one PriceVo, set by selectPrice or an item click.
     * With an empty price list they stay null, "" and "" when the order is sent.
     */
    private String number;
    private String amount = ""; //支付金额
    private String price = ""; //商品单价
    private Runnable pollRunnable;
    /**
     * Main-looper handler that schedules result-query retries; onDestroy clears everything queued
     * on it.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry counter for the payment-result query. A failing reply raises it, and a retry is
     * scheduled only while it is at most 3, so a run makes three queries at most (time 1→2→3→4).
     * It is reset by a successful reply and when the retries run out.
     */
    private int time = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_pay_activity);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initView();
        initNavigationBar();
    }

    private void initView() {
        mList = new ArrayList<>();
        Intent intent = getIntent();
        titleVo = (TitleVo) intent.getSerializableExtra("vo");
        // The "vo" and "list" extras must both be present: a missing one makes this line or the
        // addAll below throw a NullPointerException.
        LogUtil.info("hxx", "vo.getId ==" + titleVo.getFollow_product_type());
        List<PriceVo> price_list = (List<PriceVo>) intent.getSerializableExtra("list");
        mList.addAll(price_list);
        wxTextView = (TextView) findViewById(R.id.tv_follow_wx);
        wxTextView.setOnClickListener(this);
        aliTextView = (TextView) findViewById(R.id.tv_follow_ali);
        aliTextView.setOnClickListener(this);
        payTextView = (TextView) findViewById(R.id.tv_follow_pay);
        payTextView.setOnClickListener(this);
        // This local payType shadows the payment-method field. It holds the launch mode set by
        // startForResult, and "ershou" only changes the button text.
        String payType = intent.getStringExtra("payType");
        if (!TextUtils.isEmpty(payType) && "ershou".equals(payType)) {
            payTextView.setText("付费并发布");
        }
        priceRecyclerView = (RecyclerView) findViewById(R.id.rv_follow_price);
        layoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new FollowPayAdapter(this, mList);

        priceRecyclerView.setLayoutManager(layoutManager);
        priceRecyclerView.setAdapter(adapter);
        // Preselects the first option so an order can be placed without tapping the list.
        if (mList.size() > 0) {
            selectPrice(mList.get(0));
        }
        adapter.setItemClickListener(new FollowPayAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, PriceVo vo, int position) {
                number = vo.getNumber();
                amount = vo.getAmount();
                price = vo.getGoodPrice();
                // Redraws the whole list after the chosen option changes.
                adapter.notifyDataSetChanged();
            }
        });

        agreeCheckBox = findViewById(R.id.cb_member_agree);
        CommonUtils.showOrderAgreement(agreeCheckBox);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText(titleVo.getTitle(), true);
    }

    private void selectPrice(PriceVo vo) {
        number = vo.getNumber();
        amount = vo.getAmount();
        price = vo.getGoodPrice();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_wx:
                // Each branch records the method and swaps the two check icons, with dui_juse01
                // marking the chosen one.
                payType = 1;
                wxTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01), null, null, null);
                aliTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02), null, null, null);
                break;
            case R.id.tv_follow_ali:
                payType = 2;
                wxTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02), null, null, null);
                aliTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01), null, null, null);
                break;
            case R.id.tv_follow_pay:
                checkAgreementAndPay();
                break;
            default:
                break;
        }
    }

    /**
     * Gate before ordering: an unticked agreement box opens the dialog instead. The dialog's
     * confirm path ticks the box and calls back here, so the second pass reaches submitOrder.
     */
    private void checkAgreementAndPay() {
        if (agreeCheckBox instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) agreeCheckBox;
            if (!checkBox.isChecked()) {
                showAbandonDialog();
                return;
            }
        }

        submitOrder();
    }

    private void showAbandonDialog() {
        new AgreementDialog(this)
                .setAgreementText()
                .setNoText("放弃支付")
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        if (agreeCheckBox instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) agreeCheckBox;
                            checkBox.setChecked(true);
                        }
                        checkAgreementAndPay();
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

    /**
     * 生成订单
     */
    private void submitOrder() {
        // A user id of "-1" is treated as not logged in: the login screen opens and no order is
        // sent, so the user must tap pay again afterwards.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> hashMap = new HashMap<String, String>();
        if (userId.equals("-1")) {
            CommonUtil.startLoginByType(this);
        } else {
            hashMap.put("memberId", userId);
            hashMap.put("amount", amount);
            hashMap.put("payType", String.valueOf(payType));
            // orderType, goodId, goodName and sellerId come from the product; amount, goodPrice
            // and number come from the chosen price option.
            hashMap.put("orderType", titleVo.getFollow_product_type());
            hashMap.put("remark", "");
            hashMap.put("goodId", titleVo.getPrice_id());
            hashMap.put("goodName", titleVo.getTitle());
            hashMap.put("goodPrice", price);
            hashMap.put("number", number);
            // The optional "give" extra is sent as a JSON string, so give "7" becomes extra
            // {"give":"7"}; without it no extra key is sent.
            String giveId = getIntent().getStringExtra("give");
            if (!TextUtils.isEmpty(giveId)) {
                Map giveMap = new HashMap();
                giveMap.put("give", giveId);
                hashMap.put("extra", JSON.toJSONString(giveMap));
            }
            hashMap.put("sellerId", titleVo.getMid());
            HttpManager.createJsonBuilder().url(ApiConfig.apiUrl + "Urlapi/setOrderInfo")
                    .jsonParams(hashMap)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception exception, int id) {
                            LogUtil.info("hxx", "e==" + exception.getMessage());
                            ToastUtil.show(FollowPayActivity.this, "下单失败，请稍后重试");
                        }

                        public void handleResponse(String response, int id) {
                            LogUtil.info("hxx", "con==" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean suc = jsonObject.getBoolean("suc");
                                // The channel comes from the reply's payType, not the local field.
                                // 1 expects obj as an object of WeChat fields, 2 expects obj as
                                // the Alipay order string, and any other value does nothing.
                                if (suc) {
                                    String payType = jsonObject.getString("payType");
                                    int i = Integer.parseInt(payType);
                                    switch (i) {
                                        case 1:
                                            JSONObject object = jsonObject.getJSONObject("obj");
                                            // timestamp is read as a long and turned back into
                                            // text because PayReq.timeStamp is a String. The
                                            // reply's orderId is passed on as the order number.
                                            launchWechatPay(
                                                    object.getString("appid"),
                                                    object.getString("partnerid"),
                                                    object.getString("prepayid"),
                                                    object.getString("package"),
                                                    object.getString("sign"),
                                                    object.getString("noncestr"),
                                                    String.valueOf(object.getLong("timestamp")),
                                                    object.getString("orderId"));
                                            break;
                                        case 2:
                                            String orderInfo = jsonObject.getString("obj");
                                            startAlipay(orderInfo);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.show(FollowPayActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    private void launchWechatPay(String appId, String partnerId, String prePayId,
                                 String packageValue, String sign, String noncestr,
                                 String timeStamp, String orderNo) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app, only a hint is shown and nothing is registered or sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(FollowPayActivity.this, "请安装微信客户端");
            return;
        }
        // Registers with the appid from the order reply, the same value that goes into the
        // request.
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prePayId;
        request.packageValue = packageValue;
        request.nonceStr = noncestr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // The order id travels in extData so the order can be identified when WeChat answers.
        request.extData = orderNo;
        api.sendReq(request);
    }

    // 支付宝
    public void startAlipay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FollowPayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtil.info("hxx", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.show(FollowPayActivity.this, "支付完成");
                        // Status 9000 alone is not trusted. The order id is read from result's
                        // alipay_trade_app_pay_response.out_trade_no, and the server is asked for
                        // the real outcome.
                        try {
                            JSONObject object = new JSONObject(resultInfo);
                            JSONObject jsonObject2 = object.getJSONObject("alipay_trade_app_pay_response");
                            String orderNo = jsonObject2.getString("out_trade_no");
                            queryPaymentResult(orderNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show(FollowPayActivity.this, "支付失败");
                    }
                    break;
                }
                // Success needs status 9000 and result code 200; both toasts show the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(FollowPayActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(FollowPayActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for one order's outcome. When suc is true, data.name routes the user:
     * varietySetting opens the channel picker, officialofferInfo checks the free state first, back
     * finishes, ershou returns RESULT_OK, and self or any other name stays here. A suc false reply
     * is retried; a network error is not retried.
     */
    private void queryPaymentResult(final String orderNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderNo);
        ((PostRequest2) HttpManager.createJsonBuilder().url(ApiConfig.apiUrl + "Urlapi/getPaymentResult"))
                .jsonParams(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        pollHandler.removeCallbacks(pollRunnable);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("hxx", "content==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            if (suc) {
                                time = 1;
                                JSONObject object = jsonObject.getJSONObject("data");
                                String name = object.getString("name");
                                if (!name.equals("self")) {
                                    if (name.equals("varietySetting")) {
                                        Intent intent = new Intent(FollowPayActivity.this, InforPriceChannelSelectActivity.class);
                                        startActivity(intent);
                                    } else if (name.equals("officialofferInfo")) {
                                        checkFreeState();
                                    } else if (name.equals("back")) {
                                        finish();
                                    } else if (name.equals("ershou")) {
                                        // Reaches a caller that started this screen with
                                        // startForResult (request code 1001).
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                                pollHandler.removeCallbacks(pollRunnable);

                            } else {
                                time++;
                                if (time <= 3) {
                                    Runnable retryRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            queryPaymentResult(orderNo);
                                        }
                                    };
                                    // Each retry is a new runnable posted to pollHandler, so
                                    // onDestroy's clear-all cancels a pending retry when the
                                    // screen closes.
                                    pollHandler.postDelayed(retryRunnable, 3000);

                                } else {
                                    time = 1;
                                    pollHandler.removeCallbacks(pollRunnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * EventBus delivers a StringHolder on the main thread; a non-empty value is queried as an
     * order id, the same way as after Alipay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.value)) {
            queryPaymentResult(holder.value);
        }
    }

    /**
     * 获取 isFree 状态，更新数据样式后打开订阅页
     */
    private void checkFreeState() {
        String userId = UserManager.getInstance().getUser().getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);

        ((PostRequest) HttpManager.createFormBuilder().url(ApiConfig.apiUrl + "Urlapi/getIsFreeState"))
                .params(params)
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
                            LogUtil.info("hxx", "getIsFree---" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            if (suc) {
                                DataStyle style = MmkvCache.getInstance().getStyle();
                                int isFree = jsonObject.getInt("isFree");
                                // valueFrom yields null for an isFree value with no DataStyle;
                                // that case is reported and the subscribe page does not open.
                                DataStyle myStyle = DataStyle.valueFrom(isFree);

                                if (myStyle == null) {
                                    ErrorReporter.report(ApiConfig.apiUrl + "Urlapi/getIsFreeState", params,
                                            new Exception("isFree 不是预定义的值：" + isFree));
                                } else {
                                    // The cached style is written only when it differs; the
                                    // subscribe page opens either way.
                                    if (style != myStyle) {
                                        MmkvCache.getInstance().setStyle(myStyle);
                                    }

                                    Intent intent = new Intent(FollowPayActivity.this, SubscribeFiveActivity.class);
                                    startActivity(intent);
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
        // Removes every queued retry so none fires a query after the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as ArrayList
     * or the cast throws.
     */
    public static Intent buildIntent(Context context, TitleVo titleVo, List<PriceVo> list) {
        Intent intent = new Intent(context, FollowPayActivity.class);

        intent.putExtra("vo", titleVo);
        intent.putExtra("list", (Serializable) list);

        return intent;
    }

    public static void start(Context c, TitleVo titleVo, List<PriceVo> list) {
        Intent intent = buildIntent(c, titleVo, list);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        c.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment, TitleVo titleVo, List<PriceVo> list) {
        // getContext is null while the fragment is detached, so this must be called only while it
        // is attached.
        Intent intent = buildIntent(fragment.getContext(), titleVo, list);
        fragment.startActivity(intent);
    }

    // 二手平台支付
    public static void startForResult(Activity activity, TitleVo vo, List<PriceVo> price_list) {
        Intent intent = buildIntent(activity, vo, price_list);
        intent.putExtra("payType", "ershou");

        // Request code 1001 lets the caller pick out this screen's result. The "ershou" extra only
        // relabels the pay button; RESULT_OK comes when the server's result name is ershou.
        activity.startActivityForResult(intent, 1001);
    }
}

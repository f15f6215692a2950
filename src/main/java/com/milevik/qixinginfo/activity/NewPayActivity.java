/*
 * Shows a list of paid plans fetched from the server, lets the user pick one and a payment method,
 * then creates the order on the server and hands its parameters to the WeChat or Alipay SDK. The
 * selected plan's id, months and prices and the chosen pay type are kept in fields that
 * submitPayOrder reads. After payment, the order id reaches queryPaymentResult by one of two
 * routes: the Alipay handler on the main thread, or a StringHolder event. queryPaymentResult polls
 * the server up to three times and then navigates according to the returned name; one outcome also
 * runs checkFreeState, which refreshes a cached DataStyle before opening the next screen.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.NewPayAdapter;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.NewPayBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.popup.AgreementDialog;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back button, the two pay-method rows and the pay button;
 * onClick tells them apart by view id.
 */
public class NewPayActivity extends MPermissionsActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView tvFollowWx;
    private TextView tvFollowAli;
    private TextView tvFollowPay;
    private RecyclerView rvPrice;
    private FullyLinearLayoutManager layoutManager;
    private NewPayAdapter adapter;
    private List<NewPayBean> mList;
    /**
     * Pay method sent as pay_type: 1 is set by the WeChat row (and is the default), 2 by the
     * Alipay row.
     */
    private int payType = 1;
    private Runnable queryRunnable;
    /**
     * Bound to the main looper, so payment-result retries posted here run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Attempt counter for queryPaymentResult, shared across calls; it is reset to 1 on success and
     * after the last allowed retry.
     */
    private int time = 1;
    /**
     * The next four fields hold the currently selected plan; they stay null until loadOrders
     * selects the first item or the user taps one.
     */
    private String productOrderId;
    private String number;
    private String amount;
    private String oldMoney;
    /**
     * Declared as a TextView; the agreement check only takes effect when the inflated view is
     * actually a CheckBox.
     */
    private TextView cbMemberAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_pay_activity);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_gray_zhifu));
        StatusBarUtil.setLightMode(this);
        initView();
    }

    /**
     * Binds the views, wires click handlers, attaches the adapter and starts the plan request; the
     * agreement view is bound after the request starts, but the response arrives asynchronously.
     */
    private void initView() {
        mList = new ArrayList<>();
        Intent intent = getIntent();
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("支付");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        tvFollowWx = findViewById(R.id.tv_follow_wx);
        tvFollowWx.setOnClickListener(this);
        tvFollowAli = findViewById(R.id.tv_follow_ali);
        tvFollowAli.setOnClickListener(this);
        tvFollowPay = findViewById(R.id.tv_follow_pay);
        tvFollowPay.setOnClickListener(this);
        rvPrice = findViewById(R.id.rv_follow_price);

        layoutManager = new FullyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        adapter = new NewPayAdapter(this);

        rvPrice.setLayoutManager(layoutManager);
        rvPrice.setAdapter(adapter);
        // A tap on a plan copies its id, month and both prices into the selection fields used by
        // submitPayOrder.
        adapter.setClickListener(new NewPayAdapter.NewPayClickListener() {
            @Override
            public void onItemClick(View view, NewPayBean item, int position) {
                setSelectedOrder(item.getId(), item.getMonth(), item.getReal_money(), item.getShould_money());
            }
        });

        loadOrders();
        cbMemberAgree = findViewById(R.id.cb_member_agree);
        CommonUtils.showOrderAgreement(cbMemberAgree);
    }

    /**
     * Only stores the values; it does not touch the adapter's select flags, so list highlighting
     * is left to the adapter.
     */
    private void setSelectedOrder(String productOrderId, String number, String amout, String oldMoney) {
        this.productOrderId = productOrderId;
        this.number = number;
        this.amount = amout;
        this.oldMoney = oldMoney;
    }

    /**
     * Posts the user id as a form and, on success, turns data.order into beans, selecting the
     * first one both in the list and in the selection fields.
     */
    private void loadOrders() {
        // Falls back to an empty user id if reading the current user throws, so the request is
        // still sent.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_HOST + ApiPaths.ORDER_LIST)
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "err--" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String con=(String)response;
                        LogUtil.info("hxx", "response" + ":" + con);
                        JSONObject object;
                        try {
                            object = new JSONObject(con);
                            boolean suc = object.getBoolean("suc");
                            // The value is discarded, but getString throws when msg is absent,
                            // which sends the whole response to the catch block and leaves the
                            // list unfilled.
                            object.getString("msg");
                            if (suc){
                                JSONObject data = object.getJSONObject("data");
                                JSONArray order = data.getJSONArray("order");
                                NewPayBean bean;
                                List<NewPayBean>  list = new ArrayList<>();
                                JSONObject obj;
                                for (int i=0;i<order.length();i++){
                                    bean=new NewPayBean();
                                    obj=order.getJSONObject(i);
                                    // Only index 0 starts selected, so with an empty order array
                                    // no plan is selected and the selection fields keep their
                                    // previous values.
                                    if (i==0){
                                        bean.setSelect(true);
                                        setSelectedOrder(obj.getString("id"),obj.getString("month"),obj.getString("real_money"),obj.getString("should_money"));
                                    }else {
                                        bean.setSelect(false);
                                    }
                                    bean.setId(obj.getString("id"));
                                    bean.setProduct_name(obj.getString("product_name"));
                                    bean.setProduct_id(obj.getString("product_id"));
                                    bean.setMonth(obj.getString("month"));
                                    bean.setReal_money(obj.getString("real_money"));
                                    bean.setShould_money(obj.getString("should_money"));
                                    bean.setOrder_type(obj.getString("order_type"));
                                    bean.setHave_id(obj.getString("have_id"));
                                    list.add(bean);
                                }
                                // Any missing field in any item throws before this line, so either
                                // all items are shown or none are.
                                adapter.setPayItems(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_follow_wx:
                // Picking a method swaps the icons so the chosen row shows one drawable and the
                // other row the second; only payType decides what is sent.
                payType = 1;
                tvFollowWx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01),null,null,null);
                tvFollowAli.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02),null,null,null);
                break;
            case R.id.tv_follow_ali:
                payType = 2;
                tvFollowWx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse02),null,null,null);
                tvFollowAli.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dui_juse01),null,null,null);
                break;
            case R.id.tv_follow_pay:
                onPayClick();
                break;
        }
    }

    /**
     * Submits directly unless the agreement view is an unchecked CheckBox, in which case the
     * dialog is shown and submission waits for its OK button.
     */
    private void onPayClick() {

        if (this.cbMemberAgree instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) this.cbMemberAgree;
            if (!checkBox.isChecked()) {

                showAbandonDialog();
                return;
            }
        }
        submitPayOrder();
    }

    /**
     * On OK the box is checked and onPayClick runs again, which now passes the check and submits;
     * the no and cancel buttons leave the page without submitting.
     */
    private void showAbandonDialog() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.setAgreementText()
                .setNoText("放弃支付")
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        if (NewPayActivity.this.cbMemberAgree != null && NewPayActivity.this.cbMemberAgree instanceof CheckBox) {
                            ((CheckBox) NewPayActivity.this.cbMemberAgree).setChecked(true);
                        }
                        onPayClick();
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
     * Sends the selected plan and pay type as JSON to create the order, then starts the SDK that
     * matches the pay type that was sent.
     */
    private void submitPayOrder() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, Object> map = new HashMap<>();
        // A user id of "-1" sends the user to the login screen and no order is created.
        if (userId.equals("-1")){
            CommonUtil.startLoginByType(this);
            return;
        }
        // If no plan was ever selected, these values are null when they are put into the request.
        map.put("post_more_product_order_id", productOrderId);//订单项ID
        map.put("member_id", userId);//用户账号
        map.put("number", number);//月数
        map.put("amount", amount);//支付价格
        map.put("old_money", oldMoney);//应付金额
        map.put("pay_type", String.valueOf(payType));//支付类型
        final int sentPayType = payType;
        HttpManager.createJsonBuilder()
                .url(ApiConfig.API_HOST_2 + "Urlapi/setCrmOrderInfo")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "e==" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String con=(String)response;
                        LogUtil.info("hxx", "con==" + con);
                        try {
                            JSONObject response1 = new JSONObject(con);
                            String code = response1.getString("code");
                            if ("1".equals(code)) {
                                // The pay type captured when the request was built is used, so it
                                // matches the pay_type value sent with the request.
                                switch (sentPayType) {
                                    case 1:
                                        // For WeChat, ApiParameters is an object; the timestamp is
                                        // read as a number and passed on as its decimal string.
                                        JSONObject apiParameters = response1.getJSONObject("ApiParameters");
                                        payWeChat(apiParameters.getString("appid"), apiParameters.getString("partnerid"), apiParameters.getString("prepayid"), apiParameters.getString("package"), apiParameters.getString("sign"), apiParameters.getString("noncestr"), String.valueOf(apiParameters.getLong("timestamp")),apiParameters.getString("orderId"));
                                        break;
                                    case 2:
                                        // For Alipay, the same key holds a ready-made order string
                                        // that is passed unchanged to the SDK.
                                        String alipayOrder = response1.getString("ApiParameters");
                                        payAlipay(alipayOrder);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // On any code other than "1", the server's msg is shown as a toast
                                // and no payment starts.
                                String msg = response1.getString("msg");
                                ToastUtil.show(NewPayActivity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a PayReq from the server fields and sends it to the WeChat app; if the app is not
     * installed, only a toast is shown.
     */
    private void payWeChat(String appid,String partnerid,String prepayid,String packageValue,String sign
    ,String nonceStr,String timeStamp,String orderId) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(NewPayActivity.this, "YOUR_WECHAT_APP_ID");
        boolean isInstalled = msgApi.isWXAppInstalled();
        if(!isInstalled){
            ToastUtil.show(this,"请安装微信客户端");
        }else {
            // 将该app注册到微信
            msgApi.registerApp(appid);

            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // The server order id travels in extData so it stays attached to the request.
            request.extData = orderId;
            msgApi.sendReq(request);
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map is
     * passed to mHandler as an SDK_PAY_FLAG message.
     */
    public void payAlipay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NewPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.info("hxx", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Message codes that mHandler switches on; payAlipay only sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created during activity construction on the main thread, so the Handler binds to the main
     * looper and its toasts and follow-up requests run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.show(NewPayActivity.this, "支付完成");
                        try {
                            // The order number to poll is read from
                            // alipay_trade_app_pay_response.out_trade_no inside the synchronous
                            // result; if parsing fails, the toast has already shown but no query
                            // is made.
                            JSONObject object = new JSONObject(resultInfo);
                            JSONObject object1 = object.getJSONObject("alipay_trade_app_pay_response");
                            String order_id = object1.getString("out_trade_no");
                            queryPaymentResult(order_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show(NewPayActivity.this, "支付失败");
                    }
                    break;
                }
                // Toasts the auth code in both branches; only status "9000" with result code "200"
                // counts as success.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(NewPayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(NewPayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Asks the server whether the order was paid; on suc it routes by data.name, otherwise it
     * retries every three seconds until the shared counter passes 3.
     */
    private void queryPaymentResult(final String orderId){
        Map<String, Object> map = new HashMap<>();
        map.put("orderId",orderId);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.API_HOST_2 + "Urlapi/getPaymentResult")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error ends polling: no retry is scheduled.
                        uiHandler.removeCallbacks(queryRunnable);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String content=(String) response;
                        LogUtil.info("hxx","content=="+content);
                        try {
                            JSONObject entity = new JSONObject(content);
                            if (entity.getBoolean("suc")){
                                // Resets the counter so a later payment starts counting again from
                                // 1.
                                time = 1;
                                JSONObject data = entity.getJSONObject("data");
                                String flag = data.getString("name");
                                Intent intent;
                                // "self" keeps the user on this page, "varietySetting" opens the
                                // channel selection screen, "officialofferInfo" runs
                                // checkFreeState, "back" closes the page, and any other name does
                                // nothing.
                                if (flag.equals("self")){

                                }else if (flag.equals("varietySetting")){
                                    intent = new Intent(NewPayActivity.this,InforPriceChannelSelectActivity.class);
                                    startActivity(intent);
                                }else if (flag.equals("officialofferInfo")){
                                    checkFreeState();
                                }else if (flag.equals("back")){
                                    finish();
                                }
                                uiHandler.removeCallbacks(queryRunnable);
                            }else {
                                // Trace from time 1: the first failure makes it 2 and the second
                                // 3, each scheduling a retry; the third makes it 4, which stops
                                // polling. That gives three queries in all.
                                time++;
                                if (time <= 3){
                                    Runnable retryRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            queryPaymentResult(orderId);
                                        }
                                    };
                                    // Each retry is a fresh Runnable posted to the main-looper
                                    // handler, so the callback that follows also runs on the UI
                                    // thread.
                                    uiHandler.postDelayed(retryRunnable,3000);
                                }else {
                                    // Resets after giving up, so the next payment gets the full
                                    // three attempts.
                                    time = 1;
                                    uiHandler.removeCallbacks(queryRunnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread; an empty or null value is ignored, otherwise it is polled as
     * an order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StringHolder event) {
        if (!TextUtils.isEmpty(event.value)){
            queryPaymentResult(event.value);
        }
    }

    /**
     * Fetches the member's isFree state, caches the matching DataStyle, and then opens the
     * subscription screen.
     */
    private void checkFreeState() {
        String userName=UserManager.getInstance().getUser().getUserId();
        final Map<String,String> memberParams=new HashMap<>();
        memberParams.put("memberId",userName);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_HOST_2 + "Urlapi/getIsFreeState")
                .params(memberParams)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtil.info("hxx", "getIsFree---" + response);
                            JSONObject json = new JSONObject((String) response);
                            boolean isFreeCheckSuccess = json.getBoolean("suc");
                            // When suc is false, nothing is cached and no screen is opened.
                            if (!isFreeCheckSuccess) {
                                return;
                            }
                            final DataStyle currentStyle = MmkvCache.getInstance().getStyle();
                            final int isFree = json.getInt("isFree");
                            // An isFree value that DataStyle.valueFrom cannot map is reported with
                            // the request parameters, and navigation is skipped.
                            final DataStyle style = DataStyle.valueFrom(isFree);
                            if (style == null) {
                                ErrorReporter.report(ApiConfig.API_HOST_2 + "Urlapi/getIsFreeState", memberParams, new Exception("isFree 不是预定义的值：" + isFree));
                                return;
                            }
                            // Writes to the cache only when the style changed, then always
                            // navigates.
                            if (currentStyle != style) {
                                MmkvCache.getInstance().setStyle(style);
                            }
                            Intent intent = new Intent(NewPayActivity.this, SubscribeFiveActivity.class);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

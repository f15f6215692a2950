/*
 * Lets a logged-in user pick a subscription package and price, choose WeChat or Alipay, accept the
 * order agreement and pay. The package list arrives in the launching Intent, and the adapter's
 * selection callback keeps selectedTitle and selectedPrice current. submitOrder posts that
 * selection to the server, which replies with either WeChat pay fields or an Alipay order string.
 * After payment, queryPaymentResult polls the server for the result and acts on the "name" it
 * returns. mainHandler holds pending poll retries and is cleared in onDestroy.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.OnTitlePriceSelectedListener;
import com.milevik.qixinginfo.adapter.QiyeFollowPayAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.popup.AgreementDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyeFollowPayActivity extends ThemePermissionsActivity implements View.OnClickListener {


    private LinearLayoutManager layoutManager;
    private QiyeFollowPayAdapter adapter;
    /**
     * 创建订购套餐页面的 Intent
     * @param list 可选套餐
     */
    public static Intent createIntent(Context context, List<ProductsBean> list) {
        Intent intent =  new Intent(context, QiyeFollowPayActivity.class);
        intent.putExtra("list", (Serializable) list);
        return intent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires a
     * new task when an activity is started from such a context.
     */
    public static void start(Context context, List<ProductsBean> list) {
        Intent intent = createIntent(context, list);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The fragment must be attached, so that getContext() returns the context the Intent is built
     * with.
     */
    public static void startFromFragment(Fragment fragment, List<ProductsBean> list) {
        Intent intent = createIntent(fragment.getContext(), list);
        fragment.startActivity(intent);
    }

    /**
     * agreeCheckBox is typed as TextView, and checkAgreementAndPay enforces the agreement only
     * when the bound view really is a CheckBox.
     */
    private TextView wxPayText, aliPayText, payButton, agreeCheckBox;
    private RecyclerView priceList;
    //支付方式：1-微信，2-支付宝
    private int payType = 1;
    /**
     * Runs on the main looper and is used only to schedule payment-result retries. onDestroy
     * empties it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently scheduled retry, so that an error, giving up or a success can remove
     * it from mainHandler.
     */
    private Runnable pollRunnable;
    /**
     * selectedPrice and selectedTitle are set by bindProducts and then replaced by each adapter
     * selection. submitOrder refuses to post while either one is null.
     */
    private PriceVo selectedPrice;
    private TitleVo selectedTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiye_follow_pay);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
        initNavigationBar();
    }

    private void initView() {
        // The unchecked cast relies on createIntent having stored a List under "list". A missing
        // or empty list shows a toast and returns before any view is looked up, while the activity
        // finishes.
        List<ProductsBean> list = (List<ProductsBean>)getIntent().getSerializableExtra("list");
        if (list == null || list.isEmpty()) {
            ToastUtil.showIfActive(this, "获取套餐信息出错，请稍后重试");
            finish();
            return;
        }
        wxPayText = (TextView) findViewById(R.id.tv_follow_wx);
        wxPayText.setOnClickListener(this);
        aliPayText = (TextView) findViewById(R.id.tv_follow_ali);
        aliPayText.setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.tv_follow_pay);
        payButton.setOnClickListener(this);
        priceList = (RecyclerView) findViewById(R.id.rv_follow_price);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter starts with no data, and bindProducts supplies the list afterwards.
        adapter = new QiyeFollowPayAdapter(this, null);
        priceList.setLayoutManager(layoutManager);
        priceList.setAdapter(adapter);
        // The callback also receives titleId and priceIdx, but only the title and price objects
        // are kept, because they carry every field the order needs.
        adapter.setFollowListener(new OnTitlePriceSelectedListener() {
            @Override
            public void onTitlePriceSelected(int titleId, TitleVo selectedTitle, int priceIdx, PriceVo price) {
                QiyeFollowPayActivity.this.selectedTitle = selectedTitle;
                selectedPrice = price;
            }
        });
        agreeCheckBox = findViewById(R.id.cb_member_agree);
        CommonUtils.showOrderAgreement(agreeCheckBox);
        bindProducts(list);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("订购套餐", true);
    }

    //绑定套餐数据到页面
    private void bindProducts(List<ProductsBean> data) {
        // The default selection is the first product and its first price. The price is marked
        // selected before setData, so the adapter draws it as chosen. If the first product has a
        // null or empty pay list, selectedPrice stays null, and paying shows the error toast until
        // the user picks a price. The local priceList shadows the RecyclerView field.
        selectedTitle = ProductsBean.toTitleVo(data.get(0));
        List<PriceVo> priceList = data.get(0).getPaylist();
        if (priceList != null && !priceList.isEmpty()) {
            priceList.get(0).setSelect(true);
            selectedPrice = priceList.get(0);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each payment-method button sets payType (1 for WeChat, 2 for Alipay). It then swaps the
        // two left icons, putting dui_juse01 on the chosen option and dui_juse02 on the other.
        switch (v.getId()) {
            case R.id.tv_follow_ali:
                payType = 2;
                Drawable drawableleft = this.getResources().getDrawable(R.mipmap.dui_juse02);
                wxPayText.setCompoundDrawablesWithIntrinsicBounds(drawableleft,null,null,null);
                drawableleft = this.getResources().getDrawable(R.mipmap.dui_juse01);
                aliPayText.setCompoundDrawablesWithIntrinsicBounds(drawableleft,null,null,null);
                break;
            case R.id.tv_follow_pay:
                checkAgreementAndPay();
                break;
            case R.id.tv_follow_wx:
                payType = 1;
                drawableleft = this.getResources().getDrawable(R.mipmap.dui_juse01);
                wxPayText.setCompoundDrawablesWithIntrinsicBounds(drawableleft,null,null,null);
                Drawable drawableright = this.getResources().getDrawable(R.mipmap.dui_juse02);
                aliPayText.setCompoundDrawablesWithIntrinsicBounds(drawableright,null,null,null);
                break;
        }
    }

    private void checkAgreementAndPay() {
        // The dialog interrupts only when the agreement view is a CheckBox that is unticked. In
        // every other case the order is submitted straight away.
        if (agreeCheckBox instanceof CheckBox && !(((CheckBox) agreeCheckBox).isChecked())) {//展示弹窗
            this.showAbandonDialog();
            return;
        }
        this.submitOrder();
    }

    private void showAbandonDialog() {
        // Confirming ticks the checkbox and re-runs checkAgreementAndPay, which now passes on to
        // submitOrder. Cancel and the "放弃支付" button do nothing, so the user stays on the page.
        new AgreementDialog(this).setAgreementText().setNoText("放弃支付").setListener(new ButtonPopup.ActionListener() {
            @Override
            public void onOk() {
                if (agreeCheckBox instanceof CheckBox) {
                    ((CheckBox) agreeCheckBox).setChecked(true);
                }
                checkAgreementAndPay();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNo() {

            }
        }).show();
    }

    /**
     * The login check runs before the selection check, so a logged-out user is sent to login
     * without a toast. Amount, good price and number come from the chosen price, while type, good
     * id, name and seller come from the chosen title.
     */
    private void submitOrder(){
        Map<String, String> params = new HashMap<>();
        if(!CommonUtil.isUserLogin()){
            CommonUtil.startLoginByType(this);
            return;
        }
        if(this.selectedPrice == null || this.selectedTitle == null) {
            ToastUtil.showIfActive(this, "获取套餐信息出错，请稍后重试");
            return;
        }
        params.put("memberId",UserSession.getUserId());
        params.put("amount", selectedPrice.getAmount());
        params.put("payType",String.valueOf(payType));//1 微信 2 支付宝
        params.put("orderType", selectedTitle.getFollow_product_type());
        params.put("remark","");
        params.put("goodId", selectedTitle.getPrice_id());
        params.put("goodName", selectedTitle.getTitle());
        params.put("goodPrice", selectedPrice.getGoodPrice());
        params.put("number",selectedPrice.getNumber());
        // createIntent never sets "give", so it is present only if a caller adds it. When present
        // it is wrapped as a JSON object string, for example give "7" becomes extra {"give":"7"}.
        String give = getIntent().getStringExtra("give");
        if (!TextUtils.isEmpty(give)) {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("give", give);
            params.put("extra", JSON.toJSONString(extraMap));
        }
        params.put("sellerId",selectedTitle.getMid());
        // The request is sent through the JSON builder to setOrderInfo, and the raw string reply
        // is parsed in handleResponse.
        PostRequest2 getPrice = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Urlapi/setOrderInfo");
        getPrice.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id_wh) {
                handleResponse((String)response, id_wh);
            }
            @Override
            public void onError(Call call, Exception e, int id_wh) {
                LogUtil.info("hxx","e=="+e.getMessage());
                ToastUtil.show(QiyeFollowPayActivity.this, "下单失败，请稍后重试");

            }

            public void handleResponse(String con, int id_wh) {
                LogUtil.info("hxx","con=="+con);
                try {
                    JSONObject jsonObject = new JSONObject(con);
                    boolean flag = jsonObject.getBoolean("suc");
                    if(flag){
                        // The server's payType, not the user's choice, picks the payment path, and
                        // this local variable shadows the field. Values other than 1 and 2 do
                        // nothing.
                        int payType = Integer.parseInt(jsonObject.getString("payType"));
                        switch (payType){
                            case 1:
                                JSONObject json = jsonObject.getJSONObject("obj");
                                // The timestamp is read as a number and turned into a string for
                                // the WeChat request. orderId travels along as extData.
                                startWeixinPay(json.getString("appid"),json.getString("partnerid"),json.getString("prepayid"),json.getString("package"),
                                        json.getString("sign"),json.getString("noncestr"),String.valueOf(json.getLong("timestamp")),json.getString("orderId"));
                                break;
                            case 2:
                                String obj = jsonObject.getString("obj");
                                runAliPay(obj);
                                break;

                        }
                    }else{
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(QiyeFollowPayActivity.this,msg);
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key only prints a stack trace, and the user
                    // sees no message.
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * If WeChat is not installed, a toast is shown and nothing is sent. Otherwise the
     * server-supplied appId is registered and a PayReq built entirely from the server fields is
     * sent. The outcome does not return to this method, and polling starts only when onEvent
     * receives an order number.
     */
    private void startWeixinPay(String appId, String partnerid, String prepayId, String pkg, String sign, String noncestr, String timestamp, String orderId) {
        com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this,"请安装微信客户端");
        }else{
            wxApi.registerApp(appId);
            com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
            req.appId = appId;
            req.partnerId = partnerid;
            req.prepayId = prepayId;
            req.packageValue = pkg;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign = sign;
            req.extData = orderId;
            wxApi.sendReq(req);
        }
    }



    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes to
     * mHandler under SDK_PAY_FLAG, so it is handled on the thread that created mHandler.
     */
    public void runAliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(QiyeFollowPayActivity.this);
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


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. That
     * is the main thread, so the toasts and the polling start on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回的结果信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(QiyeFollowPayActivity.this, "支付完成");
                        try {
                            // On success, resultInfo is a JSON string whose
                            // alipay_trade_app_pay_response object holds out_trade_no. That value
                            // is the order id used to poll the server.
                            JSONObject jsonResultInfo = new JSONObject(resultInfo);
                            JSONObject payResponse = jsonResultInfo.getJSONObject("alipay_trade_app_pay_response");
                            String outTradeNo = payResponse.getString("out_trade_no");
                            queryPaymentResult(outTradeNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(QiyeFollowPayActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        ToastUtil.show(QiyeFollowPayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(QiyeFollowPayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Counts the queries in the current poll. It starts at 1 and is reset to 1 on success or when
     * polling gives up.
     */
    private int time = 1;
    /**
     * Asks the server whether the order has been paid. A "suc" of false schedules a retry, and a
     * "suc" of true dispatches on data.name.
     */
    private void queryPaymentResult(String orderId){
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        PostRequest2 getPrice = (PostRequest2) HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Urlapi/getPaymentResult");
        getPrice.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id_wh) {
                handleResponse((String)response, id_wh);
            }
            @Override
            public void onError(Call call, Exception e, int id_wh) {
                // A network error cancels any pending retry and schedules no new one.
                mainHandler.removeCallbacks(pollRunnable);
            }

            public void handleResponse(String content, int id_wh) {
                LogUtil.info("hxx", "content==" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    boolean flag = jsonObject.getBoolean("suc");
                    // Trace: the first query runs with time 1. A failure raises it to 2 and
                    // retries after 3000 ms, and a second failure raises it to 3 and retries
                    // again. A third failure raises it to 4, which exceeds 3, so time resets and
                    // polling stops after three queries in all.
                    if (!flag) {
                        time ++;
                        if(time <= 3){
                            Runnable retryRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    queryPaymentResult(orderId);
                                }
                            };
                            // Each retry replaces pollRunnable, so only the latest pending retry
                            // can be removed.
                            pollRunnable = retryRunnable;
                            mainHandler.postDelayed(retryRunnable, 3000);
                        }else{
                            time = 1;
                            mainHandler.removeCallbacks(pollRunnable);
                        }
                    } else {
                        time = 1;
                        // "self" stays on this page, "varietySetting" opens
                        // InforPriceChannelSelectActivity, "officialofferInfo" checks the free
                        // state, and "back" closes the page. Any other name only stops the
                        // polling.
                        JSONObject jsonobj = jsonObject.getJSONObject("data");
                        String name = jsonobj.getString("name");
                        if (name.equals("self")) {//仅获取支付结果，留在当前页面

                        } else if (name.equals("varietySetting")) {//设置价格有提醒页面
                            Intent intent = new Intent(QiyeFollowPayActivity.this, InforPriceChannelSelectActivity.class);
                            startActivity(intent);
                        } else if (name.equals("officialofferInfo")) {//订购页面
                            checkFreeState();
                        } else if (name.equals("back")) {//返回到上级页面
                            finish();
                        }
                        mainHandler.removeCallbacks(pollRunnable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //收到订单号事件后查询支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder status){
        // An empty value is ignored. Any other value is taken as an order id and starts a poll on
        // the main thread.
        if(!TextUtils.isEmpty(status.value)) {
            queryPaymentResult(status.value);
        }
    }

    /**
     * Fetches the user's free state from getIsFreeState through the form builder. If isFree does
     * not map to a DataStyle, the error is reported and no page opens. Otherwise the cached style
     * is overwritten only when it differs, and SubscribeFiveActivity is opened. A reply with a
     * false "suc" or a network error does nothing.
     */
    private void checkFreeState(){
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId",userId);
        PostRequest post = (PostRequest) HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Urlapi/getIsFreeState");
        post.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id_wh) {
                handleResponse((String)response, id_wh);
            }

            public void handleResponse(String content, int id_wh) {
                try {
                    LogUtil.info("hxx","getIsFree---"+content);
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getBoolean("suc")){
                        DataStyle currentDataStyle = MmkvCache.getInstance().getStyle();
                        int isFreeVal = jsonObject.getInt("isFree");
                        DataStyle newDataStyle = DataStyle.valueFrom(isFreeVal);
                        if (newDataStyle == null) {//判定 isFree 字段不是预定义异常，上报错误
                            ErrorReporter.report(ApiConfig.BASE_URL + "Urlapi/getIsFreeState", params, new Exception("isFree 不是预定义的值：" + isFreeVal));
                        } else {
                            if(currentDataStyle != newDataStyle) { //本地存储和后端返回不一致
                                MmkvCache.getInstance().setStyle(newDataStyle);
                            }
                            Intent intent = new Intent(QiyeFollowPayActivity.this, SubscribeFiveActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id_wh) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback and message stops a scheduled retry from querying after
        // the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

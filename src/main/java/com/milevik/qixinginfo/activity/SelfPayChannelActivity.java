/*
 * Shows a payment screen for a custom package and sends the user on to WeChat or Alipay to pay.
 * initView builds a 4-column grid over mList, then initData fills it from the JSON string in the
 * "data" intent extra and also sets the price and order fields. The pay button sends those fields
 * to Urlapi/setOrderInfo. The server reply's payType decides the next step: either a WeChat PayReq
 * is sent, or Alipay's PayTask runs on a worker thread. The Alipay result comes back through
 * mHandler on the main thread, which posts PaySuccessEvent on EventBus when payment succeeds.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FreeDataAdapter;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.FreeVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AuthResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfPayChannelActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private FullyGridLayoutManager layoutManager;
    private TextView mTvMoney;
    private RecyclerView recyclerView;
    private FreeDataAdapter adapter;
    private List<FreeVo> mList;
    private TextView wxFollowView, aliFollowView;
    /**
     * Sent to the server as the "payType" parameter; only the two follow views change it, so
     * WeChat is the starting choice.
     */
    private int payType = 1;//1：微信，2支付宝
    private TextView payButton;
    /**
     * These order fields are set only by initData; if parsing stops early, the remaining ones stay
     * null or 0 and are still sent.
     */
    private String orderType, productId, productName;
    private String amount, body;
    private int number, sellerId;
    /**
     * Rebuilt on every submit as chosen gift keys, each followed by a comma, e.g. "4,9,"; it is ""
     * when nothing is chosen.
     */
    private String giveIds = "";
    private TextView userTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_pay_channel_layout);
        LogUtil.i("hxx--类名:", this.getClass().getSimpleName());

        initView();
    }

    /**
     * The adapter holds the same mList instance, so initData can fill the list in place and then
     * call notify. initData runs last because it writes into the views found here.
     */
    private void initView() {
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_free_data);
        layoutManager = new FullyGridLayoutManager(this, 4);
        adapter = new FreeDataAdapter(this, mList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("自定义套餐");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMoney = findViewById(R.id.tv_user_money);
        userTitleView = findViewById(R.id.tv_user_title);


        wxFollowView = findViewById(R.id.tv_follow_wx);
        wxFollowView.setOnClickListener(this);
        aliFollowView = findViewById(R.id.tv_follow_ali);
        aliFollowView.setOnClickListener(this);
        payButton = findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        initData();
    }


    /**
     * The "give" member of "body" is either an empty JSON array or an object whose keys are gift
     * keys and whose values are labels. For example, {"7":"Pen"} gives the list [("1","全部"),
     * ("7","Pen")].
     */
    private void initData() {
        String data = getIntent().getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject bodyJSON = jsonObject.getJSONObject("body");
            // getString returns the JSON text of a nested array or object, so this text comparison
            // picks out the empty-array case whichever type is present.
            if (!bodyJSON.getString("give").equals("[]")) {
                JSONObject giveJSON = bodyJSON.getJSONObject("give");
                Iterator<String> iterator = giveJSON.keys();
                if (mList != null) {
                    mList.clear();
                }
                // A leading "全部" entry is always added ahead of the real gifts; submitOrder starts
                // at index 1, so its key never reaches giveIds.
                FreeVo vo = new FreeVo();
                vo.setKey("1");
                vo.setValue("全部");
                mList.add(vo);
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = giveJSON.getString(key);
                    FreeVo vo1 = new FreeVo();
                    vo1.setKey(key);
                    vo1.setValue(value);
                    LogUtil.i("hxx", "key: " + key + ",value:" + value);
                    mList.add(vo1);
                }
            }
            // If any of these keys is missing, a JSONException jumps to the catch block, which
            // skips the remaining assignments and the notify call.
            amount = jsonObject.getString("amount");
            mTvMoney.setText(amount);
            productName = jsonObject.getString("productName");
            userTitleView.setText(productName);
            orderType = jsonObject.getString("orderType");
            productId = jsonObject.getString("productId");
            number = jsonObject.getInt("number");
            sellerId = jsonObject.getInt("sellerId");
            // "body" holds an object, so getString stores that object's JSON text, and this text
            // is later sent back unchanged as the "body" parameter.
            body = jsonObject.getString("body");


            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            LogUtil.i("hxx", "error----" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_follow_wx:
                payType = 1;
                // Swaps the left-hand icons so that only the chosen channel shows ic_follow_yes.
                wxFollowView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_follow_yes), null, null, null);
                aliFollowView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_follow_no), null, null, null);
                break;
            case R.id.tv_follow_ali:
                payType = 2;
                wxFollowView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_follow_no), null, null, null);
                aliFollowView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_follow_yes), null, null, null);
                break;
            case R.id.tv_pay:
                submitOrder();
                break;
        }
    }

    /**
     * Gathers the chosen gift keys, builds the form map and posts it. The channel that actually
     * runs is taken from the server reply, not from the local payType.
     */
    private void submitOrder() {
        giveIds = "";
        // Starting at 1 skips the "全部" entry; with an empty list the loop does not run and giveIds
        // stays "".
        for (int i = 1; i < mList.size(); i++) {
            FreeVo vo = mList.get(i);
            if (vo.isbIsChoosed()) {
                giveIds = giveIds + vo.getKey() + ",";
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("memberId", UserManager.getInstance().getUser().getUserId());
        map.put("amount", amount);
        map.put("payType", String.valueOf(payType));
        map.put("orderType", orderType);
        map.put("remark", "");
        map.put("goodId", productId);
        map.put("goodName", productName);
        // The same amount string is sent as both the order total and the unit price.
        map.put("goodPrice", amount);
        map.put("number", String.valueOf(number));
        map.put("sellerId", String.valueOf(sellerId));
        map.put("giveId", giveIds);
        map.put("body", body);
        LogUtil.i("hxx", "params----" + map.toString());
        PostRequest2 request = HttpManager.createJsonBuilder().buildPostRequest(ApiConfig.SERVER_URL + "Urlapi/setOrderInfo");
        request.params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String con, int position) {
                LogUtil.i("hxx", "con==" + con);
                try {
                    JSONObject jsonObject = new JSONObject(con);
                    // When "suc" is false, the server's "msg" text is shown instead.
                    if (jsonObject.getBoolean("suc")) {
                        // Only the values 1 and 2 are handled; any other value leaves the reply
                        // with no visible effect.
                        int payTypeValue = Integer.parseInt(jsonObject.getString("payType"));
                        switch (payTypeValue) {
                            case 1:
                                //微信支付
                                JSONObject wxpayObject = jsonObject.getJSONObject("obj");
                                // Each field maps onto one PayReq field. The timestamp is read as
                                // a long and turned back into a string because PayReq.timeStamp is
                                // a String.
                                invokeWechatPay(wxpayObject.getString("appid"),
                                        wxpayObject.getString("partnerid"),
                                        wxpayObject.getString("prepayid"),
                                        wxpayObject.getString("package"),
                                        wxpayObject.getString("sign"),
                                        wxpayObject.getString("noncestr"),
                                        String.valueOf(wxpayObject.getLong("timestamp")));
                                break;
                            case 2:
                                String obj = jsonObject.getString("obj");
                                startAlipay(obj);
                                break;
                        }


                    } else {
                        String message = jsonObject.getString("msg");
                        ToastUtil.show(SelfPayChannelActivity.this, message);

                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int position) {
                ToastUtil.show(SelfPayChannelActivity.this, "网络错误，请稍后重试");
            }
        });


    }

    /**
     * Stops with a toast if WeChat is not installed. Otherwise it registers the server-supplied
     * appid and sends the request, and it returns without waiting for the payment outcome.
     */
    private void invokeWechatPay(String appid, String partnerid, String prepay_id, String packages, String sign, String noncestr, String timetamp) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请安装微信客户端");
            return;
        }
        api.registerApp(appid);
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepay_id;
        req.packageValue = packages;
        req.nonceStr = noncestr;
        req.timeStamp = timetamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * goes to mHandler with what = 1, because toasts and EventBus posting are handled back on the
     * main thread.
     */
    public void startAlipay(String url) {
        Runnable payRnnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(SelfPayChannelActivity.this);
                // The true argument asks the SDK to show its loading indicator while the payment
                // runs.
                Map<String, String> result = payTask.payV2(url, true);
                LogUtil.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRnnable);
        payThread.start();
    }

    /**
     * Created during instance setup on the main thread with the no-argument constructor, so it is
     * bound to the main looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    //支付宝返回值
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //9000表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Subscribers to PaySuccessEvent elsewhere in the app react to this post;
                        // the toast only informs the user.
                        EventBus.getDefault().post(new PaySuccessEvent());
                        ToastUtil.show(SelfPayChannelActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(SelfPayChannelActivity.this, "支付失败");
                    }
                    break;
                case 2:
                    // 授权结果
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorization counts as successful only when both the status and the result
                    // code match; the auth code is shown in either case.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        ToastUtil.show(SelfPayChannelActivity.this, "授权成功\n" + String.format("authCode:%s",
                                authResult.getAuthCode()));
                    } else {
                        ToastUtil.show(SelfPayChannelActivity.this, "授权失败" + String.format("authCode:%s",
                                authResult.getAuthCode()));
                    }
                    break;
            }
        }
    };

}

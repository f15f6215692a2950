/*
 * Loads one wallet product, identified by the sId intent extra, and fills in its name,
 * description, price, listing time and a composed ID. initView binds the views and then calls
 * loadProductInfo. Every failed request retries through mHandler, whose pending retries onDestroy
 * removes. onActivityResult turns a payment result with code 22 into a toast and closes the
 * screen.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView backView;
    private TextView tvProductName;
    private TextView tvProductId;
    private TextView tvProductPrice;
    private TextView tvProductContent;
    private TextView tvProductTime;
    private TextView tvConfirm;
    private EditText priceEditText;

    /**
     * Read from the intent with a default of 0; each retry reuses it.
     */
    private int productId;
    private int isPay;
    /**
     * A value of -1 means the user types the price rather than seeing a fixed one.
     */
    private double isPrice;

    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
    }

    /**
     * Created on the main thread, so retries run on the UI thread; clearing it in onDestroy drops
     * any pending retry.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadProductInfo(int sId) {
        Map<String, String> params = new HashMap<>();
        params.put("sId", String.valueOf(sId));
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.WALLET_URL + "getWalletProductInfo");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                // Any failure retries after 200 ms with the same productId, for as long as
                // requests keep failing and the screen is not destroyed.
                if (isDestroyed()) {
                    return;
                }
                mHandler.postDelayed(new Runnable() { // 请求失败，延迟200毫秒后重新加载
                    @Override
                    public void run() {
                        loadProductInfo(productId);
                    }
                }, 200);
            }

            public void handleResponse(final String response, int id) {
                // Treats an empty body, or one containing the exact text "isSuc":0, as a failure
                // and shows the raw body as a toast; for example, {"isSuc":0} is not parsed.
                if (!response.equals("") && response.indexOf("\"isSuc\":0") < 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int serverId = jsonObject.getInt("sId");
                        mName = jsonObject.getString("name");
                        tvProductName.setText("产品名称:" + mName);
                        String content = jsonObject.getString("content");
                        // getString returns the text "null" for a JSON null, so that case also
                        // gets the placeholder description.
                        if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                            tvProductContent.setText(content);
                        } else {
                            tvProductContent.setText("暂无商品介绍");
                        }
                        isPrice = jsonObject.getInt("isPrice");
                        String price = jsonObject.getString("price");
                        // A -1 shows the price input with the server price as its hint; any other
                        // value shows the price as plain text.
                        if (isPrice == -1) {
                            priceEditText.setVisibility(View.VISIBLE);
                            priceEditText.setHint("输入价格(" + price + ")");
                            tvProductPrice.setVisibility(View.GONE);
                        } else {
                            tvProductPrice.setText(price);
                            priceEditText.setVisibility(View.GONE);
                            tvProductPrice.setVisibility(View.VISIBLE);
                        }

                        isPay = jsonObject.getInt("isPay");
                        int addtime = jsonObject.getInt("addTime");
                        tvProductTime.setText("上架时间:" + CommonUtil.formatTimestamp(String.valueOf(addtime), "yyyy.MM.dd"));
                        // The shown ID joins addTime and sId with a dash; for example, addTime
                        // 1600000000 and sId 12 give 1600000000-12.
                        tvProductId.setText("产品ID:" + addtime + "-" + serverId);
                    } catch (JSONException e) {
                        // Fields filled before the failing key keep their new values.
                        e.printStackTrace();
                        ToastUtil.show(ProductInfoActivity.this, "数据解析失败");
                    }
                } else {
                    ToastUtil.show(ProductInfoActivity.this, response);
                }
            }
        });
    }

    private void initView() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("产品中心");
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductId = (TextView) findViewById(R.id.tv_product_id);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvProductContent = (TextView) findViewById(R.id.tv_product_content);
        tvProductTime = (TextView) findViewById(R.id.tv_product_time);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        priceEditText = (EditText) findViewById(R.id.et_product_price);
        priceEditText.setVisibility(View.GONE);
        tvProductPrice.setVisibility(View.GONE);
        // A missing extra still sends a request with sId 0.
        productId = getIntent().getIntExtra("sId", 0);
        loadProductInfo(productId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    /**
     * Only result code 22 is handled. The status success, fail or cancel becomes a message, any
     * other status is shown unchanged, and the screen then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (22 == resultCode) {
            if (data == null) {
                //如果data已经关闭,直接返回，避免出现fc
                return;
            }
            //支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
            String pay_result = data.getExtras().getString("status");
            if (pay_result.equalsIgnoreCase("success")) {
                pay_result = "支付成功";
            } else if (pay_result.equalsIgnoreCase("fail")) {
                pay_result = "支付失败";
            } else if (pay_result.equalsIgnoreCase("cancel")) {
                pay_result = "用户取消支付";
            }
            ToastUtil.show(this, pay_result);
            finish();
        }

    }


}

/*
 * Shows the withdrawable balance passed in the launching Intent, loads preset amounts and tip
 * texts from getTixianInfo into a three-column grid, and posts a typed amount to the withdrawal
 * endpoint. Tapping a grid item only fills the amount field. The commit button runs withdraw(),
 * which checks the amount locally before posting. A reply with isSuc 2 starts WeChat authorization
 * through authorize(), and onEvent binds a received CodeHolder code on the server and, on success,
 * calls withdraw() again with whatever is still in the field. mBalance is shared by the Intent
 * value, the local check and the balance returned by a successful withdrawal.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.WithdrawAdapter;
import com.milevik.qixinginfo.beans.CodeHolder;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.WithdrawModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.TextUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.NavigationBar;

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

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WithDrawActivity extends ThemePermissionsActivity {
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.et_money)
    EditText mEtMoney;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;
    @BindView(R.id.tv_weijiesuanjine)
    TextView mTvWeijiesuanjine;
    @BindView(R.id.tv_jd_tips)
    TextView mTvJdTips;

    private FullyGridLayoutManager mLayoutManager;
    private List<WithdrawModel> mList;
    private WithdrawAdapter mAdapter;
    private Unbinder mUnbinder;
    private Dialog mDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Tip text from getTixianInfo. It stays empty until that reply is parsed, and onClick opens
     * the tips dialog only when it is non-empty.
     */
    String mTips = "";
    String mJdText = "";
    /**
     * Upper bound used by withdraw(). It starts from the keTixianJinE extra and stays 0 if that
     * extra is missing or not a number, so every positive amount is then refused. A successful
     * withdrawal replaces it with walletNum_ok.
     */
    float mBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        ActivityStack.getInstance().push(this);
        // Binding must come before initView, which reads the bound views at once.
        mUnbinder = ButterKnife.bind(this);
        initView();
        initData();
        initNavigationBar();
    }

    private void initView() {
        mList = new ArrayList<>();
        // One Dialog is created here and reused by every showTipsDialog call. The title feature is
        // requested before any content is set, as requestWindowFeature requires.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "微信授权中，请稍后...");
        mLoadingDialog.setCancelable(true);

        mTvMoney.setText(getIntent().getStringExtra("keTixianJinE")+"元");
        mTvWeijiesuanjine.setText("未结算金额:￥"+getIntent().getStringExtra("weiJieSuanJinE"));
        try {
            mBalance = Float.parseFloat(getIntent().getStringExtra("keTixianJinE"));
        }catch (Exception e){

        }

        // The grid starts empty; initData's reply appends to mList and notifies the adapter.
        mLayoutManager = new FullyGridLayoutManager(WithDrawActivity.this, 3);
        mAdapter = new WithdrawAdapter(WithDrawActivity.this, mList);
        mRvData.setLayoutManager(mLayoutManager);
        mRvData.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mAdapter.setItemClickListener(new WithdrawAdapter.WithdrawItemClickListener() {
            @Override
            public void onItemClick(View view, WithdrawModel withdrawModel, int position) {
                // Only the price string is copied into the field; nothing is sent until the commit
                // button is pressed.
                mEtMoney.setText(withdrawModel.getPrice());

            }
        });
    }


    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Registers this activity for the navigation bar's right-side clicks; onRightFirst answers
        // them by opening WithdrawListActivity.
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    /**
     * Runs once from onCreate, so the grid and tips appear only after the reply. Here isSuc 0
     * means success, while in the withdrawal reply 0 only shows msg.
     */
    private void initData() {
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "getTixianInfo")
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object data, int id) {
                        handleResponse((String) data, id);
                    }

                    public void handleResponse(String content, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int isSuc = jsonObject.getInt("isSuc");
                            String msg = jsonObject.getString("msg");
                            if (isSuc == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray moneyArr = data.getJSONArray("money_list");
                                // Each money_list entry becomes one cell, with money as the price
                                // put into the field and money_name as its title.
                                for (int i = 0; i < moneyArr.length(); i++) {
                                    JSONObject obj = moneyArr.getJSONObject(i);
                                    WithdrawModel withdrawModel = new WithdrawModel();
                                    withdrawModel.setPrice(obj.getString("money"));
                                    withdrawModel.setTitle(obj.getString("money_name"));
                                    mList.add(withdrawModel);
                                }
                                mAdapter.notifyDataSetChanged();

                                // getString throws if text or text_jd is missing. The catch then
                                // leaves mTips empty, which keeps the tips dialog disabled, though
                                // the grid was already filled above.
                                mTips = data.getString("text");
                                mJdText = data.getString("text_jd");
                                mTvJdTips.setText(mJdText);

                            } else {
                                ToastUtil.show(WithDrawActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.tv_tips, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                withdraw();
                break;
            case R.id.tv_tips:
                if (!TextUtils.isEmpty(mTips)) {
                    showTipsDialog();
                }
                break;
        }
    }

    @Override
    public void onRightFirst() {
        startActivity(new Intent(this, WithdrawListActivity.class));
    }

    /**
     * Checks the typed amount against mBalance and a 1000 cap per request, then posts userId and
     * amount. With mBalance 500, input 800 fails the balance check. With mBalance 5000, input 1200
     * passes it and fails the cap. Input "abc" throws NumberFormatException and shows the format
     * toast.
     */
    private void withdraw() {
        if (TextUtils.isEmpty(mEtMoney.getText().toString())) {
            ToastUtil.show(WithDrawActivity.this, "请输入要提现金额");
            return;
        }
        float money = 0;
        try {
            money = Float.parseFloat(mEtMoney.getText().toString());
            // The balance check runs first, so an amount over both limits reports the insufficient
            // balance.
            if (money > mBalance) {
                ToastUtil.show(WithDrawActivity.this,"余额不足");
                return;
            }
            if (money > 1000.0f){
                ToastUtil.show(WithDrawActivity.this,"单次提现限额1000.0元！");
                return;
            }
        } catch (Exception e) {
            ToastUtil.show(WithDrawActivity.this,"金额格式不正确");
            return;
        }
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // String.valueOf(float) sends the parsed value, so an input of "50" is posted as "50.0".
        params.put("money", String.valueOf(money));
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "withdrawal")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("dev", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Object data, int id) {
                        handleResponse((String) data, id);
                    }

                    public void handleResponse(String content, int id) {
                        LogUtil.info("dev", "content ==" + content);
                        try {
                            LogUtil.info("dev", content);
                            JSONObject jsonObject = new JSONObject(content);
                            int isSuc = jsonObject.getInt("isSuc");
                            String msg = jsonObject.getString("msg");
                            // isSuc 0 shows the server message, 2 means authorization is needed,
                            // and 1 is success; any other value does nothing.
                            if (isSuc == 0) {
                                ToastUtil.show(WithDrawActivity.this, msg);

                            } else if(isSuc == 2){
                                authorize();
                            }else if(isSuc == 1 && mEtMoney != null){
                                mEtMoney.setText("");
                                JSONObject object = jsonObject.getJSONObject("data");
                                // Reading walletNum makes a reply without it throw into the catch
                                // before the balance fields change.
                                object.getString("walletNum");
                                String weijiesuanjine = object.getString("walletNum_ok");
                                String jiesuanjine = object.getString("walletNum_status");
                                // walletNum_ok becomes the new withdrawable balance, so a second
                                // withdrawal on this screen is checked against it.
                                mBalance = Float.parseFloat(weijiesuanjine);
                                // Float concatenation keeps the decimal, so a balance of 450 shows
                                // as "450.0元".
                                mTvMoney.setText(mBalance+"元");
                                mTvWeijiesuanjine.setText("未结算金额:￥"+jiesuanjine);


                                ToastUtil.show(WithDrawActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inflates a fresh view on each call and installs it in the shared mDialog. Both the close
     * icon and the confirm text only dismiss it.
     */
    private void showTipsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show_withdraw_layout, null);
        TextView tvKnow = (TextView) dialogView.findViewById(R.id.tv_know);
        TextView tvTip = (TextView) dialogView.findViewById(R.id.tv_tip);
        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.iv_cancel);
        TextUtil.setText(tvTip, mTips);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        //居中显示
        window.setGravity(Gravity.CENTER);

        window.setAttributes(params);

        // A BitmapDrawable with no bitmap draws nothing, so only the inflated layout is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        mDialog.setCanceledOnTouchOutside(false);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        // The content replaces what an earlier call installed, so reopening the dialog shows the
        // current mTips.
        window.setContentView(dialogView);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound views, and the reply handlers check mEtMoney for null for this
        // reason.
        mUnbinder.unbind();
        super.onDestroy();
    }

    /**
     * Runs on the main thread. It posts memberId and the code as JSON to the account host's
     * wechat_bound_tixian, closes the loading dialog that authorize() showed, and on success calls
     * withdraw() again, which re-reads the amount field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeHolder codeHolder) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("code", codeHolder.code);
        HttpManager
                .createJsonBuilder()
                .url(ApiConfig.ACCOUNT_BASE_URL + "login/wechat_bound_tixian")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("dev", "--------response----------" + e.getMessage());
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        ToastUtil.show(WithDrawActivity.this, e.getMessage()+"444");
                    }

                    @Override
                    public void onResponse(Object data, int id) {
                        handleResponse((String) data, id);
                    }

                    public void handleResponse(String content, int id) {
                        LogUtil.info("dev", "--------response----------" + content);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // This endpoint reports success with a boolean suc, not the numeric
                            // isSuc used by the other replies.
                            boolean suc = jsonObject.getBoolean("suc");
                            String msg = jsonObject.getString("msg");
                            if (suc) {
                                if (mEtMoney != null) {
                                    withdraw();
                                }
                            } else {
                                ToastUtil.show(WithDrawActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates the SDK handle and registers the app id. If the client app is installed, it shows
     * the loading dialog and sends an auth request with userinfo scope. onEvent consumes a
     * CodeHolder code.
     */
    public final void authorize() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // 将应用的appid注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.show(WithDrawActivity.this, "您的设备未安装微信客户端");
        } else {
            // A dialog shown on a finishing activity can fail to attach, hence the isFinishing
            // check.
            if (mLoadingDialog != null && !isFinishing()) {
                mLoadingDialog.show();
            }
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "feifei";
            wxapi.sendReq(req);
            // 登录授权，拿到授权code
        }
    }
}

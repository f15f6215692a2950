/*
 * Binds a phone number to a WeChat login using an SMS verification code. The user types an
 * 11-digit number and taps the code button, which posts the number to login/getVerifyCode. On
 * success a 60-second countdown starts. Submitting then passes the phone, the typed code and the
 * intent's "unionId" extra to LoginManager.bindWechatTel. The phone field stays locked from the
 * code request until it fails or the countdown ends, and onDestroy cancels the timer.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.VerifyCodeTimer;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the back arrow, the code button and the submit button all go to onClick below.
 */
public class NewBindTelActivity extends MPermissionsActivity implements View.OnClickListener{
    private LoadingDialog loadingDialog;

    private ImageView ivBack;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView loginButton;
    /**
     * Null until the first successful code request; each later success replaces it with a fresh
     * timer.
     */
    private VerifyCodeTimer verifyCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_new_bind_layout);
        LogUtil.i("dev--类名:",getClass().getSimpleName());

        initView();
    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        phoneEdit = findViewById(R.id.et_tel);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Eleven characters is the only rule here, and it only swaps the two buttons'
                // backgrounds. Both buttons stay clickable, so onClick repeats the length check
                // before submitting.
                if (s.length() == 11) {
                    getCodeText.setBackground(getDrawable(R.drawable.bg_to_login_yes));
                    loginButton.setBackground(getDrawable(R.drawable.bg_to_login_yes));
                } else {
                    getCodeText.setBackground(getDrawable(R.drawable.bg_to_login_no));
                    loginButton.setBackground(getDrawable(R.drawable.bg_to_login_no));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeEdit = findViewById(R.id.et_code);
        getCodeText = findViewById(R.id.tv_to_get_code);
        getCodeText.setOnClickListener(this);
        loginButton = findViewById(R.id.tv_login);
        // Cancelable, so the user can close the dialog while waiting. The submit button stays
        // disabled until a callback in submitBind re-enables it.
        loadingDialog = new LoadingDialog(this,R.style.LoadingProgress,"正在登录，请稍后...");
        loadingDialog.setCancelable(true);

        loginButton.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps on the same view before any branch runs.
        if(RepeatClickUtil.isRepeatClick(v)) return;

        switch (v.getId()) { 
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                if (KeyboardUtils.isSoftInputActive(NewBindTelActivity.this)) {
                    KeyboardUtils.hideSoftInput(this, loginButton);
                }
                if (!AppInfoUtil.isNetworkConnected(this)) {
                    ToastUtil.show(this, "网络链接失败，请检查网络！");
                    return;
                }

                // Checks only that the text is 11 characters long, not that it is all digits.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    //提示手机号不合法 给出吐司提示。
                    ToastUtil.show(this, "请先填写正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtil.show(this, "请输入验证码");
                    return;
                }

                loadingDialog.show();
                // Disabled so a second tap cannot send a second bind request. Both LoginCallback
                // methods re-enable it.
                loginButton.setEnabled(false);

                submitBind();
                break;
            case R.id.tv_to_get_code:
                // Locked before the request so the number the code was sent to cannot be edited.
                // No length check is made on this path.
                phoneEdit.setEnabled(false);
                requestVerifyCode();
                break;
        }
    }

    private void submitBind() {
        // The unionId comes from the launching Intent's "unionId" extra and is passed as-is, even
        // if that extra is absent.
        LoginManager.bindWechatTel(this, phoneEdit.getText().toString(), getIntent().getStringExtra("unionId"), codeEdit.getText().toString(), new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                loginButton.setEnabled(true);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The LoginEvent is posted before finishLoginAndOpenMain, so subscribers hear of
                // the login first.
                EventBus.getDefault().post(new LoginEvent());
                CommonUtil.finishLoginAndOpenMain();
            }

            @Override
            public void onLoginFailed(String msg, String obj) {
                loginButton.setEnabled(true);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Shows the second argument (obj), not msg, as the failure text.
                ToastUtil.show(NewBindTelActivity.this, obj);
            }

        });
    }

    private void requestVerifyCode() {
        Map<String,String> reqParams = new HashMap<>();
        reqParams.put("tel",phoneEdit.getText().toString());
        // "wechatbound" tells the code endpoint which flow the code is for.
        reqParams.put("type","wechatbound");

        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "login/getVerifyCode")
                .params(reqParams)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response,int id) { parseResponse((String) response,id);}

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        phoneEdit.setEnabled(true);
                    }

                    public void parseResponse(String response,int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // A missing "suc" key counts as failure and unlocks the phone field.
                            if (result.optBoolean("suc", false)) {

                                // A 60000 ms countdown at 1000 ms steps gives 60 ticks, shown in
                                // getCodeText.
                                verifyCodeTimer = new VerifyCodeTimer(NewBindTelActivity.this, 60000, 1000, getCodeText);
                                verifyCodeTimer.setListener(new VerifyCodeTimer.VerifyTimerCallback() {
                                    @Override
                                    public void onTickStart() {
                                        phoneEdit.setEnabled(false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        phoneEdit.setEnabled(true);
                                    }
                                });
                                verifyCodeTimer.start();

                            } else {
                                phoneEdit.setEnabled(true);
                            }

                            // The server's msg is shown whether or not the request succeeded, and
                            // only if it is non-empty.
                            String msg = result.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(NewBindTelActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is treated as a failed send, and the
                            // phone field is unlocked so the user can retry.
                            ToastUtil.show(NewBindTelActivity.this, "发送验证码失败，请重试。");
                            phoneEdit.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the countdown does not keep touching views after the screen is
        // destroyed.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        super.onDestroy();
    }
}

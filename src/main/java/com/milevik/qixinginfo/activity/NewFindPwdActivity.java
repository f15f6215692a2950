/*
 * Lets a user set a new password with a phone number, an SMS verification code and the new
 * password typed twice. The intent extra "from" ("reset" or "forget") sets the title, and only
 * after a successful "forget" reset is the user logged in with the new password. requestVerifyCode
 * asks the server for a code and, on success, starts a 60-second countdown on the code button that
 * locks the phone field. onClick checks the form fields in a fixed order before resetPassword
 * posts them. onDestroy cancels any running countdown.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.VerifyCodeTimer;
import com.milevik.qixinginfo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 找回密码
 */
public class NewFindPwdActivity extends ThemePermissionsActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private EditText pwdEdit;
    private EditText codeEdit;
    private TextView loginButton;
    private ClearEditText telEdit;
    private EditText surePwdEdit;
    private TextView getCodeButton;
    /**
     * Null until a code request succeeds, and a new timer is created for each successful request,
     * so onDestroy must check for null.
     */
    private VerifyCodeTimer mVerifyCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_find_pwd_layout);
        LogUtil.info("jdoe--类名:", this.getClass().getSimpleName());
        initView();

        // initNavigationBar reads the "from" extra, so the intent that starts this screen has to
        // supply it.
        initNavigationBar();

    }

    private void initView() {
        pwdEdit = findViewById(R.id.et_pwd);
        surePwdEdit = findViewById(R.id.et_sure_pwd);
        telEdit = findViewById(R.id.et_tel);

        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Eleven characters is the phone length that submit also checks. Only at exactly
                // 11 do both buttons show the active background. This changes the look only:
                // clicks are still validated. The buttons are looked up later in initView, which
                // works because the listener runs only on later typing.
                if (s.length() == 11) {
                    getCodeButton.setBackground(getResources().getDrawable(R.drawable.bg_to_login_yes));
                    loginButton.setBackground(getResources().getDrawable(R.drawable.bg_to_login_yes));
                } else {
                    getCodeButton.setBackground(getResources().getDrawable(R.drawable.bg_to_login_no));
                    loginButton.setBackground(getResources().getDrawable(R.drawable.bg_to_login_no));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_to_get_code);
        getCodeButton.setOnClickListener(this);
        loginButton = findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在登录，请稍后...");
        loadingDialog.setCancelable(true);

    }

    @Override
    protected void initExtras() {

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        String from = getIntent().getStringExtra("from");
        // Any "from" value other than these two leaves the default title.
        if (from.equals("reset")) {
            navigationBar.setCenterText("重置密码", true);
        } else if (from.equals("forget")) {
            navigationBar.setCenterText("找回密码", true);
        }
    }

    @Override
    public void onClick(View view) {
        // A repeated click, as judged by RepeatClickUtil, is dropped before any case runs.
        if (RepeatClickUtil.isRepeatClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_pwd_login:
                startActivity(new Intent(this, NewPwdLoginActivity.class));
                break;
            case R.id.tv_login:

                // Hides the keyboard first so the toasts below are not covered.
                if (KeyboardUtils.isKeyboardShowing(this)) {
                    KeyboardUtils.hideKeyboard(NewFindPwdActivity.this, loginButton);
                }

                // Checks run in this order: network, an 11-character phone, a non-empty code, a
                // non-empty password of at least 6 characters, a non-empty confirmation, then a
                // match. The first failure shows a toast and stops the submit.
                if (!AppInfoUtil.isNetworkAvailable(NewFindPwdActivity.this)) {
                    ToastUtil.show(NewFindPwdActivity.this, "网络链接失败，请检查网络！");
                    return;
                }
                if (TextUtils.isEmpty(telEdit.getText().toString()) || telEdit.getText().toString().length() != 11) {
                    ToastUtil.show(NewFindPwdActivity.this, "请先填写正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtil.show(NewFindPwdActivity.this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
                    ToastUtil.show(NewFindPwdActivity.this, "请输入密码");
                    return;
                }
                if (pwdEdit.getText().length() < 6) {
                    ToastUtil.show(NewFindPwdActivity.this, "密码格式为6~20位");
                    return;
                }
                if (TextUtils.isEmpty(surePwdEdit.getText().toString())) {
                    ToastUtil.show(NewFindPwdActivity.this, "请再次输入密码");
                    return;
                }
                if (!pwdEdit.getText().toString().equals(surePwdEdit.getText().toString())) {
                    ToastUtil.show(NewFindPwdActivity.this, "两次密码输入不一致，请检查后重试");
                    return;
                }

                // Both password fields are sent; the server receives the confirmation as
                // confirm_password.
                resetPassword(telEdit.getText().toString(), codeEdit.getText().toString(),
                        pwdEdit.getText().toString(), surePwdEdit.getText().toString());

                break;
            case R.id.tv_to_get_code:
                //发送验证码
                requestVerifyCode();
                break;

        }
    }

    private void resetPassword(final String tel, final String code, final String password, String confirmPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("code", code);
        params.put("password", password);
        params.put("confirm_password", confirmPassword);

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.baseUrl + "login/forgot_pwd");
        request.params(params).build().enqueue(new ResultCallback() {
            // Network failures show a short message to the user.
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(NewFindPwdActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String s, int id) {
                try {
                    JSONObject mObj = new JSONObject(s);
                    boolean suc = mObj.getBoolean("suc");
                    String messsage = mObj.getString("msg");
                    // Only in "forget" mode does a successful reset log in at once with the same
                    // phone and new password. On success it posts LoginEvent and calls
                    // finishLoginAndOpenMain; on failure it shows the login error.
                    if (suc) {
                        if (getIntent().getStringExtra("from").equals("forget")) {
                            LoginManager.loginByAccount(NewFindPwdActivity.this, tel, password, new LoginManager.LoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    //通知登录成功
                                    EventBus.getDefault().post(new LoginEvent());
                                    CommonUtil.finishLoginAndOpenMain();
                                }

                                @Override
                                public void onLoginFailed(String errorCode, String errorMsg) {
                                    ToastUtil.show(NewFindPwdActivity.this, errorMsg);
                                }
                            });
                        }
                    }

                    // The server message is shown whether suc is true or false. In "forget" mode
                    // it appears while the login request is still running.
                    ToastUtil.show(NewFindPwdActivity.this, messsage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void requestVerifyCode() {
        Map<String, String> params = new HashMap<>();
        // The phone text is sent as typed, without the 11-character check used on submit.
        params.put("tel", telEdit.getText().toString());
        // Sent as "type" so the code is requested for the forgot-password case.
        params.put("type", "forgotPwd");
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.baseUrl + "login/getVerifyCode");
        request.params(params).build().enqueue(new ResultCallback() {
            // A failed request shows nothing and starts no timer, so the button can be pressed
            // again right away.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String s, int id) {
                try {
                    JSONObject mObj = new JSONObject(s);
                    boolean suc = mObj.getBoolean("suc");
                    String msg = mObj.getString("msg");

                    if (suc) {
                        // Runs 60 000 ms in ticks of 1 000 ms, so the countdown shown on
                        // getCodeButton lasts 60 ticks.
                        mVerifyCodeTimer = new VerifyCodeTimer(NewFindPwdActivity.this,
                                1000 * 60, 1000, getCodeButton);
                        mVerifyCodeTimer.setListener(new VerifyCodeTimer.VerifyTimerCallback() {
                            @Override
                            public void onTickStart() {
                                // The phone field is locked while the countdown runs, so the
                                // number submitted is the one the code was sent to. It is unlocked
                                // when the countdown finishes.
                                telEdit.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                telEdit.setEnabled(true);
                            }
                        });
                        mVerifyCodeTimer.start();
                    }

                    ToastUtil.show(NewFindPwdActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback reaches this activity's
        // views after it is destroyed.
        if (mVerifyCodeTimer != null) {
            mVerifyCodeTimer.cancel();
        }
        super.onDestroy();
    }

}

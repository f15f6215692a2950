/*
 * Runs the phone-and-password login screen and routes to the other sign-in paths: WeChat
 * authorization, SMS-code login, one-key login, password recovery and the two agreement pages.
 * Every listener set here is this activity, so all taps go through onClick, which drops repeated
 * taps and dispatches on the view id. Password login and WeChat authorization are gated by the
 * secretChecked flag; when it is false, the shared IsYesPopup is shown and its confirm listener
 * runs the same action. LoginManager callbacks either post a LoginEvent and call
 * CommonUtil.finishLoginAndOpenMain, or show the error message. The WeChat result comes back later
 * as a CodeHolder event handled in onEvent.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.LoginCancelEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.CodeHolder;
import com.milevik.qixinginfo.dialog.IsToYanZhengMaPopup;
import com.milevik.qixinginfo.dialog.IsYesPopup;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.view.ClearEditText;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPwdLoginActivity extends MPermissionsActivity implements View.OnClickListener {

    private ImageView backIcon;
    private LinearLayout weixinLayout, oneKeyLoginLayout;
    private LinearLayout otherLoginLayout;
    private TextView registerLeftText, registerRightText;
    private ImageView readSecretIcon;
    private TextView findPwdButton;
    /**
     * Whether the agreement checkbox is ticked. It starts false, only the iv_read_secret click
     * toggles it, and WeChat and password login both read it.
     */
    private boolean secretChecked = false;
    private LinearLayout secretLayout;
    private Animation shakeAnimation;
    private Dialog popupDialog;
    private LoadingDialog loadingDialog;
    private IsYesPopup confirmPopup;
    private ClearEditText phoneEdit;
    private EditText pwdEdit;
    private TextView loginButton;
    /**
     * Built anew each time the server reports login_number_failures, so it always carries the
     * phone number current at that moment.
     */
    private IsToYanZhengMaPopup codePopup;
    private LinearLayout codeLoginLayout;
    /**
     * Overwritten in initView from LoginManager.getLoginType(). It decides whether one-key login
     * is shown and whether backing out posts a LoginCancelEvent.
     */
    int loginType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_new_pwd_login_layout);
        LogUtil.info("app--类名:", getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        // Read before anything else because the one-key visibility check below depends on it.
        loginType = LoginManager.getLoginType();
        backIcon = findViewById(R.id.iv_back);
        readSecretIcon = findViewById(R.id.iv_read_secret);
        readSecretIcon.setOnClickListener(this);
        otherLoginLayout = findViewById(R.id.lin_other_denglu);
        weixinLayout = findViewById(R.id.lin_weixin);
        weixinLayout.setOnClickListener(this);
        oneKeyLoginLayout = findViewById(R.id.lin_yijiandenglu);
        oneKeyLoginLayout.setOnClickListener(this);
        codeLoginLayout = findViewById(R.id.lin_yanzhengma);
        codeLoginLayout.setOnClickListener(this);
        // One-key login is hidden whenever isPaidLevel is true for the current type and shown
        // otherwise.
        if (LoginManager.isPaidLevel(loginType)) {
            oneKeyLoginLayout.setVisibility(View.GONE);
        } else {
            oneKeyLoginLayout.setVisibility(View.VISIBLE);
        }
        registerLeftText = findViewById(R.id.tv_register_left);
        registerLeftText.setOnClickListener(this);
        registerRightText = findViewById(R.id.tv_register_right);
        registerRightText.setOnClickListener(this);
        secretLayout = findViewById(R.id.ll_secret);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        phoneEdit = findViewById(R.id.et_tel);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pwdEdit = findViewById(R.id.er_pwd);
        findPwdButton = findViewById(R.id.tv_find_pwd_btn);
        findPwdButton.setOnClickListener(this);
        loginButton = findViewById(R.id.tv_login);
        // Created once and reused. It is shown just before loginByPassword and dismissed in both
        // of its callbacks; being cancelable lets the user close it while the request is still
        // pending.
        loadingDialog = new LoadingDialog(NewPwdLoginActivity.this, R.style.LoadingProgress, "正在登录，请稍后...");
        loadingDialog.setCancelable(true);
        loginButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Prefills the phone field from a "Phone" extra, the same key this screen sends to
        // NewCodeLoginActivity.
        String phone = getIntent().getStringExtra("Phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        // One popup instance is shared by the WeChat and password gates; whichever set its
        // listener last decides what confirming does.
        confirmPopup = new IsYesPopup(this);
    }


    //微信登录
    public final void authorize() {
        // The authorization result is not returned here. SendAuth only starts the WeChat client,
        // and the code arrives later as a CodeHolder event.
        com.tencent.mm.opensdk.openapi.IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            ToastUtil.showIfActive(this, "您的设备未安装微信客户端");
        } else {
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "demo";
            api.sendReq(req);
        }
    }

    /**
     * Delivered on the main thread, so the toasts and activity starts in the callbacks below run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeHolder event) {
        LogUtil.info("app", "event--" + event.code);
        LoginManager.loginByWechat(this, event.code, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                LogUtil.info("app", "wxsuccess");
                EventBus.getDefault().post(new LoginEvent());
                CommonUtil.finishLoginAndOpenMain();
            }

            @Override
            public void onLoginFailed(String errno, String errmsg) {
                // Both of these error codes open NewBindTelActivity, passing the failure message
                // as the "unionId" extra. Any other code only shows the message.
                if (errno.equals("login_wechat_not_bound_tel")) {
                    Intent intent = new Intent(NewPwdLoginActivity.this, NewBindTelActivity.class);
                    intent.putExtra("unionId", errmsg);
                    startActivity(intent);
                } else if (errno.equals("login_remote_token_error")) {
                    Intent intent = new Intent(NewPwdLoginActivity.this, NewBindTelActivity.class);
                    intent.putExtra("unionId", errmsg);
                    startActivity(intent);
                } else {
                    ToastUtil.showIfActive(NewPwdLoginActivity.this, errmsg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that RepeatClickUtil treats as a repeat, so a double tap cannot start two
        // logins or two screens.
        if (RepeatClickUtil.isRepeatClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // The LoginCancelEvent is posted only for types 1, 3 and 5; other types just close
                // the screen.
                if (loginType == 1 || loginType == 3 || loginType == 5) {
                    EventBus.getDefault().post(new LoginCancelEvent());
                }
                break;
            case R.id.iv_read_secret:
                // The icon and the flag are switched together, so the icon always matches the
                // state the login gates read.
                if (secretChecked) {
                    readSecretIcon.setImageResource(R.mipmap.weixuanzhong021);
                    secretChecked = false;
                } else {
                    readSecretIcon.setImageResource(R.mipmap.yixuanzhong022);
                    secretChecked = true;
                }
                break;
            case R.id.lin_weixin:
                if (!secretChecked) {
                    // The popup is shown first and its listener attached afterwards; confirming
                    // starts WeChat authorization even though the flag stays false.
                    new com.lxj.xpopup.XPopup.Builder(mContext).asCustom(confirmPopup).show();
                    confirmPopup.setMyOnClick(new IsYesPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            authorize();
                            if (popupDialog != null) {
                                popupDialog.dismiss();
                            }
                        }
                    });
                } else {
                    authorize();
                }
                break;
            case R.id.lin_yanzhengma:
                Intent intent = new Intent(NewPwdLoginActivity.this, NewCodeLoginActivity.class);
                // Carries the trimmed phone number across, so the code login screen can start with
                // what was typed here.
                intent.putExtra("Phone", phoneEdit.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.lin_yijiandenglu:
                // If checkVerifyEnable fails, init is never called and a fixed message is shown.
                // Otherwise init runs with a timeout of 5000, and only result code 8000 opens
                // NewLoginPopActivity; any other code is shown in the toast.
                if (JVerificationInterface.checkVerifyEnable(this)) {
                    JVerificationInterface.init(this, 5000, new RequestCallback() {
                        @Override
                        public void onResult(int i, Object o) {
                            handleResult(i, (String) o);
                        }

                        public void handleResult(int code, String o) {

                            if (code == 8000) {
                                Intent intent = new Intent(NewPwdLoginActivity.this, NewLoginPopActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showIfActive(NewPwdLoginActivity.this, "当前环境暂不支持一键登录,返回码" + code);
                            }
                        }
                    });
                } else {
                    ToastUtil.showIfActive(NewPwdLoginActivity.this, "当前环境暂不支持一键登录,返回码false");
                }
                break;
            case R.id.tv_register_left:
                //注册协议
                Intent intent1 = new Intent(this, WebAdActivity.class);
                // Both agreement pages are built from ApiConfig.interfaceHead plus a fixed path
                // and opened in WebAdActivity under the "url" extra.
                intent1.putExtra("url", ApiConfig.interfaceHead + "/ffv2/Register/agreement");
                startActivity(intent1);
                break;
            case R.id.tv_register_right:
                //声明
                Intent intent2 = new Intent(this, WebAdActivity.class);
                intent2.putExtra("url", ApiConfig.interfaceHead + "/ffv2/Register/legalDeclaration");
                startActivity(intent2);
                break;
            case R.id.tv_find_pwd_btn:
                Intent intent3 = new Intent(NewPwdLoginActivity.this, NewFindPwdActivity.class);
                intent3.putExtra("from", "forget");
                startActivity(intent3);
                break;
            case R.id.tv_login:
                // The keyboard is hidden first, so it does not cover the toasts or dialogs that
                // follow.
                if (KeyboardUtils.isSoftInputActive(this)) {
                    KeyboardUtils.hideSoftInput(this, loginButton);
                }
                // The checks run in order (network, phone, password, agreement), and each failure
                // shows a toast and returns before the loading dialog appears.
                if (!AppInfoUtil.isNetworkAvailable(this)) {
                    ToastUtil.showIfActive(this, "网络链接失败，请检查网络！");
                    return;
                }
                // Only the raw length is checked: a 10-digit entry is rejected and any
                // 11-character entry passes to the password check.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || (phoneEdit.getText().toString().length() != 11)) {
                    ToastUtil.showIfActive(this, "请先填写正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwdEdit.getText())) {
                    ToastUtil.showIfActive(this, "密码不能为空");
                    return;
                }

                // Without the agreement ticked, nothing is sent until the popup is confirmed; only
                // then are the loading dialog and request started.
                if (!secretChecked) {
                    new com.lxj.xpopup.XPopup.Builder(this).asCustom(confirmPopup).show();
                    confirmPopup.setMyOnClick(new IsYesPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loadingDialog.show();
                            loginByPassword();
                        }
                    });
                } else {
                    loadingDialog.show();
                    loginByPassword();
                }
                break;
            default:
                break;
        }
    }

    private void loginByPassword() {
        // Phone and password are sent as typed, without trimming, while the later code popup uses
        // the trimmed phone.
        LoginManager.loginByAccount(NewPwdLoginActivity.this, phoneEdit.getText().toString(), pwdEdit.getText().toString(), new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The isShowing check avoids dismissing a dialog the user has already cancelled.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                EventBus.getDefault().post(new LoginEvent());
                CommonUtil.finishLoginAndOpenMain();
            }

            @Override
            public void onLoginFailed(String errno, String errmsg) {
                ToastUtil.showIfActive(NewPwdLoginActivity.this, errmsg);
                // The error message is always shown first. For login_number_failures a code-login
                // popup for the trimmed phone is also opened, and in every case the loading dialog
                // is then dismissed.
                if ("login_number_failures".equals(errno)) {
                    codePopup = new IsToYanZhengMaPopup(NewPwdLoginActivity.this, phoneEdit.getText().toString().trim());
                    new com.lxj.xpopup.XPopup.Builder(mContext).asCustom(codePopup).show();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}

/*
 * Handles login by phone number and SMS code, and also routes to password login, WeChat
 * authorization and one-key login. initView sends every clickable view on the main screen to the
 * single onClick switch. A successful code request starts a 60-second countdown that locks the
 * phone field. The login button checks the network, then an 11-character phone, then a non-empty
 * code, before calling LoginManager.loginByMobile. WeChat login happens in two steps: authorize
 * only sends the request, and onEvent later receives a CodeHolder over EventBus and finishes the
 * login. Both success paths post LoginEvent and call CommonUtil.finishLoginAndOpenMain, while
 * isYesRead gates login and WeChat behind confirmPopup.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.leaf.library.StatusBarUtil;
import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CodeHolder;
import com.milevik.qixinginfo.beans.LoginCancelEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.dialog.IsYesPopup;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.TextCountDownTimer;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.view.ClearEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, used as the XPopup context in the WeChat branches, is inherited from
 * MPermissionsActivity.
 */
public class NewCodeLoginActivity extends MPermissionsActivity implements View.OnClickListener {

    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView othersLoginText;
    private Animation shakeAnimation;
    private LinearLayout secretLayout;
    private TextView pwdLoginText;
    private ClearEditText phoneEdit;
    private TextView registerLeftText;
    private TextView registerRightText;
    private ImageView backImage;
    private ImageView readSecretImage;
    /**
     * Agreement-read flag that starts false and is changed only by the iv_read_secret click. While
     * it is false, login and WeChat authorization show confirmPopup instead of proceeding.
     */
    private boolean isYesRead = false;
    /**
     * Set while a verify-code request is in flight, so repeated taps send only one request. Both
     * onResponse and onError clear it.
     */
    private boolean codeRequesting = false;
    /**
     * Created on the first showDialog and reused after that. The WeChat confirm callbacks can
     * still see it as null if the dialog was never opened.
     */
    private Dialog bottomDialog;
    private LoadingDialog loadingDialog;
    private LinearLayout weixinLayout;
    private LinearLayout oneKeyLayout;
    private LinearLayout pwdLayout;
    /**
     * One popup instance is shared by the login path and both WeChat paths. Each path sets its own
     * listener right after showing the popup, so the path that opened it last decides what
     * confirming does.
     */
    private IsYesPopup confirmPopup;
    /**
     * Replaced on every successful code request, and onDestroy cancels the latest one.
     */
    private TextCountDownTimer textCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_new_code_login_layout);
        LogUtil.info("devlog--类名:", this.getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        weixinLayout = (LinearLayout) findViewById(R.id.lin_weixin);
        weixinLayout.setOnClickListener(this);
        oneKeyLayout = (LinearLayout) findViewById(R.id.lin_yijiandenglu);
        oneKeyLayout.setOnClickListener(this);
        pwdLayout = (LinearLayout) findViewById(R.id.lin_mima);
        pwdLayout.setOnClickListener(this);
        // Hides the one-key entry when the current login type counts as paid level.
        // createBottomDialog repeats the same check for its own one-key row.
        if (LoginManager.isPaidLevel(LoginManager.getLoginType())) {
            oneKeyLayout.setVisibility(View.GONE);
        } else {
            oneKeyLayout.setVisibility(View.VISIBLE);
        }
        backImage = (ImageView) findViewById(R.id.iv_back);
        readSecretImage = (ImageView) findViewById(R.id.iv_read_secret);
        readSecretImage.setOnClickListener(this);
        registerLeftText = (TextView) findViewById(R.id.tv_register_left);
        registerLeftText.setOnClickListener(this);
        registerRightText = (TextView) findViewById(R.id.tv_register_right);
        registerRightText.setOnClickListener(this);
        secretLayout = (LinearLayout) findViewById(R.id.ll_secret);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        phoneEdit = (ClearEditText) findViewById(R.id.et_tel);
        //监听文本的变化
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int inputLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit = (EditText) findViewById(R.id.et_code);
        othersLoginText = (TextView) findViewById(R.id.tv_others_login);
        pwdLoginText = (TextView) findViewById(R.id.tv_pwd_login);
        getCodeButton = (TextView) findViewById(R.id.tv_to_get_code);
        getCodeButton.setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.tv_login);
        // Built once and shared by both login callbacks. Because it is cancelable, the user can
        // close it while loginByMobile is still running.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在登录，请稍后...");
        loadingDialog.setCancelable(true);
        loginButton.setOnClickListener(this);
        othersLoginText.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // An optional Phone extra pre-fills the number, and the lin_mima branch passes the same
        // extra name on to the password screen.
        String phone = getIntent().getStringExtra("Phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        // Created once here; the confirm paths only swap its listener.
        confirmPopup = new IsYesPopup(this);
    }


    @Override
    public void onClick(View view) {
        //防止重复点击
        if (RepeatClickUtil.isRepeatClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_read_secret:
                // The checkbox image and isYesRead change together, so the icon matches the flag.
                if (isYesRead) {
                    readSecretImage.setImageResource(R.mipmap.weixuanzhong021);
                    isYesRead = false;
                } else {
                    readSecretImage.setImageResource(R.mipmap.yixuanzhong022);
                    isYesRead = true;
                }
                break;
            case R.id.iv_back:
                // finish runs first. LoginCancelEvent is posted only for login types 1, 2 and 4,
                // and other types close without an event.
                finish();
                int loginType = LoginManager.getLoginType();
                if (loginType == 1 || loginType == 2 || loginType == 4) {
                    EventBus.getDefault().post(new LoginCancelEvent());
                }
                break;
            case R.id.lin_mima:
                // 密码登录，带上已输入的手机号
                Intent pwdIntent = new Intent(this, NewPwdLoginActivity.class);
                pwdIntent.putExtra("Phone", phoneEdit.getText().toString().trim());
                startActivity(pwdIntent);
                break;
            case R.id.tv_register_left:
                Intent intent = new Intent(this, WebAdActivity.class);
                // Both agreement links open WebAdActivity and differ only in the path appended to
                // ApiConfig.webBaseUrl.
                intent.putExtra("url", ApiConfig.webBaseUrl + "/ffv2/Register/agreement");
                startActivity(intent);
                break;
            case R.id.tv_register_right:
                Intent intent2 = new Intent(this, WebAdActivity.class);
                intent2.putExtra("url", ApiConfig.webBaseUrl + "/ffv2/Register/legalDeclaration");
                startActivity(intent2);
                break;
            case R.id.tv_to_get_code:
                requestVerifyCode();
                break;
            case R.id.tv_login:
                // 判断是否展开键盘
                if (KeyboardUtils.isKeyboardShowing(NewCodeLoginActivity.this)) {
                    KeyboardUtils.hideKeyboard(NewCodeLoginActivity.this, loginButton);
                }
                // Checks run in order: network, phone, then code. The first one that fails shows a
                // toast and returns before any dialog appears.
                if (!AppInfoUtil.isNetworkAvailable(NewCodeLoginActivity.this)) {
                    ToastUtil.show(NewCodeLoginActivity.this, "网络链接失败，请检查网络！");
                    return;
                }
                // The only phone rule is a length of exactly 11 characters. For example, a
                // 10-digit entry shows the phone toast even if a code was typed, and neither
                // digits nor prefix are checked.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
                    if (TextUtils.isEmpty(codeEdit.getText())) {
                        ToastUtil.show(NewCodeLoginActivity.this, "请输入验证码");
                        return;
                    }
                } else {
                    ToastUtil.show(NewCodeLoginActivity.this, "请先填写正确的手机号");
                    return;
                }
                // If the agreement is unread, the popup appears and login waits for its confirm.
                // Confirming does not set isYesRead, so the next tap asks again.
                if (!isYesRead) {
                    new XPopup.Builder(this).asCustom(confirmPopup).show();
                    confirmPopup.setMyOnClick(new IsYesPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loadingDialog.show();
                            loginWithCode();
                        }
                    });

                } else {
                    // The loading dialog is shown before the request so that loginWithCode's
                    // callbacks have something to dismiss.
                    loadingDialog.show();
                    loginWithCode();
                }
                break;
            case R.id.tv_pwd_login:
                // 密码登录
                Intent intentto_login_pwd = new Intent(NewCodeLoginActivity.this, NewPwdLoginActivity.class);
                // Unlike the lin_mima branch, this path passes no Phone extra.
                startActivity(intentto_login_pwd);
                break;
            case R.id.tv_others_login:
                showDialog();
                break;
            case R.id.lin_weixin:
                // 微信授权
                if (!isYesRead) {
                    new XPopup.Builder(mContext).asCustom(confirmPopup).show();
                    confirmPopup.setMyOnClick(new IsYesPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            authorize();
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                authorize();
                break;
            case R.id.lin_yijiandenglu:
                // 一键登录
                boolean isEnable = JVerificationInterface.checkVerifyEnable(this); //检查当前网络(wifi+数据)环境是否可以发起认证
                // Init runs only when checkVerifyEnable passes. Result code 8000 opens
                // NewLoginPopActivity, and any other code is appended to the toast text.
                if (isEnable) {
                    JVerificationInterface.init(this, 5000, new RequestCallback() {
                        @Override
                        public void onResult(int i, Object object) {
                            handleResult(i, (String) object);
                        }

                        public void handleResult(int code, String content) {
                            if (code == 8000) {
                                Intent intent = new Intent(NewCodeLoginActivity.this, NewLoginPopActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(NewCodeLoginActivity.this, "当前环境暂不支持一键登录,返回码" + code);
                            }
                        }
                    });
                } else {
                    // The literal false takes the place of a numeric code here, which tells this
                    // case apart from codes returned by init.
                    ToastUtil.show(NewCodeLoginActivity.this, "当前环境暂不支持一键登录,返回码false");
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 验证码登录
     */
    private void loginWithCode() {
        // Sends the untrimmed text of both fields. The caller has length-checked the phone, but
        // has checked the code only for emptiness.
        LoginManager.loginByMobile(this, phoneEdit.getText().toString(), codeEdit.getText().toString(), new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The dismiss is guarded because the dialog is cancelable and may already be
                // closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // LoginEvent lets subscribers react before finishLoginAndOpenMain leaves the login
                // flow.
                EventBus.getDefault().post(new LoginEvent());
                CommonUtil.finishLoginAndOpenMain();
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the screen and its inputs stay as they are, so the user can correct
                // the code and tap again.
                ToastUtil.show(NewCodeLoginActivity.this, msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Prevents overlapping requests. The phone text is sent as typed, with no length check
        // before requesting.
        if (codeRequesting) {
            return;
        }
        codeRequesting = true;
        String url = ApiConfig.apiBaseUrl + "login/getVerifyCode";
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phoneEdit.getText().toString());
        params.put("type", "login");
        PostRequest request = HttpManager.createFormBuilder().url(url);
        request.params(params).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                // The flag is cleared before parsing, so a malformed body still allows another
                // tap.
                codeRequesting = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing. That
                    // case lands in the catch block and shows no toast.
                    boolean suc = jsonObject.getBoolean("suc");
                    String msg = jsonObject.getString("msg");
                    if (suc) {
                        // A countdown of 60000 ms ticking every 1000 ms, which is 60 ticks, drives
                        // getCodeButton. The phone field is locked from onTickStart until
                        // onFinish, keeping the sent code tied to the number shown.
                        textCountDownTimer = new TextCountDownTimer(NewCodeLoginActivity.this, 60000L, 1000L, getCodeButton);
                        textCountDownTimer.setListener(new TextCountDownTimer.TextTimerCallback() {
                            @Override
                            public void onTickStart() {
                                phoneEdit.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                phoneEdit.setEnabled(true);
                            }
                        });
                        textCountDownTimer.start();
                    }
                    // The server's msg is toasted for both success and failure, through
                    // showIfActive.
                    ToastUtil.showIfActive(NewCodeLoginActivity.this, msg);

                } catch (JSONException e) {
                    e.getMessage().toString();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only re-enables requests and shows no message.
                codeRequesting = false;
            }
        });
    }

    /**
     * The same ID is used to create the WeChat API object and to register it in authorize.
     */
    private final static String WECHAT_LOGIN_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Runs on the main thread because its callbacks start activities and show toasts.
     * codeHolder.code is passed unchanged to loginByWechat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeHolder codeHolder) {
        LogUtil.info("devlog", "event--" + codeHolder.code);
        LoginManager.loginByWechat(this, codeHolder.code, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                LogUtil.info("devlog", "wxsuccess");
                EventBus.getDefault().post(new LoginEvent());
                CommonUtil.finishLoginAndOpenMain();
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                // Both of these failure codes open NewBindTelActivity and pass msg as the unionId.
                // Any other failure code shows msg and keeps this screen open.
                if (code.equals("login_wechat_not_bound_tel")) {
                    Intent intentLogin = new Intent(NewCodeLoginActivity.this, NewBindTelActivity.class);
                    intentLogin.putExtra("unionId", msg);
                    startActivity(intentLogin);
                } else if (code.equals("login_remote_token_error")) {
                    Intent intentLogin = new Intent(NewCodeLoginActivity.this, NewBindTelActivity.class);
                    intentLogin.putExtra("unionId", msg);
                    startActivity(intentLogin);
                } else {
                    ToastUtil.showIfActive(NewCodeLoginActivity.this, msg);
                }
            }
        });
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // Because the dialog is created lazily, its paid-level check uses the login type from the
        // first time it is opened.
        if (bottomDialog == null) {
            createBottomDialog();
        }
        bottomDialog.show();
    }

    /**
     * 创建底部的dialog
     */
    private void createBottomDialog() {
        // 创建底部的dialog
        bottomDialog = new Dialog(this, R.style.dialog_bottom_full);
        // A tap outside the dialog or the back key closes it.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        Window window = bottomDialog.getWindow();
        // Bottom gravity, together with the MATCH_PARENT width set at the end, makes the dialog a
        // full-width bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.dialog_wx_login, null);
        // These locals shadow the fields with the same names and belong to the dialog's own
        // layout.
        LinearLayout weixinLayout = (LinearLayout) view.findViewById(R.id.ll_wx_login);
        LinearLayout oneKeyLayout = (LinearLayout) view.findViewById(R.id.ll_onekey_login);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the lin_weixin branch, except that here the dialog is also dismissed
                // after authorize when the agreement is already read.
                if (!isYesRead) {
                    new XPopup.Builder(mContext).asCustom(confirmPopup).show();
                    confirmPopup.setMyOnClick(new IsYesPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            authorize();
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                        }
                    });
                } else {
                    authorize();
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                }
            }
        });
        if (LoginManager.isPaidLevel(LoginManager.getLoginType())) {
            oneKeyLayout.setVisibility(View.GONE);
        } else {
            oneKeyLayout.setVisibility(View.VISIBLE);
        }
        oneKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEnable = JVerificationInterface.checkVerifyEnable(NewCodeLoginActivity.this); //检查当前网络(wifi+数据)环境是否可以发起认证
                if (isEnable) {
                    JVerificationInterface.init(NewCodeLoginActivity.this, 5000, new RequestCallback() {
                        @Override
                        public void onResult(int i, Object object) {
                            handleResult(i, (String) object);
                        }

                        public void handleResult(int code, String content) {
                            if (code == 8000) {
                                Intent intent = new Intent(NewCodeLoginActivity.this, NewLoginPopActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(NewCodeLoginActivity.this, "当前环境暂不支持一键登录,返回码" + code);
                            }
                        }
                    });
                } else {
                    ToastUtil.show(NewCodeLoginActivity.this, "当前环境暂不支持一键登录,返回码false");
                }
                // The dialog is dismissed right away, without waiting for the init result.
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 微信授权
     */
    public final void authorize() {
        // A new API object is created and registered on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_LOGIN_APP_ID, false);
        api.registerApp(WECHAT_LOGIN_APP_ID);
        // Without the WeChat client installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "您的设备未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Requests the snsapi_userinfo scope. The state string goes out with the request.
            req.scope = "snsapi_userinfo";
            req.state = "feifei";
            api.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer drives this screen's views. The field is null if no
        // code request ever succeeded.
        if (textCountDownTimer != null) {
            textCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key always posts LoginCancelEvent, unlike the back image, which checks the
        // login type first.
        EventBus.getDefault().post(new LoginCancelEvent());
        super.onBackPressed();
    }
}

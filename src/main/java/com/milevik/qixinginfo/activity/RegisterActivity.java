/*
 * Runs a screen that either registers a new phone account or resets a password, chosen by the int
 * "type" extra read in onCreate. A value of 2, the default, sets up registration; any other value
 * sets up reset. init binds the views and shows the agreement toggle only for registration, and
 * onClick routes taps to the agreement page, code request, submit, back and the support-call
 * dialog. requestAuthCode starts a 60-second countdown on the code button and, when the send
 * succeeds, caches the returned code under "code" in MmkvCache. register compares the typed code
 * with that cached value before sending anything, and a successful response leads to
 * loginWithPhone, which posts a LoginEvent and closes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.VerifyCodeTimer;
import com.vivo.push.PushClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited mContext field when building the registration request.
 */
public class RegisterActivity extends MPermissionsActivity implements View.OnClickListener {
    private FrameLayout titleLayout;
    private TextView mTvTitle;
    private ImageView backButton;
    private RelativeLayout userTypeLayout;

    private TextView registerButton;
    private TextView authCodeButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText authCodeEdit;

    private ImageView agreeCheckBox;

    private TextView userTypeText;
    private TextView agreementText;
    private LinearLayout callMeLayout;
    /**
     * Mode flag: 1 sends register() down the password-reset path and any other value down the
     * registration path, while init shows the registration layout only for 2.
     */
    private int type;
    /**
     * Holds only the countdown from the most recent code request, so onDestroy can cancel it.
     */
    private VerifyCodeTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 2, registration mode.
            type = intent.getIntExtra("type", 2);
        }

        // init reads type, so it must run after the extra has been read.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started by requestAuthCode; the field stays null when no code was
        // requested on this screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        titleLayout = (FrameLayout) findViewById(R.id.login_title);
        mTvTitle = (TextView) titleLayout.findViewById(R.id.tv_title);
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_back);
        userTypeLayout = (RelativeLayout) findViewById(R.id.userType_RL);
        callMeLayout = (LinearLayout) findViewById(R.id.ll_call_me);
        callMeLayout.setOnClickListener(this);

        registerButton = (TextView) findViewById(R.id.registerBtn);
        authCodeButton = (TextView) findViewById(R.id.getAuthCodeBtn);
        phoneEdit = (EditText) findViewById(R.id.et_tel);
        passwordEdit = (EditText) findViewById(R.id.er_pwd);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);

        userTypeText = (TextView) findViewById(R.id.userType_TV);
        agreementText = (TextView) findViewById(R.id.xie_yi_TV);
        // Builds the agreement label from HTML so the agreement title shows in red; a tap on it is
        // wired only in registration mode.
        agreementText.setText(Html.fromHtml("我已阅读并同意<font color='#ff0000'>《废废服务协议》</font>"));
        agreeCheckBox = findViewById(R.id.iv_choose);
        agreeCheckBox.setOnClickListener(this);
        // The tag holds the agreement checkbox state: 0 is unchecked and 1 is checked. onClick
        // toggles it, and register() refuses to submit a registration while it is 0.
        agreeCheckBox.setTag(0);
        // Both modes hide the user-type row; they differ in title, button text and whether the
        // agreement controls show.
        if (type == 2) {    //注册
            agreementText.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreementText.setOnClickListener(this);
            mTvTitle.setText(R.string.register_txt);
            registerButton.setText(R.string.register_btn_txt);
            userTypeLayout.setVisibility(View.GONE);
        } else {    //找回密码
            agreementText.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
            mTvTitle.setText(R.string.find_password_txt);
            registerButton.setText(R.string.submit_txt);
            userTypeLayout.setVisibility(View.GONE);
        }
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userTypeLayout.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xie_yi_TV:
                Intent intent = new Intent(this, WebAdActivity.class);
                // Opens the in-app web page for the agreement, with its URL built from the
                // configured web base URL.
                intent.putExtra("url", ApiConfig.WEB_BASE_URL + "/ffv2/Register/agreement");
                startActivity(intent);
                break;
            case R.id.getAuthCodeBtn:
                // Accepts only exactly 11 characters. For example, "1380013" (7 characters) shows
                // the toast and sends nothing.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
                    requestAuthCode();
                } else {
                    ToastUtil.show(this, "请先填写正确的注册手机号");
                }
                break;
            case R.id.registerBtn:
                register();
                break;
            case R.id.iv_choose:
                // The tag was set as an Integer in init, so the cast unboxes it. The image is
                // swapped together with the tag so the two stay in step.
                int flag = (int) agreeCheckBox.getTag();
                if (flag == 0) {
                    agreeCheckBox.setImageResource(R.mipmap.ic_has_choose);
                    agreeCheckBox.setTag(1);
                } else {
                    agreeCheckBox.setImageResource(R.mipmap.ic_no_choose);
                    agreeCheckBox.setTag(0);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_call_me:
                // The dialog only offers the call: the dialer opens only from the positive button,
                // and the negative button's handler is empty.
                new AlertDialog2(this).buildView()
                        .setTitle("联系客服")
                        .setMessage("13000000000\n\n全天24小时竭诚为您服务")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callCustomerService();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
                break;
        }
    }

    //拨打客服
    private void callCustomerService() {
        // Records the call event before the dialer opens.
        EventTracker.trackEvent(this,"call_phone",null,1);
        // ACTION_DIAL opens the dialer with the number filled in and the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "13000000000");
        intent.setData(data);
        startActivity(intent);
    }

    //请求验证码
    private void requestAuthCode() {
        // Binds a new 60-second timer, ticking each second, to the code button and starts it
        // before the request goes out. The countdown therefore runs whether or not the send
        // succeeds.
        timer = new VerifyCodeTimer(RegisterActivity.this, 60 * 1000, 1000, authCodeButton);
        timer.start();//开始计时

        Map<String, String> params = new HashMap<>();
        // The number was already checked in onClick to be exactly 11 characters.
        params.put("phoneNum", phoneEdit.getText().toString());

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + ApiPaths.SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The response is cast to String before it is parsed as JSON.
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // isSuc arrives as a string and is parsed to a byte; 1 means the code
                            // was sent, and anything else shows the server's msg.
                            byte isSuc = Byte.parseByte(object.getString("isSuc"));
                            if (isSuc == 1) {
                                String authCode = object.getString("authCode");
                                // Caches the returned code locally so register() can check the
                                // typed code against it without another request.
                                MmkvCache.getInstance().put("code", authCode);
                            } else {
                                String error = object.getString("msg");
                                ToastUtil.show(RegisterActivity.this, error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //注册/修改密码
    private void register() {
        Map<String, String> params = new HashMap<>();
        // Reset path: there is no agreement check, and the request carries only the phone number,
        // code and new password.
        if (type == 1) {  //找回密码我不同意注册协议，跳过。没有用户类型选择
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                ToastUtil.show(this, "请先填写正确的手机号");
                return;
            }

            if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
                ToastUtil.show(this, "验证码不能为空");
                return;
            }

            // Reads the code cached by requestAuthCode. When nothing is cached the default is
            // empty, and because an empty entry was rejected above, no typed code matches until a
            // send has succeeded.
            String s = MmkvCache.getInstance().getString("code", "");
            if (!authCodeEdit.getText().toString().equals(s)) {
                ToastUtil.show(this, "验证码错误");
                return;
            }

            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtil.show(this, "密码不能为空");
                return;
            }
            params.put("phoneNum", phoneEdit.getText().toString());
            params.put("authCode", authCodeEdit.getText().toString());
            params.put("passWord", passwordEdit.getText().toString());
            // Builds this request with the JSON builder, while requestAuthCode uses the form
            // builder.
            HttpManager.createJsonBuilder()
                    .url(ApiConfig.API_BASE_URL + ApiPaths.FIND_PASSWORD)
                    .jsonParams(params)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.info("hxx", String.valueOf(e.getMessage()));
                        }

                        public void handleResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                byte isSuc = Byte.parseByte(object.getString("isSuc"));
                                // Clears the cached code as soon as a response parses, before
                                // isSuc is tested. A later attempt must therefore request a new
                                // code to pass the local check.
                                MmkvCache.getInstance().put("code", "");//重置随机码
                                // Any isSuc other than 0 counts as success here and logs the user
                                // in.
                                if (isSuc == 0) {
                                    String error = object.getString("msg");
                                    ToastUtil.show(RegisterActivity.this, error);
                                } else {
                                    loginWithPhone();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Registration path: the agreement must be checked first, followed by the same phone,
            // code and password checks as the reset path.
            int flag = (int) agreeCheckBox.getTag();
            if (flag == 0) {
                ToastUtil.show(this, "请仔细阅读《废废服务协议》");
                return;
            }
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                ToastUtil.show(this, "请先填写正确的手机号");
                return;
            }

            if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
                ToastUtil.show(this, "验证码不能为空");
                return;
            }

            String s = MmkvCache.getInstance().getString("code", "");
            if (!authCodeEdit.getText().toString().equals(s)) {
                ToastUtil.show(this, "验证码错误");
                return;
            }

            if (TextUtils.isEmpty(passwordEdit.getText())) {
                ToastUtil.show(this, "密码不能为空");
                return;
            }
            params.put("phoneNum", phoneEdit.getText().toString());
            params.put("authCode", authCodeEdit.getText().toString());
            params.put("passWord", passwordEdit.getText().toString());
            // Sends these two fixed values with every registration request.
            params.put("regiform", "1");
            params.put("accountKind", "1");
            // Sends the same stored value under both the token and wlanMac keys.
            String wlanMac = PreferenceStore.getUTDeviceToken(mContext);
            params.put("token", wlanMac);
            // Lowercases the device fields with Locale.ROOT so the result does not depend on the
            // device language, such as the dotted and dotless i rules of Turkish.
            params.put("firm", Build.MANUFACTURER.toLowerCase(Locale.ROOT));
            params.put("brand", Build.BRAND.toLowerCase(Locale.ROOT));
            params.put("model", Build.MODEL.toLowerCase(Locale.ROOT));
            params.put("release", Build.VERSION.RELEASE);
            params.put("versionName", AppInfoUtil.getVersionName(this));
            params.put("versionCode", String.valueOf(AppInfoUtil.getVersionCode(this)));
            // Picks the push channel from Build.BRAND using exact, case-sensitive matches. For
            // example, "HUAWEI" with an EMUI API level of 9 fails the level check and falls to
            // "jiguang", as does any brand not listed, such as "samsung". vivo is chosen only when
            // its push client reports support.
            String pushType = "";
            if (Build.BRAND.equals("Xiaomi")) {
                pushType = "xiaomi";
            } else if (Build.BRAND.equals("OPPO")) {
                pushType = "oppo";
            } else if (Build.BRAND.equals("vivo") && PushClient.getInstance(this).isSupport()) {
                pushType = "vivo";
            } else if ((Build.BRAND.equals("huawei") || Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR"))
                    && CommonUtil.getEmuiApiLevel() >= 10) {
                pushType = "huawei";
            } else {
                pushType = "jiguang";
            }
            params.put("pushType", pushType);
            params.put("wlanMac", wlanMac);
            HttpManager.createJsonBuilder()
                    .url(ApiConfig.API_BASE_URL + ApiPaths.REGISTER)
                    .jsonParams(params)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.info("hxx", String.valueOf(e.getMessage()));
                        }

                        public void handleResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                byte isSuc = Byte.parseByte(object.getString("isSuc"));
                                // Unlike the reset path, registration leaves the cached code in
                                // place after a response.
                                if (isSuc == 0) {
                                    String error = object.getString("msg");
                                    ToastUtil.show(RegisterActivity.this, error);
                                } else {
                                    loginWithPhone();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void loginWithPhone() {
        // Logs in through LoginManager with the phone number that was just registered or reset.
        LoginManager.loginByToken(this, phoneEdit.getText().toString(), new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // Notifies subscribers on the default EventBus of the login before this screen
                // closes.
                EventBus.getDefault().post(new LoginEvent());
                finish();
            }

            @Override
            public void onLoginFailed(String requestCode, String msg) {
                // On failure the screen stays open and shows the message, so the user can retry.
                ToastUtil.show(RegisterActivity.this, msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

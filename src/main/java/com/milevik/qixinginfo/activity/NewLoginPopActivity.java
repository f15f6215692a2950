/*
 * Runs a one-tap phone-number login screen on the JVerification SDK, with WeChat, SMS-code and
 * password login as fallbacks. onCreate registers the activity and calls initView, which
 * configures the SDK auth page, adds custom buttons and starts loginAuth. The SDK result decides
 * whether its token goes to LoginManager, the flow ends as cancelled, or the user moves to code
 * login. agreementChecked follows the SDK's privacy checkbox events and gates the WeChat button.
 * WeChat login takes two steps: authorize sends the request, and onEvent handles a CodeHolder on
 * the main thread; loadingDialog is shared by both login paths.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CodeHolder;
import com.milevik.qixinginfo.beans.LoginCancelEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewLoginPopActivity extends MPermissionsActivity {

    /**
     * Mirrors the auth page's privacy checkbox. initView sets it to false, and only the page-event
     * listener passed to loginAuth changes it after that. The WeChat button reads it because that
     * button is a plain view and the SDK's own privacy check does not cover it.
     */
    private boolean agreementChecked;

    /**
     * Created once in initView and shown while a Jiguang or WeChat login request runs; each
     * callback null-checks it before dismissing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity on the shared ActivityStack before any UI is built.
        ActivityStack.getInstance().push(this);

        com.leaf.library.StatusBarUtil.setDarkMode(this);
        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        // initView also starts the SDK login flow, so the auth page opens as part of creation,
        // after the status bar is styled.
        initView();
        LogUtil.info("dbg--类名:", this.getClass().getSimpleName());
    }

    private void initView() {
        // Starts unchecked to match setPrivacyState(false) below, so WeChat login is blocked until
        // the SDK reports the box as checked.
        agreementChecked = false;

        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在登录，请稍后...");
        loadingDialog.setCancelable(true);

        // The return value of this check is not used; configuration and loginAuth proceed
        // regardless.
        JVerificationInterface.checkVerifyEnable(this);

        JVerifyUIConfig.Builder portBuilder = new JVerifyUIConfig.Builder();

        portBuilder.setNavText(""); //导航栏文字
        portBuilder.setNavReturnBtnHeight(100);
        portBuilder.setStatusBarColorWithNav(true);
        portBuilder.setNavColor(0xffffffff); //导航栏颜色
        portBuilder.setStatusBarHidden(false);
        portBuilder.setStatusBarDarkMode(true);
        portBuilder.setLogoWidth(153);
        portBuilder.setLogoHeight(75);
        portBuilder.setNumFieldOffsetY(190);
        // With the box unchecked, the privacy check dialog configured further down is enabled,
        // along with a hint toast carrying the same text that the WeChat button shows.
        portBuilder.setPrivacyState(false);
        portBuilder.enablePrivacyCheckDialog(true);
        portBuilder.enableHintToast(true, ToastUtil.makeToast(this,"请阅读并同意隐私协议等", Toast.LENGTH_LONG));
        portBuilder.setLogoImgPath("one_logo_logo");
        portBuilder.setCheckedImgPath(null);
        portBuilder.setNumberColor(0xff0bad58);//手机号码字体颜色
        portBuilder.setLogBtnImgPath("shape_green_button");
        portBuilder.setLogBtnTextColor(0xFFFFFFFF);//登录按钮文字颜色
        portBuilder.setLogBtnText("本机号码可一键登录");
        portBuilder.setLogBtnTextSize(16);
        portBuilder.setLogBtnOffsetY(255);
        // The login button spans the screen width minus 40 dp. Worked example: with 1080 px and
        // density 3, dpToPx(40) = 120, and pxToDp(960) = 320 dp.
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        portBuilder.setLogBtnWidth(pxToDp(this, width - dpToPx(this, 40)));
        portBuilder.setLogBtnHeight(50);
        portBuilder.setCheckedImgPath("cb_chosen");//选中
        portBuilder.setUncheckedImgPath("cb_unchosen");//未选中
        portBuilder.setPrivacyCheckboxSize(13);//勾选框大小
        portBuilder.setPrivacyTextWidth(280);//协议区域大小

        portBuilder.setAppPrivacyColor(0xffBBBCC5,0xff0BAD58);
        portBuilder.setPrivacyNavColor(getResources().getColor(R.color.new_main_green));
        portBuilder.setPrivacyText("登录即同意《", "》并授权废废获取本机号码");

        List<PrivacyBean> protocolList = new ArrayList<>();
        // Each bean holds a link title, its URL under ApiConfig.interfaceHead, and the separator
        // text that follows it. Together with setPrivacyText they form one agreement sentence.
        protocolList.add(new PrivacyBean("废废服务协议", ApiConfig.interfaceHead + "/ffv2/Register/agreement", "》和《"));
        protocolList.add(new PrivacyBean("隐私政策", ApiConfig.interfaceHead + "/ffv2/Register/legalDeclaration", "》、《"));
        portBuilder.setPrivacyNameAndUrlBeanList(protocolList);
        portBuilder.setPrivacyMarginL(20);
        portBuilder.setPrivacyMarginR(20);

        portBuilder.setPrivacyCheckDialogTitleText("请阅读以下协议");
        portBuilder.setPrivacyCheckDialogTitleTextSize(16);
        portBuilder.setPrivacyCheckDialogTitleTextColor(Color.BLACK);//标题文字颜色
        portBuilder.setPrivacyCheckDialogContentTextGravity(Gravity.CENTER);//协议文字位置
        portBuilder.setPrivacyCheckDialogContentTextSize(15);//协议文字大小
        portBuilder.setPrivacyCheckDialogLogBtnText("同意并登录");
        portBuilder.setPrivacyCheckDialogLogBtnWidth(129);//弹窗确认登录按钮宽度
        portBuilder.setPrivacyCheckDialogLogBtnHeight(45);
        portBuilder.setPrivacyCheckDialogLogBtnImgPath("bg_main_btn_other");

        portBuilder.setPrivacyTextCenterGravity(true);//协议文字居中展示
        portBuilder.setPrivacyTextSize(12);
        portBuilder.setPrivacyCheckboxHidden(false);//是否隐藏复选框
        portBuilder.setPrivacyNavTitleTextSize(20);

        RelativeLayout.LayoutParams uiParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 50));
        // Both custom buttons are 50 dp tall and pinned to the top. Top margins of 320 dp and 370
        // dp stack them one row apart, below the SDK login button, which spans 255 to 305 dp.
        uiParams.setMargins(0, dpToPx(this, 320), dpToPx(this, 40), dpToPx(this, 40));
        uiParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView switchAccountBtn = new TextView(this);
        switchAccountBtn.setText("切换手机号");
        switchAccountBtn.setTextSize(16);
        switchAccountBtn.setGravity(Gravity.CENTER);
        switchAccountBtn.setBackground(getResources().getDrawable(R.drawable.bg5_solid_ffedf9f3));
        switchAccountBtn.setTextColor(Color.parseColor("#000000"));
        switchAccountBtn.setLayoutParams(uiParams);

        //设置自定义登录按钮的点击事件
        portBuilder.addCustomView(switchAccountBtn, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // Leaves the SDK page for SMS-code login through the delayed start in
                // goToCodeLogin.
                goToCodeLogin();
            }
        });

        RelativeLayout.LayoutParams uiParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 50));
        uiParams1.setMargins(0, dpToPx(this, 370), dpToPx(this, 40), dpToPx(this, 40));
        uiParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        uiParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView pwdLoginBtn1 = new TextView(this);
        pwdLoginBtn1.setText("账号密码登录");
        pwdLoginBtn1.setTextSize(14);
        pwdLoginBtn1.setGravity(Gravity.CENTER_VERTICAL);
        pwdLoginBtn1.setTextColor(getResources().getColor(R.color.new_main_green));
        pwdLoginBtn1.setLayoutParams(uiParams1);

        //设置自定义登录按钮的点击事件
        portBuilder.addCustomView(pwdLoginBtn1, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // Leaves the SDK page for password login through goToPwdLogin.
                goToPwdLogin();
            }
        });

        RelativeLayout.LayoutParams uiParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 50));
        uiParams2.setMargins(0, 0, 0, dpToPx(this, 158));
        uiParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        uiParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView otherLoginLabel = new TextView(this);
        otherLoginLabel.setText("其他方式登录");
        otherLoginLabel.setTextSize(12);
        otherLoginLabel.setGravity(Gravity.CENTER);
        otherLoginLabel.setTextColor(getResources().getColor(R.color.color_102));
        otherLoginLabel.setLayoutParams(uiParams2);

        // A plain label; its click callback does nothing.
        portBuilder.addCustomView(otherLoginLabel, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

        // A horizontal row holding the WeChat and code-login buttons. Its own SDK click callback
        // is empty, and clicks are handled by the listeners on the child TextViews.
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params0.setMargins(0,0,0,dpToPx(this, 108));
        linearLayout.setBaselineAligned(true);
        params0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params0.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params0.setLayoutDirection(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params0);

        TextView wxLoginBtn = new TextView(this);
        Drawable wxBtnDrawable = getResources().getDrawable(R.drawable.weixin010);
        // setCompoundDrawables draws using the drawable's bounds, so the icon is given a fixed 100
        // × 100 px size here.
        wxBtnDrawable.setBounds(0, 0, 100, 100);
        wxLoginBtn.setCompoundDrawables(null, wxBtnDrawable, null, null);
        wxLoginBtn.setCompoundDrawablePadding(20);
        wxLoginBtn.setText("微信登录");
        wxLoginBtn.setTextSize(12);
        wxLoginBtn.setTextColor(getResources().getColor(R.color.color_102));

        linearLayout.addView(wxLoginBtn);

        wxLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This custom view bypasses the SDK's privacy dialog, so consent is checked by
                // hand using the mirrored checkbox state.
                if (agreementChecked) {
                    authorize();
                } else {
                    ToastUtil.show(mContext, "请阅读并同意隐私协议等");
                }
            }
        });

        TextView yzmLoginBtn = new TextView(this);

        LinearLayout.LayoutParams yzmLayout = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A 35 dp left margin separates the code-login icon from the WeChat icon in the row.
        yzmLayout.setMargins(dpToPx(this, 35),0,0,0);
        Drawable yzmBtnDrawable = getResources().getDrawable(R.drawable.yanzhengma010);
        yzmBtnDrawable.setBounds(0, 0, 100, 100);
        yzmLoginBtn.setCompoundDrawables(null, yzmBtnDrawable, null, null);
        yzmLoginBtn.setCompoundDrawablePadding(20);
        yzmLoginBtn.setText("验证码登录");
        yzmLoginBtn.setTextSize(12);
        yzmLoginBtn.setTextColor(getResources().getColor(R.color.color_102));
        yzmLoginBtn.setLayoutParams(yzmLayout);

        linearLayout.addView(yzmLoginBtn);

        yzmLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToCodeLogin();
            }
        });

        portBuilder.addCustomView(linearLayout, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

        // A custom nav-bar view. Tapping it dismisses the auth page, opens the main screen and
        // posts LoginCancelEvent, the same cancel path used for result 6002 and for back press.
        View rootView = LayoutInflater.from(this).inflate(R.layout.jverification_demo_dialog_login_title, null, false);
        portBuilder.addNavControlView(rootView, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                JVerificationInterface.dismissLoginAuthActivity();
                CommonUtil.finishLoginAndOpenMain();
                EventBus.getDefault().post(new LoginCancelEvent());
            }
        });

        // The config has to be installed before loginAuth, because loginAuth opens the page with
        // whatever config is current.
        JVerificationInterface.setCustomUIWithConfig(portBuilder.build());

        JVerificationInterface.loginAuth(this, true, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject responseJson) {
                // Only code 6000 hands content to LoginManager.loginByJiguang as the token. Code
                // 6002 takes the cancel path, and every other code falls back to SMS-code login.
                if (code == 6000) {
                    // The dialog is skipped when the activity is finishing, because its window
                    // would be closing.
                    if (loadingDialog != null && !isFinishing()) {
                        loadingDialog.show();
                    }

                    LoginManager.loginByJiguang(NewLoginPopActivity.this, content, new LoginManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            // LoginEvent is posted before the main screen opens; the WeChat
                            // success path below uses the opposite order.
                            EventBus.getDefault().post(new LoginEvent());
                            CommonUtil.finishLoginAndOpenMain();
                        }

                        @Override
                        public void onLoginFailed(String errCode, String errMsg) {
                            // 关闭 loading
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show(NewLoginPopActivity.this, errMsg);

                            // On failure the SDK page is dismissed and this activity finishes.
                            // Code login then starts right away, without the 200 ms delay that
                            // goToCodeLogin uses.
                            JVerificationInterface.dismissLoginAuthActivity();

                            finish();

                            Intent intent = new Intent(NewLoginPopActivity.this, NewCodeLoginActivity.class);
                            startActivity(intent);
                        }
                    });

                } else if (code == 6002) {
                    // The cancel path leaves for the main screen and notifies subscribers through
                    // LoginCancelEvent.
                    CommonUtil.finishLoginAndOpenMain();
                    EventBus.getDefault().post(new LoginCancelEvent());
                } else {
                    goToCodeLogin();
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // cmd 6 marks the box checked and cmd 7 unchecked; other page events leave
                // agreementChecked as it is.
                if (cmd == 6) {
                    agreementChecked = true;
                } else if (cmd == 7) {
                    agreementChecked = false;
                }
            }
        });
    }

    public final void authorize() {
        // A new API object is created and registered on each tap.
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The check returns before the loading dialog is shown, so a missing client never leaves
        // the dialog open.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "您的设备未安装微信客户端");
            return;
        }

        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }

        // The method returns right after sending. onEvent below then takes the resulting code from
        // a CodeHolder event, and the loading dialog stays up until that login completes.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "feifei";
        api.sendReq(req);
    }

    /**
     * MAIN thread mode makes the handler, and the login call it starts, begin on the UI thread
     * whatever thread posted the CodeHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeHolder holder) {
        // The code from the CodeHolder is exchanged through LoginManager, sharing loadingDialog
        // with the Jiguang path.
        LoginManager.loginByWechat(this, holder.code, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // The main screen opens before LoginEvent is posted.
                CommonUtil.finishLoginAndOpenMain();
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onLoginFailed(String errorCode, String unionId) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // errorCode is dereferenced here, so it must not be null. Only the unbound-phone
                // code opens a screen. Any other failure closes the dialog and shows the server
                // message, which then arrives in unionId.
                if (errorCode.equals("login_wechat_not_bound_tel")) {
                    Intent intent = new Intent(NewLoginPopActivity.this, NewBindTelActivity.class);
                    intent.putExtra("unionId", unionId);
                    startActivity(intent);
                } else {
                    ToastUtil.showIfActive(NewLoginPopActivity.this, unionId);
                }
            }
        });

    }



    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; nothing else is released here.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press takes the same cancel route as the nav-bar control, then lets the superclass
        // finish the activity.
        CommonUtil.finishLoginAndOpenMain();
        EventBus.getDefault().post(new LoginCancelEvent());
        super.onBackPressed();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 40 dp at density
     * 2.75 is 110 + 0.5, which gives 110. If reading the density throws, the dp value is returned
     * unscaled.
     */
    private int dpToPx(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }

    /**
     * px转dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Inverse of dpToPx with the same half-up rounding, but without the exception fallback.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shared by the switch-number button, the code-login icon and any SDK result other than 6000
     * or 6002.
     */
    private void goToCodeLogin() {
        JVerificationInterface.dismissLoginAuthActivity();
        finish();

        // The new screen is started 200 ms after the auth page is dismissed and this activity
        // finishes. It is posted on the main looper, so the start runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NewLoginPopActivity.this, NewCodeLoginActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    /**
     * Same sequence as goToCodeLogin, but it opens the password login screen.
     */
    private void goToPwdLogin() {
        JVerificationInterface.dismissLoginAuthActivity();
        finish();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NewLoginPopActivity.this, NewPwdLoginActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

}

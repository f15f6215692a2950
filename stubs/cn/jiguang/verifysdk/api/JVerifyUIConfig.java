package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JVerification's (cn.jiguang.verifysdk) auth page settings. The one-tap auth page
 * is a sign-in service and is not rebuilt: the settings and custom views are only kept.
 */
public class JVerifyUIConfig {

    private final Map<String, Object> values;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new HashMap<>(builder.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    public Object get(String key) {
        return values.get(key);
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private final Map<View, JVerifyUIClickCallback> clickCallbacks = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavText(String value) {
            return put("navText", value);
        }

        public Builder setNavReturnBtnHeight(int value) {
            return put("navReturnBtnHeight", value);
        }

        public Builder setStatusBarColorWithNav(boolean value) {
            return put("statusBarColorWithNav", value);
        }

        public Builder setNavColor(int value) {
            return put("navColor", value);
        }

        public Builder setStatusBarHidden(boolean value) {
            return put("statusBarHidden", value);
        }

        public Builder setStatusBarDarkMode(boolean value) {
            return put("statusBarDarkMode", value);
        }

        public Builder setLogoWidth(int value) {
            return put("logoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("logoHeight", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("numFieldOffsetY", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("privacyState", value);
        }

        public Builder enablePrivacyCheckDialog(boolean value) {
            return put("enablePrivacyCheckDialog", value);
        }

        public Builder setLogoImgPath(String value) {
            return put("logoImgPath", value);
        }

        public Builder setCheckedImgPath(String value) {
            return put("checkedImgPath", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return put("uncheckedImgPath", value);
        }

        public Builder setNumberColor(int value) {
            return put("numberColor", value);
        }

        public Builder setLogBtnImgPath(String value) {
            return put("logBtnImgPath", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("logBtnTextColor", value);
        }

        public Builder setLogBtnText(String value) {
            return put("logBtnText", value);
        }

        public Builder setLogBtnTextSize(int value) {
            return put("logBtnTextSize", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("logBtnOffsetY", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("logBtnWidth", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("logBtnHeight", value);
        }

        public Builder setPrivacyCheckboxSize(int value) {
            return put("privacyCheckboxSize", value);
        }

        public Builder setPrivacyTextWidth(int value) {
            return put("privacyTextWidth", value);
        }

        public Builder setPrivacyNavColor(int value) {
            return put("privacyNavColor", value);
        }

        public Builder setPrivacyMarginL(int value) {
            return put("privacyMarginL", value);
        }

        public Builder setPrivacyMarginR(int value) {
            return put("privacyMarginR", value);
        }

        public Builder setPrivacyCheckDialogTitleText(String value) {
            return put("privacyCheckDialogTitleText", value);
        }

        public Builder setPrivacyCheckDialogTitleTextSize(int value) {
            return put("privacyCheckDialogTitleTextSize", value);
        }

        public Builder setPrivacyCheckDialogTitleTextColor(int value) {
            return put("privacyCheckDialogTitleTextColor", value);
        }

        public Builder setPrivacyCheckDialogContentTextGravity(int value) {
            return put("privacyCheckDialogContentTextGravity", value);
        }

        public Builder setPrivacyCheckDialogContentTextSize(int value) {
            return put("privacyCheckDialogContentTextSize", value);
        }

        public Builder setPrivacyCheckDialogLogBtnText(String value) {
            return put("privacyCheckDialogLogBtnText", value);
        }

        public Builder setPrivacyCheckDialogLogBtnWidth(int value) {
            return put("privacyCheckDialogLogBtnWidth", value);
        }

        public Builder setPrivacyCheckDialogLogBtnHeight(int value) {
            return put("privacyCheckDialogLogBtnHeight", value);
        }

        public Builder setPrivacyCheckDialogLogBtnImgPath(String value) {
            return put("privacyCheckDialogLogBtnImgPath", value);
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            return put("privacyTextCenterGravity", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("privacyTextSize", value);
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            return put("privacyCheckboxHidden", value);
        }

        public Builder setPrivacyNavTitleTextSize(int value) {
            return put("privacyNavTitleTextSize", value);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return put("hintToast", enable ? toast : null);
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            put("appPrivacyBaseColor", baseColor);
            return put("appPrivacyProtocolColor", protocolColor);
        }

        public Builder setPrivacyText(String before, String after) {
            put("privacyTextBefore", before);
            return put("privacyTextAfter", after);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> list) {
            return put("privacyNameAndUrlBeanList", list);
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            clickCallbacks.put(view, callback);
            return this;
        }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            return addCustomView(view, false, callback);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}

package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/**
 * Stand-in for JVerification's (cn.jiguang.verifysdk) one-tap sign-in result listener.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator, JSONObject responseJson);
}

package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's (cn.jiguang.verifysdk) result callback of init.
 */
public interface RequestCallback<T> {

    void onResult(int code, T msg);
}

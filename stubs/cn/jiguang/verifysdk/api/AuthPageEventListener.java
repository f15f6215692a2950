package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's (cn.jiguang.verifysdk) auth page event listener.
 */
public interface AuthPageEventListener {

    void onEvent(int cmd, String msg);
}

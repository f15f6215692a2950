package cn.jpush.android.api;

/**
 * Stand-in for JPush's (cn.jpush.android) alias or tag operation result.
 */
public class JPushMessage {

    private int sequence;
    private int errorCode;

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

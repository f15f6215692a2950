package cn.jpush.android.api;

/**
 * Stand-in for JPush's (cn.jpush.android) alias or tag operation result.
 */
public class JPushMessage {

    private final int sequence;
    private final int errorCode;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

package cn.jpush.android.api;

/**
 * Stand-in for JPush's (cn.jpush.android) custom message: its text and extra JSON.
 */
public class CustomMessage {
    public String message;
    public String extra;
}

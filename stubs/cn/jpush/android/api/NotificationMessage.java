package cn.jpush.android.api;

/**
 * Stand-in for JPush's (cn.jpush.android) notification message: its extra JSON.
 */
public class NotificationMessage {
    public String notificationExtras;
}

package cn.jpush.android.api;

/**
 * Stand-in for JPush's (cn.jpush.android) command result: which command, its error code and
 * message.
 */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}

package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for ShareSDK's (cn.sharesdk) WechatHandlerActivity, the base of the app's WeChat
 * callback screen: a plain Activity; the app's own code handles the WeChat intent.
 */
public class WechatHandlerActivity extends Activity {
}

/*
 * Jiguang push channel. Setup before consent turns off wake-up and debug mode and, if privacy is
 * not yet agreed, withholds collection authorization before initializing. Full init then only
 * grants that authorization. Alias binding resumes a stopped push service first, then sets the
 * alias under a fixed sequence number.
 */
package com.milevik.qixinginfo.push.channels;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.milevik.qixinginfo.util.LogUtil;

// 极光推送
public class JPushChannel extends BuildInAliasChannel {
    public JPushChannel() {
        super(PushChannelType.JPush);
    }

    @Override
    public void doPushInitNormal(Context context, boolean isAgreePrivacyAgreement) {
        LogUtil.debug("JPushChannel", "doPushInitNormal");

        // 极光相关
        // 设置不自动唤醒
        JCoreInterface.setWakeEnable(context, false);
        //极光推送sdk调试开关
        JPushInterface.setDebugMode(false);
        // 在隐私策略同意前，关闭采集授权
        if (!isAgreePrivacyAgreement) {
            JCollectionAuth.setAuth(context, false);
        }
        JPushInterface.init(context);
    }

    @Override
    public void doPushInit(Context context) {
        LogUtil.debug("JPushChannel", "doPushInit");
        JCollectionAuth.setAuth(context, true);
    }

    @Override
    public void doAliasBind(Context context, String alias) {
        LogUtil.debug("JPushChannel", "doAliasBind");
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        int sequence = 2624;
        JPushInterface.setAlias(context, sequence, alias);
    }

    @Override
    public void unbindAlias() {
    }

    /**
     * Forwards the registration only while init is pending (Initializing or WaitInitFinish). Later
     * callbacks in any other state neither replace the stored ID nor trigger the base transition.
     */
    @Override
    public void onInitSuccess(String registerId) {
        switch (getState()) {
            case Initializing:
            case WaitInitFinish:
                break;

            default:
                return;
        }
        super.onInitSuccess(registerId);
    }
}

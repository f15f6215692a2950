/*
 * Static helpers that pick the push service for the device brand and create the matching channel
 * object, plus direct SDK setup for vivo and Huawei. getNeededChannels and pushChannelFactory feed
 * PushManager.setup, and exchangeBackupChannel supplies the fallback that PushManager uses. Both
 * init methods save the registration id under the MMKV key push_regId: vivo overwrites it, while
 * Huawei only fills it when it is empty.
 */
package com.milevik.qixinginfo.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.push.channels.JPushChannel;
import com.milevik.qixinginfo.push.channels.MiPushChannel;
import com.milevik.qixinginfo.push.channels.PushChannel;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.push.channels.VivoPushChannel;
import com.milevik.qixinginfo.push.honor.HonorPushChannel;
import com.milevik.qixinginfo.push.huawei.HuaWeiPushChannel;
import com.milevik.qixinginfo.push.oppo.OppoPushChannel;
import com.milevik.qixinginfo.util.BrandType;
import com.milevik.qixinginfo.util.BrandUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushUtil {

    /***********小米参数参考**********/
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    public static final String MI_TAG = "com.milevik.qixinginfo";

    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    public static final String HUA_WEI_APP_ID = "YOUR_HUAWEI_APP_ID";

    /**
     * Maps a brand straight to its vendor channel. Unlike getNeededChannels, Honor always gives
     * HonorPush here, with no Harmony or support check; other brands give null. A null brandType
     * throws NullPointerException, as switching on a null enum does.
     */
    public static PushChannelType getBrandPushChannelType(BrandType brandType) {
        switch(brandType) {
            case BRAND_XIAO_MI:
                return PushChannelType.MiPush;
            case BRAND_OPPO:
                return PushChannelType.OppoPush;
            case BRAND_VIVO:
                return PushChannelType.VivoPush;
            case BRAND_HUA_WEI:
                return PushChannelType.HuaWeiPush;
            case BRAND_HONOR:
                return PushChannelType.HonorPush;
            default:
                return null;
        }
    }

    public static void initVivoPush(Context context) {
        //初始化push
        // 返回值：true支持push false不支持
        final boolean support = PushClient.getInstance(context)
                .isSupport();
        // Devices whose vivo client reports no push support stop here and leave push_regId
        // untouched.
        if (!support) {
            return;
        }

        try {
            PushConfig pushConfig = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();
            PushClient.getInstance(context).initialize(pushConfig);
        } catch (VivoPushException e) {
            // A failed initialize is only printed; the id query below still runs.
            e.printStackTrace();
        }
        PushClient.getInstance(context)
                .getRegId(new IPushQueryActionListener() {

                    @Override
                    public void onSuccess(String regId) {
                        // A non-null id overwrites any stored push_regId; a failed query keeps the
                        // old value.
                        if (regId != null) {
                            MmkvCache.getInstance().put("push_regId", regId);
                        }
                    }

                    @Override
                    public void onFail(Integer errState) {
                    }
                });
    }



    public static void initHuaWeiPush(Context context) {
        //初始化push
        new Thread() {
            @Override
            public void run() {
                try {
                    // getToken is a blocking request, so it runs on a new thread. The token is
                    // saved only when it is non-empty and no push_regId is stored yet.
                    String token = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                    if(!TextUtils.isEmpty(token) && TextUtils.isEmpty(MmkvCache.getInstance().getString("push_regId", ""))){
                        if (token != null) {

                            MmkvCache.getInstance().put("push_regId", token);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the token request is only logged, and push_regId stays as
                    // it was.
                    LogUtil.info("initHuaWeiPush", "getToken failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Each branch returns a one-element array, so PushManager starts with one channel. For
     * example, a Honor phone not on Harmony, with a context but no Honor push support, gets
     * {JPush}; brands not listed also get JPush.
     */
    public static PushChannelType[] getNeededChannels() {
        BrandType brandType = BrandUtil.getBrand();
        LogUtil.debug("PushUtil", "getNeededChannels brandType:" + brandType);
        switch(brandType) {
            case BRAND_XIAO_MI:
                return new PushChannelType[]{PushChannelType.MiPush};
            case BRAND_OPPO:
                return new PushChannelType[]{PushChannelType.OppoPush};
            case BRAND_VIVO:
                return new PushChannelType[]{PushChannelType.VivoPush};
            case BRAND_HUA_WEI:
                return new PushChannelType[]{PushChannelType.HuaWeiPush};
            case BRAND_HONOR: {
                // 鸿蒙系统仍走华为通道，否则支持荣耀推送时走荣耀通道，其余走极光通道
                if (BrandUtil.isHarmonyOs()) {
                    return new PushChannelType[]{PushChannelType.HuaWeiPush};
                }

                Context context = SampleApplicationLike.getApplicationContext();
                // Without an application context, Honor support can't be checked, so JPush is
                // used.
                if(context == null) {
                    return new PushChannelType[]{PushChannelType.JPush};
                }

                if(HonorPushChannel.isSupportHonorPush(context)){
                    return new PushChannelType[]{PushChannelType.HonorPush};
                } else {
                    return new PushChannelType[]{PushChannelType.JPush};
                }

            }
            default:
                return new PushChannelType[]{PushChannelType.JPush};
        }
    }

    /**
     * Returns a new instance on every call, and null for a null type or one not listed.
     */
    public static PushChannel pushChannelFactory(PushChannelType channelType) {
        if (channelType == null) {
            return null;
        }
        LogUtil.debug("PushUtil", "pushChannelFactory(" + channelType + ")");
        switch(channelType) {
            case MiPush:
                return new MiPushChannel();
            case JPush:
                return new JPushChannel();
            case VivoPush:
                return new VivoPushChannel();
            case OppoPush:
                return new OppoPushChannel();
            case HonorPush:
                return new HonorPushChannel();
            case HuaWeiPush:
                return new HuaWeiPushChannel();
            default:
                return null;
        }
    }

    /**
     * JPush is the fallback for every other channel and has no fallback itself. A null argument
     * also yields JPush, since it is not JPush.
     */
    public static PushChannelType exchangeBackupChannel(PushChannelType originalChannel) {
        if (originalChannel == PushChannelType.JPush) {
            return null;
        } else {
            return PushChannelType.JPush;
        }
    }

    private static void initOppoPush(Context context) {
    }

    public static void initPush(Context context) {
    }
}

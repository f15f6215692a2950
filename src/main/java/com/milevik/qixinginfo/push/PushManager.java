/*
 * Process-wide registry that keeps one push channel per PushChannelType and forwards lifecycle
 * calls to them. setup() fills the map from PushUtil.getNeededChannels() through
 * PushUtil.pushChannelFactory(), so it must run first; before that, the other methods find an
 * empty map and do nothing. initNormal, initSecret, onLoginFinish and unbindAlias go to every
 * registered channel. The SDK callbacks are routed by type and dropped when that type has no
 * channel. pushChannelUnsupported replaces a failed channel with its backup.
 */
package com.milevik.qixinginfo.push;

import com.milevik.qixinginfo.push.channels.PushChannel;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public class PushManager {
    public static final String TAG = "PushManager";
    private static PushManager sInstance;

    /**
     * Creates the one instance on the first call; the second null check inside the lock stops a
     * thread that waited on the lock from building another.
     */
    public static PushManager get() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Concurrent map, because setup and pushChannelUnsupported add and remove entries while other
     * methods read it.
     */
    private final ConcurrentHashMap<PushChannelType, PushChannel> pushChannels = new ConcurrentHashMap<>(2);

    private PushManager() {
    }

    public void setup() {
        LogUtil.debug(TAG, "setup");
        // Running setup again replaces each channel with a fresh instance, since put overwrites
        // the entry for that type. Types for which the factory returns null are left out.
        for (PushChannelType type : PushUtil.getNeededChannels()) {
            if (type == null) {
                continue;
            }
            PushChannel instance = PushUtil.pushChannelFactory(type);
            if (instance != null) {
                pushChannels.put(type, instance);
            }
        }
    }

    public PushChannel getPushChannel(PushChannelType channelType) {
        return pushChannels.get(channelType);
    }

    public void initNormal(boolean inMainUi) {
        LogUtil.debug(TAG, "initNormal(" + inMainUi + ")");
        for (PushChannel channel : pushChannels.values()) {
            if (channel == null) {
                continue;
            }
            channel.initNormal(inMainUi);
        }
    }

    /**
     * Unlike initNormal, this calls onInit on each channel. pushChannelUnsupported makes the same
     * call for a backup only when inMainUi is true.
     */
    public void initSecret() {
        LogUtil.debug(TAG, "initSecret");
        for (PushChannel channel : pushChannels.values()) {
            if (channel == null) {
                continue;
            }
            channel.onInit();
        }
    }

    public void onPushInitSuccess(PushChannelType type, String regId) {
        LogUtil.debug(TAG, "onPushInitSuccess(" + type + ")");
        PushChannel channel = pushChannels.get(type);
        if (channel == null) {
            return;
        }
        channel.onInitSuccess(regId);
    }

    public void onPushInitFailed(PushChannelType type) {
        LogUtil.debug(TAG, "onPushInitFailed(" + type + ")");
        PushChannel channel = pushChannels.get(type);
        if (channel == null) {
            return;
        }
        channel.onInitFailed();
    }

    public void onPushBindAliasSuccess(PushChannelType type) {
        LogUtil.debug(TAG, "onPushBindAliasSuccess(" + type + ")");
        PushChannel channel = pushChannels.get(type);
        if (channel == null) {
            return;
        }
        channel.onBindAliasSuccess();
    }

    public void onPushBindAliasFailed(PushChannelType type) {
        LogUtil.debug(TAG, "onPushBindAliasFailed(" + type + ")");
        PushChannel channel = pushChannels.get(type);
        if (channel == null) {
            return;
        }
        channel.onBindAliasFailed();
    }

    public void onLoginFinish() {
        LogUtil.debug(TAG, "onLoginFinish");
        for (PushChannel channel : pushChannels.values()) {
            if (channel == null) {
                continue;
            }
            channel.onLoginFinish();
        }
    }

    public void unbindAlias() {
        for (PushChannel channel : pushChannels.values()) {
            if (channel == null) {
                continue;
            }
            channel.unbindAlias();
        }
    }

    public String getRegisterId(PushChannelType type) {
        // Returns an empty string when no channel is registered for the type.
        if (pushChannels.containsKey(type)) {
            PushChannel channel = pushChannels.get(type);
            if (channel != null) {
                return channel.getRegisterId();
            }
        }
        return "";
    }

    public void pushChannelUnsupported(PushChannelType channelType, boolean inMainUi) {
        // Trace: if MiPush fails, it is removed and JPush is chosen as its backup. JPush is then
        // created, stored and given initNormal, plus onInit when inMainUi is true. If JPush itself
        // fails, it is only removed, since it has no backup. An already registered backup is not
        // recreated.
        pushChannels.remove(channelType);
        PushChannelType backupChannelType = PushUtil.exchangeBackupChannel(channelType);
        if (backupChannelType == null || pushChannels.containsKey(backupChannelType)) {
            return;
        }
        PushChannel instance = PushUtil.pushChannelFactory(backupChannelType);
        if (instance == null) {
            return;
        }
        pushChannels.put(backupChannelType, instance);
        instance.initNormal(inMainUi);
        if (inMainUi) {
            instance.onInit();
        }

    }
}

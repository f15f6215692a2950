package com.milevik.qixinginfo.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.sdk.AnalyticsSdk;
import com.d.a.crash.CrashHandler;
import com.d.a.crash.CrashObservable;
import com.d.a.crash.CrashReporter;
import com.d.a.provider.RestartActivityProvider;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.hotfix.service.SampleResultService;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mmkv.MMKV;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * The application's own start-up, created by SampleApplication (Tinker's ApplicationLike
 * pattern). Before the privacy agreement only the push channels' pre-consent setup runs; every SDK
 * (push, patches, analytics, crash handler) starts once PreferenceStore holds the agreement,
 * either at start-up or when MainActivity's consent dialog reports it.
 */
public class SampleApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "SampleApplicationLike";

    private static SampleApplicationLike instance;

    /**
     * Read by every signed request, so it is set before anything else runs and is never null.
     */
    public static AppInfo appInfo = new AppInfo(0, "");

    private String userId;
    private boolean sdkStarted = false;

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        instance = this;
    }

    /**
     * Null until Tinker's loader has created this class.
     */
    public static SampleApplicationLike getInstance() {
        return instance;
    }

    public static Context getApplicationContext() {
        return instance == null ? null : instance.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        appInfo = readAppInfo(application);
        MMKV.initialize(application);
        // Screens read the user's id without a login check: a guest is the fallback user, whom
        // UserSession.isLoggedIn counts as logged out.
        if (UserManager.getInstance().getUser() == null) {
            UserManager.getInstance().setUser(UserSession.getFallbackUser());
        }
        // universal-image-loader: photo grids and picture downloads use ApiConfig.options with it
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));

        // Push channels get their pre-consent setup in any case; they start only after consent.
        boolean agreed = PreferenceStore.getAgreeMent(application);
        PushManager.get().setup();
        PushManager.get().initNormal(agreed);
        if (agreed) {
            initAfterAgreement();
        }
    }

    /**
     * Starts the SDKs that the privacy agreement gates. Runs once; MainActivity calls it when the
     * user agrees.
     */
    public void initAfterAgreement() {
        Application application = getApplication();
        if (sdkStarted || !PreferenceStore.getAgreeMent(application)) {
            return;
        }
        sdkStarted = true;
        LogUtil.debug(TAG, "initAfterAgreement");

        // push
        PushManager.get().initSecret();

        // patches
        TinkerInstaller.install(this, new DefaultLoadReporter(application), new DefaultPatchReporter(application),
                new DefaultPatchListener(application), SampleResultService.class, new UpgradePatch());

        // analytics: the app key and channel come from the manifest's meta-data
        UMConfigure.submitPolicyGrantResult(application, true);
        UMConfigure.init(application, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        if (userId != null) {
            MobclickAgent.onProfileSignIn(userId);
        }
        new AnalyticsSdk.SdkBuilder().setContext(application).build();

        // crash handler, in front of the one installed before it
        application.registerActivityLifecycleCallbacks(RestartActivityProvider.getInstance());
        CrashObservable observable = new CrashObservable();
        observable.addObserver(new CrashReporter());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), observable));
    }

    /**
     * The logged-in user, whom analytics count from now on.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        if (sdkStarted && userId != null) {
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    private static AppInfo readAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(info.versionCode, info.versionName == null ? "" : info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return appInfo;
        }
    }
}

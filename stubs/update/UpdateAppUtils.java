package update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Stand-in for UpdateAppUtils, the self-update library (a JitPack-only library, no registry serves
 * it): init takes the app, getInstance() the shared updater; apkUrl sets the APK's address,
 * updateTitle the title, updateContent the text, uiConfig and updateConfig the two settings.
 * update() opens UpdateActivity, whose dialog
 * shows the app's custom layout when the UI type is "CUSTOM", looked up by the view names
 * tv_update_title, tv_update_content, btn_update_sure and btn_update_cancel — and on confirm has
 * the system's DownloadManager fetch the APK, then opens the installer on it through the app's
 * FileProvider (authority: package name + ".fileProvider").
 */
public class UpdateAppUtils {

    private static final UpdateAppUtils instance = new UpdateAppUtils();

    private UpdateAppUtils() {
    }

    private Context appContext;
    private String apkUrl;
    String title;
    String content;
    model.UiConfig uiConfig = new model.UiConfig();
    model.UpdateConfig updateConfig = new model.UpdateConfig();

    public static void init(Context context) {
        instance.appContext = context.getApplicationContext();
    }

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateAppUtils uiConfig(model.UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(model.UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    /** Opens UpdateActivity, which shows the dialog; the app context may start it from anywhere. */
    public void update() {
        if (appContext == null) {
            return;
        }
        appContext.startActivity(new Intent(appContext, UpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Has DownloadManager fetch the APK; when it is done, the installer opens on it. */
    void download() {
        if (appContext == null || apkUrl == null) {
            return;
        }
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final String name = "update_" + System.currentTimeMillis() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle(title)
                .setDescription(content)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(updateConfig.isShowNotification()
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN)
                .setAllowedNetworkTypes(updateConfig.isCheckWifi() ? DownloadManager.Request.NETWORK_WIFI
                        : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, name);
        final long downloadId = manager.enqueue(request);
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                appContext.unregisterReceiver(this);
                File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
                if (!file.exists()) {
                    return;
                }
                // The installer reads the APK through the app's FileProvider (selfupdate.BuglyFileProvider).
                Uri apk = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileProvider", file);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(done, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(done, filter);
        }
    }
}

package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the self-update library (a JitPack-only library, no registry serves it), under the
 * names its caller uses: init takes the app, RL() the shared updater; fl sets the APK's address,
 * w the title, x the text, b the two settings. update() shows the update dialog over the activity
 * in front — the app's custom layout when the UI type is "CUSTOM", looked up by the view names
 * tv_update_title, tv_update_content, btn_update_sure and btn_update_cancel — and on confirm has
 * the system's DownloadManager fetch the APK, then opens the installer on it.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    private b_2() {
    }

    private Context appContext;
    private WeakReference<Activity> front = new WeakReference<>(null);
    private String apkUrl;
    private String title;
    private String content;
    private e.a_2 uiConfig = new e.a_2();
    private e.b_2 updateConfig = new e.b_2();

    public static void init(Context context) {
        if (instance.appContext != null) {
            return;
        }
        instance.appContext = context.getApplicationContext();
        if (instance.appContext instanceof Application) {
            ((Application) instance.appContext).registerActivityLifecycleCallbacks(new FrontTracker());
        }
    }

    public static b_2 RL() {
        return instance;
    }

    public b_2 fl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public b_2 w(String title) {
        this.title = title;
        return this;
    }

    public b_2 x(String content) {
        this.content = content;
        return this;
    }

    public b_2 b(e.a_2 uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public b_2 b(e.b_2 updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public void update() {
        Activity activity = front.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog;
        if ("CUSTOM".equals(uiConfig.getUiType()) && uiConfig.getCustomLayoutId() != 0) {
            View view = LayoutInflater.from(activity).inflate(uiConfig.getCustomLayoutId(), null);
            setText(view, "tv_update_title", title);
            setText(view, "tv_update_content", content);
            dialog = new Dialog(activity);
            dialog.setContentView(view);
            View sure = find(view, "btn_update_sure");
            View cancel = find(view, "btn_update_cancel");
            if (sure != null) {
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!updateConfig.isForce()) {
                            dialog.dismiss();
                        }
                        download();
                    }
                });
            }
            if (cancel != null) {
                cancel.setVisibility(updateConfig.isForce() ? View.GONE : View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(android.R.string.ok, (d, which) -> download());
            if (!updateConfig.isForce()) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            dialog = builder.create();
        }
        dialog.setCancelable(!updateConfig.isForce());
        dialog.show();
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setText(View root, String name, String text) {
        View view = find(root, name);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Has DownloadManager fetch the APK; when it is done, the installer opens on it. */
    private void download() {
        if (appContext == null || apkUrl == null) {
            return;
        }
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle(title)
                .setDescription(content)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(updateConfig.isShowNotification()
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN)
                .setAllowedNetworkTypes(updateConfig.isWifiOnly() ? DownloadManager.Request.NETWORK_WIFI
                        : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS,
                        "update_" + System.currentTimeMillis() + ".apk");
        final long downloadId = manager.enqueue(request);
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                appContext.unregisterReceiver(this);
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk == null) {
                    return;
                }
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

    /** Keeps the activity in front, over which the dialog shows. */
    private static class FrontTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            instance.front = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (instance.front.get() == activity) {
                instance.front = new WeakReference<>(null);
            }
        }
    }
}

/*
 * Checks for a new app version and sends the user down one of two update paths. checkForUpdate
 * hands a found version to handleVersion. If an app store is installed, a popup offers to open the
 * store page. Otherwise storage write permission is requested before an in-app APK download starts
 * through UpdateAppUtils. If the permission is refused, an explanation dialog offers a settings
 * button that tries several settings screens in turn, each falling back to the next when starting
 * it throws. The activity is held only weakly, so every later callback fetches it again and stops
 * if it is no longer alive.
 */
package com.milevik.qixinginfo.upgrade;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.d.a.VersionChecker;
import com.d.a.listener.VersionCheckListener;
import com.d.a.model.AppVersion;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.BrandUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;

import java.lang.ref.WeakReference;
import java.util.List;

import model.UiConfig;
import model.UpdateConfig;
import update.UpdateAppUtils;

/**
 * 应用更新
 */

public class UpdateChecker {
    /**
     * Weak so that pending checks, delayed posts and dialog listeners do not keep a finished
     * activity in memory; read it only through getActivity.
     */
    private WeakReference<FragmentActivity> activityRef;

    /**
     * UpdateAppUtils is set up here with the application context, so setup has already happened
     * before showCustomUpdateDialog uses getInstance, and it does not hold this activity.
     */
    public UpdateChecker(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        UpdateAppUtils.init(activity.getApplicationContext());
    }

    /**
     * Null when the reference is absent or the activity has been collected; every caller passes
     * the result to AppUtils.isActivityAlive before using it.
     */
    public FragmentActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 检查应用更新
     */
    public void checkForUpdate() {
        // Only a result passed to onNewVersion goes on to handleVersion; onError and onNoNewVersion
        // are only logged.
        VersionChecker.check(new VersionCheckListener() {
            @Override
            public void onNewVersion(AppVersion appInfo) {
                LogUtil.info("hxx", "version---" + JSON.toJSONString(appInfo));
                handleVersion(appInfo);
            }

            @Override
            public void onError(String error) {
                LogUtil.info("hxx", "version---" + error);
            }

            @Override
            public void onNoNewVersion(String message) {
                LogUtil.info("hxx", "version---" + message);
            }
        });
    }

    /**
     * Stops if the activity is gone; the installed-store check then picks the store redirect over
     * the direct APK download.
     */
    private void handleVersion(AppVersion model) {
        FragmentActivity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        if (BrandUtil.isAppStoreInstalled(activity)) {
            showUpdateDialog(activity, model);
        } else {
            requestStoragePermission(activity, model);
        }
    }

    /**
     * The popup's OK button shows a toast and opens the store page for this package 1000 ms later;
     * No and Cancel add no handling of their own here.
     */
    private void showUpdateDialog(final Activity activity, final AppVersion model) {
        new UpgradePopup(activity)
                .setTitle("发现新版本: V" + model.getVersionName())
                .setMessage(model.getDescription()) //新版本更新内容
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        //确认更新
                        ToastUtil.showIfActive(getActivity(), "即将前往应用商店");
                        // Posted to the main looper so the store launch runs on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fetched again after the delay, because the activity may have
                                // finished during that second.
                                Activity activity = getActivity();
                                if (!AppUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                // A false result from openAppStore is turned into a failure toast.
                                if (!BrandUtil.openAppStore(activity, activity.getPackageName())) {
                                    ToastUtil.showIfActive(activity, "跳转应用商店失败！");
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    private void requestStoragePermission(FragmentActivity activity, final AppVersion model) {
        // Below API 23 this permission is granted at install time and cannot be asked for at
        // runtime, so the download starts straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showCustomUpdateDialog(model);
            return;
        }
        // Denied and never-ask-again both lead to the same explanation dialog, which points the
        // user to the system settings screens.
        new PermissionRequester(activity).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                showCustomUpdateDialog(model);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                showStoragePermissionDialog();
            }

            @Override
            public void onNeverAskAgain(List<String> neverAskAgainPermissions) {
                showStoragePermissionDialog();
            }
        });
    }

    /**
     * Starts the in-app download: not forced, with a notification using the launcher icon, and
     * with the Wi-Fi check turned off. It relies on the activity-free UpdateAppUtils instance
     * rather than on getActivity.
     */
    private void showCustomUpdateDialog(AppVersion model) {
        UpdateConfig updateConfig = new UpdateConfig();
        //配置更新界面
        updateConfig.setForce(false);
        updateConfig.setShowNotification(true);
        updateConfig.setCheckWifi(false);
        updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);

        //定义 CUSTOM 类型更新界面，使用自定义布局 view_update_dialog_custom
        UiConfig customConfig = new UiConfig();
        // The CUSTOM type string is paired with the layout id below to choose the custom dialog
        // layout view_update_dialog_custom.
        customConfig.setUiType("CUSTOM");
        customConfig.setCustomLayoutId(R.layout.view_update_dialog_custom);
        // Title and content match what the store popup shows; the APK URL comes straight from the
        // version model.
        UpdateAppUtils.getInstance()
                .apkUrl(model.getDownloadUrl())
                .updateTitle("发现新版本: V" + model.getVersionName())
                .updateContent(model.getDescription())
                .uiConfig(customConfig)
                .updateConfig(updateConfig)
                .update();
    }

    /**
     * The negative button adds no action. The positive button tries a chain of screens in order: a
     * vendor permission editor, a vendor security screen, a vendor permission manager, and finally
     * the standard app details page.
     */
    private void showStoragePermissionDialog() {
        FragmentActivity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        new AlertDialog2(activity).buildView()
                .setMessage("下载新版本\n需要获取您的'读写手机存储'权限")
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (!AppUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // Explicit component with this app's package as an extra. Where no such
                        // activity exists, startActivity throws ActivityNotFoundException, which
                        // is caught below to move to the next screen.
                        Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        localIntent.setComponent(new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                        localIntent.putExtra("extra_pkgname", activity.getPackageName());
                        try {
                            activity.startActivity(localIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            openMeizuPermissionSettings();
                        }
                    }
                })
                .show();
    }

    /**
     * 打开魅族手机的应用权限设置界面（基于ANDROID系统）
     */
    private void openMeizuPermissionSettings() {
        // Reached from a click handler, so the activity is checked again before use.
        Activity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "com.milevik.qixinginfo");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openHuaweiPermissionSettings();
        }
    }

    /**
     * 打开华为手机的应用权限设置界面（基于ANDROID系统）
     */
    private void openHuaweiPermissionSettings() {
        Activity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        try {
            Intent intent = new Intent();
            // setFlags replaces any existing flags, leaving only FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Last fallback in the chain: the standard application details screen built by
            // buildAppDetailsIntent.
            activity.startActivity(buildAppDetailsIntent());
        }
    }

    /**
     * 打开当前APP的权限设置页 （基于ANDROID系统）
     *
     * @return 返回指向当前APP应用页面
     */
    private Intent buildAppDetailsIntent() {
        // Returns an empty Intent when the activity is gone, since there is then no package name
        // to target.
        Intent intent = new Intent();
        Activity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return intent;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use ACTION_APPLICATION_DETAILS_SETTINGS with a URI of the form
        // package:<name>. API 8 and below instead open the settings app's InstalledAppDetails
        // class with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return intent;
    }
}

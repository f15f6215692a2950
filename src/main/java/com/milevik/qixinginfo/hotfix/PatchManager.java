/*
 * Runs the hot-patch flow. It asks the server for the latest patch for the current tinker id,
 * makes sure storage permissions are granted, downloads the patch into the external cache, and
 * hands it to HotfixManager.installPatch. checkPatchOnStart goes ahead only if the permissions are
 * already granted, while checkPatchWithPermission asks for them. Both lead to checkRemotePatch,
 * then processPatch, then downloadPatch. processPatch records the pending version and sets
 * isPatching, and finishPatching clears the flag, promoting the pending version only on success.
 */
package com.milevik.qixinginfo.hotfix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.beans.IntValue;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.PatchBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.BrandType;
import com.milevik.qixinginfo.util.BrandUtil;
import com.milevik.qixinginfo.util.FileDownloader;
import com.milevik.qixinginfo.util.FileUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于热修复的相关操作类
 */

public class PatchManager {
    /**
     * 应用中的补丁版本
     */
    public static int appliedPatchVersion = -1;

    /**
     * 正在补丁中的版本
     */
    public static int pendingPatchVersion = -1;

    /**
     * 检查是否正在补丁中
     */
    public static boolean isPatching;

    /**
     * Both permissions must be granted before a download starts. On API 23 and above, each one is
     * checked at runtime.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Posts the applied version on the default EventBus. The value is -1 until
     * finishPatching(true) promotes a pending version.
     */
    public static void notifyPatchState(){
        EventBus.getDefault().post(new IntValue(appliedPatchVersion));
    }

    /**
     * This shared callback starts the check-and-download once every requested permission is
     * granted. Denials are ignored, so nothing is downloaded and nothing is shown.
     */
    public static final PermissionCallback storagePermissionCallback = new PermissionCallback() {
        @Override
        public void onAllGranted() {
            checkAndDownloadPatch();
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
        }

        @Override
        public void onNeverAskAgain(List<String> neverAskAgainPermissions) {
        }
    };

    public static boolean hasStoragePermissions(Context context) {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // The loop stops at the first missing permission, so the log names only that one.
        for (int i = 0; i < STORAGE_PERMISSIONS.length; i++) {
            int permission = context.checkSelfPermission(STORAGE_PERMISSIONS[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                LogUtil.debug("PatchUtil", "permission not granted:" + STORAGE_PERMISSIONS[i]);
                return false;
            }
        }
        LogUtil.debug("PatchUtil", "all permission has bean granted");
        return true;
    }

    public static void requestStoragePermission(final FragmentActivity fragmentActivity, final PermissionCallback permissionCallback) {
        if (!AppUtils.isActivityAlive(fragmentActivity)) return;
        // An explanatory dialog is shown first. The system permission request is made only if the
        // user taps OK; No shows a toast, and cancelling does nothing.
        new YesNoPopup(fragmentActivity)
                .setMessageRes(R.string.permission_text_storage_for_hot_fix)
                .setOkText("同意")
                .setNoText("拒绝")
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        // 请求权限
                        new PermissionRequester(fragmentActivity)
                                .request(STORAGE_PERMISSIONS, permissionCallback);
                    }

                    @Override
                    public void onNo() {
                        ToastUtil.showIfActive(fragmentActivity, fragmentActivity.getString(R.string.denied_text_storage_for_hot_fix));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }


    /**
     * 检查有无补丁，不申请权限
     */
    public static void checkPatchOnStart(Context context){
        // This path never prompts. Without the permissions, it returns without contacting the
        // server.
        if(context==null) return;
        if(!isPatchSupported()){
            return;
        }
        if(hasStoragePermissions(context)) {
            checkAndDownloadPatch();
        }

    }

    public static void checkAndDownloadPatch(){
        // A patch that is found goes straight to processPatch, and a no-patch result is ignored.
        PatchManager.checkRemotePatch(new PatchManager.PatchCallback() {
            @Override
            public void onPatchFound(PatchBean bean) {
                PatchManager.processPatch(bean);
            }

            @Override
            public void onNoPatch() {

            }
        });
    }


    /**
     * 主动申请权限检查补丁
     */
    public static void checkPatchWithPermission(final FragmentActivity fragmentActivity) {
        if(!isPatchSupported()){
            return;
        }
        if (!AppUtils.isActivityAlive(fragmentActivity)) {
            return;
        }
        // The server is queried first, so the user is asked for permission only when a patch
        // exists. Once permission is granted, checkAndDownloadPatch queries the server again
        // before processing the patch.
        PatchManager.checkRemotePatch(new PatchCallback() {
            @Override
            public void onPatchFound(PatchBean patchBean) {
                // The response arrives asynchronously, so the activity is checked again before any
                // dialog is shown.
                if (!AppUtils.isActivityAlive(fragmentActivity)) {
                    return;
                }
                // 检查是否已有相关授权
                if (hasStoragePermissions(fragmentActivity)) {
                    checkAndDownloadPatch();
                }else{
                    requestStoragePermission(fragmentActivity, storagePermissionCallback);
                }
            }

            @Override
            public void onNoPatch() {

            }
        });
    }



    /**
     * 检查远程补丁服务器上的补丁信息<br>
     * 带回调
     */
    public static void checkRemotePatch(final PatchCallback callback) {
        // Without a callback, no request is sent, since nothing would receive the result.
        if (callback == null) {
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("tinker_id", String.valueOf(HotfixManager.getTinkerId()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "config/getRepairConfig")
                .params(parameters)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean responseBase, JsonElement attach, int id) {
                        // A null data payload ends in onNoPatch, just as a request error does in
                        // onError below.
                        PatchBean bean = responseBase.getData(PatchBean.class);
                        if(bean!=null){
                            callback.onPatchFound(bean);
                        }else{
                            LogUtil.debug("PatchUtil", "patchBean is null");
                            callback.onNoPatch();
                        }

                    }

                    @Override
                    public void onError(BaseBean responseBase, JsonElement attach, int id) {
                        LogUtil.debug("PatchUtil", "checkRemotePatch failed："+responseBase.getMsg());
                        callback.onNoPatch();
                    }
                }, 0));
    }

    /**
     * Receives the result of checkRemotePatch: onPatchFound with the parsed bean, or onNoPatch
     * when the data is null or the request fails.
     */
    public interface PatchCallback {
        void onPatchFound(PatchBean patchBean);

        void onNoPatch();
    }

    /**
     * 处理搜索到的补丁信息<br>
     */
    public static void processPatch(PatchBean patchBean) {
        // While isPatching is set, a second download cannot start. finishPatching is where the
        // flag is cleared.
        if (isPatching) {
            LogUtil.debug("PatchUtil", "checkRemotePatch() response : Patching, just return.");
            return;
        }

        if (patchBean != null) {

            int number = PatchChecker.parsePatchNumber(patchBean.getTinker_id());
            LogUtil.debug("PatchUtil", "newest pitch number : " + number);

            // Only newer versions are downloaded. Example: with nothing applied (-1), tinker_id
            // "3" parses to 3, so pendingPatchVersion becomes 3 and the download starts. An
            // unparseable id parses to 0, which still exceeds -1.
            if (number > appliedPatchVersion) {
                pendingPatchVersion = number;
                isPatching = true;
                downloadPatch(patchBean.getUrl(), patchBean.getName());
            }
        }
    }

    // 是否支持补丁功能
    public static boolean isPatchSupported() {
        // Patching is turned off only for API 21 on devices whose brand is Samsung.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && BrandUtil.getBrand() == BrandType.BRAND_SAMSUNG){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 下载补丁，存放在外部缓存目录
     */
    public static void downloadPatch(String url, String name) {
        // Each early exit calls finishPatching(false) first. This keeps isPatching, set by
        // processPatch, from staying true and blocking later patches.
        if(TextUtils.isEmpty(url)){
            finishPatching(false);
            LogUtil.debug("PatchUtil", "download url is empty, just return.");
            return;
        }
        SampleApplicationLike applicationLike = SampleApplicationLike.getInstance();
        if(applicationLike==null){
            finishPatching(false);
            LogUtil.debug("PatchUtil", "SampleApplicationLike is null, just return.");
            return;
        }
        Application application = applicationLike.getApplication();
        if(application==null){
            finishPatching(false);
            LogUtil.debug("PatchUtil", "application is null, just return.");
            return;
        }
        File baseDir = application.getExternalCacheDir();
        if(baseDir==null){
            finishPatching(false);
            LogUtil.debug("PatchUtil", "external cache dir is null, just return.");
            return;
        }
        File hotFixDir = new File(baseDir, "hotfix");
        LogUtil.debug("PatchUtil", "hotFixDir:" + hotFixDir.getAbsolutePath());
        // The hotfix directory is emptied before every download, so files from earlier downloads
        // are removed.
        FileUtils.clearDir(hotFixDir);
        // Without a name, the file is saved as patch_package.hfp.
        if(TextUtils.isEmpty(name)){
            name = "patch_package.hfp";
        }
        FileDownloader.downloadFile(url, hotFixDir.getAbsolutePath(), name, new FileDownloader.DownloadListener() {

            @Override
            public void onSuccess(File file) {
                LogUtil.debug("PatchUtil", "downloadFile finish:" + file.getAbsolutePath());
                // isPatching is not cleared here; the downloaded file's path is passed to
                // HotfixManager for installation.
                HotfixManager.installPatch(file.getAbsolutePath());
            }

            @Override
            public void onFailure(Exception exception) {
                // A failed download releases the busy flag, leaves appliedPatchVersion unchanged,
                // and reports the URL along with the exception.
                finishPatching(false);
                LogUtil.debug("PatchUtil", "downloadFile error:" + exception.getMessage());
                exception.printStackTrace();
                ErrorReporter.report(url, null, exception);
            }

            @Override
            public void onProgress(float progress, long total) {

            }
        });
    }


    /**
     * Example: a pending 3 with success sets the applied version to 3, while with failure the
     * applied version keeps its old value. In both cases the pending version goes back to -1 and
     * isPatching to false.
     */
    public static void finishPatching(boolean success) {
        isPatching = false;
        if (success) {
            appliedPatchVersion = pendingPatchVersion;
        }
        pendingPatchVersion = -1;
    }

}

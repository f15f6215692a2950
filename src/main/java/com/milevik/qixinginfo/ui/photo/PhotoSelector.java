/*
 * Keeps a bounded list of photos for a form: new images picked from the album or camera through
 * EasyPhotos are compressed with Luban, uploaded, and only then appended to selectedPhotos and
 * reported to the listener. showPicker leads through an action sheet and a permission check to
 * openPicker, whose callback goes to handleSelectResult, which reconciles album results with the
 * list before processing each new photo. pendingCount rises by the number of photos sent off and
 * falls once per success or failure on the main thread; the loading dialog closes at zero. Entries
 * made from URLs alone carry no local Photo and are never preselected.
 */
package com.milevik.qixinginfo.ui.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.ImageUploader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;
import com.milevik.qixinginfo.util.permissions.PermissionHelper;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoSelector {
    private final static String TAG = "PhotoSelector";

    /**
     * Labels for the action sheet, in this order: take a photo, then choose from the album.
     */
    private final String[] actionItems = new String[]{"拍摄", "从相册选择"};
    private FragmentActivity context;
    private final List<PhotoInfo> selectedPhotos = new ArrayList<>();
    private PhotoSelectListener selectListener;
    private PhotoConfigListener configListener;
    private ActionSheetDialog actionSheet;
    private LoadingDialog loadingDialog;
    /**
     * Upper limit on entries, 3 unless changed through setMaxSelectCount; isFull, addPhoto and
     * openPicker compare against it.
     */
    private int maxSelectCount = 3;
    /**
     * Number of photos still being compressed or uploaded; it is raised only in handleSelectResult
     * and lowered only in onPhotoProcessed, so each photo sent off needs exactly one result.
     */
    private int pendingCount = 0;

    public PhotoSelector(FragmentActivity context, PhotoSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public void setConfigListener(PhotoConfigListener listener) {
        this.configListener = listener;
    }

    /**
     * 选择拍照的方式
     */
    private void showSelectDialog() {
        // A new sheet is built on each call, and back presses and outside taps do not dismiss it.
        actionSheet = new ActionSheetDialog(context);
        actionSheet.create();
        actionSheet.setCancelable(false);
        actionSheet.setCanceledOnTouchOutside(false);
        for (int i = 0; i < actionItems.length; i++) {
            // Each item passes its position to onActionSelected, which maps it to the camera or
            // the album.
            actionSheet.addItem(actionItems[i], ActionSheetDialog.SheetColor.Blue, pos -> {
                onActionSelected(pos);
            });
        }
        actionSheet.show();
    }

    private void onActionSelected(int which) {
        // 1: 拍照，其他: 从相册选择
        if (which == 1) {
            takePhoto();
        } else {
            pickFromAlbum();
        }
    }

    /**
     * 从相册选择
     */
    public void pickFromAlbum() {
        final String deniedText = context.getString(R.string.denied_text_storage_for_photos);
        // checkPermissions returns true when access is already granted, so the picker opens at
        // once; otherwise it shows a prompt and returns false, and the picker opens later only
        // from onAllGranted.
        if (checkPermissions(PermissionConstants.storagePermissions,
                context.getString(R.string.permission_text_storage_for_photos),
                deniedText, new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        openPicker(false);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // On denial only a toast is shown; the picker is not opened.
                        ToastUtil.showIfActive(context, deniedText);
                    }

                    @Override
                    public void onNeverAskAgain(List<String> neverAskAgainPermissions) {
                    }
                })) {
            openPicker(false);
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        final String deniedText = context.getString(R.string.denied_text_storage_for_camera);
        // Same flow as pickFromAlbum, but with camera permissions and openPicker(true).
        if (checkPermissions(PermissionConstants.cameraPermissions,
                context.getString(R.string.permission_text_storage_for_camera),
                deniedText, new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        openPicker(true);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        ToastUtil.showIfActive(context, deniedText);
                    }

                    @Override
                    public void onNeverAskAgain(List<String> neverAskAgainPermissions) {
                    }
                })) {
            openPicker(true);
        }
    }

    public void showPicker() {
        showSelectDialog();
    }

    public int getCount() {
        return selectedPhotos.size();
    }

    public void removeByUrl(String url) {
        // Walks backwards so that removing an entry does not shift indices still to be visited;
        // every matching entry is removed, and TextUtils.equals also matches a null url against
        // entries whose uploaded URL is null.
        for (int i = selectedPhotos.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(selectedPhotos.get(i).getUploadedUrl(), url)) {
                selectedPhotos.remove(i);
            }
        }
    }

    public void clear() {
        selectedPhotos.clear();
    }

    public PhotoInfo getItem(int position) {
        return selectedPhotos.get(position);
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public boolean isFull() {
        // True once the count reaches the limit; with maxSelectCount 0 or less it is always true.
        return getCount() >= getMaxSelectCount();
    }

    /**
     * Add already uploaded url to the photo list
     */
    public void addUploadedUrls(String... urls) {
        // A null array adds nothing; otherwise URLs are added in order until the list is full, and
        // the rest are dropped. Each one becomes an entry with no local Photo.
        if (urls != null) {
            for (String url : urls) {
                if (isFull()) {
                    break;
                }
                addPhoto(new PhotoInfo(null, url));
            }
        }
    }

    public void addPhoto(PhotoInfo info) {
        // When the list is full the entry is ignored without notice.
        if (!isFull()) {
            selectedPhotos.add(info);
        }
    }

    public void addAllPhotos(Collection<PhotoInfo> list) {
        if (list != null) {
            // Appends the whole collection without checking maxSelectCount, so the count can go
            // past it.
            selectedPhotos.addAll(list);
        }
    }

    public void removeAt(int position) {
        selectedPhotos.remove(position);
    }

    public List<PhotoInfo> copySelectedPhotos() {
        // A fresh list is returned in every case, so callers can change it without touching
        // selectedPhotos; each element is a new PhotoInfo built from the stored one.
        if (selectedPhotos.isEmpty()) {
            return new ArrayList<>();
        }
        List<PhotoInfo> temp = new ArrayList<>(selectedPhotos.size());
        for (PhotoInfo p : selectedPhotos) {
            temp.add(new PhotoInfo(p));
        }
        return temp;
    }

    /**
     * Get uploaded url by order
     */
    public List<String> getUploadedUrls() {
        // One URL per entry, in list order, so index i matches getItem(i).
        if (selectedPhotos.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> urls = new ArrayList<>(selectedPhotos.size());
        for (PhotoInfo p : selectedPhotos) {
            urls.add(p.getUploadedUrl());
        }
        return urls;
    }

    public void openPicker(final boolean isCamera) {
        final int selectedCount = getCount();
        // Nothing opens when the list is already full.
        if (selectedCount >= maxSelectCount) {
            return;
        }
        if (isCamera && isFull()) {
            ToastUtil.showIfActive(context, "最多添加" + maxSelectCount + "张图片");
            return;
        }
        final ArrayList<Photo> selected = new ArrayList<>(selectedCount);
        int finallySelected = selectedCount;

        // Collects the local photos to preselect in the picker and counts the URL-only entries, so
        // finallySelected ends as the number of entries that have a local Photo.
        for (int i = 0; i < selectedCount; i++) {
            PhotoInfo info = getItem(i);
            if (info.getPhoto() == null) {
                finallySelected--;
            } else {
                selected.add(info.getPhoto());
            }
        }

        // Picker limit: slots not taken by entries without a local photo
        int pictureCount = maxSelectCount - (selectedCount - finallySelected);
        // Example: with max 3 and two entries, one URL-only and one local, finallySelected is 1
        // and pictureCount is 3 - (2 - 1) = 2. The one local photo is passed as preselected, and
        // together with the URL-only entry the total stays within 3.
        LogUtil.debug(TAG, "set pictureCount:" + pictureCount);

        final com.huantansheng.easyphotos.AlbumBuilder photoOptions = isCamera
                ? com.huantansheng.easyphotos.EasyPhotos.createCamera(context) : com.huantansheng.easyphotos.EasyPhotos.createAlbum(context, false, GlideImageLoader.getInstance());
        // The defaults (images only, no puzzle menu) are set before configListener, so the
        // listener can override them, while the count and preselection are set after it and take
        // precedence.
        photoOptions.filter("IMAGE")
                .setPuzzleMenu(false);
        if (configListener != null) {
            configListener.onConfig(photoOptions);
        }
        photoOptions
                .setCount(pictureCount)
                .setSelectedPhotos(selected)
                .start(new com.huantansheng.easyphotos.callback.SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // For the album, the picker's result includes the preselected photos, and
                        // handleSelectResult reconciles it with the list.
                        handleSelectResult(photos, isCamera);
                    }
                });
    }

    private boolean checkPermissions(final String[] permissions, String hintText, final String deniedText, PermissionCallback callback) {
        if (PermissionHelper.checkPermissions(context, permissions)) {
            return true;
        } else {
            // The negative button only shows deniedText; the positive one requests the permissions
            // and leaves the outcome to callback, so this branch returns false before any grant
            // happens.
            new AlertDialog2(context).buildView()
                    .setMessage(hintText)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showIfActive(context, deniedText);
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PermissionRequester(context).request(permissions, callback);
                        }
                    })
                    .show();
            return false;
        }
    }

    private void showLoading() {
        // Created once and reused for later uploads; it is cancelable, so the user can close it
        // while uploads continue, and pendingCount still tracks them.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.LoadingProgress, "正在上传，请稍后...");
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void handleSelectResult(ArrayList<Photo> photos, boolean isCamera) {
        // A null or empty result changes nothing, not even removals from the list.
        if (photos == null || photos.isEmpty()) return;

        // Camera results are all new; album results hold the whole selection, so they are
        // reconciled with the list first.
        if (!isCamera) {
            LogUtil.debug(TAG, "====== onSelectResult ======");
            for (Photo p : photos) {
                LogUtil.debug(TAG, "onSelectResult:" + p.path);
            }
            LogUtil.debug(TAG, "------ onSelectResult ------");

            final int len = photos.size();
            HashSet<String> paths = new HashSet<>(len);
            for (Photo p : photos) {
                if (p != null) {
                    paths.add(p.path);
                }
            }

            // Step one: drop local entries the user unticked in the picker. URL-only entries have
            // no Photo and are always kept, and walking backwards keeps removals from skipping
            // items.
            for (int i = getCount() - 1; i >= 0; i--) {
                Photo p = getItem(i).getPhoto();
                if (p != null && !paths.contains(p.path)) {
                    LogUtil.debug(TAG, "Removing : " + p.path);
                    selectedPhotos.remove(i);
                }
            }

            // Step two: collect the paths still in the list and remove them from photos, leaving
            // only new picks. Example: the list holds A and B and the picker returns B and C; A is
            // removed, B is dropped from photos, and only C is processed.
            final int oldCount = getCount();
            paths = new HashSet<>(oldCount);
            for (int i = 0; i < oldCount; i++) {
                Photo p = getItem(i).getPhoto();
                if (p != null) {
                    paths.add(p.path);
                }
            }

            for (int i = photos.size() - 1; i >= 0; i--) {
                Photo p = photos.get(i);
                if (paths.contains(p.path)) {
                    photos.remove(i);
                }
            }

            LogUtil.debug(TAG, "====== onSelectResult total list ======");
            for (Photo p : photos) {
                LogUtil.debug(TAG, "onSelectResult:" + p.path);
            }
            LogUtil.debug(TAG, "------ onSelectResult total list ------");
        }

        // Added after filtering. With nothing new to upload, no loading dialog is shown.
        pendingCount += photos.size();
        if (!photos.isEmpty()) {
            showLoading();
        }

        // Each photo is compressed and uploaded on its own, so entries are appended in the order
        // they finish, which can differ from the order they were picked.
        for (Photo photo : photos) {
            compressPhoto(context, photo);
        }
    }

    private void compressPhoto(Context context, final Photo photo) {
        // Compresses the cropped image when there is one, else the original path; on failure no
        // upload happens, but postResult(null) still counts down pendingCount.
        Luban.with(context)
                .load(getCroppedPath(photo))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Storing the output path on the Photo makes getCompressedPath return it
                        // for the upload.
                        photo.compressPath = file.getAbsolutePath();
                        uploadPhoto(photo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(null);
                    }
                }).launch();
    }

    private void uploadPhoto(final Photo photo) {
        // The uploader gets the compressed file, or the original path when compressPath is empty.
        // On success the local Photo is paired with its returned URL, and both callbacks end in
        // postResult.
        new ImageUploader(context, new File(getCompressedPath(photo)), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                final PhotoInfo info = new PhotoInfo(photo, url);
                postResult(info);
            }

            @Override
            public void onError(String message) {
                postResult(null);
            }
        });
    }

    private void postResult(final PhotoInfo info) {
        // Check Ui Thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPhotoProcessed(info);
            return;
        }
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                onPhotoProcessed(info);
            }
        });
    }

    private void onPhotoProcessed(PhotoInfo info) {
        // A null info means compression or upload failed, so a toast is shown and no entry is
        // added.
        if (info != null) {
            addSelected(info);
        } else {
            ToastUtil.showIfActive(context, "上传失败");
        }
        // Decremented on success and on failure alike, so the dialog closes after the last pending
        // photo finishes.
        pendingCount--;
        if (pendingCount == 0) {
            hideLoading();
        }
    }

    private void addSelected(PhotoInfo info) {
        // Appended without an isFull check, unlike addPhoto; the listener is told of each uploaded
        // photo separately.
        selectedPhotos.add(info);
        if (selectListener != null) {
            selectListener.onSelected(info);
        }
    }

    /**
     * 获取Photo的压缩图
     */
    public static String getCompressedPath(Photo photo) {
        // A null photo gives an empty string, and an empty compressPath falls back to the original
        // path.
        if (photo == null) return "";
        if (!TextUtils.isEmpty(photo.compressPath)) {
            return photo.compressPath;
        }
        return photo.path;
    }

    /**
     * 获取Photo的裁剪图
     */
    public static String getCroppedPath(Photo photo) {
        // Same fallback as getCompressedPath, using cropPath.
        if (photo == null) return "";
        if (!TextUtils.isEmpty(photo.cropPath)) {
            return photo.cropPath;
        }
        return photo.path;
    }

    /**
     * Called on the main thread once for each successfully uploaded photo, after it has been added
     * to the list.
     */
    public interface PhotoSelectListener {
        void onSelected(PhotoInfo info);
    }

    /**
     * Receives the builder after the default filter and puzzle settings and before the count and
     * preselection are applied.
     */
    public interface PhotoConfigListener {
        void onConfig(com.huantansheng.easyphotos.AlbumBuilder options);
    }
}

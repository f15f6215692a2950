/*
 * Runs a runtime permission request from a headless fragment and turns the system's answer into
 * exactly one PermissionCallback call. requestIfNeeded first drops the permissions that are
 * already held. If none remain it reports success at once; otherwise the system dialog is shown,
 * and onRequestPermissionsResult later sorts the answers. The callback given to setCallback is the
 * only shared state, so it must be set before requestIfNeeded runs.
 */
package com.milevik.qixinginfo.util.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    /**
     * Lets onRequestPermissionsResult ignore results for any request code this fragment did not
     * use.
     */
    private static final int REQUEST_CODE = 1;

    private PermissionCallback callback;

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // 保留跨屏旋转生命周期
    }

    /**
     * Uses getContext(), so the fragment must already be attached; PermissionRequester ensures
     * this by executing its add transaction before any request.
     */
    public void requestIfNeeded(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            notifyAllGranted();
        } else {
            // Only the missing permissions are requested, so the result arrays line up with this
            // shorter list rather than with the caller's array.
            requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        // An empty result array means the request was interrupted, and in that case no callback
        // fires.
        if (grantResults.length > 0) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                notifyAllGranted();
            } else {
                boolean neverAskAgain = false;
                for (String permission : denied) {
                    // The system returns false here when it will no longer show the dialog for
                    // that permission. One such permission moves the whole denied list to
                    // onNeverAskAgain: camera denied normally and storage denied permanently gives
                    // onNeverAskAgain([camera, storage]).
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        neverAskAgain = true;
                        break;
                    }
                }
                if (neverAskAgain) {
                    notifyNeverAskAgain(denied);
                } else {
                    notifyDenied(denied);
                }
            }
        }
    }

    private void notifyAllGranted() {
        if (callback != null)
            callback.onAllGranted();
    }

    private void notifyDenied(List<String> denied) {
        if (callback != null)
            callback.onDenied(denied);
    }

    private void notifyNeverAskAgain(List<String> denied) {
        if (callback != null)
            callback.onNeverAskAgain(denied);
    }
}

/*
 * Receives the three outcomes that PermissionFragment reports for one permission request.
 */
package com.milevik.qixinginfo.util.permissions;

import java.util.List;

public interface PermissionCallback {

    void onAllGranted();

    void onDenied(List<String> permDenied);

    void onNeverAskAgain(List<String> permDenied);


}

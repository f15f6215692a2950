/*
 * Attaches one shared PermissionFragment to an activity and forwards each request to it. The
 * constructor finds the fragment by its tag or adds a new one, so several requesters on the same
 * activity reuse a single fragment. request then installs the new callback and starts the check.
 */
package com.milevik.qixinginfo.util.permissions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PermissionRequester {

    private static final String TAG = "d";

    private PermissionFragment permissionFragment;

    public PermissionRequester(FragmentActivity activity) {
        this.permissionFragment = getOrCreateFragment(activity);
    }

    private PermissionFragment getOrCreateFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looks the fragment up by tag first, so a retained fragment is reused rather than added a
        // second time.
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, TAG)
                    .commitAllowingStateLoss();
            // Runs the add immediately, so the fragment is attached and has a context before
            // request reaches requestIfNeeded.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public void request(String[] permission, PermissionCallback callback) {
        permissionFragment.setCallback(callback);
        permissionFragment.requestIfNeeded(permission);
    }

}

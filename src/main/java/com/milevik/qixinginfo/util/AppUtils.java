package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.dialog.NavigationDialog;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.search.activity.PublicSearchResultActivity;

import java.util.Set;

/**
 * Screen and system helpers shared by the activities: state checks, runtime permissions, calls,
 * map navigation and safe starts.
 */
public class AppUtils {

    /** False for a null, finishing or destroyed activity: no dialog or view work then. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts a permission result into granted and denied; true when all were granted.
     */
    public static boolean parsePermissionResults(String[] permissions, int[] grantResults,
                                                 Set<String> granted, Set<String> denied) {
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        return denied.isEmpty() && !granted.isEmpty();
    }

    /**
     * True when the permissions are already held. Otherwise asks for them (after the reason when
     * the system says one should be given) and returns false; the answer comes to the activity's
     * onRequestPermissionsResult.
     */
    public static boolean requestPermissionsForActivity(final Activity activity, final String[] permissions,
                                                        CharSequence reason, final int requestCode) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (explain && isActivityAlive(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(reason)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return false;
    }

    /** As requestPermissionsForActivity, with the answer going to the fragment. */
    public static boolean requestPermissionsForFragment(final Fragment fragment, final String[] permissions,
                                                        CharSequence reason, final int requestCode) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        if (hasPermissions(context, permissions)) {
            return true;
        }
        boolean explain = false;
        for (String permission : permissions) {
            explain |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (explain) {
            new AlertDialog.Builder(context)
                    .setMessage(reason)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.requestPermissions(permissions, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
        return false;
    }

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivitySafely(context, intent);
    }

    /** Asks first; an empty title or message falls back to the number itself. */
    public static void showCallPhoneDialog(final Context context, String title, String message, final String phone) {
        if (phone == null || phone.isEmpty()) {
            ToastUtil.show(context, "暂无联系电话");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title == null || title.isEmpty() ? "拨打电话" : title)
                .setMessage(message == null || message.isEmpty() ? phone : message)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhone(context, phone);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Lets the user pick a map app to drive to the place. */
    public static void showNavigationDialog(Context context, final String name, final double lat, final double lng) {
        new NavigationDialog(context, new NavigationDialog.NavigationProvider() {
            @Override
            public String getNavigationPOIName() {
                return name;
            }

            @Override
            public double getNavigationLat() {
                return lat;
            }

            @Override
            public double getNavigationLng() {
                return lng;
            }
        }).show();
    }

    public static void navigateBaidu(Context context, String name, double lat, double lng) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(name)
                        + "&coord_type=gcj02&mode=driving")));
    }

    public static void navigateAmap(Context context, String name, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name) + "&dev=0&t=0"));
        intent.setPackage("com.autonavi.minimap");
        startActivitySafely(context, intent);
    }

    public static void navigateQQMap(Context context, String name, double lat, double lng) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lng)));
    }

    /** The store page of an app that is not installed. */
    public static void openAppMarket(Context context, String packageName) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /** Opens the uri in the given app; false when that app cannot take it. */
    public static boolean openUriWithPackage(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        return startActivitySafely(context, intent);
    }

    /**
     * The unified search on the tab of the given menu type: straight to the results, or to the
     * input page first.
     */
    public static void openPublicSearch(Context context, String word, int menuType, boolean showResult) {
        if (showResult) {
            PublicSearchResultActivity.start(context, menuType, word);
        } else {
            PublicSearchInputActivity.start(context, menuType, word);
        }
    }

    /** Shows or hides the soft keyboard for the field. */
    public static void resetSoftInput(Activity activity, EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Starts the intent, from outside an activity in a new task; false when nothing takes it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("startActivitySafely", e.toString());
            return false;
        }
    }
}

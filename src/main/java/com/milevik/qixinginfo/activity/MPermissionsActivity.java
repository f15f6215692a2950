/*
 * Base activity for the app's screens. Before the layout is built, onCreate applies a grayscale or
 * full-colour filter, sets the font scale, registers with EventBus and for network broadcasts, and
 * prepares an overlay warning that the network is down. It then runs the subclass hooks. The
 * overlay is added or removed on resume and on NetworkState events, and is removed again in finish
 * and onDestroy, which also unregister. requestPermissions2 records a request code, asks only for
 * the missing permissions and reports back through onPermissionsGranted or onPermissionsDenied,
 * which subclasses override. Analytics pause and resume calls run only once the stored agreement
 * flag is set.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.FontScaleChangeEvent;
import com.milevik.qixinginfo.beans.GrayscaleChangeEvent;
import com.milevik.qixinginfo.beans.NetworkState;
import com.milevik.qixinginfo.receiver.NetworkConnectChangedReceiver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.view.NavigationBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MPermissionsActivity extends FragmentActivity implements NavigationBar.OnBackListener,
        NavigationBar.OnRightClickListener,
        NavigationBar.OnSearchListener {
    private final String TAG = "MPermissions";
    NetworkConnectChangedReceiver networkReceiver;
    View networkTipView;

    protected Context mContext;
    private Handler mainHandler;
    /**
     * Holds the code from the latest requestPermissions2 call. Permission results carrying any
     * other code are ignored.
     */
    private int requestCode = 0x99;
    WindowManager windowManager;
    /**
     * Layout for the network-tip overlay, built once in initNetworkTip and reused for every add.
     */
    WindowManager.LayoutParams mLayoutParams;
    protected boolean tipEnabled = true;
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The filter is applied before super.onCreate so the first frame already has it.
        // Saturation 0 gives grayscale, and 1 leaves colours unchanged. Applying it as a
        // hardware-layer paint on the decor view covers the whole window.
        boolean isGray = PreferenceStore.getAppGray(getApplicationContext());
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        if (isGray) {
            cm.setSaturation(0);
        }else{
            cm.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        super.onCreate(savedInstanceState);
        setStatusBarTheme();
        mContext = this;
        initNetworkTip();
        // Registration is undone in onDestroy. EventBus needs the @Subscribe methods declared
        // below.
        EventBus.getDefault().register(this);
        registerNetworkReceiver();
        applyFontScale();
        // initExtras runs last, after mContext is set. A subclass that calls super.onCreate first
        // gets it before its own setContentView.
        initExtras();
    }

    public void applyFontScale(){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        boolean sizeFollowSys = PreferenceStore.getSizeFollowSys(getApplicationContext());
        if (!sizeFollowSys) {
            // When the follow-system flag is on, the scale is set to a fixed 1.25 and is not read
            // from the system. updateConfiguration changes the Resources used by this activity.
            configuration.fontScale = 1.f;
        } else {
            configuration.fontScale = 1.25f;
        }
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    /**
     * Subclasses colour the status bar here; it runs right after super.onCreate.
     */
    protected void setStatusBarTheme() {
    }

    protected void initNavigationBar() {
        int navigationBarId = getNavigationBarId();
        // An id of 0 means the screen has no navigation bar. The lookup uses findViewById, so this
        // must be called after setContentView.
        if (navigationBarId == 0) return;
        navigationBar = (NavigationBar) findViewById(navigationBarId);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver is unregistered in onDestroy.
        registerReceiver(networkReceiver, filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GrayscaleChangeEvent event) {
        // Reapplies the same saturation filter as onCreate while the screen is open, so a
        // grayscale change takes effect without recreating it.
        boolean isGray = PreferenceStore.getAppGray(getApplicationContext());
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        if (isGray) {
            cm.setSaturation(0);
        }else{
            cm.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FontScaleChangeEvent event) {
        applyFontScale();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void requestPermissions2(String[] permissions, int requestCode) {
        // The field is overwritten here, so only the latest request's result reaches the
        // callbacks. When everything is already granted, onPermissionsGranted runs synchronously
        // and no dialog appears.
        this.requestCode = requestCode;
        if (hasPermissions(permissions)) {
            onPermissionsGranted(this.requestCode);
        } else {
            List<String> permissionList = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), this.requestCode);
        }
    }

    private boolean hasPermissions(String[] permissions) {
        // Android 6.0以下不用动态请求权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean result = true;
        for (String p : permissions) {
            // Stops at the first permission that is not granted. An empty array returns true.
            result = ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
            if (!result) break;
        }
        return result;
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String p : permissions) {
            // Collects permissions that are not granted, plus those for which the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, p)) permissionList.add(p);
        }
        return permissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) onPermissionsGranted(this.requestCode);
            else onPermissionsDenied(this.requestCode);
        }
    }

    private boolean allGranted(int[] grantResults) {
        for (int r : grantResults)
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /**
     * 当所有权限都允许之后返回这个方法，requestCode是请求requestPermission的时候传入的
     */
    public void onPermissionsGranted(int requestCode) {
        LogUtil.d(TAG, "获取权限成功=" + requestCode);
    }

    /**
     * 当权限拒绝之后返回的方法
     */
    public void onPermissionsDenied(int requestCode) {
        LogUtil.d(TAG, "获取权限失败=" + requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics calls are made only after the stored agreement flag is true.
        if(PreferenceStore.getAgreeMent(getApplicationContext())){
            MobclickAgent.onResume(this);
        }
        // The tip is recomputed on every resume so the overlay matches the current connection
        // state.
        boolean isConnected = AppInfoUtil.isNetworkConnected(mContext);
        updateNetworkTip(isConnected);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(PreferenceStore.getAgreeMent(getApplicationContext())){
           MobclickAgent.onPause(this);
        }

    }


    @Override
    protected void onDestroy() {
        // The overlay is removed before super.onDestroy so it does not outlive the window. The
        // parent check avoids removing a view that is not attached, which WindowManager rejects.
        if (networkTipView != null && networkTipView.getParent() != null) {
            windowManager.removeViewImmediate(networkTipView);
        }
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The overlay is also removed at finish, so it disappears as soon as the screen starts
        // closing.
        if (networkTipView != null && networkTipView.getParent() != null) {
            windowManager.removeView(networkTipView);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkState event) {
        LogUtil.i("devlog", "onNetworkChangeEvent");
        boolean isConnect = event.isConnected;
        updateNetworkTip(isConnect);
    }

    @Override
    public void onSearchChanged(CharSequence c) {

    }

    @Override
    public void onSearchSubmit(CharSequence c) {

    }

    /**
     * Connected removes the overlay if attached. Disconnected adds it once. This relies on
     * initNetworkTip having run in onCreate, because networkTipView is dereferenced without a null
     * check.
     */
    private void updateNetworkTip(boolean isConnected) {
        if (isConnected) {
            if (networkTipView != null && networkTipView.getParent() != null) {
                windowManager.removeView(networkTipView);
            }
            return;
        }
        if (networkTipView.getParent() == null) {
            windowManager.addView(networkTipView, mLayoutParams);
        }
    }

    protected Handler getMainHandler() {
        // The main-thread Handler is created on first use and shared by postDelayed.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void postDelayed(Runnable postRunnable, long postDelayed) {
        Handler mainHandler = getMainHandler();
        mainHandler.postDelayed(postRunnable, postDelayed);
    }

    private void initNetworkTip() {
        networkTipView = getLayoutInflater().inflate(R.layout.layout_network_tip, null);
        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        // A full-width, bottom-anchored application window that takes neither focus nor touches,
        // so input still reaches the activity beneath it.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // A non-Activity context cannot start an activity in its own task, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
        // A non-Activity context cannot receive a result, so it falls back to a plain start in a
        // new task. A requestCode of 0 likewise means no result is wanted.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (requestCode == 0) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    protected void initExtras() {
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onRightFirst() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onRightSecond() {

    }

    @Override
    public void onRightThird() {

    }

    @Override
    public void onSearchClick() {

    }

    /**
     * Subclasses return their bar's view id. The default 0 makes initNavigationBar do nothing.
     */
    protected int getNavigationBarId() {
        return 0;
    }


}

/*
 * Shows the current region from a one-shot location fix inside an inflated layout, with a refresh
 * icon that starts the fix and a progress bar shown while it runs. A tap on the refresh icon calls
 * startLocation, which lazily builds the fused location client and request, then asks for updates
 * on the main looper. The first non-null result arrives in locationCallback, which stops updates,
 * notifies the listener, caches the coordinates in MmkvCache and writes state, city and county
 * into the address text. A failed request and detaching from the window both put the refresh icon
 * back in place of the progress bar.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.LocationRequestUtil;

public class SiteUpdateLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View loadingView;
    private ProgressBar progressBar;
    private TextView addressText;
    private ImageView refreshButton;
    private LocationResultListener locationListener;
    private LocationRequest locationRequest;
    /**
     * Holds the most recent fix delivered to locationCallback; it stays null until the first
     * result arrives.
     */
    public LocationResult lastLocationResult;
    /**
     * The same instance must be passed to requestLocationUpdates and removeLocationUpdates,
     * because updates are removed by callback reference.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                // ☆☆☆ 在这里得到定位信息!!!☆☆☆
                lastLocationResult = locationResult;
                // Updates are removed as soon as one result comes in, so each refresh yields a
                // single fix rather than a stream.
                stopLocationUpdates(); // 已经获取到定位，所以停止更新
                if (locationListener != null) locationListener.onLocationChanged(locationResult);

                // This runs on the main thread because updates are requested with the main looper,
                // so views can be changed directly here.
                progressBar.setVisibility(View.INVISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                HWLocation hwLocation = locationResult.getLastHWLocation();
                // Caches latitude and longitude so code outside this view can read the latest fix.
                MmkvCache.getInstance().setLocation(hwLocation.getLatitude(),hwLocation.getLongitude());

                // Fields are joined with single spaces; a field that is null shows up as the text
                // null, as Java string concatenation does.
                addressText.setText(locationResult.getLastHWLocation().getState() + " " + locationResult.getLastHWLocation().getCity() + " " + locationResult.getLastHWLocation().getCounty());
                LogUtil.i("hxx", "suc location.String =="
                        + locationResult.getLastHWLocation().getCountryCode() + ","
                        + locationResult.getLastHWLocation().getCountryName() + ","
                        + locationResult.getLastHWLocation().getState() + ","
                        + locationResult.getLastHWLocation().getCity() + ","
                        + locationResult.getLastHWLocation().getCounty() + ","
                        + locationResult.getLastHWLocation().getStreet() + ","
                        + locationResult.getLastHWLocation().getFeatureName() + ","
                        + locationResult.getLastHWLocation().getPostalCode() + ","
                        + locationResult.getLastHWLocation().getProvider() + ","
                        + locationResult.getLastHWLocation().getLatitude() + "," + locationResult.getLastHWLocation().getLongitude());

            }
        }
    };
    /**
     * Created on the first refresh tap and reused afterwards; while it is null,
     * stopLocationUpdates does nothing.
     */
    private FusedLocationProviderClient locationClient;
    public SiteUpdateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The layout is inflated without a parent and then added here; the three views looked up
        // below must exist in it, or the setOnClickListener call throws.
        loadingView = createLoadingView(context);
        if (null == loadingView)
            throw new NullPointerException("Loading view can not be null.");

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(loadingView, lp);
        progressBar = findViewById(R.id.pull_to_load_footer_progressbar);
        addressText = findViewById(R.id.txt_address);
        refreshButton = findViewById(R.id.flush_IV);
        refreshButton.setOnClickListener(this);
    }



    /**
     * Protected so a subclass can supply another layout; returning null makes init throw.
     */
    protected View createLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.view_site, null);
    }


    public void setLastUpdatedLabel(CharSequence label) {

    }


    public interface LocationResultListener{
        void onLocationChanged(LocationResult locationResult);
    }

    @Override
    public void onClick(View v) {
        //得到定位信息 触发
        if (v.getId() == R.id.flush_IV){
            // Hiding the icon before requesting stops it receiving taps, so a second request
            // cannot start until the first succeeds or fails.
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            startLocation( locationListener);
        }
    }

    /**
     * 开始定位
     */
    private void startLocation(LocationResultListener locationListener){
        this.locationListener = locationListener;
        // Client and request are built only once, so later taps reuse the same request settings.
        if(locationClient == null) {
            // 1.初始化定位服务客户端FusedLocationProviderClient
            locationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // 2.创建定位请求LocationRequest
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        // 3.调用requestLocationUpdates方法进行定位更新，并传入3个参数：请求、回调、运行线程
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                // 4.设置请求的回调，onSuccess表示定位开启成功，onFailure表示定位开启失败
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override public void onSuccess(Void result) {
                        LogUtil.i("hxx", "--定位开启成功--");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            // Restores the refresh icon so the user can retry when updates could not be started.
            @Override public void onFailure(Exception e) {
                LogUtil.i("hxx", "--定位开启失败--");
                progressBar.setVisibility(View.INVISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates when the view leaves the window so the callback no longer changes detached
        // views, and resets the icon for the next attach.
        stopLocationUpdates();
        progressBar.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * 停止定位更新
     */
    private void stopLocationUpdates() {
        //检测locationClient是否为null
        if(locationClient != null) {

            // locationCallback为定位时候的回调方法
            locationClient.removeLocationUpdates(locationCallback)
                    // 设置停止成功的回调，该方法会传入一个Void类型的参数，用result表示
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override public void onSuccess(Void result) {
                            // 此处result为Void类型参数，所有无需做处理
                            LogUtil.i("hxx", "停止位置更新成功");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override public void onFailure(Exception e) {
                    // 停止位置更新失败时进入此回调
                    LogUtil.i("hxx", "停止位置更新失败");
                }
            });
        }
    }



}

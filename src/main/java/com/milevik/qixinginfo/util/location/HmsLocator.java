/*
 * Wraps the HMS fused location client in a small state machine: 0 idle, 1 starting, 2 running, 3
 * stopping. start moves 0→1 and sets 2 on success or back to 0 on failure; stop moves to 3 and
 * back to 0 on success. Updates arrive on the main looper through locationCallback. Each update is
 * either passed through raw or resolved through LocationUtils, written to MmkvCache, and then sent
 * to the listener.
 */
package com.milevik.qixinginfo.util.location;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class HmsLocator {

    public static final String TAG = "HmsLocator";

    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    /**
     * Held weakly so the locator does not keep the activity alive. getActivity may return null
     * once the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private LocationListener listener;
    private int coordinateType = 1;
    // 0 idle, 1 starting, 2 running, 3 stopping
    private int state = 0;

    /**
     * When true, onLocationResult uses the last HWLocation as is and skips
     * LocationUtils.resolveLocation.
     */
    private boolean useRawLocation = false;

    /**
     * Forwards each update to the private onLocationResult. The same instance is passed to both
     * request and remove, so removeLocationUpdates can match it.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            HmsLocator.this.onLocationResult(locationResult);
        }
    };

    /**
     * The activity reference is stored before the liveness check. A dead or null activity throws
     * IllegalStateException before any client or request is created.
     */
    public HmsLocator(Activity activity,
                      int coordinateType) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
        this.coordinateType = coordinateType;

        // coordinateType is passed to LocationRequestUtil when the request is built, and the
        // request is kept for every later start.
        if (!AppUtils.isActivityAlive(activity)) {
            throw new IllegalStateException("Activity not running normally.");
        }

        fusedClient = LocationServices.getFusedLocationProviderClient(activity);
        locationRequest = LocationRequestUtil.createLocationRequest(coordinateType);
    }

    public HmsLocator(Activity activity) {
        this(activity, 1);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setUseRawLocation(boolean useRawLocation) {
        this.useRawLocation = useRawLocation;
    }

    public void start(OnSuccessListener<Void> success, OnFailureListener failure) {
        // Only an idle locator may start. Calling start while it is starting, running or stopping
        // throws instead of stacking requests.
        if (state != 0) {
            throw new IllegalStateException("Location is busy.");
        }

        Objects.requireNonNull(fusedClient, "before locate start, 'FusedLocationProviderClient(client)' was lost.");

        state = 1;

        LogUtil.debug(TAG, "before requestLocationUpdates:" + System.currentTimeMillis());

        // Using the main looper means location callbacks, and so the listener, run on the UI
        // thread.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.debug(TAG, "requestLocationUpdates:" + System.currentTimeMillis());
                        // The running state is set only after HMS confirms the request, and before
                        // the caller's listener runs.
                        state = 2;
                        if (null != success) {
                            success.onSuccess(aVoid);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed request returns to idle so start can be called again.
                        state = 0;
                        if (null != failure) {
                            failure.onFailure(e);
                        }
                    }
                });
    }

    public void stop(OnSuccessListener<Void> success, OnFailureListener failure) {
        final int lastState = state;
        // Stopping an idle locator reports success at once with a null result, without calling the
        // client.
        if (lastState == 0) {
            if (null != success) {
                success.onSuccess(null);
            }
            return;
        }
        // A second stop during stopping returns without calling either listener.
        if (lastState == 3) {
            Log.w(TAG, "Locator is terminating but new terminate request is come, it will be ignore.");
            return;
        }

        Objects.requireNonNull(fusedClient, "before locate terminate, 'FusedLocationProviderClient(client)' was lost.");

        // Marks stopping before the asynchronous removal, so concurrent stop calls hit the early
        // return above.
        state = 3;

        fusedClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        state = 0;
                        if (null != success) {
                            success.onSuccess(aVoid);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed removal restores the previous state so stop can be tried again.
                        // The caller's failure listener is then called with the exception.
                        if (lastState == 2) {
                            state = 2;
                        } else if (lastState == 1 && HmsLocator.this.state == 3) {
                            state = lastState;
                        }
                        if (null != failure) {
                            failure.onFailure(e);
                        }
                    }
                });
    }

    private void onLocationResult(LocationResult locationResult) {
        HWLocation location;

        LogUtil.debug(TAG, "onLocationResult:" + System.currentTimeMillis());

        // Raw mode keeps the fused location fields. Otherwise resolveLocation may replace them
        // with reverse-geocoded data, or with null when the activity is gone or geocoding fails.
        if (useRawLocation) {
            location = locationResult.getLastHWLocation();
        } else {
            location = LocationUtils.resolveLocation(getActivity(), locationResult);
        }

        // A null result is dropped, so the listener never receives null from this path.
        if (null == location) {
            return;
        }

        // The cache is written before the listener runs, so the listener already sees the new
        // position in MmkvCache.
        MmkvCache.getInstance().setLocation(location.getLatitude(), location.getLongitude());

        if (null != listener) {
            listener.onLocationResult(location);
        }
    }

}

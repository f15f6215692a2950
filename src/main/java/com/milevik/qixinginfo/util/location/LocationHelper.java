/*
 * Runs two location sources side by side and sends both to one LocationListener. HmsLocator gives
 * raw fused updates on the main thread. SystemLocator's geocoded last-known location is read on a
 * worker thread and posted back to the main thread as a built HWLocation. Both paths write
 * coordinates to MmkvCache. activeCount records the active sources as bits (1 = HMS, 2 = system),
 * and state follows HmsLocator's numbering.
 */
package com.milevik.qixinginfo.util.location;

import android.app.Activity;
import android.os.Looper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.HWLocation;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LongBitUtils;
import com.milevik.qixinginfo.util.MmkvCache;

import java.lang.ref.WeakReference;

public class LocationHelper {

    private HmsLocator hmsLocator;
    private SystemLocator systemLocator;
    private WeakReference<Activity> activityRef;
    private LocationListener listener;
    /**
     * A bit mask despite its name: bit value 1 marks the HMS source and 2 marks the system source.
     */
    private long activeCount = 0;
    private int state = 0;

    public LocationHelper(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
        init();
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Resets the bits and state, then starts both sources. The caller's success listener can
     * therefore be called up to twice, once per source.
     */
    public void locate(OnSuccessListener<Void> success, OnFailureListener failure) {
        activeCount = 0;
        state = 0;
        startHms(success, failure);
        startSystem(success, failure);
    }

    public void startHms(final OnSuccessListener<Void> success, final OnFailureListener failure) {
        // Wrappers are created only for non-null listeners. HmsLocator checks for null itself.
        OnSuccessListener<Void> successWrapper = success == null ? null : new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                activeCount = LongBitUtils.bitOr(activeCount, 1L);
                state = 2;
                success.onSuccess(aVoid);
            }
        };
        OnFailureListener failureWrapper = failure == null ? null : new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                failure.onFailure(e);
            }
        };
        // HmsLocator.start throws IllegalStateException if the locator is not idle.
        hmsLocator.start(successWrapper, failureWrapper);
    }

    private void startSystem(OnSuccessListener<Void> success, OnFailureListener failure) {
        try {
            // The system lookup runs off the calling thread because it involves blocking Geocoder
            // calls.
            new Thread(() -> requestSystemLocation()).start();
            // The system bit and the running state are set once the thread starts, not when its
            // result arrives.
            activeCount = LongBitUtils.bitOr(activeCount, 2L);
            state = 2;
            if (success != null) {
                success.onSuccess(null);
            }
        } catch (Exception e) {
            if (failure != null) {
                failure.onFailure(e);
            }
        }
    }

    /**
     * refresh = true makes SystemLocator discard its cached location and query the providers
     * again.
     */
    private void requestSystemLocation() {
        onSystemLocation(systemLocator.getAddress(true));
    }

    /**
     * Sets the stopping state and updates the system bit at once. The HMS bit and the idle state
     * change only after HMS confirms removal.
     */
    public void stop() {
        state = 3;
        activeCount = LongBitUtils.bitXor(activeCount, 2L);
        hmsLocator.stop(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                activeCount = LongBitUtils.bitXor(activeCount, 1L);
                state = 0;
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void init() {
        Activity activity = getActivity();
        // With no activity both locators stay unset, so locate, startHms and stop need a live
        // activity at construction. HmsLocator's constructor also throws for an activity that is
        // not alive.
        if (activity == null) {
            return;
        }

        this.hmsLocator = new HmsLocator(activity);
        // Raw mode means HMS updates are delivered without LocationUtils reverse geocoding.
        hmsLocator.setUseRawLocation(true);
        hmsLocator.setListener(location -> onHmsLocation(location));
        this.systemLocator = new SystemLocator(activity);
        systemLocator.init();
    }

    private void onHmsLocation(HWLocation location) {
        if (null != location) {
            LogUtil.debug("TAG",location.getLongitude() + ","+location.getLatitude());
            MmkvCache.getInstance().setLocation(location.getLatitude(), location.getLongitude());
        }

        if (null != listener) {
            listener.onLocationResult(location);
        }
    }

    /**
     * Called on the worker thread. The cache is written there, and the listener call is posted to
     * the main thread.
     */
    private void onSystemLocation(final AddressInfo addressInfo) {
        if (null != addressInfo) {
            MmkvCache.getInstance().setLocation(addressInfo.getLatitude(), addressInfo.getLongitude());
        }
        if (null == listener) {
            return;
        }
        // Posting to the main looper makes system results reach the listener on the same thread as
        // HMS results.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the listener may have been replaced or cleared before the
                // post runs.
                if (null == listener) {
                    return;
                }
                if (null == addressInfo) {
                    listener.onLocationResult(null);
                    return;
                }
                // Copies the AddressInfo fields into an HWLocation so the listener gets one type
                // from both sources. Admin area maps to state and area maps to county.
                HWLocation location = new HWLocation();
                location.setState(addressInfo.getAdminArea());
                location.setCity(addressInfo.getCity());
                location.setCounty(addressInfo.getArea());
                location.setCountryName(addressInfo.getCountry());
                location.setFeatureName(addressInfo.getFeatureName());
                location.setLatitude(addressInfo.getLatitude());
                location.setLongitude(addressInfo.getLongitude());

                listener.onLocationResult(location);
            }
        });

    }

}

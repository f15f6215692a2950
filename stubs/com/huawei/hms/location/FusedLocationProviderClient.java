// Stand-in for HMS Location Kit (com.huawei.hms.location), which no registry serves.
// There is no location service here: the position is the one that a setting gives, the system
// property "hms.location" as "latitude,longitude" (default 39.9087,116.3975), with the address
// parts, when the request asks for an address, from "hms.location.address" as
// "country|province|city|district|street|place" (empty parts stay null).
// Each request delivers one fix on the given looper; removing the callback before that drops it.
package com.huawei.hms.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {

    private static final String DEFAULT_POSITION = "39.9087,116.3975";

    private final Set<LocationCallback> active = new HashSet<>();

    FusedLocationProviderClient(Context context) {
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (request == null || callback == null) {
            return Task.forException(new IllegalArgumentException("request and callback are required"));
        }
        final HWLocation location;
        try {
            location = currentLocation(request);
        } catch (RuntimeException e) {
            return Task.forException(e);
        }
        active.add(callback);
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(new Runnable() {
            @Override
            public void run() {
                if (active.contains(callback)) {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
            }
        });
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        active.remove(callback);
        return Task.forResult(null);
    }

    private static HWLocation currentLocation(LocationRequest request) {
        String[] position = System.getProperty("hms.location", DEFAULT_POSITION).split(",");
        HWLocation location = new HWLocation();
        location.setLatitude(Double.parseDouble(position[0].trim()));
        location.setLongitude(Double.parseDouble(position[1].trim()));
        location.setProvider("fused");
        location.setTime(System.currentTimeMillis());
        location.setCoordinateType(request.getCoordinateType());
        if (request.getNeedAddress()) {
            String[] parts = System.getProperty("hms.location.address", "").split("\\|", -1);
            location.setCountryName(part(parts, 0));
            location.setState(part(parts, 1));
            location.setCity(part(parts, 2));
            location.setCounty(part(parts, 3));
            location.setStreet(part(parts, 4));
            location.setFeatureName(part(parts, 5));
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? parts[index] : null;
    }
}

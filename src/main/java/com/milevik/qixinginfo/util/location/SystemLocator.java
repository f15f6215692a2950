/*
 * Reads the platform LocationManager's last known fixes from the enabled providers and picks one:
 * GPS first, otherwise the smallest accuracy radius. The pick is reverse-geocoded into an
 * AddressInfo. init must run first to obtain the manager. getAddress and refreshLocation share the
 * cached location and address, and getLastLocation chooses the same way without geocoding or
 * caching.
 */
package com.milevik.qixinginfo.util.location;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class SystemLocator {
    private static final String TAG = SystemLocator.class.getSimpleName();

    /**
     * The fine and coarse permissions that getLastKnownLocation depends on.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private Context context;
    private LocationManager locationManager;
    private Geocoder geocoder;
    private Location location;

    private AddressInfo cachedAddress;

    public SystemLocator(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the location service cannot be obtained. Later lookups then return null
     * instead of failing.
     */
    public boolean init() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            locationManager = null;
        }

        return locationManager != null;
    }

    public AddressInfo getAddress(boolean refresh) {
        refreshLocation(refresh);
        if (cachedAddress != null) {
            // Returns a new AddressInfo built from the cached one, so callers get a distinct
            // instance.
            return new AddressInfo(cachedAddress);
        } else {
            return null;
        }
    }

    public void refreshLocation(boolean refresh) {
        Location best;
        AddressInfo addr;

        // Reuses the cached fix only when one exists and refresh is false. A missing fix always
        // triggers a lookup.
        if (location != null && !refresh) {
            return;
        }
        // Clears the cache first, so a missing manager or no usable provider leaves both fields
        // null.
        location = null;
        cachedAddress = null;
        if (null == locationManager) {
            return;
        }

        best = null;
        // true restricts the loop to enabled providers.
        for (String name : locationManager.getProviders(true)) {
            Location loc = locationManager.getLastKnownLocation(name);
            if (loc == null) {
                continue;
            }

            Log.e(TAG, "Location:" + loc);

            // A fix whose coordinates give no address is skipped, even if it is the most accurate
            // one.
            addr = geocodeLocation(loc);
            if (addr == null) {
                continue;
            }

            // A geocodable GPS fix wins at once and ends the loop.
            if (LocationManager.GPS_PROVIDER.equals(loc.getProvider())) {
                best = loc;
                break;
            }

            Log.e(TAG, "定位："+ addr.toString());
            // Smaller getAccuracy means a tighter radius in meters. For example, a fix at 20 m
            // replaces one at 50 m.
            if (best == null || loc.getAccuracy() < best.getAccuracy()) {
                best = loc;
            }
        }


        // The chosen fix is geocoded a second time to fill the cache.
        location = best;
        if (best != null) {
            cachedAddress = geocodeLocation(best);
        } else {
            cachedAddress = null;
        }
    }

    public AddressInfo geocodeLocation(Location location) {
        Address address;

        if (null == location) {
            return null;
        }

        // The Geocoder is created on first use and reused afterwards.
        if (geocoder == null) {
            geocoder = new Geocoder(context);
        }

        try {
            // Asks for up to three matches and returns the first one that converts to a non-null
            // AddressInfo. Any exception is logged and gives null.
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
            int listSize = addressList == null ? 0 : addressList.size();
            for (int i = 0; i < listSize; ++i) {
                address = addressList.get(i);
                if (address == null) {
                    return null;
                }
                AddressInfo addr = AddressConverter.toAddressInfo(address);
                if (addr == null) {
                    continue;
                }

                return addr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same GPS-first, then best-accuracy choice as refreshLocation, but without the
     * address filter or the cached state.
     */
    public Location getLastLocation() {
        Location best;

        if (null == locationManager) {
            return null;
        }

        best = null;
        for (String name : locationManager.getProviders(true)) {
            Location loc = locationManager.getLastKnownLocation(name);
            if (loc == null) {
                continue;
            }

            if (LocationManager.GPS_PROVIDER.equals(loc.getProvider())) {
                best = loc;
                break;
            }

            if (best == null || loc.getAccuracy() < best.getAccuracy()) {
                best = loc;
            }
        }

        return best;
    }

}

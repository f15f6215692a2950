package com.milevik.qixinginfo.util;

import com.huawei.hms.location.LocationRequest;

/**
 * The location request the screens make: one accurate fix, with its address, in the given
 * coordinate type (1 is GCJ-02).
 */
public class LocationRequestUtil {

    public static LocationRequest createLocationRequest(int coordinateType) {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setCoordinateType(coordinateType);
        request.setNumUpdates(1);
        request.setNeedAddress(true);
        return request;
    }
}

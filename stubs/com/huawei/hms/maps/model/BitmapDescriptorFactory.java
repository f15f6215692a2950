// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
package com.huawei.hms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}

// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// The image of a marker: a resource id, or 0 for the default pin.
package com.huawei.hms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

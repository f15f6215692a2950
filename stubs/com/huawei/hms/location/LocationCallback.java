// Stand-in for HMS Location Kit (com.huawei.hms.location), which no registry serves.
package com.huawei.hms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}

// Stand-in for HMS Location Kit (com.huawei.hms.location), which no registry serves.
// Keeps the options that the code sets; FusedLocationProviderClient reads the ones it honours.
package com.huawei.hms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private int numUpdates = Integer.MAX_VALUE;
    private boolean needAddress;
    private int coordinateType;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean getNeedAddress() {
        return needAddress;
    }

    public LocationRequest setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
        return this;
    }

    public int getCoordinateType() {
        return coordinateType;
    }
}

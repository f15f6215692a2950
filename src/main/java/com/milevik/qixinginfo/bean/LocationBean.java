package com.milevik.qixinginfo.bean;

/**
 * A position the server returns for the user, filled by gson.
 */
public class LocationBean {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

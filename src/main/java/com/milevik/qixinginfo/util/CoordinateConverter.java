package com.milevik.qixinginfo.util;

/**
 * Converts points between the three coordinate systems the app meets: WGS-84 (GPS and the
 * system geocoder), GCJ-02 (the map and the server) and BD-09 (Baidu Map). Every method returns
 * {latitude, longitude}. Points outside China are never shifted.
 */
public class CoordinateConverter {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** WGS-84 to GCJ-02, for a point from the geocoder. */
    public static double[] convertPoint(double lat, double lng) {
        return wgsToGcj(lat, lng);
    }

    /** WGS-84 to GCJ-02, for a location of coordinate type 0. */
    public static double[] alternatePoint(double lat, double lng) {
        return wgsToGcj(lat, lng);
    }

    /** A GCJ-02 point (coordinate type 1) is already in the map's system. */
    public static double[] transformPoint(double lat, double lng) {
        return new double[]{lat, lng};
    }

    /** GCJ-02 to WGS-84, one step (a few metres off). */
    public static double[] inversePoint(double lat, double lng) {
        double[] gcj = wgsToGcj(lat, lng);
        return new double[]{2 * lat - gcj[0], 2 * lng - gcj[1]};
    }

    /** GCJ-02 to WGS-84, refined the given number of times. */
    public static double[] offsetPoint(double lat, double lng, int iterations) {
        double wgsLat = lat;
        double wgsLng = lng;
        for (int i = 0; i < iterations; i++) {
            double[] gcj = wgsToGcj(wgsLat, wgsLng);
            wgsLat += lat - gcj[0];
            wgsLng += lng - gcj[1];
        }
        return new double[]{wgsLat, wgsLng};
    }

    /** GCJ-02 to BD-09, for Baidu Map. */
    public static double[] toBaiduCoordinate(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] wgsToGcj(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}

package com.milevik.qixinginfo.util.location;

/**
 * A place as the system geocoder names it, with its point in the map's coordinates (GCJ-02).
 */
public class AddressInfo {

    private double latitude;
    private double longitude;
    private String country;
    private String adminArea;
    private String city;
    private String area;
    private String featureName;

    public AddressInfo() {
    }

    /** A copy of other. */
    public AddressInfo(AddressInfo other) {
        latitude = other.latitude;
        longitude = other.longitude;
        country = other.country;
        adminArea = other.adminArea;
        city = other.city;
        area = other.area;
        featureName = other.featureName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}

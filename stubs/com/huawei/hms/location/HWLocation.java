// Stand-in for HMS Location Kit (com.huawei.hms.location), which no registry serves.
// A position with the address parts that the kit attaches to it.
package com.huawei.hms.location;

import android.os.Parcel;
import android.os.Parcelable;

public class HWLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private String provider;
    private long time;
    private int coordinateType;
    private String countryCode;
    private String countryName;
    private String state;
    private String city;
    private String county;
    private String street;
    private String featureName;
    private String postalCode;

    public HWLocation() {
    }

    protected HWLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        provider = in.readString();
        time = in.readLong();
        coordinateType = in.readInt();
        countryCode = in.readString();
        countryName = in.readString();
        state = in.readString();
        city = in.readString();
        county = in.readString();
        street = in.readString();
        featureName = in.readString();
        postalCode = in.readString();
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String toString() {
        return "HWLocation[" + provider + " " + latitude + "," + longitude + " " + countryName + state
                + city + county + street + featureName + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(provider);
        dest.writeLong(time);
        dest.writeInt(coordinateType);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(street);
        dest.writeString(featureName);
        dest.writeString(postalCode);
    }

    public static final Creator<HWLocation> CREATOR = new Creator<HWLocation>() {
        @Override
        public HWLocation createFromParcel(Parcel in) {
            return new HWLocation(in);
        }

        @Override
        public HWLocation[] newArray(int size) {
            return new HWLocation[size];
        }
    };
}

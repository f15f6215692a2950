// Stand-in for HMS Site Kit (com.huawei.hms.site), which no registry serves: its place records.
package com.huawei.hms.site.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Site implements Parcelable {

    private String name;
    private String formatAddress;
    private AddressDetail address;
    private Coordinate location;
    private Double distance;

    public Site() {
    }

    protected Site(Parcel in) {
        name = in.readString();
        formatAddress = in.readString();
        address = in.readParcelable(AddressDetail.class.getClassLoader());
        location = in.readParcelable(Coordinate.class.getClassLoader());
        distance = (Double) in.readValue(Double.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public AddressDetail getAddress() {
        return address;
    }

    public void setAddress(AddressDetail address) {
        this.address = address;
    }

    public Coordinate getLocation() {
        return location;
    }

    public void setLocation(Coordinate location) {
        this.location = location;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(formatAddress);
        dest.writeParcelable(address, flags);
        dest.writeParcelable(location, flags);
        dest.writeValue(distance);
    }

    public static final Creator<Site> CREATOR = new Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel in) {
            return new Site(in);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };
}

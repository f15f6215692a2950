// Stand-in for HMS Site Kit (com.huawei.hms.site), which no registry serves: its place records.
package com.huawei.hms.site.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressDetail implements Parcelable {

    private String adminArea;
    private String subAdminArea;
    private String tertiaryAdminArea;

    public AddressDetail() {
    }

    protected AddressDetail(Parcel in) {
        adminArea = in.readString();
        subAdminArea = in.readString();
        tertiaryAdminArea = in.readString();
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getTertiaryAdminArea() {
        return tertiaryAdminArea;
    }

    public void setTertiaryAdminArea(String tertiaryAdminArea) {
        this.tertiaryAdminArea = tertiaryAdminArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(tertiaryAdminArea);
    }

    public static final Creator<AddressDetail> CREATOR = new Creator<AddressDetail>() {
        @Override
        public AddressDetail createFromParcel(Parcel in) {
            return new AddressDetail(in);
        }

        @Override
        public AddressDetail[] newArray(int size) {
            return new AddressDetail[size];
        }
    };
}

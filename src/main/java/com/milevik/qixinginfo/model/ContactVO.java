package com.milevik.qixinginfo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact address of the user, parsed by fastjson through its setters. isDefault is 1 for the
 * default address.
 */
public class ContactVO implements Parcelable {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String coordinate;
    private String sureAddress;
    private String addressDetail;
    private int isDefault;
    private String province_id;
    private String city_id;
    private String county_id;

    public ContactVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getSureAddress() {
        return sureAddress;
    }

    public void setSureAddress(String sureAddress) {
        this.sureAddress = sureAddress;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int isDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    // Parcelable

    protected ContactVO(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        coordinate = in.readString();
        sureAddress = in.readString();
        addressDetail = in.readString();
        isDefault = in.readInt();
        province_id = in.readString();
        city_id = in.readString();
        county_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(coordinate);
        dest.writeString(sureAddress);
        dest.writeString(addressDetail);
        dest.writeInt(isDefault);
        dest.writeString(province_id);
        dest.writeString(city_id);
        dest.writeString(county_id);
    }

    public static final Creator<ContactVO> CREATOR = new Creator<ContactVO>() {
        @Override
        public ContactVO createFromParcel(Parcel in) {
            return new ContactVO(in);
        }

        @Override
        public ContactVO[] newArray(int size) {
            return new ContactVO[size];
        }
    };
}

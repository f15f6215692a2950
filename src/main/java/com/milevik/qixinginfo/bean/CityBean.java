package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A city (or province, by sid) with its first letter for the indexed list and its centre point.
 * Sorted by first_letter, then name.
 */
public class CityBean implements Parcelable, Comparable<CityBean> {
    private String id;
    private String name;
    private String sid;
    private String first_letter;
    private String lng;
    private String lat;

    public CityBean() {
    }

    public CityBean(String id, String name, String sid, String first_letter, String lng, String lat) {
        this.id = id;
        this.name = name;
        this.sid = sid;
        this.first_letter = first_letter;
        this.lng = lng;
        this.lat = lat;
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

    /**
     * Id of the province the city belongs to; "0" for the whole country.
     */
    public String getSid() {
        return sid;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    // Comparable<CityBean>

    @Override
    public int compareTo(CityBean o) {
        if (o == null) {
            return -1;
        }
        int i = compare(first_letter, o.first_letter);
        return i != 0 ? i : compare(name, o.name);
    }

    private static int compare(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? 0 : 1;
        }
        return TextUtils.isEmpty(b) ? -1 : a.compareTo(b);
    }

    // Parcelable

    protected CityBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        sid = in.readString();
        first_letter = in.readString();
        lng = in.readString();
        lat = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sid);
        dest.writeString(first_letter);
        dest.writeString(lng);
        dest.writeString(lat);
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}

/*
 * Represents a selectable entry with an id, a display name and a first letter. It can be passed
 * between Android components as a Parcelable and sorted through compareTo, which groups entries by
 * first letter and then by name within a letter. The Parcel constructor reads the three strings in
 * the same order that writeToParcel writes them, so that order must change in both places
 * together.
 */
package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milevik.qixinginfo.util.StringUtils;

public class CityGcBean implements Parcelable, Comparable<CityGcBean> {
    private String pro_id;
    private String pro_name;
    private String first_letter;

    public CityGcBean() {
    }

    public CityGcBean(String pro_id, String pro_name, String first_letter) {
        this.pro_id = pro_id;
        this.pro_name = pro_name;
        this.first_letter = first_letter;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    // Comparable<CityGcBean>

    @Override
    public int compareTo(CityGcBean o) {
        // A null argument is treated as greater than this entry.
        if (o == null) {
            return -1;
        }
        int i;
        // An empty or null first_letter sorts after every letter, so the section walk in
        // CityListPicking2Adapter.buildSections still reaches all lettered entries.
        if (TextUtils.isEmpty(first_letter) != TextUtils.isEmpty(o.first_letter)) {
            return TextUtils.isEmpty(first_letter) ? 1 : -1;
        }
        // If both first letters are present, or both are empty, StringUtils.compare ranks them,
        // and only a tie there falls through to the name comparison.
        i = StringUtils.compare(first_letter, o.first_letter);
        if (i != 0) {
            return i;
        }
        // An empty or null pro_name sorts first.
        return StringUtils.compare(pro_name, o.pro_name);
    }


    // Parcelable

    protected CityGcBean(Parcel in) {
        pro_id = in.readString();
        pro_name = in.readString();
        first_letter = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pro_id);
        dest.writeString(pro_name);
        dest.writeString(first_letter);
    }

    /**
     * The Parcelable contract requires this field; Android uses it to rebuild single entries and
     * arrays of entries from a Parcel.
     */
    public static final Creator<CityGcBean> CREATOR = new Creator<CityGcBean>() {
        @Override
        public CityGcBean createFromParcel(Parcel in) {
            return new CityGcBean(in);
        }

        @Override
        public CityGcBean[] newArray(int size) {
            return new CityGcBean[size];
        }
    };
}

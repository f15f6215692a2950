/*
 * Holds a year and name pair that can be passed between Android components as a Parcelable and
 * shown as a picker item, with the name as its displayed text. Parcel reading and writing use the
 * same field order, and equals and hashCode both use the two fields, so copies made by the copy
 * constructor or through a Parcel compare equal to their source.
 */
package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.Objects;

public class MapFangKeBean implements Parcelable, IPickerViewData {
    private String year;
    private String name;

    public MapFangKeBean() {
    }

    public MapFangKeBean(String year, String name) {
        this.year = year;
        this.name = name;
    }

    public MapFangKeBean(MapFangKeBean src) {
        this(src.year, src.name);
    }

    /**
     * Reads year then name, matching writeToParcel; swapping either order would swap the two
     * values.
     */
    protected MapFangKeBean(Parcel in) {
        year = in.readString();
        name = in.readString();
    }

    public static final Creator<MapFangKeBean> CREATOR = new Creator<MapFangKeBean>() {
        @Override
        public MapFangKeBean createFromParcel(Parcel in) {
            return new MapFangKeBean(in);
        }

        @Override
        public MapFangKeBean[] newArray(int size) {
            return new MapFangKeBean[size];
        }
    };

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only name is displayed, so two items with the same name but different years look the same in
     * the picker.
     */
    @Override
    public String getPickerViewText() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year);
        dest.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MapFangKeBean that = (MapFangKeBean) o;
        return Objects.equals(year, that.year) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, name);
    }
}

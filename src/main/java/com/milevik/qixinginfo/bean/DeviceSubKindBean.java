/*
 * Holds a sub-kind's id and name plus an int kindIdx, and can be passed between Android components
 * as a Parcelable. The Parcel constructor reads id, then name, then kindIdx, matching the write
 * order in writeToParcel. The two must stay aligned, or values land in the wrong fields.
 */
package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSubKindBean implements Parcelable {
    /**
     * The no-argument constructor leaves this at 0, which cannot be told apart from an explicit 0.
     */
    private int kindIdx;
    private String id;
    private String name;

    public DeviceSubKindBean() {
    }

    /**
     * The argument order differs from the field order: id and name come first and the index comes
     * last.
     */
    public DeviceSubKindBean(String id, String name, int kindIdx) {
        this.id = id;
        this.name = name;
        this.kindIdx = kindIdx;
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

    public int getKindIdx() {
        return kindIdx;
    }

    public void setKindIdx(int kindIdx) {
        this.kindIdx = kindIdx;
    }


    // Parcelable

    protected DeviceSubKindBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        kindIdx = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(kindIdx);
    }

    public static final Creator<DeviceSubKindBean> CREATOR = new Creator<DeviceSubKindBean>() {
        @Override
        public DeviceSubKindBean createFromParcel(Parcel in) {
            return new DeviceSubKindBean(in);
        }

        @Override
        public DeviceSubKindBean[] newArray(int size) {
            return new DeviceSubKindBean[size];
        }
    };
}

package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * An id with its name (a kind, category, area or tab), with the child items below it when the
 * server sends them.
 */
public class IdNameBean implements Parcelable, IPickerViewData {
    private String id;
    private String name;
    private List<IdNameBean> children;

    public IdNameBean() {
    }

    public IdNameBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A copy of the id and name of another item; its children are not copied.
     */
    public IdNameBean(IdNameBean other) {
        this(other.id, other.name);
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

    public List<IdNameBean> getChildren() {
        return children;
    }

    /**
     * The name, as the kind picker shows it.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    // Parcelable

    protected IdNameBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(children);
    }

    public static final Creator<IdNameBean> CREATOR = new Creator<IdNameBean>() {
        @Override
        public IdNameBean createFromParcel(Parcel in) {
            return new IdNameBean(in);
        }

        @Override
        public IdNameBean[] newArray(int size) {
            return new IdNameBean[size];
        }
    };
}

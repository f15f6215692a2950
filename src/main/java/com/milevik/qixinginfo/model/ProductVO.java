/*
 * Product record of id, name and price that Android can pass between components as a Parcel.
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.milevik.qixinginfo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductVO implements Parcelable {
    private int sId;
    private String name;
    private String price;
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }
    /**
     * Android looks up this public static CREATOR by name to rebuild instances; it reads sId, name
     * and price in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ProductVO> CREATOR = new Parcelable.Creator<ProductVO>() {
        public ProductVO createFromParcel(Parcel source) {
            ProductVO p = new ProductVO();
            p.sId = source.readInt();
            p.name = source.readString();
            p.price = source.readString();
            return p;
        }
        public ProductVO[] newArray(int size) {
            return new ProductVO[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing createFromParcel to match would make each read
        // land on the wrong field.
        dest.writeInt(sId);
        dest.writeString(name);
        dest.writeString(price);
    }
}

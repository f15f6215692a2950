/*
 * Wraps the Huawei map LatLngBounds to derive all four corners and the box's size in meters. Each
 * corner comes from corner(), which takes the longitude from one stored point and the latitude
 * from the other; height() and width() then measure between those corners.
 */
package com.milevik.qixinginfo.model;

import android.os.Parcel;

import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

public class HWBounds extends LatLngBounds {
    public HWBounds(LatLng southwest, LatLng northeast) {
        super(southwest, northeast);
    }

    protected HWBounds(Parcel in) {
        super(in);
    }

    ///西北角坐标
    public LatLng getCornerNW() {
        return corner(southwest, northeast);
    }

    ///东南角坐标
    public LatLng getCornerSE() {
        return corner(northeast, southwest);
    }
    ///西南角坐标
    public LatLng getCornerSW() {
        return corner(southwest, southwest);
    }
    ///东北角坐标
    public LatLng getCornerNE() {
        return corner(northeast, northeast);
    }

    public double  height()   { //在地图中的高度（米）
        return DistanceCalculator.computeDistanceBetween(getCornerNW(), getCornerSW());
    }

    public double  width()    { //在地图中的宽度（米）
        // NW and NE share the northern latitude, so this is the east-west span measured along the
        // northern edge.
        return DistanceCalculator.computeDistanceBetween(getCornerNW(), getCornerNE());
    }

    ///经度取自第一个点，纬度取自第二个点；为空时取0
    protected LatLng corner(LatLng xe, LatLng ye) {
        double lo = (null == xe) ? 0 : xe.longitude;
        double la = (null == ye) ? 0 : ye.latitude;
        // LatLng takes latitude first, so getCornerNW yields (northeast.latitude,
        // southwest.longitude).
        return new LatLng(la,lo);
    }
}

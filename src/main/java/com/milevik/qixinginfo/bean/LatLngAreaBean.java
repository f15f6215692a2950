/*
 * Describes a map area by its list of vertices plus a bounding box (minimum, maximum and centre of
 * latitude and longitude), and answers size and containment questions about it. The list
 * constructor derives the box from the points, while the other constructors take the box values as
 * given, so box and points agree only if the caller made them agree. getWidth and getHeight
 * measure box edges in metres with DistanceCalculator, while isInRange tests a coordinate against
 * the points themselves as Vector2D values. Setters change one value and recompute nothing.
 */
package com.milevik.qixinginfo.bean;

import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.util.location.GeometryUtils;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.util.location.Vector2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图区域数据
 */
public class LatLngAreaBean {
    /**
     * 区域的最大经度
     */
    private double maxLng;
    /**
     * 区域的最大纬度
     */
    private double maxLat;

    /**
     * 区域的中心经度
     */
    private double centerLng;

    /**
     * 区域的中心纬度
     */
    private double centerLat;

    /**
     * 区域的最小经度
     */
    private double minLng;

    /**
     * 区域的最小纬度
     */
    private double minLat;

    /**
     * Vertices in order: consecutive entries, and the last with the first, form the edges
     * isInRange tests. Stays null when a constructor gets a null or empty list.
     */
    private List<LatLng> points;


    public LatLngAreaBean(double maxLng, double maxLat, double centerLng, double centerLat, double minLng, double minLat, List<LatLng> points) {
        this.maxLng = maxLng;
        this.maxLat = maxLat;
        this.centerLng = centerLng;
        this.centerLat = centerLat;
        this.minLng = minLng;
        this.minLat = minLat;
        // Copies the list, so later changes to the caller's list don't alter this area; a null
        // list leaves points null.
        if (points != null) {
            this.points = new ArrayList<>(points);
        }
    }

    public LatLngAreaBean(List<LatLng> points) {
        // Null or empty input leaves every box field at 0.0 and points null, so isInRange then
        // always returns false.
        if (points == null || points.isEmpty()) {
            return;
        }
        this.points = new ArrayList<>(points);
        // Seeds min, max and centre from the first point so the loop only has to widen the range.
        this.minLat = points.get(0).latitude;
        this.maxLat = this.minLat;
        this.centerLat = this.minLat;

        this.minLng = points.get(0).longitude;
        this.maxLng = this.minLng;
        this.centerLng = this.minLng;
        for (LatLng latLng : points) {
            if (latLng.longitude > maxLng) {
                maxLng = latLng.longitude;
            }
            if (latLng.longitude < minLng) {
                minLng = latLng.longitude;
            }
            if (latLng.latitude > maxLat) {
                maxLat = latLng.latitude;
            }
            if (latLng.latitude < minLat) {
                minLat = latLng.latitude;
            }
        }
        // The centre is the midpoint of the box, not the average of the points: for longitudes
        // 100, 101 and 104 the centre longitude is (104 + 100) * 0.5 = 102.
        this.centerLat = (maxLat + minLat) * 0.5d;
        this.centerLng = (maxLng + minLng) * 0.5d;
    }

    public LatLngAreaBean(LatLngAreaBean src) {
        // Passes src.points to the main constructor, which copies the list, so the two areas don't
        // share one list; the LatLng entries themselves are shared.
        this(src.maxLng, src.maxLat, src.centerLng, src.centerLat, src.minLng, src.minLat, src.points);
    }

    public double getMaxLng() {
        return maxLng;
    }

    public void setMaxLng(double maxLng) {
        this.maxLng = maxLng;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getMinLng() {
        return minLng;
    }

    public void setMinLng(double minLng) {
        this.minLng = minLng;
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Unlike the constructors, stores the given list itself without copying and leaves the box
     * fields as they were.
     */
    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    /**
     * 返回区域的宽（单位：米）
     */
    public double getWidth() {
        // 最小纬度上，左右两条竖线的距离
        LatLng left = new LatLng(minLat, minLng);
        // Both ends lie on minLat, so the result is the distance along that one latitude; the same
        // span of longitude at maxLat can give a different number of metres.
        LatLng right = new LatLng(minLat, maxLng);
        double width = DistanceCalculator.computeDistanceBetween(left, right);
        return width;
    }

    /**
     * 返回区域的高（单位：米）
     */
    public double getHeight() {
        // 最小经度上，上下两条横线的距离
        LatLng bottom = new LatLng(minLat, minLng);
        LatLng top = new LatLng(maxLat, minLng);
        double height = DistanceCalculator.computeDistanceBetween(bottom, top);
        return height;
    }

    public boolean isInRange(double longitude, double latitude) {
        // 射线法：统计向左的射线与多边形各边的交点数，奇数即在区域内

        final int size = (points == null) ? 0 : points.size();
        if (size == 0) {
            return false;
        }

        final Vector2D p0 = LocationUtils.toVector2D(points.get(0));
        final Vector2D p = new Vector2D(longitude, latitude);

        if (size == 1) {
            return Vector2D.nearlyEquals(p0, p);
        }

        if (size == 2) {
            final Vector2D p1 = LocationUtils.toVector2D(points.get(1));

            // p lies on the segment when the direction from p0 to p equals the direction from p0
            // to p1 after normalizing, and p is no farther from p0 than p1 is.
            final Vector2D directionVector1 = Vector2D.subtract(p1, p0);
            final Vector2D directionVector2 = Vector2D.subtract(p, p0);

            final boolean isInLine = Vector2D.nearlyEquals(directionVector1.normalize(), directionVector2.normalize());
            final boolean isInRange = (directionVector2.length() <= directionVector1.length());
            return isInLine && isInRange;
        }

        // The ray points toward smaller longitude, since longitude is the x part and latitude the
        // y part of each Vector2D here.
        final Vector2D ray = new Vector2D(-1, 0);

        int intersectionCount = 0;
        for (int i = 0; i < size; i++) {
            // For i = 0 the previous index wraps to size - 1, which closes the polygon: with 4
            // points the edges tested are (0,3), (1,0), (2,1) and (3,2).
            int prevIndex = i - 1;
            if (prevIndex < 0) {
                prevIndex = size - 1;
            }
            final Vector2D pi = LocationUtils.toVector2D(points.get(i));
            final Vector2D prevPi = LocationUtils.toVector2D(points.get(prevIndex));
            final Vector2D resultVector = GeometryUtils.intersectSegments(p, ray, pi, prevPi);
            if (resultVector != null) {
                intersectionCount++;
            }
        }
        // Example: 1 reported crossing gives 1 % 2 == 1, so true; 0 or 2 crossings give false.
        return intersectionCount % 2 == 1;

    }

}

// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// A polygon that the map keeps and draws as a filled outline.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    /**
     * What the map that owns a polygon does when it changes.
     */
    public interface Owner {
        void onPolygonChanged(Polygon polygon);

        void onPolygonRemoved(Polygon polygon);
    }

    private final Owner owner;
    private List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final boolean clickable;

    public Polygon(Owner owner, PolygonOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        owner.onPolygonChanged(this);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        owner.onPolygonRemoved(this);
    }
}

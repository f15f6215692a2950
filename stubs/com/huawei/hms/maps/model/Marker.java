// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// A marker that the map keeps; the map is told when it changes or goes.
package com.huawei.hms.maps.model;

public class Marker {

    /**
     * What the map that owns a marker does when the marker changes.
     */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private final float zIndex;
    private final boolean draggable;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private Object tag;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.zIndex = options.zIndex;
        this.draggable = options.draggable;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public void remove() {
        owner.onMarkerRemoved(this);
    }
}

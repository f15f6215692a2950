// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// The map of a MapView: it keeps the camera, markers, polygons, listeners and the my-location
// layer that the code gives it; MapView draws them plainly and turns taps into clicks.
package com.huawei.hms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class HuaweiMap implements Marker.Owner, Polygon.Owner {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    Marker infoWindowMarker;
    View infoWindow;
    Location myLocation;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private MapStyleOptions mapStyle;
    private final int[] padding = new int[4];

    OnMarkerClickListener markerClickListener;
    OnPolygonClickListener polygonClickListener;
    OnMapClickListener mapClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;

    HuaweiMap(MapView mapView) {
        this.mapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    /**
     * Moves at once; the move and idle listeners then run on the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, getProjection());
        mapView.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        mapView.invalidate();
        return polygon;
    }

    /**
     * Removes every marker and polygon.
     */
    public void clear() {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        polygons.clear();
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                activate(locationSource);
            } else {
                locationSource.deactivate();
                myLocation = null;
            }
        }
        mapView.invalidate();
    }

    /** The source gets its listener at once (the app's map screens push fixes right after). */
    public void setLocationSource(LocationSource source) {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null) {
            activate(source);
        }
    }

    private void activate(final LocationSource source) {
        source.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (source == locationSource && myLocationEnabled) {
                    myLocation = location;
                    mapView.invalidate();
                }
            }
        });
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return style != null;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        if (marker == infoWindowMarker) {
            mapView.placeInfoWindow();
        }
        mapView.invalidate();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        if (marker == infoWindowMarker) {
            hideInfoWindow(marker);
        }
        markers.remove(marker);
        mapView.invalidate();
    }

    /**
     * Shows the adapter's window (or its contents) above the marker; without an adapter, or
     * when it gives no view, nothing is shown.
     */
    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            return;
        }
        infoWindowMarker = marker;
        infoWindow = view;
        mapView.addInfoWindow(view);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != infoWindowMarker) {
            return;
        }
        mapView.removeInfoWindow(infoWindow);
        infoWindowMarker = null;
        infoWindow = null;
    }

    @Override
    public void onPolygonChanged(Polygon polygon) {
        mapView.invalidate();
    }

    @Override
    public void onPolygonRemoved(Polygon polygon) {
        polygons.remove(polygon);
        mapView.invalidate();
    }

    Point screenLocation(LatLng position) {
        return getProjection().toScreenLocation(position);
    }
}

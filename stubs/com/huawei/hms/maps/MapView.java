// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// A plain view with no tiles: it draws the polygons, markers and my-location dot of its map on
// a flat background, shows a marker's info window above it, and turns taps into the map's
// marker, info-window, polygon and map clicks.
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final HuaweiMap map = new HuaweiMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Hands the map over on the main looper, as the map service would once loaded.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    void addInfoWindow(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    void removeInfoWindow(View view) {
        removeView(view);
    }

    /**
     * Puts the info window just above its marker's point.
     */
    void placeInfoWindow() {
        if (map.infoWindow == null || map.infoWindowMarker == null) {
            return;
        }
        View view = map.infoWindow;
        if (view.getWidth() == 0) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int width = view.getWidth() == 0 ? view.getMeasuredWidth() : view.getWidth();
        int height = view.getHeight() == 0 ? view.getMeasuredHeight() : view.getHeight();
        Point point = map.screenLocation(map.infoWindowMarker.getPosition());
        view.setTranslationX(point.x - width / 2f);
        view.setTranslationY(point.y - height - 24 * density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polygon polygon : map.polygons) {
            List<LatLng> points = polygon.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = map.screenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : markers()) {
            Point p = map.screenLocation(marker.getPosition());
            paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
        }
        if (map.myLocation != null) {
            Point p = map.screenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    /**
     * Markers from the lowest z-index to the highest, the order they are drawn in.
     */
    private List<Marker> markers() {
        List<Marker> sorted = new ArrayList<>(map.markers);
        java.util.Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 16 * density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        View window = map.infoWindow;
        if (window != null && x >= window.getTranslationX() && x <= window.getTranslationX() + window.getWidth()
                && y >= window.getTranslationY() && y <= window.getTranslationY() + window.getHeight()) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
            }
            return;
        }
        List<Marker> markers = markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = map.screenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= 16 * density) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        LatLng position = map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        for (int i = map.polygons.size() - 1; i >= 0; i--) {
            Polygon polygon = map.polygons.get(i);
            if (polygon.isClickable() && contains(polygon.getPoints(), position)) {
                if (map.polygonClickListener != null) {
                    map.polygonClickListener.onPolygonClick(polygon);
                }
                return;
            }
        }
        if (map.infoWindowMarker != null) {
            map.infoWindowMarker.hideInfoWindow();
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(position);
        }
    }

    private static boolean contains(List<LatLng> points, LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}

/*
 * Once the map is ready, raises the camera zoom one level every 100 ms from 3 to 20. At each level
 * it measures the distance across the top edge of the visible region, and reads the view width and
 * the pixel size of 10 mm. Steps stop when the view is destroyed.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.VisibleRegion;
import com.milevik.qixinginfo.fragment.map.BaseMapViewFragment;
import com.milevik.qixinginfo.util.CoordinateConverter;

public class TestMapViewFragment extends BaseMapViewFragment {
    /**
     * Bound to the main looper, so every step and camera move runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Next level to apply: starting at 3, the runnable applies 18 levels, 3 through 20, and leaves
     * this at 21.
     */
    private int zoomLevel = 3;

    // Steps the zoom level up every 100 ms until it passes 20
    private Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            refreshZoomLevel();
            zoomLevel++;
            if (zoomLevel <= 20) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public void refreshZoomLevel() {
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        huaweiMap.moveCamera(mCameraUpdate);

        // Read after moveCamera so that the far corners belong to the new zoom level.
        VisibleRegion region = huaweiMap.getProjection().getVisibleRegion();
        LatLng l1 = region.farLeft;
        LatLng l2 = region.farRight;
        double left[] = CoordinateConverter.offsetPoint(l1.latitude, l1.longitude, 10);
        double right[] = CoordinateConverter.offsetPoint(l2.latitude, l2.longitude, 10);

        double meter = DistanceCalculator.computeDistanceBetween(new LatLng(left[0], left[1]), new LatLng(right[0], right[1]));

        double allWidth = mapView.getWidth();
        float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10,
                this.getActivity().getResources().getDisplayMetrics());

    }

    @Override
    public void onMapReady(HuaweiMap map) {
        super.onMapReady(map);
        handler.postDelayed(zoomRunnable, 100);
    }

    @Override
    public void onDestroyView() {
        // Drops any queued step so that no camera move runs after the view is gone.
        handler.removeCallbacks(zoomRunnable);
        super.onDestroyView();
    }
}

/*
 * Turns the base map into a point picker: one marker is kept at the camera centre and moved as the
 * camera moves. When the camera stops, the centre is reverse-geocoded, the result is stamped with
 * the exact centre coordinates and reported to the host, and then the afterPickUpdate hook runs.
 * The host must implement OnPointPickListener. attachListener enforces this, and the casts of
 * mapViewListener throughout depend on it.
 */
package com.milevik.qixinginfo.fragment.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;

public class BasePointPickFragment extends BaseMapViewFragment {

    public static final String TAG = BasePointPickFragment.class.getSimpleName();

    protected HWLocation pickedLocation;

    public BasePointPickFragment() {
    }

    public static BasePointPickFragment newInstance(boolean showMyLocation) {
        BasePointPickFragment fragment = new BasePointPickFragment();
        Bundle args = new Bundle();
        putShowLocationArg(args, showMyLocation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the base static method but writes the same key, so the two are interchangeable.
     */
    public static void putShowLocationArg(Bundle args, boolean show) {
        LogUtil.e(TAG, "appendArguments");
        BaseMapViewFragment.putShowLocationArg(args, show);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_point_pick, container, false);
    }

    /**
     * 更新选择的点位信息
     */
    private void updatePickedLocation() {
        // Runs only from onCameraIdle, which is registered in onMapReady, so huaweiMap is already
        // set.
        CameraPosition cameraPosition = huaweiMap.getCameraPosition();
        LatLng target = cameraPosition.target;

        if (target == null) {
            return;
        }

        if (getContext() != null) {
            // If the context is gone, the pick is skipped but afterPickUpdate still runs. If
            // reverseGeocode returns null, both the callback and afterPickUpdate are skipped.
            pickedLocation = LocationUtils.reverseGeocode(getContext(),
                    target.latitude, target.longitude, 1);
            if (pickedLocation == null) {
                return;
            }
            // The exact camera centre overwrites whatever coordinates the geocoder returned, so
            // the reported point is where the marker sits.
            pickedLocation.setLongitude(target.longitude);
            pickedLocation.setLatitude(target.latitude);
            if (mapViewListener != null) {
                ((OnPointPickListener) mapViewListener).onPointPicked(pickedLocation);
            }
        }

        afterPickUpdate();
    }


    public void notifyPickerMoved() {
        if (mapViewListener != null) {
            ((OnPointPickListener) mapViewListener).onPickerUpdated();
        }
    }

    /**
     * Reset is sent before updated, so the host clears its state before receiving the new picker
     * position.
     */
    public void notifyPickerChanged() {
        if (mapViewListener != null) {
            ((OnPointPickListener) mapViewListener).onPickerReset();
            ((OnPointPickListener) mapViewListener).onPickerUpdated();
        }
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        super.onMapReady(map);
        // Registered after super.onMapReady, so the base marker and polygon listeners stay in
        // place alongside these camera listeners.
        map.setOnCameraMoveListener(() -> BasePointPickFragment.this.onCameraMoving());
        map.setOnCameraIdleListener(() -> BasePointPickFragment.this.onCameraIdle());
    }

    /**
     * 当地图被拖动时
     */
    private void onCameraMoving() {
        // Keeps the marker pinned to the centre while the map is being dragged.
        refreshMarker(null, null);
    }

    /**
     * 当使用者停止拖动地图时
     */
    private void onCameraIdle() {
        // The marker is moved first, then the new centre is geocoded.
        refreshMarker(null, null);
        updatePickedLocation();
    }


    protected void afterPickUpdate() {
    }

    /**
     * 处理定位信息
     */
    @Override
    protected void handleLocation(HWLocation location) {
        super.handleLocation(location);
    }

    /**
     * 在地图中心创建或移动Marker
     */
    @Override
    public void refreshMarker(String tag, Object object) {
        if (huaweiMap == null) {
            return;
        }

        // tag and object are ignored. The first call adds the marker through addMarker, which uses
        // the override below; later calls only move marker 0.
        final int markerCount = getMarkerCount();
        final CameraPosition cameraPosition = huaweiMap.getCameraPosition();
        final LatLng target = cameraPosition.target;
        if (target == null) {
            return;
        }

        // 仅当不存在marker时添加marker
        if (markerCount == 0) {
            addMarker(target.latitude, target.longitude, null);
        } else {
            final Marker marker = getMarker(0);
            marker.setPosition(target);
        }
    }

    @Override
    protected MarkerOptions createMarkerOptions(double lat, double lng, @Nullable Object tag) {

        // zIndex 9 draws the marker above the area polygon at 8. The marker is not draggable
        // because it follows the camera.
        return new MarkerOptions()
                .position(new LatLng(lat, lng))
                .zIndex(9)
                .draggable(false)
                .icon(BitmapDescriptorFactory.defaultMarker());
    }

    /**
     * 设置选中的定位
     */
    public void setPickedLocation(HWLocation location) {
        pickedLocation = location;
        // A null location falls back to the last fix. The map is recentred at the current zoom,
        // and if neither location exists nothing moves.
        HWLocation lastLocation = location == null ? getLastLocation() : location;
        if (lastLocation == null) {
            return;
        }
        focusOnLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), -1, null);
    }

    @Override
    protected void attachListener(Context context) {
        if (context instanceof OnPointPickListener) {
            // Requires the narrower interface that the picker's casts depend on.
            mapViewListener = (OnPointPickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IMapViewListener");
        }
    }

    public interface OnPointPickListener extends OnMapViewListener {
        void onPickerUpdated();

        void onPickerReset();

        void onPointPicked(HWLocation location);
    }

}

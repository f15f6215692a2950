package com.milevik.qixinginfo.fragment.map;

import android.text.TextUtils;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.holder.BoundsHolder;
import com.milevik.qixinginfo.holder.EnterpriseBeanHolder;
import com.milevik.qixinginfo.holder.EnterpriseListState;
import com.milevik.qixinginfo.model.HWBounds;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * What the shop list's pages post, shown on the map of the screen that holds them (the map page
 * MainMapViewFragment, MarketShopActivity): the shops of a first page become the markers, the area
 * they span moves the camera, and a shop's locate button centres its marker. The screen registers
 * it on EventBus while its map is shown.
 */
public class ShopMarkerSubscriber {

    public interface Host {
        void clearMarkers();

        void addMarker(double lat, double lng, Object tag);

        void moveToBounds(HWBounds bounds, boolean animate, boolean autoZoom);

        void focusOnLocation(double lat, double lng, float zoom, Object markerTag);

        List<Marker> getMarkers();
    }

    private final Host host;

    public ShopMarkerSubscriber(Host host) {
        this.host = host;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseListState state) {
        // Only a first page replaces the markers; more pages leave the map as it is.
        if (state.isFlag()) {
            return;
        }
        host.clearMarkers();
        if (state.getEnterprises() == null) {
            return;
        }
        for (EnterpriseBean shop : state.getEnterprises()) {
            LatLng latLng = shop.getCoordination();
            host.addMarker(latLng.latitude, latLng.longitude, shop);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoundsHolder holder) {
        if (holder.getBounds() != null) {
            host.moveToBounds(holder.getBounds(), true, true);
        }
    }

    /**
     * A shop's locate button centres its marker and opens only its info window, the shop card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseBeanHolder holder) {
        EnterpriseBean shop = holder.getEnterprise();
        if (shop == null) {
            return;
        }
        LatLng latLng = shop.getCoordination();
        host.focusOnLocation(latLng.latitude, latLng.longitude, -1, shop);
        for (Marker marker : host.getMarkers()) {
            if (marker.getTag() instanceof EnterpriseBean
                    && TextUtils.equals(((EnterpriseBean) marker.getTag()).getId(), shop.getId())) {
                marker.showInfoWindow();
            } else {
                marker.hideInfoWindow();
            }
        }
    }
}

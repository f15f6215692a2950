/*
 * Builds map markers for EnterpriseBean entries on top of the base map fragment and controls which
 * info window is open. Each enterprise becomes a fixed, non-draggable marker with a shared icon,
 * its name as title and its main business as snippet. Selecting one opens only that marker's info
 * window. Data of any other type gets null marker options and is ignored on selection.
 */
package com.milevik.qixinginfo.fragment.map;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.EnterpriseBean;

public class MarketShopMapFragment extends BaseMapViewFragment {
    private BitmapDescriptor busIcon = null;

    /**
     * Decodes the icon on first call only, then hands the same descriptor to every marker.
     */
    public BitmapDescriptor getBusIcon() {
        if (busIcon == null) {
            busIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_map);
        }
        return busIcon;
    }

    @Override
    protected MarkerOptions buildMarkerOptions(double dou_Lat, double dou_Lng, Object mapData) {
        // Returning null tells the caller there is no marker for this data.
        if (mapData instanceof EnterpriseBean) {
            EnterpriseBean marketShop = ((EnterpriseBean) mapData);
            MarkerOptions mi = new MarkerOptions().position(new LatLng(dou_Lat, dou_Lng)).zIndex(9).draggable(false)
                    .icon(getBusIcon());
            mi.title(marketShop.getFname());
            mi.snippet("经营类目：" + marketShop.getMain());
            return mi;
        } else {
            return null;
        }
    }

    @Override
    public void onMarkerSelected(double Lat, double Lng, float zoom, Object mapIData) {
        super.onMarkerSelected(Lat, Lng, zoom, mapIData);
        if (!(mapIData instanceof EnterpriseBean)) {
            return;
        }
        // A negative index means the data matches no marker, so no window is touched.
        int idx = getMarkerIndex(mapIData);
        if (idx < 0) {
            return;
        }
        // Show the info window of the selected marker only
        int len = markerList == null ? 0 : markerList.size();
        for (int i = 0; i < len; i++) {
            Marker tempMarker = markerList.get(i);
            if (i == idx) {
                tempMarker.showInfoWindow();
            } else {
                tempMarker.hideInfoWindow();
            }
        }
    }

    @Override
    public void onQueryChanged(String key, Object filterData) {
        // Only delegates to the base filtering.
        super.onQueryChanged(key, filterData);
    }
}

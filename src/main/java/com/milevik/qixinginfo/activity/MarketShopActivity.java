package com.milevik.qixinginfo.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.fragment.MarketShopFragment;
import com.milevik.qixinginfo.fragment.map.BaseMapViewActivity;
import com.milevik.qixinginfo.fragment.map.ShopMarkerSubscriber;
import com.milevik.qixinginfo.holder.EnterpriseHolder;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Market shops on a map: the HMS map on top and MarketShopFragment below, whose kind tabs each hold
 * a MarketShopListFragment. The list fragments ask this screen for the user's location and city;
 * what they post reaches the map through ShopMarkerSubscriber, as on the map page.
 */
public class MarketShopActivity extends BaseMapViewActivity implements BaseMapViewActivity.MapCallback,
        View.OnClickListener, ShopMarkerSubscriber.Host {
    private static final String TAG = "MarketShopActivity";

    private MarketShopFragment marketShopFragment;
    private BitmapDescriptor shopIcon;
    /** The user's position in map coordinates, null until the first fix. */
    private LatLng location;
    private final ShopMarkerSubscriber shopMarkers = new ShopMarkerSubscriber(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        callback = this;
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("市场商铺");
        findViewById(R.id.iv_back).setOnClickListener(this);

        marketShopFragment = MarketShopFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view, marketShopFragment)
                .commit();
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(shopMarkers);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_shop;
    }

    @Override
    protected int getMapViewId() {
        return R.id.mv_map;
    }

    @Override
    protected boolean isLocateEnabledByDefault() {
        return true;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * No city is chosen on this screen, so the shop list searches around the location.
     */
    public CityBean getCity() {
        return null;
    }

    @Override
    protected MarkerOptions createMarkerOptions(double lat, double lng, Object tag) {
        if (!(tag instanceof EnterpriseBean)) {
            return null;
        }
        if (shopIcon == null) {
            shopIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_map);
        }
        EnterpriseBean shop = (EnterpriseBean) tag;
        MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng)).zIndex(9).draggable(false)
                .icon(shopIcon);
        options.title(shop.getFname());
        options.snippet("经营类目：" + shop.getMain());
        return options;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseHolder holder) {
        // A tapped shop row refreshes the distances once a location is known.
        if (location != null && marketShopFragment.getView() != null) {
            marketShopFragment.refreshList();
        }
    }

    @Override
    public void onMapPrepared() {
    }

    @Override
    public void onLocation(HWLocation hwLocation) {
        boolean firstFix = location == null;
        location = LocationUtils.locationToLatLng(hwLocation);
        if (location == null) {
            return;
        }
        if (firstFix) {
            focusOnLocation(location.latitude, location.longitude, -1, null);
        }
        // The list pages exist only once the fragment's view is created.
        if (marketShopFragment.getView() == null) {
            return;
        }
        if (firstFix) {
            // The first fix reloads the list so that it is sorted around the user.
            marketShopFragment.reloadList();
        } else {
            marketShopFragment.refreshList();
        }
    }

    @Override
    public Point getScrollOffset() {
        return null;
    }

    @Override
    public boolean checkPermission(String[] permissions, int requestCode) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(shopMarkers);
        super.onDestroy();
    }
}

/*
 * Lists three map apps in an action sheet, each marked as installed or not. A tap either starts
 * navigation to the provider's point or opens the app market page for that app. The constructor
 * runs `init`, which creates the sheet and makes it non-cancelable. It then fills `optionLabels`
 * and `installedPackages` in one pass and adds one blue item per label, with this dialog as the
 * listener. `onClick` reads the name and coordinates from the `NavigationProvider` at tap time, so
 * the provider's current values are used rather than values from construction.
 */
package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.content.Context;

import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 导航弹出列表,对于未安装导航软件的,允许点击选项跳转到应用市场下载
 */
public class NavigationDialog extends ActionSheetDialog implements ActionSheetDialog.OnItemClickListener {

    /**
     * Queried on each click; if null, every click does nothing.
     */
    private NavigationProvider navigationSource;

    /**
     * Filled in a fixed order (Baidu, Amap, Tencent); this order must match cases 1 to 3 in
     * `onClick`.
     */
    private List<String> optionLabels = new ArrayList<>();
    /**
     * Filled once at construction and never checked again, so an app installed while the dialog
     * exists still goes to the market page.
     */
    private HashSet<String> installedPackages = new HashSet<>();

    public NavigationDialog(Context context, NavigationProvider navigationSource) {
        super(context);
        this.navigationSource = navigationSource;

        init();
    }

    protected void init(){
        create();

        // Neither the back key nor a touch outside cancels the sheet.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        loadMapApps();
        addOptions();
    }

    protected void loadMapApps(){
        final Context context = getContext();
        // With no context, no labels are added, so `addOptions` puts no items in the sheet.
        if(context == null){
            return;
        }

        if(AppInstallUtil.isAppInstalled(context, "com.baidu.BaiduMap")) {
            optionLabels.add("百度地图(已安装,直接打开)");
            installedPackages.add("com.baidu.BaiduMap");
        } else {
            optionLabels.add("百度地图(未安装,需先安装)");
        }

        if(AppInstallUtil.isAppInstalled(context, "com.autonavi.minimap")) {
            optionLabels.add("高德地图(已安装,直接打开)");
            installedPackages.add("com.autonavi.minimap");
        } else {
            optionLabels.add("高德地图(未安装,需先安装)");
        }


        if(AppInstallUtil.isAppInstalled(context, "com.tencent.map")) {
            optionLabels.add("腾讯地图(已安装,直接打开)");
            installedPackages.add("com.tencent.map");
        } else {
            optionLabels.add("腾讯地图(未安装,需先安装)");
        }
    }

    private void addOptions(){
        int optionSize = optionLabels == null ? 0 : optionLabels.size();
        for(int i=0; i<optionSize; i++) {
            String label = optionLabels.get(i);

            addItem(label, SheetColor.Blue, this);
        }
    }

    @Override
    public void onClick(int which) {
        if(navigationSource == null){
            return;
        }

        final Context context = getContext();
        if(context == null){
            return;
        }
        // For an Activity context, a click is dropped when `AppUtils.isActivityAlive` reports the
        // activity is not alive, so nothing is launched from it.
        if (context instanceof Activity) {
            if(!AppUtils.isActivityAlive((Activity)context)){
                return;
            }
        }

        String locationName = navigationSource.getNavigationPOIName();
        double lat = navigationSource.getNavigationLat();
        double lng = navigationSource.getNavigationLng();
        // Cases 1 to 3 pair with the labels in the order `loadMapApps` added them; any other
        // value, such as 0, falls to `default` and does nothing.
        switch (which){
            case 1:
                if(installedPackages.contains("com.baidu.BaiduMap")) {
                    AppUtils.navigateBaidu(context, locationName, lat, lng);
                } else {
                    AppUtils.openAppMarket(context, "com.baidu.BaiduMap");
                }
                break;

            case 2:
                if(installedPackages.contains("com.autonavi.minimap")) {
                    AppUtils.navigateAmap(context, locationName, lat, lng);
                } else {
                    AppUtils.openAppMarket(context, "com.autonavi.minimap");
                }
                break;

            case 3:
                if(installedPackages.contains("com.tencent.map")) {
                    AppUtils.navigateQQMap(context, locationName, lat, lng);
                } else {
                    AppUtils.openAppMarket(context, "com.tencent.map");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 提供可导航的地址源
     */
    public interface NavigationProvider {
        /**
         * POI地址名称
         */
        String getNavigationPOIName();

        /**
         * 纬度
         */
        double getNavigationLat();

        /**
         * 经度
         */
        double getNavigationLng();
    }

}

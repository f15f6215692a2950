/*
 * Lists the pay stations returned by zbsjPay for the current user, and lets each row start
 * navigation, open the dialer or enlarge its head image. initView builds the chooser labels and
 * wires the row callbacks to the adapter. initData fetches the stations and replaces the contents
 * of posiList, which the adapter also holds. Pull-to-refresh simply calls initData again. Each of
 * the three map openers checks at tap time whether its app is installed. If it is, the method
 * launches that app with a route to the station; if not, it opens the store page for it.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapPayListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.MapPosiVo;
import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.ImageDialog;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPayBusMapListActivity extends ThemePermissionsActivity  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The stations on screen. The adapter keeps this same list, and initData replaces its contents
     * in place.
     */
    private ArrayList<MapPosiVo> posiList;
    private FullyLinearLayoutManager layoutManager;
    private MapPayListAdapter adapter;
    private RecyclerView recyclerView;
    private ActionSheetDialog actionSheet;
    /**
     * Chooser labels in the order Baidu, Amap, Tencent; the switch in showMapChooser depends on
     * this order.
     */
    private List<String> mapAppNames;
    private SwipeRefreshLayout mSfData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_bus_map_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initView();
        initData();
        initNavigationBar();
    }

    private void initView() {
        posiList = new ArrayList<>();
        mapAppNames = new ArrayList<>();
        // Install status in the labels is read only once, at creation, so a label stays unchanged
        // even if the app is installed later. The open methods check again when tapped.
        String mapBaidu = AppInstallUtil.isAppInstalled(this, "com.baidu.BaiduMap")?"百度地图(已安装,直接打开)":"百度地图(未安装,需先安装)";
        String mapAutonavi = AppInstallUtil.isAppInstalled(this, "com.autonavi.minimap")?"高德地图(已安装,直接打开)":"高德地图(未安装,需先安装)";
        String mapTencent = AppInstallUtil.isAppInstalled(this, "com.tencent.map")?"腾讯地图(已安装,直接打开)":"腾讯地图(未安装, 需先安装)";
        mapAppNames.add(mapBaidu);
        mapAppNames.add(mapAutonavi);
        mapAppNames.add(mapTencent);

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.rv_map_list);

        layoutManager = new FullyLinearLayoutManager(this);
        // The adapter is built over posiList itself, so changing its contents and calling
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new MapPayListAdapter(this, posiList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setItemListener(new MapPayListAdapter.PayItemListener() {
            @Override
            public void onNavClick(View view, MapPosiVo posi) {
                showMapChooser(posi);
            }

            @Override
            public void onTelClick(View view, MapPosiVo posi) {
                callPhone(posi.getTel());
            }

            @Override
            public void onHeadClick(View view, ImageView imageView, MapPosiVo posi) {
                // The head image must hold a BitmapDrawable for this cast to work. Its bitmap is
                // shown enlarged in a dialog.
                Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                ImageDialog headDialog = new ImageDialog(MyPayBusMapListActivity.this, bitmap);
                headDialog.show();
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The tap
     * is also recorded as a call_phone event.
     */
    private void callPhone(String phone) {
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * A new sheet that cannot be cancelled is built on every tap, with one item per label in
     * mapAppNames.
     */
    private void showMapChooser(MapPosiVo posi) {
        actionSheet = new ActionSheetDialog(this);
        actionSheet.create();
        actionSheet.setCancelable(false);
        actionSheet.setCanceledOnTouchOutside(false);
        for (int i = 0; i < mapAppNames.size(); i++) {
            actionSheet.addItem(mapAppNames.get(i), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Positions are handled as 1 to 3, in the order the labels were added. Any
                    // other value does nothing.
                    switch (position) {
                        case 1:
                            openBaiduMap(MyPayBusMapListActivity.this, posi);
                            break;
                        case 2:
                            openAmap(MyPayBusMapListActivity.this, posi);
                            break;
                        case 3:
                            openTencentMap(MyPayBusMapListActivity.this, posi);
                            break;
                    }
                }
            });
        }
        actionSheet.show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Collects the package names of all installed apps and checks whether the given one is among
     * them. A null package list gives false. Each open method calls this when it is tapped.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        LogUtil.info("hxx", "获取112233445566778899");
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    public void openAmap(Context context, MapPosiVo posi) {
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                Intent intent;
                String locationShortName = posi.getRealname();
                // JSONObject.getString turns a JSON null into the text "null". That text is
                // treated like an empty name, and a fixed label is used instead.
                if (TextUtils.isEmpty(locationShortName)||locationShortName.equals("null")) {
                    locationShortName = "回收站";
                }
                // Latitude and longitude go in unconverted, and the app name is sent as the source
                // label.
                StringBuffer stringBuffer = new StringBuffer("androidamap://")
                        .append("navi?sourceApplication=")
                        .append(context.getResources().getString(R.string.app_name))
                        .append("&poiname=").append(Uri.encode(locationShortName))
                        .append("&lat=").append(posi.getLat())
                        .append("&lon=").append(posi.getLng())
                        .append("&dev=").append(0);
                intent = Intent.getIntent(stringBuffer.toString());
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // Without the app, a market: link to its store page is started through
            // AppUtils.startActivitySafely.
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, intent);
        }
    }

    public void openBaiduMap(Context context, MapPosiVo posi) {
        // Only Baidu gets converted coordinates, with bdCoordinate[0] as latitude and
        // bdCoordinate[1] as longitude. The conversion runs even when the app is missing.
        double[] bdCoordinate = CoordinateConverter.toBaiduCoordinate(posi.getLat(), posi.getLng());
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                Intent intent;
                String locationShortName = posi.getRealname();
                if (TextUtils.isEmpty(locationShortName)||locationShortName.equals("null")) {
                    locationShortName = "回收站";
                }

                // Example: converted coordinates 30.5 and 114.3 with name X give
                // destination=latlng:30.5,114.3|name:X, followed by mode=driving, an empty region
                // and the app name as src. The #Intent;...;end fragment carries the bdapp scheme
                // and the target package that Intent.getIntent reads.
                StringBuffer stringBuffer = new StringBuffer("intent://map/direction?").append("destination=")
                        .append("latlng:").append(bdCoordinate[0]).append(",").append(bdCoordinate[1]).append("|")
                        .append("name:").append(Uri.encode(locationShortName)).append("&mode=").append("driving")
                        .append("&region=").append("").append("&src=")
                        .append(context.getResources().getString(R.string.app_name))
                        .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                intent = Intent.getIntent(stringBuffer.toString());
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, intent);
        }
    }

    public void openTencentMap(Context context, MapPosiVo posi) {
        // The URL is built before the install check. Only the destination coordinates are filled,
        // unconverted, and from, fromcoord and to are left empty.
        StringBuffer stringBuffer = new StringBuffer("routeplan?type=drive")
                .append("&from=").append("")
                .append("&fromcoord=").append("")
                .append("&to=").append("")
                .append("&tocoord=").append(posi.getLat()).append(",").append(posi.getLng())
                .append("&policy=").append(1);

        String urlString = "qqmap://map/" + stringBuffer.toString() + "&referer=" + context.getResources().getString(R.string.app_name);

        if (isAppInstalled(context, "com.tencent.map")) {
            Intent intent;
            try {
                intent = Intent.parseUri(urlString, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.tencent.map");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, intent);
        }

    }

    /**
     * Posts the user id to zbsjPay. Every call, on creation or from pull-to-refresh, reloads the
     * whole list; there is no paging.
     */
    private void initData(){
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        HttpManager.createFormBuilder().url(ApiConfig.API_URL + "zbsjPay")
                .setParams(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        handleResponse(content, id);
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // On failure only the spinner stops, and the list keeps its old rows.
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void handleResponse(String response, int id) {
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // isSuc is read as an integer. A missing or non-numeric value throws
                            // JSONException and leaves the list unchanged, and a value other than
                            // 1 also leaves it unchanged without any message.
                            int isSuc = jsonObject.getInt("isSuc");
                            if (isSuc == 1) {
                                JSONArray dataAry = jsonObject.getJSONArray("data");
                                ArrayList<MapPosiVo> newList = new ArrayList<>();
                                // Every field read below is required. One missing key in any row
                                // throws and the whole reply is ignored, because posiList is
                                // replaced only after all rows have parsed.
                                for (int index = 0; index < dataAry.length(); index++) {
                                    JSONObject object = dataAry.getJSONObject(index);
                                    int stationId = object.getInt("id");
                                    String realname = object.getString("realname");
                                    String tel = object.getString("tel");
                                    double lat = object.getDouble("lat");
                                    double lng = object.getDouble("lng");
                                    String addr = object.getString("addr");
                                    String remarkimg = object.getString("remarkimg");
                                    String paid = object.getString("paid");
                                    new DecimalFormat("######0.00");
                                    MapPosiVo mapPosiVo = new MapPosiVo();
                                    mapPosiVo.setId(stationId);
                                    mapPosiVo.setLng(lng);
                                    mapPosiVo.setLat(lat);
                                    mapPosiVo.setAddr(addr);
                                    mapPosiVo.setRealname(realname);
                                    mapPosiVo.setRemarkimg(remarkimg);
                                    mapPosiVo.setTel(tel);
                                    mapPosiVo.setPaid(paid);
                                    newList.add(mapPosiVo);
                                }
                                // The contents are replaced rather than the field reassigned,
                                // because the adapter holds this same list object.
                                if(posiList!=null){
                                    posiList.clear();
                                    posiList.addAll(newList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        initData();
    }
}

/*
 * Routes taps on the home menu and finds the device location for NewMessageFragment.
 * handleMenuClick compares menuVo.getMutual() with fixed strings and starts the matching activity,
 * often a WebH5Activity whose URL carries the user id and a signed token. For location,
 * startLocationUpdates asks the HMS fused provider for updates on the main looper, and falls back
 * to locateByIp if that request fails. A fix goes to onLocationFound, which caches it, updates the
 * fragment, stops updates and calls reportTouristDevice; a failure calls reportTouristDevice with
 * empty coordinates. A successful report sets marketFollowLoaded, and after that onRefresh no
 * longer starts location again.
 */
package com.milevik.qixinginfo.fragment.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.activity.DaoQiCaiJingJiangTangActivity;
import com.milevik.qixinginfo.activity.DaoQiCaiJingPolicyActivity;
import com.milevik.qixinginfo.activity.FeedActivity;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.activity.FuturesListActivity;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.NewPayActivity;
import com.milevik.qixinginfo.activity.SteelPriceActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.activity.ZhuanJiaDianPing02Activity;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.LocationBean;
import com.milevik.qixinginfo.bean.MenuVo;
import com.milevik.qixinginfo.device.UsedDeviceActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLocationHandler {

    public static final String TAG = "HomeLocationHandler";
    /**
     * Held weakly so this handler does not keep the fragment alive; each of the three getters
     * below yields null once the fragment has been collected.
     */
    private WeakReference<NewMessageFragment> fragmentRef;
    /**
     * Created lazily, together with locationRequest, by the first startLocationUpdates call that
     * has an activity; it stays null until then, which makes stopLocationUpdates a no-op.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Built once with LocationRequestUtil.createLocationRequest(1) and reused for every later
     * request.
     */
    private LocationRequest locationRequest;

    public HomeLocationHandler(NewMessageFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns null once the fragment has been garbage collected.
     */
    public NewMessageFragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Null when the fragment is gone or is not attached to an activity at the moment.
     */
    public Activity getActivity() {
        NewMessageFragment fragment = getFragment();
        return fragment == null ? null : fragment.getActivity();
    }

    /**
     * Null when the fragment is gone or has no context at the moment.
     */
    public Context getContext(){
        NewMessageFragment fragment = getFragment();
        return fragment == null ? null : fragment.getContext();
    }

    /**
     * Picks one branch by comparing menuVo.getMutual() with fixed strings; the first match wins,
     * and an unknown value does nothing. The early branches call equals on getMutual(), so it must
     * not be null. Nothing runs when the fragment has no activity. isShowMarketTab only matters
     * for the marketSituation branch.
     */
    public void handleMenuClick(MenuVo menuVo, boolean isShowMarketTab) {
        Activity activity = getActivity();
        if (activity == null) return;

        LogUtil.debug(TAG, "Clicked Mutual:" + menuVo.getMutual());

        // Read once, then reused as memberId, userId or both in the URLs and signed params of the
        // branches below.
        String userId = UserSession.getUserId();

        if (menuVo.getMutual().equals("baojia")) {
            Intent intent = new Intent();
            intent.setClass(activity, PriceMarketActivity.class);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("hangqing")) {
            Intent intentFutures = new Intent();
            // Type 1 opens the plain futures list; type 2 opens Futures04Activity with titles
            // parsed from menuVo.getData().
            if (menuVo.getType() == 1) {
                intentFutures.setClass(activity, FuturesListActivity.class);
            } else if (menuVo.getType() == 2) {
                List<FutureTitleModel> datas = new ArrayList<>();
                if (!TextUtils.isEmpty(menuVo.getData())) {
                    datas.clear();
                    // Each array element must be an object with string keys title, type and tag.
                    // The first bad element throws and ends the loop, while the entries already
                    // added stay in datas. For example, [{"title":"A","type":"1","tag":"x"}]
                    // yields one FutureTitleModel.
                    try {
                        JSONArray jsonArray = new JSONArray(menuVo.getData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            FutureTitleModel ftm = new FutureTitleModel();
                            ftm.setTitle(object1.getString("title"));
                            ftm.setType(object1.getString("type"));
                            ftm.setTag(object1.getString("tag"));
                            datas.add(ftm);
                        }
                        LogUtil.info("hxx", "array--" + jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intentFutures.setClass(activity, Futures04Activity.class);
                // The titles extra is added only when at least one entry parsed, so an empty or
                // unreadable data string starts Futures04Activity without it; the cast works
                // because ArrayList is Serializable.
                if (datas.size() > 0) {
                    intentFutures.putExtra("titles", (Serializable) datas);
                }
            }
            // The click is tracked before the activity starts, for either type.
            EventTracker.trackEvent(activity, "click_qihuo", null, 1);
            activity.startActivity(intentFutures);
        } else if (menuVo.getMutual().equals("steelMill")) {
            activity.startActivity(new Intent(activity, SteelPriceActivity.class));
        } else if (menuVo.getMutual().equals("paperMill")) {
            // paperMill reuses the steel price screen and sets it apart with type_cate "16" and
            // provinceId "0".
            Intent intent = new Intent(activity, SteelPriceActivity.class);
            intent.putExtra("type_cate", "16");
            intent.putExtra("provinceId", "0");
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("marketSituation")) {
            Intent intent = new Intent(activity, SubscribeFiveActivity.class);
            // true gives index 1, false gives index 2.
            intent.putExtra("index", isShowMarketTab ? 1 : 2);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("ershou")) {
            // The intent is built with the fragment's context from getContext() but started from
            // the activity.
            activity.startActivity(new Intent(getContext(), UsedDeviceActivity.class));
        } else if (menuVo.getMutual().equals("webFactory")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            // A single millisecond timestamp string is sent as timeStamp and also signed into
            // appToken, so both parameters carry the same value.
            String timestamp = System.currentTimeMillis() + "";
            LogUtil.debug(TAG, "\u5de5\u5382\u8c03\u4ef7 :" + menuVo.getJump_url());
            // Reads the coordinates cached in MmkvCache, which onLocationFound writes on each fix.
            LatLng latLng = MmkvCache.getInstance().getLocation();

            HashMap<String, String> param = new HashMap<>();
            param.put("memberId", userId);
            param.put("userId", userId);
            param.put("lat", String.valueOf(latLng.latitude));
            param.put("lng", String.valueOf(latLng.longitude));
            param.put("timeStamp", timestamp);
            param.put("appToken", CommonUtil.signUserString(timestamp));

            // RequestSigner.buildSignedUrl combines the jump URL with the six parameters above.
            String signedUrl = RequestSigner.buildSignedUrl(menuVo.getJump_url(), param);
            intent.putExtra("url", signedUrl);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("shangquan")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);
            LatLng latLng = MmkvCache.getInstance().getLocation();
            HashMap<String, String> param = new HashMap<>();
            // loc comes from UserSession.getCurrentUserOrFallback().getCHname(); the coordinates
            // come from the same cache as in webFactory.
            param.put("loc", UserSession.getCurrentUserOrFallback().getCHname());
            param.put("lng", latLng.longitude + "");
            param.put("lat", latLng.latitude + "");
            param.put("isMainHide", "0");
            param.put("repair", "1");
            param.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));

            // "cricle" is passed to RequestSigner.buildLoginUrl as it stands, together with the
            // params above.
            String url = RequestSigner.buildLoginUrl("cricle", param);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            EventTracker.trackEvent(activity, "shangquan", null, 1);
        } else if (menuVo.getMutual().equals("shop")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);
            // The user id is sent twice, as memberId and as userId, appended after a literal ?.
            intent.putExtra("url", menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("chanpin")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);
            // Built from ApiConfig.WEB_HOST rather than from the menu item's jump URL.
            intent.putExtra("url", ApiConfig.WEB_HOST + "index.php/person/myordered?userId=" + userId);
            EventTracker.trackEvent(activity, "chanpinzhongxin", null, 1);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("zixun")) {
            Intent intent = new Intent();
            intent.setClass(activity, ZhuanJiaDianPing02Activity.class);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("fenxiang")) {
            CommonUtil.shareOffer(activity,
                    null,
                    "\u5e9f\u54c1\u4ea4\u6613\u4e0a\u5e9f\u5e9f",
                    "\u66f4\u591a\u4f18\u8d28\u8d27\u6e90\uff0c\u5de5\u5382\u3001\u8d38\u6613\u5546\u91c7\u8d2d\u4ef7\u683c\uff0c\u5c3d\u5728\u5e9f\u5e9fapp",
                    "http://img.share.example/app/logo.jpg",
                    "http://download.share.example/app");
        } else if (menuVo.getMutual().equals("jiaoyi")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);

            Map<String, String> pm = new HashMap<>();
            pm.put("memberId", userId);
            // apiToken is computed by CommonUtil.buildSignedParams over a map that holds only
            // memberId; the logged line below leaves the token out.
            intent.putExtra("url", ApiConfig.TRADE_HOST + "/index/index/index?memberId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(pm));
            LogUtil.info("hxx", ApiConfig.TRADE_HOST + "/index/index/index?memberId=" + userId);
            EventTracker.trackEvent(activity, "xianshangjiaoyi", null, 1);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("yijian")) {
            // A logged-out user is sent to login instead of FeedActivity; this branch does not
            // open the feed after login.
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(activity);
            } else {
                activity.startActivity(new Intent(activity, FeedActivity.class));
            }
        } else if (menuVo.getMutual().equals("shipin")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);

            Map<String, String> pm = new HashMap<>();
            pm.put("memberId", userId);
            // Same scheme as jiaoyi, aimed at ApiConfig.VIDEO_HOST.
            intent.putExtra("url", ApiConfig.VIDEO_HOST + "/play/getPackageList?memberId=" + userId +
                    "&apiToken=" + CommonUtil.buildSignedParams(pm));
            EventTracker.trackEvent(activity, "feifeishangxueyuan", null, 1);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("web")) {
            LogUtil.info("hxx", "hxx" + menuVo.getJump_url());
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);

            Map<String, String> pm = new HashMap<>();
            pm.put("memberId", userId);
            pm.put("userId", userId);

            // The map passed to buildSignedParams holds the same memberId and userId that appear
            // in the query.
            String query = "memberId=" + userId + "&userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(pm);
            String baseUrl = menuVo.getJump_url();
            // Joins with & when the jump URL already has a query and with ? otherwise: page?a=1
            // becomes page?a=1&memberId=7&userId=7&apiToken=…, while page becomes
            // page?memberId=7&userId=7&apiToken=….
            String url = baseUrl.contains("?") ? baseUrl + "&" + query : baseUrl + "?" + query;
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("qihuo_web")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebH5Activity.class);
            Map<String, String> map = new HashMap<>();
            map.put("memberId", userId);
            map.put("userId", userId);
            // The version code goes into both the signed map and the URL, so the signed map holds
            // memberId, userId and version, and all three also appear in the query.
            map.put("version", String.valueOf(AppInfoUtil.getVersionCode(activity)));
            intent.putExtra("url", menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(activity)) + "&apiToken=" + CommonUtil.buildSignedParams(map));
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("phone_charge")) {
            Intent intent = new Intent();
            intent.setClass(activity, WebPhoneChargeActivity.class);

            String jump_url = menuVo.getJump_url();
            // Same ? or & choice as the web branch, but only userId is added and no token is sent.
            if (jump_url.contains("?")) {
                intent.putExtra("url", jump_url + "&userId=" + userId);
            } else {
                intent.putExtra("url", jump_url + "?userId=" + userId);
            }

            EventTracker.trackEvent(activity, "dijia_chonghuafei", null, 1);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("applogin")) {
            // Opens login only when the user is logged out; a tap while logged in does nothing.
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(activity);
            }
        } else if (menuVo.getMutual().equals("appcrmorderpay")) {
            Intent intent = new Intent();
            intent.setClass(activity, NewPayActivity.class);
            activity.startActivity(intent);
        } else if (menuVo.getMutual().equals("morning") ||
                menuVo.getMutual().equals("novice") ||
                menuVo.getMutual().equals("open") ||
                menuVo.getMutual().equals("kLine") ||
                menuVo.getMutual().equals("celebrity") ||
                menuVo.getMutual().equals("industry") ||
                menuVo.getMutual().equals("market") ||
                menuVo.getMutual().equals("lecture") ||
                menuVo.getMutual().equals("policy")
        ) {
            // These nine mutual values all open DaoQiCaiJingJiangTangActivity, which receives the
            // mutual string and the title to tell them apart.
            Intent intent = new Intent();
            intent.setClass(activity, DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            activity.startActivity(intent);
        } else if ("enterprise".equals(menuVo.getMutual())) {
            // Hands page 3 to MainActivity.startWithPage, then tracks the click.
            MainActivity.startWithPage(getActivity(), 3);
            EventTracker.trackEvent(activity, "mapmarket", null, 1);
        } else if ("zhengce".equals(menuVo.getMutual())) {
            // Only zhengce checks AppUtils.isActivityAlive before launching, and it passes the
            // fixed mutual "news" rather than the menu item's own value.
            if (AppUtils.isActivityAlive(activity)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DaoQiCaiJingPolicyActivity.class);
                intent.putExtra("mutual", "news");
                intent.putExtra("title", menuVo.getTitle());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Reports the device and its location for the guest list and loads the market follow flag.
     *
     * @param lat latitude, or empty when unknown
     * @param lon longitude, or empty when unknown
     */
    public void reportTouristDevice(String lat, String lon) {
        // lat and lon are sent as given, so the failure path sends two empty strings.
        final Map<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);

        final Context context = getContext();

        // An empty token is sent when the fragment's context is already gone.
        params.put("token", context == null ? "" : PreferenceStore.getUTDeviceToken(context));
        // Locale.ROOT keeps the lower-casing independent of the device language, so an I, for
        // example, never becomes a dotless ı under a Turkish locale.
        params.put("firm", Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        params.put("brand", Build.BRAND.toLowerCase(Locale.ROOT));
        params.put("model", Build.MODEL.toLowerCase(Locale.ROOT));
        params.put("release", Build.VERSION.RELEASE);
        // apps is always sent empty; access comes from MmkvCache, with an empty default.
        params.put("apps", "");
        params.put("access", MmkvCache.getInstance().getString("access", ""));

        // The request runs asynchronously, and this callback is the only place where
        // marketFollowLoaded becomes true.
        HttpManager.createFormBuilder()
                .url(ApiConfig.DEVICE_API_HOST + "Device/touristShowlist").params(params).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The response object is treated as the raw body string.
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info(TAG, e.toString());
                        // A network failure is logged and reported along with the request params,
                        // and it leaves marketFollowLoaded false, so a later onRefresh tries
                        // again.
                        ErrorReporter.report("Device/touristShowlist", params, e);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info(TAG, response);
                            JSONObject jb = new JSONObject(response);
                            // Only an isSuc of 1 counts; any other value is ignored without a
                            // report, while a missing isSuc or data throws into the catch below.
                            boolean isSuc = jb.getInt("isSuc") == 1;
                            if (isSuc) {
                                JSONObject data = jb.getJSONObject("data");
                                // optBoolean yields false when market_follow is missing or is not
                                // a boolean, which reads the same as not following.
                                boolean marketFollow = data.optBoolean("market_follow");
                                LogUtil.info(TAG, "index002:" + (marketFollow ? "true" : "false"));

                                // A static setter, so it still works if this handler's fragment
                                // has been collected.
                                NewMessageFragment.setSubscribeIndex(marketFollow);

                                // Set only after a parsed success, which stops onRefresh from
                                // restarting location.
                                marketFollowLoaded = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Device/touristShowlist", params, e);
                        }
                    }
                });
    }



    /**
     * Creates the client and the request on the first call; if no activity exists at that point,
     * it returns without requesting anything. Later calls reuse the client. Fixes arrive in
     * locationCallback on the main thread, and if registering the request fails, locateByIp is
     * tried instead.
     */
    public void startLocationUpdates() {
        Activity activity = getActivity();

        if (fusedLocationClient == null) {
            if (activity == null) return;
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        // The success listener only means the request was registered, not that a fix has arrived.
        fusedLocationClient.
                requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.info("hxx", "--\u5b9a\u4f4d\u5f00\u542f\u6210\u529f--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.info("hxx", "--\u5b9a\u4f4d\u5f00\u542f\u5931\u8d25--");
                        locateByIp();
                    }
                });
    }

    /**
     * Unregisters locationCallback, which must be the same object passed to
     * requestLocationUpdates; the outcome is only logged.
     */
    public void stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtil.info(TAG, "\u505c\u6b62\u4f4d\u7f6e\u66f4\u65b0\u6210\u529f");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.info(TAG, "\u505c\u6b62\u4f4d\u7f6e\u66f4\u65b0\u5931\u8d25");
                        }
                    });
        }
    }

    /**
     * Posts an empty form to User/getIPLocation. Response data that parses to a LocationBean
     * follows the same onLocationFound path as a fused fix, while missing data or an error goes to
     * onLocationFailed.
     */
    public void locateByIp() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.USER_API_HOST + "User/getIPLocation").params(params).build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean response, JsonElement j, int code) {
                        LocationBean bean = response.getData(LocationBean.class);
                        // Logs the raw JSON at error level, even on success.
                        LogUtil.error(TAG, "locateFromServer:" + j.toString());
                        if (bean != null) {
                            onLocationFound(bean.getLat(), bean.getLng());
                        } else {
                            onLocationFailed();
                        }
                    }

                    @Override
                    public void onError(BaseBean response, JsonElement j, int code) {
                        onLocationFailed();
                    }
                }, 0));
    }

    /**
     * Kept in a public field so the same instance is used both to register and to remove updates.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result counts as a failure; otherwise the last location in the batch is used.
            if (locationResult != null) {
                double latitude = locationResult.getLastHWLocation().getLatitude();
                double longitude = locationResult.getLastHWLocation().getLongitude();
                onLocationFound(latitude, longitude);
            } else {
                onLocationFailed();
            }
        }
    };

    /**
     * The order matters. The fix is cached first so that menu URLs read it. The fragment then gets
     * an area name of longitude followed by latitude, so a fix of 31.2, 121.5 gives "121.5,31.2".
     * Updates stop so that one fix ends the session, and the device is reported last.
     */
    private void onLocationFound(double latitude, double longitude) {
        MmkvCache.getInstance().setLocation(latitude, longitude);

        String areaName = longitude + "," + latitude;
        NewMessageFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setAreaName(areaName);
        }

        stopLocationUpdates();

        reportTouristDevice(String.valueOf(latitude), String.valueOf(longitude));
    }

    /**
     * Reports with empty coordinates and clears the fragment's area name, so the device report
     * still loads the market follow flag even without a location.
     */
    private void onLocationFailed() {
        reportTouristDevice("", "");

        NewMessageFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setAreaName("");
        }
    }

    /**
     * Set only by a successful touristShowlist response; nothing in this class resets it.
     */
    private boolean marketFollowLoaded = false;

    /**
     * Restarts the location flow on each refresh until the market follow flag has loaded; after
     * that, refresh does nothing here.
     */
    public void onRefresh() {
        if (!marketFollowLoaded) {
            startLocationUpdates();
        }
    }
}

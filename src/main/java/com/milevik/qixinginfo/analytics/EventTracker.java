/*
 * Sends analytics events through MobclickAgent and adds to each one the user id, the current time
 * in milliseconds and the cached latitude and longitude. The search and stock-market helpers build
 * small parameter maps under fixed event names and pass them to trackEvent with a count of 1.
 */
package com.milevik.qixinginfo.analytics;

import android.content.Context;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.search.bean.SearchMenu;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * A null context drops the event silently. A null map is replaced by a new one, but a map the
     * caller passes in is written into, so the caller sees the added keys afterwards.
     */
    public static void trackEvent(Context context, String name, Map<String, String> map, int count) {
        if (context == null) return;
        if (map == null) {
            map = new HashMap<>();
        }
        // Any exception in this block is printed and the event is not sent, for example when
        // getUser() or getLocation() returns null.
        try {
            map.put("userId", UserManager.getInstance().getUser().getUserId());
            map.put("mCurrentTime", "" + System.currentTimeMillis());
            LatLng location = MmkvCache.getInstance().getLocation();
            map.put("mLatitude", "" + location.latitude);
            map.put("mLongitude", "" + location.longitude);
            // track event
            MobclickAgent.onEventValue(context, name, map, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like trackEvent but takes the user id from UserSession and also adds mDuration. It
     * does not reuse trackEvent, so the keys both methods share must be changed in both places.
     */
    public static void trackEventWithDuration(Context context, String name, Map<String, String> map, int count,long duration) {
        if (context == null) return;
        if (map == null) {
            map = new HashMap<>();
        }
        try {
            map.put("userId", UserSession.getUserId());
            map.put("mCurrentTime", "" + System.currentTimeMillis());
            map.put("mDuration", "" + duration);
            LatLng location = MmkvCache.getInstance().getLocation();
            map.put("mLatitude", "" + location.latitude);
            map.put("mLongitude", "" + location.longitude);
            // track event
            MobclickAgent.onEventValue(context, name, map, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     统计搜索请求：记录搜索菜单和搜索关键字
     */
    public static void trackSearchRequest(Context context, int menu, String key) {
        // A null keyword becomes an empty string, so neither the log line nor search_keyword
        // carries null.
        if(key==null) key = "";
        LogUtil.debug("sendEventSearchRequest", "sendEventSearchRequest(" + SearchMenu.toString(menu) + ", " + key + ")");
        Map<String, String> map = new HashMap<>();
        map.put("search_menu", String.valueOf(menu));
        map.put("search_keyword", key);
        trackEvent(context, "public_search_request", map, 1);
    }

    /**
     统计进入股市专区
     */
    public static void trackStockMarketEnter(Context context){
        // Passing null lets trackEvent create a map that holds only the common keys.
        trackEvent(context, "stock_market_enter", null,1);
    }

    /**
     统计浏览股市分类：记录分类id和分类名称
    */
    public static void trackStockMarketKindTrend(Context context, String kindId, String kindName) {
        Map<String, String> map = new HashMap<>();
        map.put("kind_id", kindId);
        map.put("kind_name", kindName);
        trackEvent(context, "stock_market_kind_trend", map, 1);
    }

}

/*
 * Turns a server-supplied menu config object into two results: a cached copy of its search menu
 * array and a choice of host mode for LoginManager. cacheSearchMenu writes the array's JSON text
 * and an emptiness flag into MmkvCache. The static isSearchMenuEmpty and getSearchMenuTabs read
 * those cache keys without needing an instance, so they see tabs only after some earlier
 * cacheSearchMenu call stored them. getAccessType reduces the config's "access_type" to 0, 1 or 2,
 * and handleAccessType acts on that value.
 */
package com.milevik.qixinginfo.fragment.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeConfigHandler {
    private Context context;
    private JSONObject menuConfig;

    /**
     * A null fragment leaves context null. A fragment that is not attached can also return a null
     * context.
     */
    public HomeConfigHandler(Fragment fragment, JSONObject menuConfig) {
        if (fragment != null) {
            context = fragment.getContext();
        }
        this.menuConfig = menuConfig;
    }

    /**
     * 处理首页配置
     */
    public void cacheSearchMenu() {
        if (menuConfig == null) {
            return;
        }
        //搜索栏的配置
        JSONArray menuArray = menuConfig.optJSONArray("searchMenuData");
        LogUtil.debug("HomeConfigDataHandler", "menuArray:" + menuArray);
        // Both a missing array and a zero-length array store "" and mark the menu empty. Any other
        // array is saved as its JSON text.
        if (menuArray != null && menuArray.length() > 0) {
            saveSearchMenuList(menuArray.toString());
        } else {
            saveSearchMenuList("");
        }
    }

    /**
     * 获取服务器地址标识
     * 1:hostname
     * 2:IP地址
     * 其他:0
     */
    public int getAccessType() {
        if (menuConfig == null) {
            return 0;
        }
        // optInt yields 0 when the key is missing or not numeric. For example, access_type 3 fails
        // the check below and also maps to 0.
        int accessType = menuConfig.optInt("access_type");
        if (accessType == 1 || accessType == 2) {
            return accessType;
        }
        return 0;
    }

    /**
     * With mode 0 neither branch runs, so the current host setting stays as it was.
     */
    public void handleAccessType() {
        int accessType = getAccessType();
        if (accessType == 1) {
            LoginManager.switchToHostname();
        } else if (accessType == 2) {
            LoginManager.switchToIpHost();
        }
    }

    public static boolean isSearchMenuEmpty() {
        // Defaults to true, so a device that has never cached a menu reports it as empty.
        return MmkvCache.getInstance().getBoolean("search_menu_list_empty", true);
    }

    private static void saveSearchMenuList(String menuList) {
        // Each branch writes the list key and the flag together, so the flag always matches
        // whether "search_menu_list" holds data.
        if (TextUtils.isEmpty(menuList)) {
            MmkvCache.getInstance().removeKey("search_menu_list");
            MmkvCache.getInstance().put("search_menu_list_empty", true);
        } else {
            MmkvCache.getInstance().put("search_menu_list", menuList);
            MmkvCache.getInstance().put("search_menu_list_empty", false);
        }
    }

    public static List<SearchTabBean> getSearchMenuTabs() {
        // When nothing is cached, the empty default goes to JsonUtil unchanged. Callers can use
        // isSearchMenuEmpty to tell that case apart.
        String menu = MmkvCache.getInstance().getString("search_menu_list", "");
        JsonElement array = JsonUtil.parse(menu);
        List<SearchTabBean> tabs = JsonUtil.parseBeanList(array, SearchTabBean.class);
        return tabs;
    }
}

/*
 * Reads the signed-in user from the UserManager singleton on every call and supplies fixed default
 * id and phone values when there is none. The getters return the stored value unless it is absent
 * or empty. The two lazily created UserVO fields are kept for the process lifetime, and isLoggedIn
 * treats the default phone as meaning not signed in.
 */
package com.milevik.qixinginfo.api;

import android.text.TextUtils;

import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

/**
 * 获取当前用户标识，未登录时使用默认值。
 */
public class UserSession {

    /**
     * Created empty on first request and never filled here.
     */
    private static UserVO cachedUser;
    private static UserVO fallbackUser;

    public static String getUserId() {
        return getUserIdOrDefault("43733");
    }

    /**
     * A null user gives the default. An empty id gives the default only when that default is
     * non-empty, so getUserIdOrDefault("") can return an empty id.
     */
    public static String getUserIdOrDefault(String defaultUid) {
        UserVO userVO = UserManager.getInstance().getUser();
        if (userVO == null) {
            return defaultUid;
        }
        String userId = userVO.getUserId();
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(defaultUid)) {
            return defaultUid;
        }
        return userId;
    }

    public static String getPhone() {
        return getPhoneOrDefault("18700000000");
    }

    /**
     * Same rule as the id lookup, applied to the phone.
     */
    public static String getPhoneOrDefault(String defaultPhone) {
        UserVO userVO = UserManager.getInstance().getUser();
        if (userVO == null) {
            return defaultPhone;
        }
        String phone = userVO.getPhone();
        if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(defaultPhone)) {
            return defaultPhone;
        }
        return phone;
    }

    public static UserVO getCachedUser() {
        if (cachedUser == null) {
            cachedUser = new UserVO();
        }
        return cachedUser;
    }

    /**
     * Built once with the same default phone and id that getPhone and getUserId use, and an empty
     * Chinese name.
     */
    public static UserVO getFallbackUser() {
        if (fallbackUser == null) {
            fallbackUser = new UserVO();
            fallbackUser.setPhone("18700000000");
            fallbackUser.setUserId("43733");
            fallbackUser.setCHname("");
        }
        return fallbackUser;
    }

    public static UserVO getCurrentUserOrFallback() {
        return selectUser(getFallbackUser());
    }

    /**
     * The fallback is used only when no user is stored; with a null fallback the result may be
     * null.
     */
    public static UserVO selectUser(UserVO fallback) {
        UserVO current = UserManager.getInstance().getUser();
        if (current == null && fallback != null) {
            return fallback;
        }
        return current;
    }

    /**
     * A stored user carrying the default phone counts as not logged in, so a user equal to the
     * fallback would give false.
     */
    public static boolean isLoggedIn() {
        UserVO user = UserManager.getInstance().getUser();
        return user != null && !"18700000000".equals(user.getPhone());
    }
}

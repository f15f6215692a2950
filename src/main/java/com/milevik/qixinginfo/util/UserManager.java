/*
 * Process-wide holder of the signed-in user that writes through to the MMKV cache under one key:
 * setUser stores in memory and cache, getUser loads from the cache when memory is empty, and
 * clearUser empties memory and writes null to the cache.
 */
package com.milevik.qixinginfo.util;

import com.milevik.qixinginfo.model.UserVO;

public class UserManager {
    private static UserManager instance;
    private UserVO user = null;

    /**
     * Lazily created on first call, with a second null check inside the lock.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void setUser(UserVO user) {
        this.user = user;
        saveUser(this.user);
    }

    private void saveUser(UserVO user) {
       MmkvCache.getInstance().putParcelable("qixinginfo", user);
    }

    public UserVO getUser() {
        if (user == null) {
            user = loadUser();
        }
        return user;
    }

    private UserVO loadUser() {
        UserVO user = (UserVO) MmkvCache.getInstance().getParcelable("qixinginfo",UserVO.class);
        return user;
    }

    public void clearUser() {
        this.user = null;
        deleteUser();
    }

    private void deleteUser() {
        MmkvCache.getInstance().putParcelable("qixinginfo", null);
    }
}

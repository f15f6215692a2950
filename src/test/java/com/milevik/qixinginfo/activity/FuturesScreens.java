package com.milevik.qixinginfo.activity;


import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

/** What the futures and news tests share: a signed-in user and a look for shown texts. */
final class FuturesScreens {
    private FuturesScreens() {
    }

    static void signIn(String userId) {
        UserVO user = new UserVO();
        user.setUserId(userId);
        user.setPhone("13900000000");
        UserManager.getInstance().setUser(user);
    }

    /** Whether the app sent a request to path whose query or body holds every one of the parts. */
    static boolean sent(String path, String... parts) {
        for (String line : Served.requests().split("\n")) {
            boolean all = line.contains(path + "\t") || line.contains(path + "?");
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}

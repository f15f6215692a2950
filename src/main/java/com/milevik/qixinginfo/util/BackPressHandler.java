package com.milevik.qixinginfo.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Passes the back key on inside a page: first to its visible child pages that listen for it,
 * then to its own back stack.
 */
public class BackPressHandler {

    /**
     * @return true when a child page or the back stack took the key
     */
    public static boolean handle(Fragment fragment) {
        FragmentManager manager = fragment.getChildFragmentManager();
        List<Fragment> children = manager.getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child.isVisible() && child instanceof BackPressListener
                    && ((BackPressListener) child).onBackPressed()) {
                return true;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleBackPressed(Fragment fragment) {
        return handle(fragment);
    }
}

package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Pins a home-screen shortcut that opens the calling screen directly.
 */
public class ShortcutUtils {

    /** Asks the launcher to pin it; nothing happens where the launcher cannot pin shortcuts. */
    public static boolean createShortcut(Activity activity, int labelResId, int iconResId) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ToastUtil.show(activity, "当前桌面不支持添加快捷方式");
            return false;
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.setAction(Intent.ACTION_VIEW);
        String label = activity.getString(labelResId);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, activity.getClass().getName())
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, iconResId))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}

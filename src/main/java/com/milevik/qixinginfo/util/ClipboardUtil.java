/*
 * Reads the first item of the primary clip as text, returning an empty string when there is no
 * clipboard service, no clip, no items, an item with no text, or any exception, so callers never
 * receive null.
 */
package com.milevik.qixinginfo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {
    /**
     * 从剪切板获取文字
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            if (clipboard != null) {
                if (clipboard.hasPrimaryClip()) {
                    ClipData clip = clipboard.getPrimaryClip();
                    if (clip.getItemCount() > 0) {
                        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                        // getText is null for items that hold no text, and that case is mapped to
                        // "" here.
                        String content = text != null ? text.toString() : "";
                        if (!TextUtils.isEmpty(content)) {
                            return content;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

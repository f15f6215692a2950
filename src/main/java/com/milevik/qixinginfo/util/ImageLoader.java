package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views through Glide. A load for a screen that is already closing is
 * dropped, since Glide refuses it.
 */
public class ImageLoader {

    private static boolean canLoad(Context context) {
        return context != null && (!(context instanceof Activity) || AppUtils.isActivityAlive((Activity) context));
    }

    public static void loadImageNoPlaceholder(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageNoPlaceholder(context, url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImageNoPlaceholder(context, url, imageView);
    }

    /** The placeholder shows while loading and stays when the load fails. */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        loadImage(context, url, imageView, placeholderResId);
    }
}

/*
 * Adapts Glide to the EasyPhotos ImageEngine interface so the photo picker can load still images,
 * GIFs and raw bitmaps through one shared loader. getInstance builds that loader lazily. Each load
 * method hands its Context, url and target ImageView to Glide, which fetches, caches and displays
 * the image. The three view methods differ only in how Glide is told to decode the source: its
 * default choice, a forced bitmap, or a forced GIF.
 */
package com.milevik.qixinginfo.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {
    /**
     * Created on the first getInstance call; the null check is repeated inside the class lock, so
     * two threads that both pass the first check still build only one loader.
     */
    private static GlideImageLoader instance = null;

    /**
     * Private, so getInstance is the only way to obtain a loader.
     */
    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        if (null == instance) {
            synchronized (GlideImageLoader.class) {
                if (null == instance) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 支持加载GIF图的图片加载
     */
    @Override
    public void loadPhoto(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 不支持加载GIF图的图片加载
     */
    @Override
    public void loadGifAsBitmap(Context context, String url, ImageView imageView) {
        // asBitmap decodes only the first frame of an animated source, so a GIF shows as a still
        // image.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载GIF图的图片加载
     */
    @Override
    public void loadGif(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 请求图片获取Bitmap
     */
    @Override
    public Bitmap getCacheBitmap(Context context, String url, int targetWidth, int targetHeight) throws Exception {
        // Blocks the calling thread until Glide delivers a bitmap sized for targetWidth by
        // targetHeight, and get() rethrows a failed load. Glide rejects a blocking get on the main
        // thread, so call this from a background thread.
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .submit(targetWidth,targetHeight)
                .get();
    }
}

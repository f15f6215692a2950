package com.huantansheng.easyphotos;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry serves: starts a
 * camera shot or an album pick through the system's own camera and picker apps.
 */
public class EasyPhotos {

    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, true);
    }

    public static AlbumBuilder createCamera(Fragment fragment) {
        return new AlbumBuilder(fragment.getActivity(), true);
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment.getActivity(), false);
    }
}

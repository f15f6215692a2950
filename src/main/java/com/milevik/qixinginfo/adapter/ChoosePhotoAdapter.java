/*
 * Reuses TakePhotoAdapter for a list of paths, changing only getAddPhotoPath to return an image
 * bundled in the app's assets.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * 选择图片
 */

public class ChoosePhotoAdapter extends TakePhotoAdapter {

    public ChoosePhotoAdapter(FragmentActivity activity, List<String> paths) {
        super(activity, paths);
    }

    @Override
    public String getAddPhotoPath() {
        return "assets://defaultRes/ic_photo.png";
    }
}

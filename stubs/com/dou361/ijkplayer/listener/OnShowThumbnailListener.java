// Stand-in for ijkplayer's player widget (com.dou361.ijkplayer), which no registry serves.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}

package com.milevik.qixinginfo.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Told by {@link VideoPlayer} when its player has prepared the video.
 */
public interface MediaPlayerListener {

    void onPrepared(IMediaPlayer mp);
}

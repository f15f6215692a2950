// Stand-in for ijkplayer's video view (com.dou361.ijkplayer.widget), which no registry serves.
// Nothing is decoded or shown: the view keeps the player state and calls the listeners, on the
// main looper, as a player would: after start() with a path it is prepared, then reports that
// rendering started; with no path it reports an error.
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Chooses the platform player over ijk; both are silent here.
     */
    public boolean usingAndroidPlayer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private String path;
    private int render;
    private IMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        this.path = path;
        player.session++;
        player.prepared = false;
        player.playing = false;
    }

    public void setRender(int render) {
        this.render = render;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        if (player.prepared) {
            player.start();
            return;
        }
        final int session = player.session;
        player.playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != player.session) {
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    player.playing = false;
                    if (errorListener != null) {
                        errorListener.onError(player, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                player.prepared = true;
                if (player.preparedListener != null) {
                    player.preparedListener.onPrepared(player);
                }
                if (player.playing && player.infoListener != null) {
                    player.infoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stopPlayback() {
        player.session++;
        player.prepared = false;
        player.playing = false;
    }

    /**
     * The player behind the view: it only keeps its state.
     */
    private static class Player implements IMediaPlayer {
        int session;
        boolean prepared;
        boolean playing;
        boolean looping;
        float leftVolume = 1f;
        float rightVolume = 1f;
        OnPreparedListener preparedListener;
        OnInfoListener infoListener;
        OnVideoSizeChangedListener sizeListener;

        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setVolume(float left, float right) {
            leftVolume = left;
            rightVolume = right;
        }

        @Override
        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            sizeListener = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            infoListener = listener;
        }
    }
}

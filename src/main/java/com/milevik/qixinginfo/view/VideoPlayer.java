/*
 * Hosts a video surface in a black frame and wraps an IMediaPlayer behind calls that do nothing or
 * return zero when no player exists. The surface view fills the frame at index 0, and each time
 * the surface changes the current player, if any, is bound to it. Player callbacks forward
 * preparation to an outside listener and pin the surface buffer to the video's size. Starting
 * playback requests audio focus and pausing abandons it. The inner focus handler pauses, resumes
 * or ducks volume as the system reports focus changes.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayer extends FrameLayout {
    private IMediaPlayer mMediaPlayer = null;
    private Context mContext;
    private SurfaceView surfaceView;

    private String dataSource;
    private Map<String, String> headers;
    private boolean mediaCodecEnabled;

    private MediaPlayerListener videoListener;
    private AudioManager mAudioManager;
    private AudioFocusHandler audioFocusHandler;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        initSurfaceView();
        // The audio manager is taken from the application context rather than from this view's
        // context.
        mAudioManager = (AudioManager)mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusHandler = new AudioFocusHandler();
    }

    private void initSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                // The display is attached here, on each surface change, and only when a player
                // already exists.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Index 0 keeps the surface beneath any children added later or inflated from layout.
        addView(surfaceView, 0, params);
    }

    public void setEnableMediaCodec(boolean mediaCodecEnabled) {
        this.mediaCodecEnabled = mediaCodecEnabled;
    }

    /**
     * Only the prepared and size-changed callbacks are wired, both to this view's own handlers.
     */
    private void setListener(IMediaPlayer mMediaPlayer) {
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    public void setVideoListener(MediaPlayerListener videoListener) {
        this.videoListener = videoListener;
    }


    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // With no outside listener set, the prepared event is dropped.
            if (videoListener != null) {
                videoListener.onPrepared(mp);
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // A zero width or height is skipped so the buffer is never fixed at size 0; a 1280x720
            // video fixes the buffer at 1280x720, which the surface view scales to its bounds.
            if (videoWidth != 0 && videoHeight != 0) {
                surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    public void setPath(String path) {
        setDataSource(path, null);
    }

    /**
     * Only stores the path and headers and opens nothing; setPath passes null headers.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        dataSource = path;
        this.headers = headers;
    }

    /**
     * Without a player, start and pause do nothing and touch no focus state. Focus is requested
     * after starting, so playback begins even if the request is refused.
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            audioFocusHandler.requestFocus();

        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            audioFocusHandler.abandonFocus();
        }
    }

    /**
     * Returns 0 when no player exists, as getCurrentPosition does; otherwise the player's value is
     * passed through unchanged.
     */
    public long getDuration() {
        long duration;
        if (mMediaPlayer != null) {
            duration = mMediaPlayer.getDuration();
        } else {
            duration = 0;
        }
        return duration;
    }

    public long getCurrentPosition() {
        long position;
        if (mMediaPlayer != null) {
            position = mMediaPlayer.getCurrentPosition();
        } else {
            position = 0;
        }
        return position;
    }


    public boolean isPlaying() {
        boolean playing = false;
        if (mMediaPlayer != null) {
            playing = mMediaPlayer.isPlaying();
        } else {
            playing = false;
        }
        return playing;
    }

    /**
     * Keeps the last focus state and whether playback should resume when focus returns.
     * pendingStart is set by a refused request and pausedByFocusLoss by a loss during playback;
     * either one makes a later gain call start().
     */
    private class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

        boolean pendingStart = false;
        boolean pausedByFocusLoss = false;
        int focusState = AudioManager.AUDIOFOCUS_NONE;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A repeated report of the same state is ignored, so two GAIN callbacks in a row
            // resume only once.
            if(focusState==focusChange){
                return;
            }
            focusState=focusChange;
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN :
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT :
                    if(pendingStart || pausedByFocusLoss){
                        // For AUDIOFOCUS_GAIN, the requestFocus inside start() returns at once
                        // because focusState was just set to GAIN; for GAIN_TRANSIENT it sends a
                        // new request.
                        start();
                        pendingStart = false;
                        pausedByFocusLoss = false;
                    }
                    if (null != mMediaPlayer) {
                        // Full volume is restored on any gain, undoing the 0.1 duck below.
                        mMediaPlayer.setVolume(1, 1);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS :
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT :
                    // isPlaying() returns false without a player, so mMediaPlayer is non-null
                    // inside this branch.
                    if (isPlaying()) {
                        // The player is paused directly so focus is kept and the later gain
                        // callback can still resume playback.
                        pausedByFocusLoss = true;
                        mMediaPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (null != mMediaPlayer && isPlaying()) {
                        // Ducking lowers both channels to 10% and only happens while playing.
                        mMediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }

        boolean requestFocus(){
            boolean hasFocus=false;
            // When focus is already held no new request is made, so a second start() after a
            // granted one returns true straight away.
            if(focusState== AudioManager.AUDIOFOCUS_GAIN){
                hasFocus=true;
            }else{
                if (null == mAudioManager) {
                    hasFocus=false;
                }else{
                    // Requests lasting focus on the music stream; a granted result records GAIN
                    // here directly.
                    int result=mAudioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                        focusState = AudioManager.AUDIOFOCUS_GAIN;
                        hasFocus=true;
                    }else{
                        // A refusal leaves the already started playback running but marks
                        // pendingStart, so a later gain calls start().
                        pendingStart=true;
                        hasFocus=false;
                    }
                }
            }
            return hasFocus;
        }

        boolean abandonFocus(){
            boolean success=false;
            if (null == mAudioManager) {
                success=false;
            }else{
                // State is reset before the abandon call, so even a refused abandon leaves
                // focusState at NONE and the next start() asks for focus again.
                pendingStart=false;
                focusState = AudioManager.AUDIOFOCUS_NONE;
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this)) {
                    success=true;
                } else {
                    success=false;
                }
            }
            return success;
        }
    }



}

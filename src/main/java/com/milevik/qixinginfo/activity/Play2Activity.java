/*
 * Plays a live stream from the fixed playUrl in an ijkplayer PlayerView while holding a
 * screen-bright wake lock. onCreate inflates the player layout, acquires the lock, configures the
 * view with most controls hidden and a black thumbnail loaded through Glide, then starts playback.
 * Lifecycle and configuration callbacks are forwarded to the player. Pause releases the lock if it
 * is held, and resume takes it again.
 */
package com.milevik.qixinginfo.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.AudioFocusUtil;
import com.milevik.qixinginfo.util.LogUtil;

public class Play2Activity extends MPermissionsActivity {
    private PlayerView playerView;
    private String playUrl = "rtmp://live.recycler.example:1935/live/your_stream_key";
    private View rootView;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        rootView = LayoutInflater.from(this).inflate(R.layout.simple_player_view_player, null);
        setContentView(rootView);
        LogUtil.info("hxx--类名:",this.getClass().getSimpleName());
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held; acquire() without a
        // timeout holds it until an explicit release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        // Each builder call returns the same PlayerView, so the whole chain runs before the play
        // source is set and playback starts.
        playerView = new PlayerView(this, rootView)
                .setTitle("这是标题")
                .setScaleType(0)
                .setForbidDoulbeUp(true)
                .hideMenu(true)
                .hideSteam(true)
                .hideFullscreen(true)
                .hideCenterPlayer(true)
                .hideRotation(true)
                .hideControlPanl(false)
                .setOnlyFullScreen(false)
                .setNetWorkTypeTie(true)
                .setShowSpeed(true)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        // Loads a solid black color resource as the thumbnail shown before video
                        // frames.
                        Glide.with(Play2Activity.this)
                                .load(R.color.black)
                                .into(ivThumbnail);
                    }
                });
        playerView.setPlaySource(playUrl)
                .startPlay();


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
        // Called with true on pause and false on resume; what the flag does is defined in
        // AudioFocusUtil.
        AudioFocusUtil.setAudioFocus(this, true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
        AudioFocusUtil.setAudioFocus(this, false);
        // only one acquire may be outstanding, since back press releases once
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        // The wake lock is not touched here; onPause, which runs before destruction, releases it.
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first. Only when it does not consume the press does the activity
        // close and release the lock taken in onCreate or onResume.
        if (playerView == null || !playerView.onBackPressed()) {
            super.onBackPressed();
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}

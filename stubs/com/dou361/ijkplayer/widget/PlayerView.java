// Stand-in for ijkplayer's player controller (com.dou361.ijkplayer.widget), which no registry
// serves. It drives the IjkVideoView found in the root view (adding one when there is none),
// keeps the display options that the code sets, and hands its thumbnail image to the
// thumbnail listener.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

public class PlayerView {

    private final IjkVideoView videoView;
    private final ImageView thumbnail;
    private String title;
    private int scaleType;
    private boolean forbidDoubleUp;
    private boolean hideMenu;
    private boolean hideSteam;
    private boolean hideFullscreen;
    private boolean hideCenterPlayer;
    private boolean hideRotation;
    private boolean hideControlPanel;
    private boolean onlyFullScreen;
    private boolean netWorkTypeTie;
    private boolean showSpeed;
    private boolean resumeOnResume;

    public PlayerView(Activity activity, View rootView) {
        IjkVideoView found = find(rootView);
        if (found == null) {
            found = new IjkVideoView(activity);
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(found, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        videoView = found;
        thumbnail = new ImageView(activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoView.addView(thumbnail, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static IjkVideoView find(View view) {
        if (view instanceof IjkVideoView) {
            return (IjkVideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IjkVideoView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public PlayerView setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView setForbidDoulbeUp(boolean forbid) {
        this.forbidDoubleUp = forbid;
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        this.hideMenu = hide;
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        this.hideSteam = hide;
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        this.hideFullscreen = hide;
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        this.hideCenterPlayer = hide;
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        this.hideRotation = hide;
        return this;
    }

    public PlayerView hideControlPanl(boolean hide) {
        this.hideControlPanel = hide;
        return this;
    }

    public PlayerView setOnlyFullScreen(boolean onlyFullScreen) {
        this.onlyFullScreen = onlyFullScreen;
        return this;
    }

    public PlayerView setNetWorkTypeTie(boolean tie) {
        this.netWorkTypeTie = tie;
        return this;
    }

    public PlayerView setShowSpeed(boolean showSpeed) {
        this.showSpeed = showSpeed;
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        if (listener != null) {
            listener.onShowThumbnail(thumbnail);
        }
        return this;
    }

    public PlayerView setPlaySource(String url) {
        videoView.setVideoPath(url);
        return this;
    }

    /**
     * Starts playing; the thumbnail gives way to the video.
     */
    public PlayerView startPlay() {
        thumbnail.setVisibility(View.GONE);
        videoView.start();
        return this;
    }

    public void onPause() {
        resumeOnResume = videoView.isPlaying();
        videoView.pause();
    }

    public void onResume() {
        if (resumeOnResume) {
            videoView.start();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Never full screen here, so back is left to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }
}

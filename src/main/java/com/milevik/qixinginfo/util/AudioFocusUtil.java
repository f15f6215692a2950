package com.milevik.qixinginfo.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the audio focus while a video plays (other players pause) and gives it back after.
 */
public class AudioFocusUtil {

    @SuppressWarnings("deprecation")
    public static void setAudioFocus(Context context, boolean focus) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (focus) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            am.abandonAudioFocus(null);
        }
    }
}

// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves.
// There is no speech engine here: speaking is silent. A text "plays" on the main looper for a
// time that grows with its length (150 ms a character), with the begin, buffer, progress and
// completion callbacks in the order the engine gives them. Stopping or destroying drops what is
// still to come. Each text it is asked to speak is written to the log (tag "SpeechSynthesizer").
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final long MILLIS_PER_CHAR = 150L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Object token;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Starts speaking, stopping any text that is still playing; returns 0 (success).
     */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        Log.i("SpeechSynthesizer", String.valueOf(text));
        final Object current = new Object();
        token = current;
        final int length = text == null ? 0 : text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != current || listener == null) {
                    return;
                }
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakBegin();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (token != current) {
                    return;
                }
                token = null;
                if (listener != null) {
                    listener.onSpeakProgress(100, 0, length);
                    listener.onCompleted(null);
                }
            }
        }, length * MILLIS_PER_CHAR);
        return 0;
    }

    /**
     * Nothing is ever paused here, so there is nothing to resume.
     */
    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
        token = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}

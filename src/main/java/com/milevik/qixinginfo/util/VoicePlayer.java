package com.milevik.qixinginfo.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CountHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton around the speech synthesizer and a media player. The MMKV flag "isPlaying" tracks
 * whether either is sounding.
 */
public class VoicePlayer {

    private static VoicePlayer instance;
    private SpeechSynthesizer speechSynthesizer;
    private MediaPlayer mediaPlayer;

    private VoicePlayer(){
    }

    public static VoicePlayer getInstance(){
        if (instance == null){
            synchronized (VoicePlayer.class){
                if (instance == null){
                    instance = new VoicePlayer();
                }
            }
            // MMKV persists across runs, so a flag left over from an earlier run is reset when the
            // instance is first created.
            MmkvCache.getInstance().put("isPlaying", false);
        }
        return instance;
    }

    /**
     * Must run before any speak call, which otherwise hits a null synthesizer.
     */
    public void init(Context context){
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                LogUtil.info("hxx:", "InitListener init() code = " + i);
            }
        });
        speechSynthesizer.setParameter("voice_name", "yifeng");
        speechSynthesizer.setParameter("pitch", "50");
        speechSynthesizer.setParameter("volume", "100");
    }

    /**
     * Skipped entirely during a phone call. On start it stores "text|state" in voice_content and
     * posts CountHolder(0).
     */
    public void speakWithState(final String text, final String state){
        if (CommonUtil.isPhoneInCall()){
            return;
        }
        speechSynthesizer.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                MmkvCache.getInstance().put("isPlaying", true);
                MmkvCache.getInstance().put("voice_content", text + "|" +state);
                EventBus.getDefault().post(new CountHolder(0));
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {
                // Any pause is undone at once, so speech only stops through stopSpeaking.
                speechSynthesizer.resumeSpeaking();
            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Runs on completion with or without an error, and clears both keys.
                MmkvCache.getInstance().put("isPlaying", false);
                MmkvCache.getInstance().put("voice_content", "");

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    /**
     * Like speakWithState, but only toggles isPlaying; voice_content is untouched and no event is
     * posted.
     */
    public void speak(final String text){
        if (CommonUtil.isPhoneInCall()){
            return;
        }
        speechSynthesizer.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                MmkvCache.getInstance().put("isPlaying", true);

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {
                speechSynthesizer.resumeSpeaking();
            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                MmkvCache.getInstance().put("isPlaying", false);

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * Posts CountHolder(1), then stops and destroys the synthesizer. The field is not cleared, so
     * init must run again before the next speech.
     */
    public void stopSpeaking(Context context){
        if (speechSynthesizer != null){
            MmkvCache.getInstance().put("voice_content", "");
            MmkvCache.getInstance().put("isPlaying", false);
            EventBus.getDefault().post(new CountHolder(1));
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
    }

    /**
     * Type 1 plays the buy sound; any other value plays the sell sound. Skipped during a phone
     * call. Otherwise isPlaying is set before the player is created.
     */
    public void playTradeSound(Context context, int type){
        if (CommonUtil.isPhoneInCall()){
            return;
        }
        MmkvCache.getInstance().put("isPlaying", true);
        int res = type == 1 ? R.raw.buy: R.raw.sell;
        try {
            mediaPlayer = MediaPlayer.create(context, res);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    MmkvCache.getInstance().put("isPlaying", false);
                    VoicePlayer.this.mediaPlayer.stop();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    return false;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    return false;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void releasePlayer(){
        if (mediaPlayer != null){
            MmkvCache.getInstance().put("isPlaying", false);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


}

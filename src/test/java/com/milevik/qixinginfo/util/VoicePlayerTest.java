package com.milevik.qixinginfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.VoiceEvent;
import com.milevik.qixinginfo.receiver.MyReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onEvent(VoiceEvent event) {
        states.add(event.state);
    }

    /** MMKV outlives a test here, as its files do on a phone. */
    @Before
    public void agreedWithVoiceOnAndQuiet() {
        PreferenceStore.setAgreeMent(app, true);
        MmkvCache.getInstance().put("openVoice", true);
        MmkvCache.getInstance().put("isPlaying", false);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** A JPush custom message as the SDK delivers it to MyReceiver. */
    private void push(String message, String extra) {
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String spoken() {
        StringBuilder texts = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            texts.append(item.msg).append(';');
        }
        return texts.toString();
    }

    private static boolean playing() {
        return MmkvCache.getInstance().getBoolean("isPlaying", false);
    }

    @Test
    public void pricePushIsSpokenAndTheHomePageToldUntilItEnds() {
        push("铜价上涨100元", "{\"type\":5,\"directionUrl\":\"/price/7\"}");
        assertEquals("铜价上涨100元;", spoken());
        assertTrue(playing());
        assertEquals("铜价上涨100元|/price/7", MmkvCache.getInstance().getString("voice_content", ""));
        assertEquals("[0]", states.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(playing());
        assertEquals("", MmkvCache.getInstance().getString("voice_content", ""));
    }

    @Test
    public void nothingSoundsDuringACallOrWhileAnotherAlertPlays() {
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setMode(AudioManager.MODE_IN_CALL);
        push("铝价下跌", "{\"type\":5}");
        push("买货", "{\"type\":6,\"mmType\":1}");
        assertEquals("", spoken());
        assertFalse(playing());
        assertTrue(states.isEmpty());

        audio.setMode(AudioManager.MODE_NORMAL);
        push("铝价下跌", "{\"type\":7}");
        push("铅价持平", "{\"type\":7}");
        assertEquals("铝价下跌;", spoken());
    }

    @Test
    public void buyPushPlaysTheBuySoundToItsEndAndVoiceOffKeepsAlertsQuiet() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.buy), new ShadowMediaPlayer.MediaInfo(500, 0));
        push("买货", "{\"type\":6,\"mmType\":1}");
        assertTrue(playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(playing());

        MmkvCache.getInstance().put("openVoice", false);
        push("铝价下跌", "{\"type\":5}");
        assertEquals("", spoken());
        assertFalse(playing());
    }
}

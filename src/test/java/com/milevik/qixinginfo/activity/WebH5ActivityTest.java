package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.obranix.encrypt.AesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebH5ActivityTest {

    private static ActivityController<WebH5Activity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(WebH5Activity.class, intent).setup();
    }

    /** The bridge object the page reaches as window.getJs. */
    private static Object bridge(WebH5Activity activity) {
        WebView system = (WebView) activity.webView.getView();
        return shadowOf(system).getJavascriptInterface("getJs");
    }

    @Test
    public void pageLoadsAndItsBridgeOpensALiveRoom() throws Exception {
        String playUrl = Base64.encodeToString(AesUtil.encrypt("rtmp://live.example/room/7".getBytes("UTF-8"),
                "AES_KEY_16_BYTES".getBytes(), "AES_IV_16_BYTES_".getBytes(), "AES/CBC/PKCS5Padding"), Base64.NO_WRAP);
        Served.answer("index.php/home/Live/homeOtherInfo",
                "{\"suc\":true,\"data\":{\"playUrl\":\"" + playUrl + "\",\"addList\":[]}}");
        Served.data();
        String page = System.getProperty("qixinginfo.server") + "/h5/live.html?userId=1";
        WebH5Activity activity = open(page).get();
        WebView system = (WebView) activity.webView.getView();
        assertEquals(page, shadowOf(system).getLastLoadedUrl());

        Object js = bridge(activity);
        assertNotNull(js);
        Method liveRoom = js.getClass().getMethod("liveRoom", String.class);
        liveRoom.invoke(js, "{\"homeId\":7,\"name\":\"Yard 7\",\"content\":\"scrap yard\",\"topImg\":\"\","
                + "\"address\":\"Road 1\",\"headImg\":\"\",\"playTime\":\"5\",\"intervalTime\":\"60\",\"status\":\"1\"}");
        assertTrue(Served.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("camera_id"));
        assertEquals("Yard 7", started.getStringExtra("camera_name"));
        assertTrue(Served.requests().contains("Live/homeOtherInfo"));
        assertTrue(Served.requests().contains("homeId=7"));
    }

    @Test
    public void onlyPagesOfTheAppsWebHostGetSignedParameters() throws Exception {
        String page = System.getProperty("qixinginfo.server") + "/h5/offer.html";
        WebH5Activity activity = open(page).get();
        WebView system = (WebView) activity.webView.getView();
        Object js = bridge(activity);
        Method encodeParams = js.getClass().getMethod("encodeParams", String.class);

        shadowOf(system).getWebViewClient().onPageStarted(system, page, null);
        assertTrue(((String) encodeParams.invoke(js, "{\"a\":\"1\"}")).contains("\"a\":\"1\""));
        shadowOf(system).getWebViewClient().onPageStarted(system, "https://elsewhere.example/p", null);
        assertNull(encodeParams.invoke(js, "{\"a\":\"1\"}"));
    }

    @Test
    public void loginReopensTheSameScreenWithTheNewUser() {
        String page = System.getProperty("qixinginfo.server") + "/h5/offer.html?userId=0&timeStamp=1&appToken=x";
        WebH5Activity activity = open(page).get();
        EventBus.getDefault().post(new LoginEvent());
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").contains("appToken="));
    }
}

package com.milevik.qixinginfo.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.push.RemoteMessage;
import com.milevik.qixinginfo.activity.HuaWeiPushMessageActivity;
import com.milevik.qixinginfo.activity.NewCodeLoginActivity;
import com.milevik.qixinginfo.activity.OPPOPushMessageActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.push.huawei.HuaWeiPushMessageReceiver;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.jpush.android.api.NotificationMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** A push is shown as a notification; its tap (or the vendor's click callback) opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class NotifyClickReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String web = ApiConfig.WEB_BASE_URL;

    @Before
    public void logIn() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
        PreferenceStore.setAgreeMent(app, true);
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
        MmkvCache.getInstance().put("openVoice", true);
    }

    private void jpush(String message, String extra) {
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(push);
        idleMainLooper();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void jpushMessageIsNotifiedAndItsTapOpensTheMessageList() throws Exception {
        jpush("您有新的留言", "{\"type\":10,\"title\":\"留言提醒\"}");

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("message_notifications", shown.getChannelId());
        assertEquals("留言提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您有新的留言", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        idleMainLooper();
        Intent page = started();
        assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(web + "home/Message/tellist/userId/501", page.getStringExtra("url"));
    }

    @Test
    public void withVoiceOffAQuotePushOpensItsPageAtOnce() {
        MmkvCache.getInstance().put("openVoice", false);
        jpush("推荐报价", "{\"type\":11,\"mid\":\"77\"}");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(web + "index.php/official/recommendquotes?userId=501&uid=77", started().getStringExtra("url"));
    }

    @Test
    public void typeChoosesTheScreen() throws Exception {
        assertEquals(SubscribeFiveActivity.class.getName(), route("{\"type\":1}").getComponent().getClassName());
        assertEquals(NewCodeLoginActivity.class.getName(), route("{\"type\":101}").getComponent().getClassName());
        assertEquals(SubscribeFiveActivity.class.getName(),
                route("{\"type\":8,\"className\":\"" + SubscribeFiveActivity.class.getName() + "\"}").getComponent().getClassName());
        assertEquals("http://h/a?b=1&userId=501", route("{\"type\":5,\"directionUrl\":\"http://h/a?b=1\"}").getStringExtra("url"));
        assertEquals("http://h/a?userId=501", route("{\"type\":100,\"directionUrl\":\"http://h/a\"}").getStringExtra("url"));
        assertEquals(web + "index.php/official/recommendquotes?userId=501&uid=77",
                route("{\"type\":11,\"mid\":\"77\"}").getStringExtra("url"));
        // no page: a web type without its url, a class that isn't there, an unknown type
        assertNull(route("{\"type\":7}").getComponent());
        assertNull(route("{\"type\":8,\"className\":\"no.such.Screen\"}").getComponent());
        assertNull(route("{\"type\":42}").getComponent());
    }

    private Intent route(String json) throws Exception {
        return NotifyClickReceiver.buildIntent(app, new JSONObject(json));
    }

    @Test
    public void malformedOrUnagreedPushesShowAndOpenNothing() {
        jpush("坏消息", "{type:");
        jpush("无类型", "{\"title\":\"x\"}");
        PreferenceStore.setAgreeMent(app, false);
        jpush("未同意", "{\"type\":1}");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        new NotifyClickReceiver().onReceive(app, new Intent().putExtra("content", "not json"));
        new PushMessageReceiver().onNotifyMessageOpened(app, new NotificationMessage());
        assertNull(started());
    }

    @Test
    public void eachVendorsCallbackRoutesByTheSameRules() throws Exception {
        HuaWeiPushMessageReceiver hms = Robolectric.buildService(HuaWeiPushMessageReceiver.class).create().get();
        hms.onMessageReceived(new RemoteMessage("{\"type\":1,\"title\":\"订阅\",\"content\":\"新报价\"}"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("新报价", shadowOf(shown).getContentText().toString());
        assertEquals(SubscribeFiveActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        MiPushMessage mi = new MiPushMessage();
        mi.getExtra().put("extras", "{\"type\":101}");
        new MiPushMessageReceiver().onNotificationMessageClicked(app, mi);
        assertEquals(NewCodeLoginActivity.class.getName(), started().getComponent().getClassName());

        UPSNotificationMessage vivo = new UPSNotificationMessage();
        vivo.getParams().put("clientCustomMap", "{\"type\":1}");
        new VivoPushReceiver().onNotificationMessageClicked(app, vivo);
        assertEquals(SubscribeFiveActivity.class.getName(), started().getComponent().getClassName());

        NotificationMessage opened = new NotificationMessage();
        opened.notificationExtras = "{\"type\":5,\"directionUrl\":\"http://h/p\"}";
        new PushMessageReceiver().onNotifyMessageOpened(app, opened);
        assertEquals("http://h/p?userId=501", started().getStringExtra("url"));
    }

    @Test
    public void vendorActivitiesOpenTheMessagesPage() {
        String page = web + "h5/notice";
        assertEquals(page + "?userId=501", opened(OPPOPushMessageActivity.class, page).getStringExtra("url"));
        assertEquals(page + "?userId=501", opened(HuaWeiPushMessageActivity.class, page).getStringExtra("url"));
        // Both open only pages of the app's own web host
        ActivityController<HuaWeiPushMessageActivity> other = Robolectric.buildActivity(HuaWeiPushMessageActivity.class,
                link("https://elsewhere.example/p")).setup();
        assertNull(started());
        assertFalse(other.get().isFinishing());
        Robolectric.buildActivity(OPPOPushMessageActivity.class, link("https://elsewhere.example/p")).setup();
        assertNull(started());
    }

    private Intent link(String directionUrl) {
        String extras = "{\"directionUrl\":\"" + directionUrl + "\"}";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("qixinginfo://push/message?extras=" + Uri.encode(extras)));
    }

    private Intent opened(Class<? extends android.app.Activity> vendor, String directionUrl) {
        android.app.Activity activity = Robolectric.buildActivity(vendor, link(directionUrl)).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}

package com.milevik.qixinginfo.push;

import android.app.Application;

import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.push.channels.PushChannel;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.receiver.PushMessageReceiver;
import com.milevik.qixinginfo.util.UserManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push channel set up at start registers after consent and reports its id once the user's alias is bound. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushMessageReceiver jpush = new PushMessageReceiver();

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }

    private static void logIn() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
        PushManager.get().onLoginFinish();
    }

    private static CmdMessage registered(String regId) {
        CmdMessage cmd = new CmdMessage();
        cmd.cmd = 2005;
        cmd.msg = regId;
        return cmd;
    }

    @Test
    public void afterConsentAndLoginTheRegistrationIsReported() {
        PushChannel channel = PushManager.get().getPushChannel(PushChannelType.JPush);
        jpush.onCommandResult(app, registered("early"));
        assertEquals(PushChannel.NotInit, channel.getState());

        PushManager.get().initSecret(); // what the app starts once the user agrees
        logIn();
        assertEquals(PushChannel.WaitInitFinish, channel.getState());
        // a second login before the registration still waits for it
        PushManager.get().onLoginFinish();
        assertEquals(PushChannel.WaitInitFinish, channel.getState());

        jpush.onCommandResult(app, registered("rid-9"));
        assertEquals(PushChannel.AliasBinding, channel.getState());
        jpush.onAliasOperatorResult(app, new JPushMessage(2624, 0));
        assertEquals(PushChannel.Normal, channel.getState());
        assertTrue(Served.await(() -> Served.requests().contains("login/push_set"), 5000));
        String sent = Served.requests().substring(Served.requests().indexOf("login/push_set"));
        assertTrue(sent, sent.contains("rid-9") && sent.contains("jiguang") && sent.contains("13800000000"));
    }

    @Test
    public void aFailedBindIsRetriedAtTheNextLogin() {
        PushManager.get().initSecret();
        PushChannel channel = PushManager.get().getPushChannel(PushChannelType.JPush);
        jpush.onCommandResult(app, registered("rid-9"));
        // the guest is no user to bind: the channel waits for a login
        PushManager.get().onLoginFinish();
        assertEquals(PushChannel.Initialized, channel.getState());

        logIn();
        jpush.onAliasOperatorResult(app, new JPushMessage(2624, 1));
        assertEquals(PushChannel.AliasBindFailed, channel.getState());
        PushManager.get().onLoginFinish();
        assertEquals(PushChannel.AliasBinding, channel.getState());
    }
}

package com.milevik.qixinginfo.activity;

import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The display style shows the server's choice and a new choice is saved and kept locally. */
@RunWith(RobolectricTestRunner.class)
public class StyleVersionSwitchActivityTest {

    @Before
    public void setUp() {
        UserVO user = new UserVO();
        user.setUserId("1003");
        user.setPhone("13900000003");
        UserManager.getInstance().setUser(user);
        MmkvCache.getInstance().setStyle(DataStyle.ShortMessage_0);
        Served.answer("index.php/home/com/getSubscribeType",
                "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"is_free\":\"1\",\"proshow_type\":\"0\"}}");
    }

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void marksServerStyleAndSavesNewChoice() {
        Served.answer("index.php/home/ediStyle", "{\"isSuc\":1,\"msg\":\"ok\"}");
        StyleVersionSwitchActivity activity = SubscribeFiveActivityTest.start(StyleVersionSwitchActivity.class, null);
        assertTrue(Served.await(() -> shown(activity, R.id.lin_biaogeshi_dui), 5000));
        assertEquals(DataStyle.Table_1, MmkvCache.getInstance().getStyle());

        activity.findViewById(R.id.rel_jianyueshi).performClick();
        assertTrue(Served.await(activity::isFinishing, 5000));
        assertEquals(DataStyle.Simplicity_4, MmkvCache.getInstance().getStyle());
        assertTrue(Served.requests().contains("\"style_type\":\"4\""));
    }

    @Test
    public void refusedChoiceChangesNothing() {
        Served.answer("index.php/home/ediStyle", "{\"isSuc\":0,\"msg\":\"fail\"}");
        StyleVersionSwitchActivity activity = SubscribeFiveActivityTest.start(StyleVersionSwitchActivity.class, null);
        assertTrue(Served.await(() -> shown(activity, R.id.lin_biaogeshi_dui), 5000));

        activity.findViewById(R.id.rel_wenzishi).performClick();
        Served.await(() -> Served.requests().contains("\"style_type\":\"3\""), 5000);
        Served.await(() -> false, 500);
        assertFalse(activity.isFinishing());
        assertFalse(shown(activity, R.id.lin_wenzishi_dui));
        assertEquals(DataStyle.Table_1, MmkvCache.getInstance().getStyle());
    }

    private static boolean shown(StyleVersionSwitchActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}

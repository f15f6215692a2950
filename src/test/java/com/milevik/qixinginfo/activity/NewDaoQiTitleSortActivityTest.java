package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.ListPosition;
import com.milevik.qixinginfo.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewDaoQiTitleSortActivityTest {
    private static final String CHANNELS = "{\"suc\":true,\"msg\":\"\",\"data\":[{\"menu_name\":\"行情推荐\",\"sid\":7,\"sortable\":true},"
            + "{\"menu_name\":\"讲堂\",\"sid\":8,\"sortable\":true}]}";

    private Integer tapped;

    @Subscribe
    public void onEvent(ListPosition position) {
        tapped = position.position;
    }

    /** Futures04's sort button: the channels in the user's order; edit then done saves that order, a tap hands its position back. */
    @Test
    public void doneSavesTheOrderAndATapReportsItsPosition() {
        FuturesScreens.signIn("507");
        Served.answer("index.php/home/daoqi/newTypeLise", CHANNELS);
        ActivityController<NewDaoQiTitleSortActivity> controller = Robolectric.buildActivity(NewDaoQiTitleSortActivity.class).setup();
        NewDaoQiTitleSortActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "行情推荐") && hasText(root, "讲堂"), 5000));

        View edit = activity.findViewById(R.id.tv_city_edit);
        edit.performClick();
        assertTrue(hasText(root, "完成"));
        edit.performClick();
        assertTrue(Served.await(() -> sent("daoqi/saveMenuSort", "\"sort_str\":\"7_0,8_1\"", "\"userId\":\"507\""), 5000));

        EventBus.getDefault().register(this);
        try {
            RecyclerView list = activity.findViewById(R.id.rv_channel_city);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Integer.valueOf(1), tapped);
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfEditing() {
        UserManager.getInstance().setUser(UserSession.getFallbackUser());
        Served.answer("index.php/home/daoqi/newTypeLise", CHANNELS);
        ActivityController<NewDaoQiTitleSortActivity> controller = Robolectric.buildActivity(NewDaoQiTitleSortActivity.class).setup();
        NewDaoQiTitleSortActivity activity = controller.get();

        activity.findViewById(R.id.tv_city_edit).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Login"));
        assertFalse(hasText(activity.getWindow().getDecorView(), "完成"));
        controller.destroy();
    }
}

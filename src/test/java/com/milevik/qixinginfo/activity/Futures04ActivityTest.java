package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.fragment.FuturesHangQing03Fragment;
import com.milevik.qixinginfo.fragment.FuturesHangQingTuiJianFragment;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Futures04ActivityTest {

    /** The menu's "hangqing" type 2: the channel tabs, the recommended page's category pages and quotes, and the data tab's quotes. */
    @Test
    public void recommendedTabShowsTheQuotesOfTheFirstCategory() {
        Served.answer("index.php/home/daoqi/newTypeLise", "{\"\":true,\"msg\":\"\",\"data\":["
                + "{\"menu_name\":\"行情推荐\",\"\":7,\"type\":5,\"jump_url\":\"\"},"
                + "{\"menu_name\":\"讲堂\",\"\":8,\"type\":3,\"jump_url\":\"\"},"
                + "{\"menu_name\":\"期货数据\",\"\":9,\"type\":1,\"jump_url\":\"\"}]}");
        Served.answer("index.php/home/sina/getList", "{\"code\":0,\"data\":[{\"name\":\"螺纹钢2601\",\"id\":\"11\","
                + "\"close\":\"3120\",\"yclose\":\"3100\",\"code\":\"RB2601\",\"updown\":\"20\",\"var_name\":\"黑色\"}]}");
        ArrayList<FutureTitleModel> titles = new ArrayList<>();
        FutureTitleModel title = new FutureTitleModel();
        title.setTitle("黑色系");
        title.setType("3");
        title.setTag("hs");
        titles.add(title);
        FuturesScreens.signIn("501");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Futures04Activity.class);
        intent.putExtra("titles", titles);
        ActivityController<Futures04Activity> controller = Robolectric.buildActivity(Futures04Activity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "行情推荐") && hasText(root, "讲堂") && hasText(root, "螺纹钢2601"), 5000));
        assertTrue(sent("sina/getList", "type=3&", "userId=501&"));

        // The data tab has no filter bar: its category page shows all the quotes by itself.
        ((ViewPager) controller.get().findViewById(R.id.id_page_vp)).setCurrentItem(2);
        assertTrue(Served.await(() -> {
            for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
                if (page instanceof FuturesHangQing03Fragment && page.getView() != null) {
                    return hasText(page.getView(), "螺纹钢2601");
                }
            }
            return false;
        }, 5000));
        controller.pause().stop().destroy();
    }

    /** Opened from a home menu whose data has no titles: the recommended tab still comes up, with no category pages. */
    @Test
    public void recommendedTabOpensWithoutTitles() {
        serveRecommendedChannelOnly();
        FuturesScreens.signIn("502");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Futures04Activity.class);
        ActivityController<Futures04Activity> controller = Robolectric.buildActivity(Futures04Activity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> {
            for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
                if (page instanceof FuturesHangQingTuiJianFragment && page.isResumed()) {
                    return hasText(root, "行情推荐");
                }
            }
            return false;
        }, 5000));
        controller.pause().stop().destroy();
    }

    /** A signed-out user's row that needs login keeps its change column masked. */
    @Test
    public void rowThatNeedsLoginStaysMaskedWhenSignedOut() {
        serveRecommendedChannelOnly();
        Served.answer("index.php/home/sina/getList", "{\"code\":0,\"data\":[{\"name\":\"热卷2601\",\"id\":\"12\","
                + "\"close\":\"3310\",\"yclose\":\"3275\",\"code\":\"HC2601\",\"updown\":\"35\",\"need_login\":\"1\"}]}");
        ArrayList<FutureTitleModel> titles = new ArrayList<>();
        FutureTitleModel title = new FutureTitleModel();
        title.setTitle("黑色系");
        title.setType("3");
        title.setTag("hs");
        titles.add(title);
        UserManager.getInstance().setUser(UserSession.getFallbackUser());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Futures04Activity.class);
        intent.putExtra("titles", titles);
        ActivityController<Futures04Activity> controller = Robolectric.buildActivity(Futures04Activity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "热卷2601") && hasText(root, "*** 查看"), 5000));
        assertFalse(hasText(root, "35"));
        controller.pause().stop().destroy();
    }

    /** The channel list holds the recommended tab (type 5) alone. */
    private static void serveRecommendedChannelOnly() {
        Served.answer("index.php/home/daoqi/newTypeLise", "{\"\":true,\"msg\":\"\",\"data\":["
                + "{\"menu_name\":\"行情推荐\",\"\":7,\"type\":5,\"jump_url\":\"\"}]}");
    }
}

package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.fragment.QiTaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FuturesListActivityTest {

    /** The menu's "hangqing" type 1: the exchange codes come first, then each page's quotes for its codes. */
    @Test
    public void shanghaiAndOtherPagesShowTheQuotesOfTheirCachedCodes() {
        Served.answer("index.php/home/sina/futuresCat", "{\"wp\":\"hf_CL\",\"sqs\":\"CU0,AL0\",\"qt\":\"IF0\"}");
        Served.answer("index.php/home/sina/futures", "{\"code\":0,\"data\":[{\"name\":\"沪铜连续\",\"code\":\"CU0\","
                + "\"price\":68000,\"limitUp\":67500,\"open\":67400,\"askPrice\":0.74}]}");
        ActivityController<FuturesListActivity> controller = Robolectric.buildActivity(FuturesListActivity.class).setup();
        FuturesListActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.id_page_vp);
        pager.setCurrentItem(1);

        assertTrue(Served.await(() -> sent("sina/futures", "list=CU0%2CAL0&")
                && hasText(pager, "沪铜连续"), 5000));
        assertTrue(hasText(pager, "500"));

        // The other-markets page: yesterday's column shows open, the opening column limitUp.
        pager.setCurrentItem(2);
        View others = otherMarkets(activity).getView();
        assertTrue(Served.await(() -> sent("sina/futures", "list=IF0&") && hasText(others, "67500"), 5000));
        controller.pause().stop().destroy();
    }

    private static Fragment otherMarkets(FuturesListActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QiTaFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no other-markets page");
    }
}

package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectChannelActivityTest {

    private static ActivityController<SelectChannelActivity> open(String selected) {
        FuturesScreens.signIn("509");
        Served.answer("index.php/home/getfuturescategory", "{\"selected\":[" + selected + "],"
                + "\"all\":[{\"name\":\"有色金属\",\"id\":1,\"product_type_id\":1},{\"name\":\"黑色金属\",\"id\":2,\"product_type_id\":1}]}");
        return Robolectric.buildActivity(SelectChannelActivity.class).setup();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The web page's "Bottomless" call: the categories and the saved choice; saving sends the choice and closes. */
    @Test
    public void savedChoiceShowsAndIsSavedAgain() {
        ActivityController<SelectChannelActivity> controller = open("{\"parent_product_type_id\":1,"
                + "\"parent_product_name\":\"有色金属\",\"area_name\":\"上海\",\"area_id\":3,\"product_type_id\":11,\"product_name\":\"电解铜\"}");
        SelectChannelActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "有色金属  ▸") && hasText(root, "黑色金属"), 5000));

        Served.answer("index.php/home/savefuturescategory", "{\"isSuc\":1,\"msg\":\"保存成功\"}");
        activity.findViewById(R.id.tv_more).performClick();
        assertTrue(Served.await(activity::isFinishing, 5000));
        assertTrue(sent("savefuturescategory", "\"userId\":\"509\"", "电解铜"));
        assertEquals("保存成功", toast());
        controller.destroy();
    }

    @Test
    public void nothingChosenIsNeitherSavedNorLeft() {
        ActivityController<SelectChannelActivity> controller = open("");
        SelectChannelActivity activity = controller.get();
        assertTrue(Served.await(() -> hasText(activity.getWindow().getDecorView(), "黑色金属"), 5000));

        activity.findViewById(R.id.tv_more).performClick();
        assertEquals("请选择分类", toast());
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("请选择好要查看的信息后再退出", toast());
        assertFalse(activity.isFinishing());
        controller.destroy();
    }
}

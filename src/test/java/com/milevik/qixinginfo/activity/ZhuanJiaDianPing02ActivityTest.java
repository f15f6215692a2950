package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZhuanJiaDianPing02ActivityTest {

    /** The home menu's "zixun": the expert menus, the first menu's articles, and a keyword search in that menu. */
    @Test
    public void firstMenuListsItsArticlesAndSearchSendsTheKeyword() {
        FuturesScreens.signIn("504");
        Served.answer("index.php/home/daoqi/getmenulist", "{\"suc\":true,\"data\":[{\"menu_name\":\"有色\",\"sid\":\"21\"},"
                + "{\"menu_name\":\"黑色\",\"sid\":\"22\"}]}");
        Served.answer("index.php/home/daoqi/getArticle", "{\"suc\":true,\"data\":[{\"id\":\"5\",\"addtime\":\"1796000000\","
                + "\"title\":\"专家：铝价偏强\",\"abstract\":\"\",\"img_type\":\"0\",\"is_top\":\"0\",\"img_list\":[]}]}");
        ActivityController<ZhuanJiaDianPing02Activity> controller = Robolectric.buildActivity(ZhuanJiaDianPing02Activity.class).setup();
        ZhuanJiaDianPing02Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "有色") && hasText(root, "黑色") && hasText(root, "专家：铝价偏强"), 5000));
        assertTrue(sent("daoqi/getArticle", "sid=21&", "page=1&", "keywords=&"));

        ((EditText) activity.findViewById(R.id.et_content)).setText(" 铝 ");
        activity.findViewById(R.id.tv_sousuo).performClick();
        assertTrue(Served.await(() -> sent("daoqi/getArticle", "sid=21&", "page=1&", "keywords=%E9%93%9D&"), 5000));
        controller.pause().stop().destroy();
    }
}

package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.milevik.qixinginfo.activity.CategoryProfileTest.signIn;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile editor loads the user's data, takes edits and saves them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUserCenterTest {

    private static String text(UserCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadedEditedAndSaved() {
        signIn("u41", "13800000041");
        Served.answer("index.php/home/Urlapi/getUserInfo", "{\"code\":200,\"data\":{\"user_name\":\"王五\",\"company_name\":\"旧公司\","
                + "\"enterprise_type\":\"3\",\"company_type_list\":[{\"id\":\"3\",\"name\":\"回收站\"},{\"id\":\"4\",\"name\":\"加工厂\"}],"
                + "\"years_exp\":\"\",\"years_exp_list\":[{\"id\":\"1\",\"name\":\"1-3年\"}],"
                + "\"zhuying\":[{\"id\":\"101\",\"name\":\"黄板纸\"}],"
                + "\"product_list\":[{\"id\":\"10\",\"name\":\"废纸\",\"child\":[{\"id\":\"101\",\"name\":\"黄板纸\"}]}],"
                + "\"follow_area\":[],\"area_list\":[{\"id\":\"32\",\"area\":\"江苏\",\"child\":[{\"id\":\"3205\",\"area\":\"苏州\"}]}]}}");
        Served.answer("index.php/home/Urlapi/saveUserInfo", "{\"code\":200,\"msg\":\"ok\"}");

        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertTrue(Served.await(() -> "王五".equals(text(activity, R.id.et_user_name)), 5000));
        assertEquals("13800000041", text(activity, R.id.tv_user_phone));
        assertEquals("回收站", text(activity, R.id.tv_enterprise_type));
        assertEquals("黄板纸", text(activity, R.id.tv_user_com_zhuying));

        ((EditText) activity.findViewById(R.id.et_user_com_name)).setText("新公司");
        activity.findViewById(R.id.ll_enterprise_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((GridView) types.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        assertEquals("加工厂", text(activity, R.id.tv_enterprise_type));

        activity.navigationBar.getViewAt(7).performClick();
        assertTrue(Served.await(() -> "已保存".equals(toastText()), 5000));
        assertTrue(activity.isFinishing());
        String sent = Served.requests();
        assertTrue(sent, sent.contains("company_name=%E6%96%B0%E5%85%AC%E5%8F%B8") || sent.contains("company_name=新公司"));
        assertTrue(sent, sent.contains("enterprise_type=4"));
        assertEquals("新公司", UserManager.getInstance().getUser().getCompony_name());
    }
}

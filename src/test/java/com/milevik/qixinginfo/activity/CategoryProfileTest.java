package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.milevik.qixinginfo.activity.LoginCodeTest.click;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Company type and main categories, picked in CategoryPickerDialog and saved. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProfileTest {

    static void signIn(String userId, String phone) {
        UserVO user = new UserVO();
        user.setUserId(userId);
        user.setPhone(phone);
        UserManager.getInstance().setUser(user);
    }

    @Test
    public void categoriesPickedAndSaved() {
        signIn("u51", "13800000051");
        Served.answer("index.php/home/Urlapi/getUserInfo", "{\"code\":200,\"data\":{"
                + "\"company_type_list\":[{\"id\":\"3\",\"name\":\"回收站\"},{\"id\":\"4\",\"name\":\"加工厂\"}],"
                + "\"product_list\":[{\"id\":\"10\",\"name\":\"废纸\",\"child\":[{\"id\":\"101\",\"name\":\"黄板纸\"},{\"id\":\"102\",\"name\":\"书本纸\"}]}]}}");
        Served.answer("index.php/home/Urlapi/saveUserCategory", "{\"code\":200,\"msg\":\"ok\"}");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        GridView types = activity.findViewById(R.id.gridView);
        assertTrue(Served.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2, 5000));

        click(activity.findViewById(R.id.btn_save));
        assertEquals("请先选择企业类型", toastText());
        types.performItemClick(null, 1, 1);
        click(activity.findViewById(R.id.btn_save));
        assertEquals("请至少选择一个品种", toastText());

        activity.findViewById(R.id.ll_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView right = picker.findViewById(R.id.rv_right);
        Served.await(() -> right.getChildCount() > 1, 2000);
        RecyclerView grid = right.getChildAt(1).findViewById(R.id.rv_grid);
        View child = grid.getChildAt(1);
        assertEquals("书本纸", ((TextView) child.findViewById(R.id.tv_child)).getText().toString());
        child.performClick();
        picker.findViewById(R.id.tv_category_ok).performClick();

        click(activity.findViewById(R.id.btn_save));
        assertTrue(Served.await(() -> "已保存".equals(toastText()), 5000));
        assertTrue(activity.isFinishing());
        String sent = Served.requests();
        assertTrue(sent, sent.contains("\"zhuying\":\"102\"") && sent.contains("\"enterprise_type\":\"4\""));
    }

    @Test
    public void pickerNeedsOneAndTakesAtMostSix() {
        signIn("u52", "13800000052");
        StringBuilder children = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            children.append(i > 1 ? "," : "").append("{\"id\":\"20").append(i).append("\",\"name\":\"品种").append(i).append("\"}");
        }
        Served.answer("index.php/home/Urlapi/getUserInfo", "{\"code\":200,\"data\":{\"company_type_list\":[],"
                + "\"product_list\":[{\"id\":\"20\",\"name\":\"废塑料\",\"child\":[" + children + "]}]}}");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // until the lists arrive, a tap only says 暂无数据
        assertTrue(Served.await(() -> {
            activity.findViewById(R.id.ll_empty_zhuying).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 5000));
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_category_ok).performClick();
        assertEquals("请至少选择一个品种", toastText());

        RecyclerView right = picker.findViewById(R.id.rv_right);
        Served.await(() -> right.getChildCount() > 1, 2000);
        RecyclerView grid = right.getChildAt(1).findViewById(R.id.rv_grid);
        for (int i = 0; i < 7; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals("最多选择6个品种", toastText());
        picker.findViewById(R.id.tv_category_ok).performClick();
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_channel_city)).getAdapter().getItemCount());
    }
}

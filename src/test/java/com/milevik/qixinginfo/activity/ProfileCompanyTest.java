package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.milevik.qixinginfo.activity.CategoryProfileTest.signIn;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main business picked in SortActivity and the operating address, saved from SetCompanyActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCompanyTest {

    /** The province tree (Com/areaNav) that the address picker and the area setting read. */
    static final String AREAS = "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"area_name\":\"江苏\",\"area_id\":\"32\",\"children\":"
            + "[{\"area_name\":\"苏州\",\"area_id\":\"3205\",\"children\":[{\"area_name\":\"吴中区\",\"area_id\":\"320506\"}]},"
            + "{\"area_name\":\"无锡\",\"area_id\":\"3202\"}]}]}";

    @Test
    public void companyMainBusinessAndAddressSaved() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u61", "13800000061");
        Served.answer("index.php/app/getmaincategory",
                "[{\"name\":\"废钢\",\"id\":7,\"sid\":0,\"company\":\"吨\"},{\"name\":\"废纸\",\"id\":8,\"sid\":0,\"company\":\"吨\"}]");
        Served.answer("index.php/home/Com/areaNav", AREAS);
        Served.answer("index.php/home/Urlapi/addMainCampInfo", "{\"suc\":true,\"msg\":\"ok\"}");

        SetCompanyActivity company = Robolectric.buildActivity(SetCompanyActivity.class).setup().get();
        company.findViewById(R.id.tv_save_sort).performClick();
        assertEquals("请完善公司主营", toastText());

        company.findViewById(R.id.tv_user_com_zhuying).performClick();
        ShadowActivity.IntentForResult forSort = shadowOf(company).getNextStartedActivityForResult();
        assertEquals(100, forSort.requestCode);
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, forSort.intent).setup().get();
        RecyclerView sorts = sort.findViewById(R.id.rv_f_sort);
        assertTrue(Served.await(() -> sorts.getChildCount() == 2, 5000));
        sorts.getChildAt(1).findViewById(R.id.tv_sort_name).performClick();
        sort.findViewById(R.id.tv_sure).performClick();
        assertTrue(sort.isFinishing());
        shadowOf(company).receiveResult(forSort.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        assertEquals("废纸 ", ((TextView) company.findViewById(R.id.tv_user_com_zhuying)).getText().toString());

        company.findViewById(R.id.tv_save_sort).performClick();
        assertEquals("请完善经营地址", toastText());

        company.findViewById(R.id.ll_user_province).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ListView provinces = picker.getContentView().findViewById(R.id.lv_address_province);
        assertTrue(Served.await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 1, 5000));
        provinces.performItemClick(null, 0, 0);
        ((ListView) picker.getContentView().findViewById(R.id.lv_address_city)).performItemClick(null, 0, 0);
        ((ListView) picker.getContentView().findViewById(R.id.lv_address_area)).performItemClick(null, 0, 0);
        assertEquals("江苏 苏州 吴中区", ((TextView) company.findViewById(R.id.tv_user_address)).getText().toString());

        company.findViewById(R.id.tv_save_sort).performClick();
        assertTrue(Served.await(() -> "保存成功".equals(toastText()), 5000));
        assertTrue(company.isFinishing());
        String sent = Served.requests();
        assertTrue(sent, sent.contains("\"addressId\":\"320506\"") && sent.contains("\"ids\":\"8,\""));
    }
}

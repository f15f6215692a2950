package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReleaseBusinessPrecisionActivityTest {

    @Test
    public void anOfferToAFactoryIsCheckedFieldByFieldAndSentWithItsCategory() {
        UserVO user = new UserVO();
        user.setUserId("1401");
        user.setPhone("13900000014");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Contact/getContactList",
                "[{\"id\":\"3\",\"name\":\"钱七\",\"phone\":\"13900000015\",\"address\":\"西城路3号\",\"isDefault\":1}]");
        Served.answer("index.php/app/getmaincategory",
                "[{\"name\":\"废铜\",\"id\":12,\"sid\":0,\"company\":\"元/吨\"}]");
        Served.answer("index.php/home/Urlapi/setPrivBusiInfo", "{\"isSuc\":\"1\",\"msg\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseBusinessPrecisionActivity.class).putExtra("fId", "55");
        ReleaseBusinessPrecisionActivity form = Robolectric.buildActivity(ReleaseBusinessPrecisionActivity.class, intent).setup().get();

        form.findViewById(R.id.tv_release).performClick();
        assertEquals("请填写标题", ChooseReleaseTypeActivityTest.toastText());
        ((EditText) form.findViewById(R.id.et_title)).setText("光亮铜20吨");
        form.findViewById(R.id.tv_release).performClick();
        assertEquals("请选择所属类别", ChooseReleaseTypeActivityTest.toastText());

        // The category picker.
        form.findViewById(R.id.tv_type).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        SortGQ02Activity picker = Robolectric.buildActivity(SortGQ02Activity.class, request.intent).setup().get();
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择分类", ChooseReleaseTypeActivityTest.toastText());
        RecyclerView sorts = picker.findViewById(R.id.rv_f_sort);
        assertTrue(Served.await(() -> sorts.getChildCount() > 0, 8000));
        sorts.getChildAt(0).findViewById(R.id.tv_sort_name).performClick();
        picker.findViewById(R.id.tv_sure).performClick();
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("废铜", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());

        ((EditText) form.findViewById(R.id.et_sum)).setText("20");
        ((EditText) form.findViewById(R.id.et_price)).setText("61000");
        ((EditText) form.findViewById(R.id.et_introduce)).setText("光亮铜线，含铜量高");
        assertTrue(Served.await(() -> ((TextView) form.findViewById(R.id.tv_contact_name)).getText().toString().equals("姓名：钱七"), 8000));
        form.findViewById(R.id.tv_release).performClick();
        assertTrue(Served.await(form::isFinishing, 8000));
        String sent = Served.requests().substring(Served.requests().indexOf("setPrivBusiInfo"));
        assertTrue(sent, sent.contains("fid=55") && sent.contains("productType=12") && sent.contains("phone=13900000015"));
    }
}

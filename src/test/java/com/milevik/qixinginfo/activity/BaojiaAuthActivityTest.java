package com.milevik.qixinginfo.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaojiaAuthActivityTest {

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }

    @Test
    public void applicationNeedsACompanyThenIsSent() throws InterruptedException {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        user.setReal_name("王五");
        user.setCompony_name("null");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Offer/applyOffer", "{\"isSuc\":1,\"msg\":\"申请已提交\"}");

        BaojiaAuthActivity activity = Robolectric.buildActivity(BaojiaAuthActivity.class).setup().get();
        EditText company = activity.findViewById(R.id.et_company);
        assertEquals("", company.getText().toString());
        assertEquals("王五", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());

        activity.findViewById(R.id.tv_commit_auth).performClick();
        assertEquals("请填写公司名称", toastText());
        assertFalse(Served.requests().contains("applyOffer"));

        company.setText("甲回收公司");
        // A second tap within 600 ms (of real time) counts as a repeat and is ignored.
        Thread.sleep(700);
        activity.findViewById(R.id.tv_commit_auth).performClick();
        assertTrue(Served.await(activity::isFinishing, 5000));
        assertEquals("申请已提交", toastText());
        assertTrue(Served.requests().contains("甲回收公司"));
    }

    /** ToastUtil shows its text in its own toast layout. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}

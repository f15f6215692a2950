package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GongQiuDetailActivityTest {

    private static GongQiuDetailActivity open() {
        UserVO user = new UserVO();
        user.setUserId("1101");
        user.setPhone("13900000011");
        UserManager.getInstance().setUser(user);
        GongQiuBean bean = new GongQiuBean();
        bean.setsId("77");
        bean.setType(1);
        bean.setUserId("1200");
        bean.setTitle("求购废铜50吨");
        bean.setName("赵六");
        bean.setPhone("13600000077");
        bean.setPrice("52000");
        bean.setNum("50");
        bean.setCompany("元/吨");
        bean.setContent("长期收购，现款");
        bean.setmTime("1700000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GongQiuDetailActivity.class)
                .putExtra("vo", bean).putExtra("type", 1);
        return Robolectric.buildActivity(GongQiuDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aListingIsShownAndItsSellerCalled() {
        Served.answer("index.php/home/Urlapi/setDialLog", "{\"code\":0,\"data\":{\"code\":0}}");
        GongQiuDetailActivity detail = open();
        View root = detail.getWindow().getDecorView();
        assertTrue(hasText(root, "求购废铜50吨"));
        assertTrue(hasText(root, "长期收购，现款"));

        detail.findViewById(R.id.rl_bus_call).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13600000077\n\n欢迎合作洽谈"), 8000));
        assertTrue(Served.requests().contains("calledTel=13600000077"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), "确定");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000077", dial.getDataString());
    }

    @Test
    public void callsBeyondTheFreeQuotaOfferTheServiceAndAReportNamesTheListing() {
        Served.answer("index.php/home/Urlapi/setDialLog",
                "{\"code\":0,\"data\":{\"code\":1002,\"msg\":\"今日免费拨打次数已用完\",\"productId\":\"31\"}}");
        GongQiuDetailActivity detail = open();

        detail.findViewById(R.id.rl_bus_call).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "今日免费拨打次数已用完"), 8000));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往开通"));

        detail.findViewById(R.id.iv_report).performClick();
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(report, "对“赵六”的二手货源信息"));
        report.findViewById(R.id.tv_report).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("br_id"));
    }

    /** A listing with no picture can be shared: the tap leaves the screen up and nothing else opens. */
    @Test
    public void aListingWithoutPicturesCanBeShared() {
        GongQiuDetailActivity detail = open();

        detail.findViewById(R.id.iv_share).performClick();
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(hasText(detail.getWindow().getDecorView(), "求购废铜50吨"));
    }

    /** The contacts that the seller's page lists mask the middle of each number, short landlines too. */
    @Test
    public void aSellersContactsShowTheirNumbersMasked() {
        open();
        Served.answer("index.php/home/Contact/getContactList", "[{\"name\":\"李四\",\"headImg\":\"\",\"phone\":\"13812345678\"},"
                + "{\"name\":\"王五\",\"headImg\":\"\",\"phone\":\"0755123\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("userId", "1200");
        View contacts = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get().getWindow().getDecorView();
        // the list starts its own refresh half a second after it shows
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(Served.await(() -> hasText(contacts, "1381*****78") && hasText(contacts, "0755*****"), 5000));
    }

    private static void click(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }
}

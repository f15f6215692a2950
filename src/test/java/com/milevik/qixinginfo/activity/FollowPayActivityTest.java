package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowPayActivityTest {

    private FollowPayActivity open() {
        PayScreens.login("2001");
        TitleVo vo = new TitleVo();
        vo.setPrice_id("77");
        vo.setTitle("废钢价格包");
        vo.setMid("9");
        vo.setFollow_product_type("3");
        List<PriceVo> list = new ArrayList<>();
        for (String[] row : new String[][]{{"1个月", "1", "30", "30"}, {"12个月", "12", "300", "25"}}) {
            PriceVo price = new PriceVo();
            price.setName(row[0]);
            price.setNumber(row[1]);
            price.setAmount(row[2]);
            price.setGoodPrice(row[3]);
            list.add(price);
        }
        return Robolectric.buildActivity(FollowPayActivity.class,
                FollowPayActivity.buildIntent(RuntimeEnvironment.getApplication(), vo, list)).setup().get();
    }

    @Test
    public void checkoutSendsTheChosenOrderAndWithoutWechatNothingIsPaid() {
        Served.answer("index.php/home/Urlapi/setOrderInfo", "{\"suc\":true,\"payType\":\"1\",\"obj\":{\"appid\":\"wx1\","
                + "\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"noncestr\":\"n\","
                + "\"timestamp\":1700000000,\"orderId\":\"A2001\"}}");
        FollowPayActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_member_agree)).setChecked(true);
        activity.findViewById(R.id.tv_follow_pay).performClick();

        assertTrue(Served.await(() -> "请安装微信客户端".equals(PayScreens.toast()), 8000));
        String sent = Served.requests();
        assertTrue(sent, sent.contains("\"memberId\":\"2001\""));
        assertTrue(sent.contains("\"goodId\":\"77\"") && sent.contains("\"orderType\":\"3\""));
        assertTrue(sent.contains("\"amount\":\"30\"") && sent.contains("\"number\":\"1\"") && sent.contains("\"payType\":\"1\""));
        // unpaid: no payment result is asked for, nothing opens, the screen stays
        assertFalse(sent.contains("getPaymentResult"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutConsentNoOrderIsSentAndARefusedOrderShowsTheServersMessage() {
        FollowPayActivity activity = open();
        int before = Served.requests().length();
        activity.findViewById(R.id.tv_follow_pay).performClick();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(Served.requests().substring(before).contains("setOrderInfo"));

        Served.answer("index.php/home/Urlapi/setOrderInfo", "{\"suc\":false,\"msg\":\"商品已下架\"}");
        ((CheckBox) activity.findViewById(R.id.cb_member_agree)).setChecked(true);
        activity.findViewById(R.id.tv_follow_pay).performClick();
        assertTrue(Served.await(() -> "商品已下架".equals(PayScreens.toast()), 8000));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}

package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.fragment.ProductCenterFragment;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsBalancesAndWithdrawalSendsTheAmount() {
        PayScreens.login("3001");
        Served.answer("index.php/home/Urlapi/getWalletNum",
                "{\"isSuc\":1,\"msg\":{\"walletNum\":\"520.50\",\"walletNum_ok\":\"480.00\",\"walletNum_status\":\"40.50\"}}");
        Served.answer("index.php/home/Urlapi/getMymoneyList",
                "{\"isSuc\":1,\"msg\":{\"walletNum_sum\":\"1888.00\",\"walletNum_status\":\"40.50\",\"walletNum_tixian\":\"1400\"}}");
        PackageActivity wallet = Robolectric.buildActivity(PackageActivity.class).setup().get();
        View root = wallet.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "520.50") && hasText(root, "1888.00"), 8000));
        assertTrue(hasText(root, "480.00"));

        wallet.findViewById(R.id.ll_withdraw).performClick();
        Intent next = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("480.00", next.getStringExtra("keTixianJinE"));

        Served.answer("index.php/home/withdrawal",
                "{\"isSuc\":1,\"msg\":\"提现申请已提交\",\"data\":{\"walletNum\":\"420.50\",\"walletNum_ok\":\"380\",\"walletNum_status\":\"40.50\"}}");
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class, next).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("100");
        withdraw.findViewById(R.id.tv_commit).performClick();
        assertTrue(Served.await(() -> "提现申请已提交".equals(PayScreens.toast()), 8000));
        String sent = Served.requests().substring(Served.requests().indexOf("/withdrawal"));
        assertTrue(sent, sent.contains("money=100.0") && sent.contains("userId=3001"));
        assertTrue(hasText(withdraw.getWindow().getDecorView(), "380.0元"));
    }

    @Test
    public void withdrawalChecksTheAmountBeforeSendingIt() {
        PayScreens.login("3001");
        Intent intent = new Intent().putExtra("keTixianJinE", "50").putExtra("weiJieSuanJinE", "0");
        intent.setClassName("com.milevik.qixinginfo", WithDrawActivity.class.getName());
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
        int before = Served.requests().length();
        EditText money = withdraw.findViewById(R.id.et_money);
        String[][] cases = {{"", "请输入要提现金额"}, {"abc", "金额格式不正确"}, {"60", "余额不足"}};
        for (String[] c : cases) {
            money.setText(c[0]);
            withdraw.findViewById(R.id.tv_commit).performClick();
            Served.await(() -> false, 1100);
            assertEquals(c[1], PayScreens.toast());
        }
        assertFalse(Served.requests().substring(before).contains("withdrawal"));
    }

    /** A withdrawal answered after the user has left the screen is dropped without a crash. */
    @Test
    public void withdrawalAnsweredAfterLeavingIsDropped() {
        PayScreens.login("3001");
        Served.answer("index.php/home/withdrawal",
                "{\"isSuc\":1,\"msg\":\"提现申请已提交\",\"data\":{\"walletNum\":\"420.50\",\"walletNum_ok\":\"380\",\"walletNum_status\":\"40.50\"}}");
        Intent intent = new Intent().putExtra("keTixianJinE", "480.00").putExtra("weiJieSuanJinE", "0");
        intent.setClassName("com.milevik.qixinginfo", WithDrawActivity.class.getName());
        ActivityController<WithDrawActivity> controller = Robolectric.buildActivity(WithDrawActivity.class, intent).setup();
        int before = Served.requests().length();
        ((EditText) controller.get().findViewById(R.id.et_money)).setText("100");
        controller.get().findViewById(R.id.tv_commit).performClick();
        controller.pause().stop().destroy();

        assertTrue(Served.await(() -> Served.requests().substring(before).contains("/withdrawal"), 8000));
        Served.await(() -> false, 1000);
        assertTrue(Served.requests().substring(before).contains("money=100.0"));
    }

    /** Scrolling to the end of the product centre asks for the next page and appends it. */
    @Test
    public void productCenterScrolledToItsEndAppendsTheNextPage() {
        StringBuilder page = new StringBuilder("[");
        for (int i = 1; i <= 9; i++) {
            page.append(i > 1 ? "," : "").append("{\"sId\":").append(i).append(",\"name\":\"P").append(i).append("\"}");
        }
        Served.answer("index.php/home/getWalletProductList", page + "]");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProductCenterFragment.newInstance()).commitNow();
        PullToRefreshListView pull = host.findViewById(R.id.mProductPullListView);
        ListView list = pull.getRefreshableView();
        assertTrue(Served.await(() -> list.getCount() == 11, 8000));
        int before = Served.requests().length();
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Served.await(() -> list.getCount() == 20, 8000));
        assertTrue(Served.requests().substring(before).contains("curSize=1"));
    }
}

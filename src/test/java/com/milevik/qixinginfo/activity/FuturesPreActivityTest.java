package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.entity.FutruesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FuturesPreActivityTest {

    /** A Shanghai row's tap: the contract's detail, asked for by prefix and code. */
    @Test
    public void shanghaiRowOpensTheContractDetail() {
        FuturesScreens.signIn("508");
        Served.answer("index.php/home/sina/futuresDetail", "{\"code\":0,\"data\":{\"name\":\"沪铜连续\",\"code\":\"CU0\","
                + "\"price\":68000,\"open\":67400,\"high\":68200,\"low\":67300,\"bidPrice\":500,\"askPrice\":0.74}}");
        FutruesEntity row = new FutruesEntity();
        row.setName("沪铜连续");
        row.setPrefix("nf_");
        row.setCode("CU0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuturesPreActivity.class);
        intent.putExtra("FutruesEntity", row);
        intent.putExtra("type", "sqs");
        ActivityController<FuturesPreActivity> controller = Robolectric.buildActivity(FuturesPreActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "CU0") && hasText(root, "+500") && hasText(root, "+0.74%"), 5000));
        assertTrue(sent("sina/futuresDetail", "code=nf_CU0&"));
        controller.pause().stop().destroy();
    }
}

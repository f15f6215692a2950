package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailsActivityTest {

    private static final String DETAIL = "{\"suc\":true,\"data\":{\"info\":{\"title\":\"铜价周评\",\"content\":\"<p>正文<img src=\\\"http://127.0.0.1/a.png\\\"><img src=\\\"http://127.0.0.1/b.png\\\"></p>\","
            + "\"is_pay\":\"%s\",\"product_id\":\"77\",\"addtime_date\":\"2026-12-01\",\"authorbak\":\"分析师甲\"},"
            + "\"posts\":[{\"head_img\":\"\",\"content\":\"说得好\",\"real_name\":\"读者乙\",\"userid\":\"9\",\"created_at\":\"1796000000\",\"id\":\"1\"}]}}";

    private ActivityController<InformationDetailsActivity> open(String isPay) {
        FuturesScreens.signIn("502");
        Served.answer("index.php/home/daoqi/newsDetail", String.format(DETAIL, isPay));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class);
        intent.putExtra("newsid", "123");
        return Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup();
    }

    /** An article the user has not paid for: title and comments show, the body is a locked preview with the subscribe prompt. */
    @Test
    public void unpaidArticleStaysLockedAndAsksForThePayInfo() {
        ActivityController<InformationDetailsActivity> controller = open("1");
        InformationDetailsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "铜价周评") && hasText(root, "说得好"), 5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_all).getVisibility());
        assertTrue(hasText(root, "点击订阅"));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(500 * density), activity.findViewById(R.id.webView).getLayoutParams().height, 1);

        activity.findViewById(R.id.lin_more).performClick();
        assertTrue(Served.await(() -> sent("Product/getProductPayInfo", "fpt=77&", "memberId=502&"), 5000));
        controller.pause().stop().destroy();
    }

    @Test
    public void paidArticleOpensWithItsPicturesAndAnEmptyCommentIsNotSent() {
        ActivityController<InformationDetailsActivity> controller = open("0");
        InformationDetailsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "说得好"), 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.lin_all).getVisibility());

        // A tap on the open body shows its pictures, from the first.
        View body = activity.findViewById(R.id.webView);
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBigClearActivity.class.getName(), pictures.getComponent().getClassName());
        ActivityController<ImageBigClearActivity> viewer = Robolectric.buildActivity(ImageBigClearActivity.class, pictures).setup();
        assertTrue(hasText(viewer.get().getWindow().getDecorView(), "1/2"));
        viewer.destroy();

        activity.findViewById(R.id.tv_fabu).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("请输入评论内容", toast.getText().toString());
        assertFalse(Served.requests().contains("daoqi/posts"));
        controller.pause().stop().destroy();
    }
}

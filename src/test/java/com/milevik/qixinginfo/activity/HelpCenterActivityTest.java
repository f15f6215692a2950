package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void faqListsQuestionsOpensAnAnswerAndFeedbackIsSent() {
        PayScreens.login("4001");
        Served.answer("index.php/home/questions/faqList", "{\"suc\":true,\"data\":{\"pageNum\":1,\"list\":["
                + "{\"id\":\"1\",\"title\":\"如何开通套餐？\",\"content\":\"在我的页面点击购买\",\"create_time\":\"\","
                + "\"type\":\"1\",\"update_time\":\"\"}]}}");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        View root = help.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "如何开通套餐？"), 8000));

        RecyclerView questions = help.findViewById(R.id.rv_question);
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent answer = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("在我的页面点击购买", answer.getStringExtra("content"));

        Served.answer("index.php/home/report/submitFeedback", "{\"suc\":true,\"msg\":\"感谢您的反馈\"}");
        EditText feed = help.findViewById(R.id.et_feed);
        feed.setText("价格更新太慢");
        help.findViewById(R.id.tv_commit_report).performClick();
        assertTrue(Served.await(() -> "感谢您的反馈".equals(PayScreens.toast()), 8000));
        assertTrue(Served.requests().contains("\"content\":\"价格更新太慢\""));
        assertEquals("", feed.getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedUnsent() {
        PayScreens.login("4001");
        ShadowToast.reset();
        int before = Served.requests().length();
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
        feed.findViewById(R.id.tv_commit_report).performClick();
        Served.await(() -> false, 300);
        assertEquals("请输入举报原因", PayScreens.toast());
        assertFalse(Served.requests().substring(before).contains("submitFeedback"));
    }

    @Test
    public void reportRefusesAnEmptyReasonThenSendsItWithWhatIsReported() {
        PayScreens.login("4001");
        ShadowToast.reset();
        Intent intent = new Intent().putExtra("br_id", "12").putExtra("br_member_id", "7").putExtra("br_type", "2");
        intent.setClassName("com.milevik.qixinginfo", ReportActivity.class.getName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        assertTrue(hasText(report.getWindow().getDecorView(), "买卖货源举报"));
        report.findViewById(R.id.tv_commit_report).performClick();
        assertEquals("请输入举报原因", PayScreens.toast());
        assertFalse(Served.requests().contains("\"br_id\":\"12\""));

        Served.answer("index.php/home/report/submitReport", "{\"suc\":true,\"msg\":\"举报成功\"}");
        Served.await(() -> false, 300);
        ((EditText) report.findViewById(R.id.et_report)).setText("虚假货源");
        report.findViewById(R.id.tv_commit_report).performClick();
        assertTrue(Served.await(() -> "举报成功".equals(PayScreens.toast()), 8000));
        String sent = Served.requests().substring(Served.requests().lastIndexOf("submitReport"));
        assertTrue(sent, sent.contains("虚假货源") && sent.contains("12") && sent.contains("\"type\":\"2\""));
    }
}

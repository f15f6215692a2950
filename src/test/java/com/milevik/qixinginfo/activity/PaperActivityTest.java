package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.layOut;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaperActivityTest {

    @Before
    public void serve() {
        Served.answer("index.php/home/a/public/future/paper", "{\"code\":0,\"data\":["
                + "{\"area\":\"华东\",\"timestamp\":1765843200,\"desc\":\"\",\"company\":[{\"id\":1,\"name\":\"丁纸业\"},{\"id\":2,\"name\":\"戊纸业\"}]},"
                + "{\"area\":\"华南\",\"timestamp\":1765843200,\"desc\":\"\",\"company\":[{\"id\":3,\"name\":\"己纸业\"}]}]}");
        Served.answer("index.php/home/a/public/future/paper/history", "{\"code\":0,\"data\":["
                + "{\"date\":\"2026-12-15\",\"area\":\"华东\",\"company\":[{\"company\":\"丁纸业\",\"data\":\"黄板纸 2100 +30\"}]}]}");
    }

    @Test
    public void millsOfTheFirstAreaShowAndOpenTheAreaHistory() {
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class).setup().get();
        RecyclerView mills = activity.findViewById(R.id.rv_paper_content);
        assertTrue(Served.await(() -> mills.getAdapter().getItemCount() == 2, 5000));
        layOut(mills);
        assertTrue(texts(mills).contains("戊纸业"));

        mills.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        PaperHistoryActivity history = Robolectric.buildActivity(PaperHistoryActivity.class, next).setup().get();
        assertEquals("华东的历史报价", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = history.findViewById(R.id.rv_paper_history);
        assertTrue(Served.await(() -> rows.getAdapter().getItemCount() == 1, 5000));
        layOut(rows);
        assertTrue(texts(rows).contains("黄板纸 2100 +30"));
    }

    /** A refresh that finds no quotes empties the lists. */
    @Test
    public void refreshWithNoQuotesEmptiesTheMills() {
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class).setup().get();
        RecyclerView mills = activity.findViewById(R.id.rv_paper_content);
        assertTrue(Served.await(() -> mills.getAdapter().getItemCount() == 2, 5000));
        Served.answer("index.php/home/a/public/future/paper", "{\"code\":0,\"data\":[]}");
        activity.findViewById(R.id.tv_more).performClick();
        assertTrue(Served.await(() -> mills.getAdapter().getItemCount() == 0, 5000));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_paper_title)).getAdapter().getItemCount());
    }

    @Test
    public void historyOpensFromTheWebPagesAreaAlone() {
        // The web pages' PaperFutureHistory(area) sends only the area.
        Intent intent = new Intent().putExtra("area", "华南");
        PaperHistoryActivity history = Robolectric.buildActivity(PaperHistoryActivity.class, intent).setup().get();
        assertEquals("华南的历史报价", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Served.await(() -> Served.requests().contains("area=%E5%8D%8E%E5%8D%97") || Served.requests().contains("area=华南"), 5000));
    }
}

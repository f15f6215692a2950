package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy agreement over the home page on a first start; its links open WebAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginPrivacyTest {

    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** Agreeing installs the app's crash handler, which ends the process: the JVM's own comes back. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    @Test
    public void agreementAfterOneRefusalIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceStore.getAgreeMent(app));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        TextView content = popup().findViewById(R.id.tvContent);
        assertEquals("隐私政策与用户协议", ((TextView) popup().findViewById(R.id.tvTitle)).getText().toString());
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAdActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("ffv2/Register/"));

        // the first refusal only asks again
        popup().findViewById(R.id.tv_pop_no).performClick();
        assertEquals("温馨提示", ((TextView) popup().findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(PreferenceStore.getAgreeMent(app));
        popup().findViewById(R.id.tv_pop_yes).performClick();
        assertTrue(PreferenceStore.getAgreeMent(app));
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void secondRefusalClosesTheApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        popup().findViewById(R.id.tv_pop_no).performClick();
        popup().findViewById(R.id.tv_pop_no).performClick();
        assertTrue(main.get().isFinishing());
        assertFalse(PreferenceStore.getAgreeMent(RuntimeEnvironment.getApplication()));
    }
}

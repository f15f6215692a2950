package com.milevik.qixinginfo.fragment.main;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShangQuanFragmentTest {

    /** The circle page asks for a photo: "拍照" opens the camera and its picture goes back to the page. */
    @Test
    public void choosePhotoTakesAPictureAndSendsItToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShangQuanFragment page = new ShangQuanFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView system = (WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.mWb)).getView();
        Object js = shadowOf(system).getJavascriptInterface("getJs");
        js.getClass().getMethod("receive", String.class).invoke(js, "{\"action\":\"choose_photo\",\"params\":{\"type\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(Served.await(() -> String.valueOf(shadowOf(system).getLastLoadedUrl()).contains("choose_photo_res"), 5000));
    }
}

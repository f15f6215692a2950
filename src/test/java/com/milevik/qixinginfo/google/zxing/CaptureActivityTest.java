package com.milevik.qixinginfo.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.google.zxing.camera.CameraManager;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Before
    public void beepPlays() {
        // the host's media player plays the scanner's beep as a short sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** A PNG of a QR code holding text, as the gallery would hand it over. */
    private static Uri qrImage(Activity activity, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.QR_VERSION, 3));
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(activity.getCacheDir(), "qr" + text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the image through the scanner's gallery button. */
    private static void pick(CaptureActivity activity, Uri image) {
        activity.findViewById(R.id.btn_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void codeSeenByTheCameraOpensItsPortalPage() throws Exception {
        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.scanner_view);
        activity.surfaceCreated(surface.getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // one preview frame (NV21) with the code in the middle of the viewfinder
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        BitMatrix matrix = new QRCodeWriter().encode("https://scanportal.example/card?id=4", BarcodeFormat.QR_CODE,
                120, 120, Collections.singletonMap(EncodeHintType.QR_VERSION, 3));
        int left = (size.width - 120) / 2;
        int top = (size.height - 120) / 2;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                frame[(top + y) * size.width + left + x] = matrix.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        assertTrue(Served.await(() -> shadowOf(camera).isPreviewing(), 2000));
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(Served.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith("https://scanportal.example/card?id=4&userId=501&apiToken="));
        assertEquals("https://scanportal.example/card?id=4", shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));
    }

    @Test
    public void codeInAChosenImageOpensItsPortalPage() throws Exception {
        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        pick(activity, qrImage(activity, "https://m.scanportal.example/shop?id=9"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith("https://m.scanportal.example/shop?id=9&userId=501&apiToken="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foreignLinksAndPlainTextAreRefused() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        pick(activity, qrImage(activity, "https://scanportal.example.evil.test/x"));
        assertEquals("无效的二维码链接！", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(activity, qrImage(activity, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void moreMenuPinsAScanShortcutAndRemembersNoTips() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.btn_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_menu).performClick();

        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("扫一扫", pinned.getShortLabel().toString());
        assertEquals(CaptureActivity.class.getName(), pinned.getIntent().getComponent().getClassName());

        // the tips dialog: ticking "no tips" and confirming keeps it away next time
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tv_tips_no_tips).performClick();
        tips.findViewById(R.id.tv_tips_sure).performClick();
        assertTrue(!tips.isShowing());
        assertTrue(MmkvCache.getInstance().getBoolean("add_tips", false));
    }
}

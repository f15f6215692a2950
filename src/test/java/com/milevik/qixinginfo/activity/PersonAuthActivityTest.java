package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonAuthActivityTest {

    @Test
    public void aTraderAppliesWithNameDoorPhotoAndLocationThenSeesNearbyStations() {
        Served.answer("index.php/home/zbsjapply", "{\"isSuc\":1,\"msg\":\"\"}");
        PersonAuthActivity form = openForm("{\"isSuc\":\"1\",\"msg\":\"\",\"urlImg\":\"http://127.0.0.1/door.jpg\"}");

        form.findViewById(R.id.tv_commit_auth).performClick();
        assertEquals("请填写公司名称", ChooseReleaseTypeActivityTest.toastText());
        ((EditText) form.findViewById(R.id.et_auth_name)).setText("南城贸易");
        form.findViewById(R.id.tv_commit_auth).performClick();
        assertEquals("请上传门头照片", ChooseReleaseTypeActivityTest.toastText());

        // The door photo: album pick, then upload.
        pickDoorPhoto(form);
        assertTrue(Served.await(() -> "http://127.0.0.1/door.jpg".equals(form.findViewById(R.id.iv_auth_pic).getTag()), 8000));

        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.tv_commit_auth).performClick();
        assertTrue(Served.await(() -> shadowOf(form).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(BusMapListActivity.class.getName(), next.getComponent().getClassName());
        String sent = Served.requests().substring(Served.requests().indexOf("zbsjapply"));
        assertTrue(sent, sent.contains("南城贸易") && sent.contains("http://127.0.0.1/door.jpg") && sent.contains("39.9087"));
    }

    @Test
    public void anUploadAnsweredWithoutItsImageShowsTheFailure() {
        PersonAuthActivity form = openForm("{\"isSuc\":\"1\",\"msg\":\"\"}");
        pickDoorPhoto(form);
        assertTrue(Served.await(() -> ShadowToast.getLatestToast() != null
                && "上传失败".equals(ChooseReleaseTypeActivityTest.toastText()), 8000));
    }

    /** Opens the form for user 901, with the photo upload answered by the given JSON. */
    private static PersonAuthActivity openForm(String uploadAnswer) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UserVO user = new UserVO();
        user.setUserId("901");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/uploadImg", uploadAnswer);
        return Robolectric.buildActivity(PersonAuthActivity.class).setup().get();
    }

    /** Picks a door photo from the album, which starts its upload. */
    private static void pickDoorPhoto(PersonAuthActivity form) {
        Uri picked = Uri.parse("content://gallery.test/images/door.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        form.findViewById(R.id.iv_auth_pic).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(form).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }
}

package com.milevik.qixinginfo.device.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.device.UsedDeviceHelper;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicePublishActivityTest {

    @Test
    public void anAdReopenedAsTemplateNeedsAPriceAndIsThenSubmitted() {
        UserVO user = new UserVO();
        user.setUserId("701");
        user.setPhone("13900000007");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/ershou/ershou_info_detail", "{\"suc\":true,\"data\":{\"id\":\"88\",\"sell_type\":1,"
                + "\"pid\":\"5\",\"ppid\":\"51\",\"cate_name\":\"颚式破碎机\",\"content\":\"九成新破碎机一台\",\"num\":2,"
                + "\"price\":\"0\",\"name\":\"李四\",\"tel\":\"13900000008\",\"address\":\"南城路2号\",\"lat\":\"39.9\",\"lng\":\"116.4\"}}");
        Served.answer("index.php/home/ershou/ershou_release_apply", "{\"suc\":true,\"msg\":\"\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        UsedDeviceHelper.loadDetailAndEdit(caller, "88", 1);
        assertTrue(Served.await(() -> shadowOf(caller).peekNextStartedActivity() != null, 8000));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PublishDeviceSellingActivity.class.getName(), intent.getComponent().getClassName());
        PublishDeviceSellingActivity form = Robolectric.buildActivity(PublishDeviceSellingActivity.class, intent).setup().get();

        form.findViewById(R.id.btnPublish).performClick();
        assertEquals("请输入设备价格", toastText());
        assertFalse(Served.requests().contains("ershou_release_apply"));

        ((EditText) form.findViewById(R.id.etPrice)).setText("3500");
        form.findViewById(R.id.btnPublish).performClick();
        assertTrue(Served.await(() -> Served.requests().contains("ershou/ershou_release_apply"), 8000));
        String sent = Served.requests().substring(Served.requests().indexOf("ershou/ershou_release_apply"));
        assertTrue(sent, sent.contains("\"price\":\"3500\"") && sent.contains("\"ppid\":\"51\"") && sent.contains("\"type\":\"1\""));
        assertFalse("a template is a new ad", sent.contains("msgid"));
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}

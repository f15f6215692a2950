package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;
import com.obranix.encrypt.AesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private static String room(int id, String name, String status) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"content\":\"scrap steel\",\"address\":\"Dock " + id
                + "\",\"top_img\":\"\",\"num\":\"12\",\"status\":\"" + status + "\",\"create_time\":1700000000,"
                + "\"head_img\":\"\",\"ad_play_time\":\"5\",\"ad_interval_time\":\"60\"}";
    }

    /** The text of the app's own toast layout. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The play address of room 1 as the server sends it, encrypted. */
    private static String playUrl() throws Exception {
        return Base64.encodeToString(AesUtil.encrypt("rtmp://live.example/room/1".getBytes("UTF-8"),
                "AES_KEY_16_BYTES".getBytes(), "AES_IV_16_BYTES_".getBytes(), "AES/CBC/PKCS5Padding"), Base64.NO_WRAP);
    }

    @Test
    public void liveRoomsAreListedAndALiveOneOpensInThePlayer() throws Exception {
        Served.answer("index.php/home/Live/findHomeList",
                "{\"suc\":true,\"data\":[" + room(1, "North yard", "1") + "," + room(2, "South yard", "0") + "]}");
        Served.answer("index.php/home/Live/homeOtherInfo", "{\"suc\":true,\"data\":{\"playUrl\":\"" + playUrl() + "\"}}");

        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_page_vp).findViewById(R.id.rv_video);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000));
        assertEquals("North yard", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("直播中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("暂停直播", ((TextView) list.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        assertTrue(Served.requests().contains("liveclass=0"));

        // typing in the search box filters the rooms
        ((TextView) activity.findViewById(R.id.et_search)).setText("South");
        assertTrue(Served.await(() -> list.getChildCount() == 1, 2000));
        assertEquals("South yard", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_search)).setText("");
        assertTrue(Served.await(() -> list.getChildCount() == 2, 2000));

        // a paused room answers with the code's own toast and opens nothing
        View paused = list.getChildAt(1);
        paused.performClick();
        assertTrue(Served.await(() -> "直播已暂停，暂时无法观看".equals(toast()), 5000));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        list.getChildAt(0).performClick();
        assertTrue(Served.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("North yard", started.getStringExtra("camera_name"));
        assertEquals("rtmp://live.example/room/1?userId=501", started.getStringExtra("camera_live_url"));
        assertTrue(Served.requests().contains("homeId=1"));
    }

    @Test
    public void aFullPageScrolledToItsEndLoadsTheNextPage() {
        StringBuilder rooms = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            rooms.append(i == 1 ? "" : ",").append(room(i, "Yard " + i, "1"));
        }
        Served.answer("index.php/home/Live/findHomeList", "{\"suc\":true,\"data\":[" + rooms + "]}");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_page_vp).findViewById(R.id.rv_video);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0, 5000));
        assertFalse(Served.requests().contains("page=2"));
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(29);
        assertTrue(Served.await(() -> rows.findLastVisibleItemPosition() == 29, 2000));
        SubscribeFiveSearchActivityTest.dragUp(list);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 60, 5000));
        assertTrue(Served.requests().contains("page=2"));
    }

    @Test
    public void aRoomTappedAndLeftBeforeItsAnswerOpensNothing() throws Exception {
        Served.answer("index.php/home/Live/findHomeList", "{\"suc\":true,\"data\":[" + room(1, "North yard", "1") + "]}");
        Served.answer("index.php/home/Live/homeOtherInfo", "{\"suc\":true,\"data\":{\"playUrl\":\"" + playUrl() + "\"}}");
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup();
        VideoListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.id_page_vp).findViewById(R.id.rv_video);
        assertTrue(Served.await(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
        controller.pause().stop().destroy();
        assertTrue(Served.await(() -> Served.requests().contains("homeId=1"), 5000));
        Served.await(() -> false, 500);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}

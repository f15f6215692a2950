package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.fragment.VideoChatFragment;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void liveRoomShowsAndTheViewerAnswersItsQuestionnaire() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000001");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Pvq/getTheQuestionnaire", "{\"suc\":true,\"data\":{\"type\":1,\"id\":\"q9\","
                + "\"interval\":3600,\"sum\":3,\"title\":\"What do you buy?\",\"direction\":\"Please write an answer\"}}");
        Served.answer("index.php/home/getLiveAdMiddle", "{\"isSuc\":0,\"data\":[]}");
        Served.answer("index.php/home/Pvq/setReply", "{\"suc\":true}");

        // the extras VideoListFragment sends for a live room
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("camera_id", "7");
        intent.putExtra("camera_name", "North yard");
        intent.putExtra("camera_address", "Dock 7");
        intent.putExtra("camera_desc", "scrap steel");
        intent.putExtra("camera_live_url", "rtmp://live.example/room/7?userId=501");
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        assertEquals("North yard", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Dock 7", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("What do you buy?", ((TextView) dialog.findViewById(R.id.tv_pop_open_title)).getText().toString());

        // an empty answer is not sent: the questionnaire's own hint is shown
        dialog.findViewById(R.id.tv_open_commit).performClick();
        assertEquals("Please write an answer", VideoListActivityTest.toast());
        assertFalse(Served.requests().contains("Pvq/setReply"));

        ((EditText) dialog.findViewById(R.id.et_pop_open_content)).setText("copper wire");
        dialog.findViewById(R.id.tv_open_commit).performClick();
        assertTrue(Served.await(() -> Served.requests().contains("Pvq/setReply"), 5000));
        String reply = Served.requests().substring(Served.requests().indexOf("Pvq/setReply"));
        assertTrue(reply, reply.contains("questionId=q9") && reply.contains("answer=copper"));
    }

    @Test
    public void aQuestionnaireAnsweredAfterLeavingIsNotShown() {
        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Pvq/getTheQuestionnaire", "{\"suc\":true,\"data\":{\"type\":2,\"id\":\"q9\","
                + "\"interval\":3600,\"sum\":3,\"title\":\"Do you buy copper?\",\"direction\":\"\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("camera_id", "7");
        intent.putExtra("camera_live_url", "rtmp://live.example/room/7?userId=501");
        int asked = Served.requests().split("Pvq/getTheQuestionnaire", -1).length;
        ActivityController<PlayVideoActivity> room = Robolectric.buildActivity(PlayVideoActivity.class, intent).create();
        room.get().finish();
        room.destroy();

        assertTrue(Served.await(() -> Served.requests().split("Pvq/getTheQuestionnaire", -1).length > asked, 5000));
        Served.await(() -> false, 500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chatRefreshAnsweredUnsuccessfullyDropsTheOldComments() {
        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Live/comment", "{\"suc\":true,\"data\":[{\"id\":\"3\",\"member_id\":\"9\","
                + "\"real_name\":\"Lee\",\"content\":\"copper up today\",\"create_time\":1700000000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("camera_id", "7");
        intent.putExtra("camera_live_url", "rtmp://live.example/room/7?userId=501");
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "Lee:copper up today"), 5000));

        Served.answer("index.php/home/Live/comment", "{\"suc\":false,\"data\":null}");
        int asked = Served.requests().split("Live/comment", -1).length;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoChatFragment) {
                ((VideoChatFragment) fragment).onRefresh();
            }
        }
        assertTrue(Served.await(() -> Served.requests().split("Live/comment", -1).length > asked
                && !((SwipeRefreshLayout) activity.findViewById(R.id.sf_data)).isRefreshing(), 5000));
        Served.await(() -> false, 300);
        assertFalse(hasText(root, "Lee:copper up today"));
    }
}

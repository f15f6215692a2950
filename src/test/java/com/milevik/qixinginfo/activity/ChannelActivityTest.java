package com.milevik.qixinginfo.activity;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribe channels, drag them into order and save the order; an empty choice is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Before
    public void setUp() {
        UserVO user = new UserVO();
        user.setUserId("1002");
        user.setPhone("13900000002");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Urlapi/getSubscribeinfo",
                "[{\"id\":1,\"name\":\"铜\"},{\"id\":2,\"name\":\"铝\"},{\"id\":3,\"name\":\"锌\"},{\"id\":4,\"name\":\"镍\"}]");
    }

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void addsDragsAndSavesSubscribedChannels() {
        ChannelActivity activity = SubscribeFiveActivityTest.start(ChannelActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_channel);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 6, 5000));

        // Tapping the recommended channels 铝, 锌, 铜 subscribes them in that order (positions 1..3).
        tap(list, 3);
        tap(list, 4);
        tap(list, 4);
        assertEquals("铝", name(list, 1));
        assertEquals("铜", name(list, 3));

        // Dragging the first subscribed channel onto the third moves it there.
        new ItemDragHelperCallback().onMove(list, holder(list, 1), holder(list, 3));
        idle(list);
        // The header's 编辑 then 完成 hands the order on and saves it.
        holder(list, 0).itemView.findViewById(R.id.tv_channel_header_edit).performClick();
        idle(list);
        holder(list, 0).itemView.findViewById(R.id.tv_channel_header_edit).performClick();

        String saved = MmkvCache.getInstance().getString("top-1002", "");
        assertTrue(saved, saved.indexOf("锌") < saved.indexOf("铜") && saved.indexOf("铜") < saved.indexOf("铝"));
        assertFalse(saved.contains("镍"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyChoiceIsRefused() {
        ChannelActivity activity = SubscribeFiveActivityTest.start(ChannelActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_channel);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 6, 5000));

        holder(list, 0).itemView.findViewById(R.id.tv_channel_header_edit).performClick();
        idle(list);
        holder(list, 0).itemView.findViewById(R.id.tv_channel_header_edit).performClick();
        assertEquals("最少选择一项信息报价", toast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("最少选择一项信息报价,点击完成确认", toast());
        assertFalse(activity.isFinishing());
    }

    private static void tap(RecyclerView list, int position) {
        holder(list, position).itemView.performClick();
        idle(list);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) holder(list, position).itemView.findViewById(R.id.tv_sort_name)).getText().toString();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        idle(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void idle(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}

package com.milevik.qixinginfo.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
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

import java.lang.reflect.Field;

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

    /** Cities dragged into order keep it through a search that is cleared before 完成 saves it. */
    @Test
    public void draggedCityOrderOutlastsASearch() throws Exception {
        Served.answer("index.php/home/Com/selectAreaNav", "{\"isSuc\":1,\"data\":["
                + "{\"is\":\"area\",\"sortable\":true,\"area_id\":11,\"area_name\":\"北京\"},"
                + "{\"is\":\"area\",\"sortable\":true,\"area_id\":12,\"area_name\":\"天津\"},"
                + "{\"is\":\"area\",\"sortable\":true,\"area_id\":13,\"area_name\":\"河北\"}]}");
        Served.answer("index.php/home/Com/areaEditOrder", "{\"isSuc\":1,\"msg\":\"\"}");
        NewChannelSelectActivity activity = SubscribeFiveActivityTest.start(NewChannelSelectActivity.class, null);
        RecyclerView cities = activity.findViewById(R.id.rv_channel_city);
        assertTrue(Served.await(() -> cities.getAdapter().getItemCount() == 3, 5000));

        activity.findViewById(R.id.tv_city_edit).performClick();
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(cities.getItemDecorationAt(0)))
                .onMove(cities, holder(cities, 0), holder(cities, 2));
        EditText search = activity.findViewById(R.id.et_city_search);
        search.setText("天");
        search.setText("");
        activity.findViewById(R.id.tv_city_edit).performClick();

        assertTrue(Served.await(() -> Served.requests().contains("Com/areaEditOrder"), 5000));
        assertTrue(Served.requests().contains("\"order_area\":\"12_0,13_1,11_2\""));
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

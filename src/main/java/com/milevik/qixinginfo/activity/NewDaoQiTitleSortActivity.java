/*
 * Shows the current user's menu entries from the server as a draggable four-column grid and sends
 * the chosen order back to the server. initView builds the grid, the drag callback and the item
 * listener around channelList, and initData later fills that same list from the response. Each
 * accepted drag step and each exit from edit mode turn the list into "id_index" pairs, which
 * requestSaveSort posts. Tapping an item, the back icon or the system back key posts a
 * ListPosition event through EventBus and closes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DaoQiTitleAdapter;
import com.milevik.qixinginfo.beans.ListPosition;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 新道器栏目排序
 */
public class NewDaoQiTitleSortActivity extends MPermissionsActivity implements View.OnClickListener {


    /**
     * The tag on this button holds the mode: 2 is normal mode with the text "编辑", and 1 is edit
     * mode with the text "完成". onClick casts it to Integer, so it must always hold one of these
     * Integer values.
     */
    private TextView editButton;
    private RecyclerView channelRecycler;
    private FullyGridLayoutManager channelLayoutManager;
    /**
     * One list is shared by the adapter, the drag callback and the save methods. It is reordered
     * in place, so its indexes must stay equal to the adapter positions.
     */
    private List<ChannelCityVo> channelList;
    private DaoQiTitleAdapter channelAdapter;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_daoqi_red_main));
        setContentView(R.layout.activity_new_daoqi_title_sort);
        LogUtil.info("jdoe--类名:", this.getClass().getSimpleName());
        // The check stops a second registration of this instance, and onDestroy undoes it with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        channelList = new ArrayList<>();

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        editButton = findViewById(R.id.tv_city_edit);
        // The screen opens in normal mode.
        editButton.setTag(2);
        editButton.setOnClickListener(this);

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The recycler below always gets a FullyGridLayoutManager, so the four-direction
                // branch is the one taken. The second argument, 0, turns off swipe-to-dismiss.
                int dragFlags = 0;
                if (recyclerView.getLayoutManager() instanceof FullyGridLayoutManager) { //处理grid布局的GridLayoutManager
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else { //处理list布局的LinearLayoutManager
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                int fromPosition = srcViewHolder.getAdapterPosition();
                int toPosition = targetViewHolder.getAdapterPosition();

                //目标频道不可排序时不移动
                if (!channelList.get(toPosition).isSortable()) {
                    // Returning false tells ItemTouchHelper that no move happened, so an item can
                    // never be dropped onto a fixed entry.
                    return false;
                }

                // Adjacent swaps shift every item in between by one, the same as a remove and
                // insert. Moving position 0 to 3 in [A,B,C,D] swaps (0,1), (1,2), (2,3) and gives
                // [B,C,D,A], which matches notifyItemMoved(0, 3).
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(channelList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(channelList, i, i - 1);
                    }
                }
                // notifyItemMoved, not a full refresh, keeps the view holder being dragged
                // attached while the drag continues.
                channelAdapter.notifyItemMoved(fromPosition, toPosition);
                // ItemTouchHelper calls onMove each time the dragged item crosses a neighbour, so
                // one long drag can send several save requests, each with the full order at that
                // moment.
                saveChannelOrder();
                return true;
            }
        });

        channelRecycler = findViewById(R.id.rv_channel_city);
        channelLayoutManager = new FullyGridLayoutManager(this, 4);
        channelAdapter = new DaoQiTitleAdapter(this, mItemTouchHelper, channelList, 0);
        channelRecycler.setLayoutManager(channelLayoutManager);
        channelRecycler.setAdapter(channelAdapter);
        channelRecycler.setHasFixedSize(true);
        channelRecycler.setNestedScrollingEnabled(false);

        // Attached after the adapter and layout manager are set, so drags act on the filled grid.
        mItemTouchHelper.attachToRecyclerView(channelRecycler);

        channelAdapter.setListener(new DaoQiTitleAdapter.OnItemActionListener() {

            @Override
            public void onItemClick(View view, ChannelCityVo city, int position) {
                // Sends the index of the tapped item to whoever subscribes, then closes.
                EventBus.getDefault().post(new ListPosition(position));
                finish();
            }


            @Override
            public void onItemLongClick(View view, ChannelCityVo city, int position) {
                // Without a login, a long press opens the login screen and leaves the grid
                // unchanged.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }

                // A long press enters the same edit mode as the edit button: tag 1, and every item
                // is marked deletable so the adapter can redraw it.
                editButton.setText("完成");
                editButton.setTag(1);
                for (int i = 0; i < channelList.size(); i++) {
                    channelList.get(i).setCanDelete(true);
                }
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.baseUrl + "daoqi/newTypeLise");
        request.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String s, int id) {
                try {
                    LogUtil.info("jdoe", s);
                    JSONObject mObj = new JSONObject(s);
                    // A missing "suc" or "msg" key throws JSONException, which the catch below
                    // takes, so nothing is shown.
                    boolean suc = mObj.getBoolean("suc");
                    String msg = mObj.getString("msg");

                    if (suc) {
                        JSONArray data = mObj.getJSONArray("data");

                        // Each entry maps sid to the area id, menu_name to the area name, and
                        // sortable to the flag onMove checks. Items are appended without clearing
                        // first, so the list is filled once, from onCreate.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject oj = data.getJSONObject(i);
                            ChannelCityVo cityVo = new ChannelCityVo();

                            String menu_name = oj.getString("menu_name");
                            int sid = oj.getInt("sid");
                            boolean sortable = oj.getBoolean("sortable");

                            cityVo.setArea_id(sid);
                            cityVo.setArea_name(menu_name);
                            cityVo.setSortable(sortable);

                            channelList.add(cityVo);

                        }

                        channelAdapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                // The back icon reports position 0 before closing.
                EventBus.getDefault().post(new ListPosition(0));
                finish();
                break;

            case R.id.tv_city_edit:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }

                // Tag 1 means edit mode is ending, so the order is saved. Ids 5, 9, 3 in that
                // order build "5_0,9_1,3_2".
                int tag = (Integer) editButton.getTag();
                if (tag == 1) {
                    editButton.setText("编辑");
                    editButton.setTag(2);
                    String idStr = "";
                    for (int i = 0; i < channelList.size(); i++) {
                        channelList.get(i).setCanDelete(false);
                        idStr += channelList.get(i).getArea_id() + "_" + i + ",";
                    }

                    channelAdapter.notifyDataSetChanged();
                    // Removes the trailing comma. An empty list gives "", which has no comma, and
                    // "" is sent as is.
                    if (idStr.endsWith(",")) {
                        idStr = idStr.substring(0, idStr.length() - 1);
                    }
                    //保存排序
                    requestSaveSort(idStr);


                    LogUtil.info("jdoe", idStr);

                } else {
                    // Tag 2 means the screen is entering edit mode.
                    editButton.setText("完成");
                    editButton.setTag(1);
                    for (int i = 0; i < channelList.size(); i++) {
                        channelList.get(i).setCanDelete(true);
                    }
                    channelAdapter.notifyDataSetChanged();

                }


        }
    }


    /**
     * Builds the same "id_index" string as the edit button. It is called from onMove after the
     * swaps, so the indexes reflect the new order.
     */
    private void saveChannelOrder() {
        String idStr = "";
        for (int i = 0; i < channelList.size(); i++) {
            idStr += channelList.get(i).getArea_id() + "_" + i + ",";
        }
        if (idStr.endsWith(",")) {
            idStr = idStr.substring(0, idStr.length() - 1);
        }
        requestSaveSort(idStr);
    }

    private void requestSaveSort(String idStr) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("sort_str", idStr);
        // The save goes out as a JSON body through createJsonBuilder, while the list was loaded
        // with a form post.
        PostRequest2 request = HttpManager.createJsonBuilder().url(ApiConfig.baseUrl + "daoqi/saveMenuSort");
        request.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String s, int id) {
                try {
                    LogUtil.info("jdoe", s);
                    // The reply is only logged and parsed. Its content is not used, and a failed
                    // save changes nothing on screen.
                    new JSONObject(s);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts position 0 like the back icon.
        EventBus.getDefault().post(new ListPosition(0));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}

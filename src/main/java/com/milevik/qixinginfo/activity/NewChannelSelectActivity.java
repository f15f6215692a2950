/*
 * Lets the user view, reorder, delete and search two grids of subscription channels, a city/area
 * grid and a product-category grid, and sends the chosen order to the server. onCreate builds both
 * grids and then sends two form requests whose callbacks fill mCityList and productList. The city
 * grid is bound to filteredCityList, a filtered copy of mCityList that the search box rebuilds,
 * while the product grid shows productList directly. Each grid switches edit mode through a tag on
 * its edit label, and leaving edit mode posts an order string. The setting links check the user's
 * product status and may open a payment page or the city settings page.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelCityAdapter;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.NewbieGuideUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.ActivityRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch on view id serves the back icon, the
 * search clear icon, the guide link, the setting links and both edit labels. mContext, used for
 * the login redirects, is not declared here and comes from the superclass.
 */
public class NewChannelSelectActivity extends MPermissionsActivity implements View.OnClickListener {
    /**
     * Only dismissed, by the iv_pop_cancel click, when it is non-null and showing.
     */
    private Dialog popDialog;
    /**
     * Non-cancelable progress dialog built in initView. It is shown only around saveAreaOrder and
     * dismissed on both its success and error paths.
     */
    private LoadingDialog loadingDialog;
    /**
     * Clickable text view tv_s. Its taps run the same login and product-status check as the
     * channel setting link.
     */
    private TextView sTextView;

    private RecyclerView cityRecyclerView;
    /**
     * Full city/area list, in server order or in the order the user dragged it to. The search
     * filter reads from it, and the edit toggles renumber each item's position from it.
     */
    private List<ChannelCityVo> mCityList;
    /**
     * The list the city adapter actually displays. It equals mCityList while the search box is
     * empty and holds only the matches otherwise. Drag reordering and the saved order string both
     * work on this list.
     */
    private List<ChannelCityVo> filteredCityList;
    private FullyGridLayoutManager cityLayoutManager;
    private ChannelCityAdapter cityAdapter;
    private RecyclerView productRecyclerView;
    /**
     * Category items for the product grid, shown directly by productAdapter with no filter.
     * loadCateNav marks every item it creates as sortable.
     */
    private List<ChannelCityVo> productList;
    private FullyGridLayoutManager productLayoutManager;
    private ChannelCityAdapter productAdapter;
    /**
     * Gives a 60 ms buzz when a drag starts in the city grid.
     */
    private Vibrator vibrator;
    /**
     * Edit label for the city grid. Its tag holds the mode, 1 while editing and 2 otherwise, and
     * its text changes along with the tag.
     */
    private TextView cityEditView;
    private TextView productEditView;
    private TextView channelSettingView;
    private TextView howToUseView;
    private ImageView deleteImageView;
    private ImageView mIvBack;
    /**
     * Search box whose watcher rebuilds filteredCityList on every change.
     */
    private EditText citySearchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_channel_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        ActivityRegistry.registerActivity(this, "NewChannelSelectActivity");
        // initView must run before the two requests, because their callbacks write into the lists
        // and notify the adapters that it creates.
        initView();
        // Each request fills its own grid from its own callback, so neither depends on the other
        // finishing first.
        loadAreaNav();
        loadCateNav();
    }

    /**
     * Fetches the category navigation for the current user and appends each entry of
     * data.first_cate to productList as a sortable item. The category id and name go into the
     * area_id and area_name fields that the shared adapter renders. Entries are appended to
     * whatever the list already holds. Any isSuc other than 1 leaves the grid unchanged, and so
     * does a JSONException, which is only printed. The error callback is empty, so a failed
     * request changes nothing on screen.
     */
    private void loadCateNav() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());

        HttpManager.createFormBuilder()
                .url(ApiConfig.APP_DOMAIN + "Com/selectCateNav")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject mainJson = new JSONObject(response);
                            int isSuc = mainJson.getInt("isSuc");
                            // A response without msg throws JSONException here, so the catch skips
                            // the whole list even when isSuc is 1.
                            String msg = mainJson.getString("msg");

                            if (isSuc == 1) {
                                JSONObject dataJson = mainJson.getJSONObject("data");
                                JSONArray areaJsonArray = dataJson.getJSONArray("first_cate");
                                for(int i = 0; i < areaJsonArray.length(); i++) {
                                    JSONObject areaJson = areaJsonArray.getJSONObject(i);
                                    ChannelCityVo channelCityVo = new ChannelCityVo();

                                    String name = areaJson.getString("name");
                                    int id1 = areaJson.getInt("id");
                                    channelCityVo.setArea_id(id1);
                                    channelCityVo.setArea_name(name);
                                    channelCityVo.setSortable(true);
                                    productList.add(channelCityVo);

                                }

                                // Refreshes the whole grid once, after all entries are added.
                                productAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wires every view, builds both adapters with their drag helpers and sets all listeners. The
     * three lists are created first because the adapters keep references to them. Later code
     * clears and refills these same list objects instead of replacing them, so the adapters keep
     * seeing the current data.
     */
    private void initView() {
        // Made non-cancelable so the user cannot dismiss it while an order save is waiting for its
        // reply.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在保存，请稍后...");
        loadingDialog.setCancelable(false);
        mCityList = new ArrayList<>();
        productList = new ArrayList<>();
        filteredCityList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        cityEditView = (TextView) findViewById(R.id.tv_city_edit);
        // Tag 2 marks the non-editing state. onClick and the long-press handler switch it between
        // 1 and 2, and onClick reads it back as an Integer, so it has to be set before the first
        // click.
        cityEditView.setTag(2);
        cityEditView.setOnClickListener(this);
        howToUseView = (TextView) findViewById(R.id.tv_how_to_use);
        howToUseView.setOnClickListener(this);
        deleteImageView = (ImageView) findViewById(R.id.iv_text_delete);
        deleteImageView.setOnClickListener(this);
        productEditView = (TextView) findViewById(R.id.tv_product_edit);
        productEditView.setTag(2);
        productEditView.setOnClickListener(this);
        channelSettingView = (TextView) findViewById(R.id.tv_channel_setting);
        channelSettingView.setOnClickListener(this);
        // setFlags replaces the paint's flags with the underline flag alone.
        channelSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        sTextView = (TextView) findViewById(R.id.tv_s);
        sTextView.setOnClickListener(this);

        citySearchEditText = (EditText) findViewById(R.id.et_city_search);
        citySearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box holds text.
                if(s.length() > 0){
                    deleteImageView.setVisibility(View.VISIBLE);
                }else {
                    deleteImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the filtered list from scratch on every edit. Matching is a
                // case-sensitive substring test on the display name, and the contains check keeps
                // the same object from being added twice. Example: with cities "North Bay" and
                // "Southport", typing "South" leaves only Southport, and clearing the box brings
                // back every city in mCityList order.
                if (filteredCityList != null) {
                    filteredCityList.clear();
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    for (int i = 0; i < mCityList.size(); i++) {

                        ChannelCityVo channelCityVo = mCityList.get(i);

                        if (channelCityVo.getArea_name().contains(s.toString())
                                && (!filteredCityList.contains(channelCityVo))) {
                            filteredCityList.add(channelCityVo);
                        }
                    }
                } else {
                    // An empty box copies all of mCityList back. This is the state in which onMove
                    // also writes the dragged order into mCityList.
                    filteredCityList.addAll(mCityList);
                }
                // Uses a full refresh because the filtered contents can change in any way.
                cityAdapter.notifyDataSetChanged();

            }
        });


        cityRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_city);
        // Four-column grid.
        cityLayoutManager = new FullyGridLayoutManager(this, 4);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Drags reorder filteredCityList. With the search box empty it holds every city, and
        // mCityList takes its order, so clearing a later search rebuilds the dragged order.
        ItemTouchHelper cityItemTouchHelper = new ItemTouchHelper(new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Both grids use FullyGridLayoutManager, so drags move in all four directions. The
                // vertical-only branch applies only to other layout managers. Swipes are disabled
                // by passing 0.
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof FullyGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                int fromPosition = source.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();

                // A drop onto a non-sortable item is refused, so fixed items keep their slots.
                if (!filteredCityList.get(toPosition).isSortable()) {
                    return false;
                }
                // Moves the item one step at a time with adjacent swaps, so each item in between
                // shifts by one. Example: [A,B,C,D] dragged from 0 to 2 swaps (0,1) and then
                // (1,2), giving [B,C,A,D], which is the change notifyItemMoved(0, 2) reports.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(filteredCityList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(filteredCityList, i, i - 1);
                    }
                }
                if (TextUtils.isEmpty(citySearchEditText.getText().toString())) {
                    mCityList.clear();
                    mCityList.addAll(filteredCityList);
                }
                cityAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Swipes are disabled, so any non-idle state means a drag has just begun.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    vibrator.vibrate(60);
                }
                super.onSelectedChanged(viewHolder, actionState);

            }

            // Drags start on a long press of an item.
            @Override
            public boolean isLongPressDragEnabled() {
                //可拖拽
                return true;
            }
        });
        // The city adapter is bound to filteredCityList, not mCityList, so every change to what is
        // displayed must go through that list.
        cityAdapter = new ChannelCityAdapter(this, cityItemTouchHelper, filteredCityList, 0);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityRecyclerView.setAdapter(cityAdapter);
        cityRecyclerView.setHasFixedSize(true);
        cityRecyclerView.setNestedScrollingEnabled(false);
        // Attaches the helper so that drag gestures on this grid reach the callback above.
        cityItemTouchHelper.attachToRecyclerView(cityRecyclerView);
        // Same drag rules as the city grid, applied to productList, with no search state to keep
        // in step.
        final ItemTouchHelper productItemTouchHelper = new ItemTouchHelper(new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof FullyGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                int fromPosition = source.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();
                // loadCateNav creates every category as sortable, so this check passes for any
                // item that method loaded.
                if (!productList.get(toPosition).isSortable()) {
                    return false;
                }
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(productList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(productList, i, i - 1);
                    }
                }
                productAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });
        cityAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo channelCityVo, int position) {
                LogUtil.info("hxx","点击的vo--"+channelCityVo.getArea_name()+"--位置---"+position+"-----vo的pos---"+channelCityVo.getPosition());

                // Opens SubscribeActivity at the tapped item's stored position and then closes
                // this screen. That position is the server index, or the index the item was
                // renumbered to by the last edit toggle or long press.
                Intent intent = new Intent(NewChannelSelectActivity.this, SubscribeActivity.class);
                intent.putExtra("position",channelCityVo.getPosition());
                startActivity(intent);
                finish();
            }

            @Override
            public void onDeleteClick(View view, ChannelCityVo channelCityVo, int position) {
                // An item is removed only when it is in both lists, which keeps the two in step.
                // The removal is local: the deleted id simply drops out of the next saved order
                // string.
                if (mCityList.contains(channelCityVo) && filteredCityList.contains(channelCityVo)) {
                    mCityList.remove(channelCityVo);
                    filteredCityList.remove(channelCityVo);
                }
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, ChannelCityVo channelCityVo, int position) {
                // A user who is not logged in is sent to login instead of entering edit mode.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                cityEditView.setText("完成");
                cityEditView.setTag(1);
                // Enters edit mode the same way the edit label does. Each item's position is
                // renumbered to its current index in mCityList and its delete control is turned
                // on.
                for (int position1 = 0; position1 < mCityList.size(); position1++) {
                    mCityList.get(position1).setPosition(position1);
                    mCityList.get(position1).setCanDelete(true);
                }
                cityAdapter.notifyDataSetChanged();



            }


        });
        productRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_product);
        productLayoutManager = new FullyGridLayoutManager(this, 4);
        productAdapter = new ChannelCityAdapter(this, productItemTouchHelper, productList, 0);
        productRecyclerView.setLayoutManager(productLayoutManager);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productItemTouchHelper.attachToRecyclerView(productRecyclerView);

        productAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo channelCityVo, int position) {

            }

            @Override
            public void onDeleteClick(View view, ChannelCityVo channelCityVo, int position) {
                // Local removal only. The server sees the change only through the next order
                // string sent by saveCateOrder, which no longer includes the item.
                if (productList.contains(channelCityVo)) {
                    productList.remove(channelCityVo);
                }
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, ChannelCityVo channelCityVo, int position) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                productEditView.setText("完成");
                productEditView.setTag(1);
                // Unlike the city grid, positions are not renumbered here; only the delete
                // controls are turned on.
                for (int position1 = 0; position1 < productList.size(); position1++) {
                    productList.get(position1).setCanDelete(true);
                }
                productAdapter.notifyDataSetChanged();
            }
        });

        // edit_guide defaults to true and is cleared only when the second guide is closed. Until
        // then, the edit guide is shown each time this screen is created.
        boolean isFirst = MmkvCache.getInstance().getBoolean("edit_guide", true);
        if(isFirst){
            showEditGuide();
        }
        // Tapping the box forces focus onto it and opens the keyboard.
        citySearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showKeyboard(citySearchEditText);
            }
        });
    }

    /**
     * Static, so it works only on the field passed in. It makes the field focusable, requests
     * focus, and then asks the input method to show the keyboard from a java.util.Timer task 300
     * ms later. A null field does nothing. Any exception thrown while showing the keyboard is
     * printed and dropped.
     */
    public  static void showKeyboard(final EditText mEditText) {
        if (mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm;
                    try {
                        imm = (InputMethodManager) mEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }
    /**
     * 获取城市导航
     */
    private void loadAreaNav() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        // Besides userId, this request sends the device token read from PreferenceStore.
        map.put("token", PreferenceStore.getUTDeviceToken(mContext));

        HttpManager.createFormBuilder()
                .url(ApiConfig.APP_DOMAIN + "Com/selectAreaNav")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);

                            JSONObject mainJson = new JSONObject(response);
                            // optInt with a default of 0 treats a missing or non-numeric isSuc as
                            // failure, which leaves both lists as they were.
                            int isSuc = mainJson.optInt("isSuc", 0);
                            if (isSuc == 1) {
                                // Both lists are cleared before parsing. If a JSONException occurs
                                // partway through the array, mCityList keeps the entries parsed so
                                // far, filteredCityList stays empty because it is refilled only
                                // after the loop, and no refresh is sent.
                                if(mCityList != null) {
                                    mCityList.clear();
                                }
                                if(filteredCityList != null) {
                                    filteredCityList.clear();
                                }

                                // In this response, data is the array itself, while the category
                                // response nests its array under data.first_cate.
                                JSONArray areaJsonArray = mainJson.getJSONArray("data");
                                for(int i = 0; i < areaJsonArray.length(); i++) {
                                    JSONObject areaJson = areaJsonArray.getJSONObject(i);
                                    ChannelCityVo channelCityVo = new ChannelCityVo();
                                    // Each entry carries its kind in is. Entries of kind "area"
                                    // supply area_name and area_id, and any other kind supplies
                                    // title and kindid. Both end up in area_name and area_id, so
                                    // the adapter, the filter and the order string treat them the
                                    // same way.
                                    String is = areaJson.getString("is");
                                    boolean sortable = areaJson.getBoolean("sortable");
                                    channelCityVo.setIs(is);
                                    channelCityVo.setSortable(sortable);
                                    // Records the server index, which onItemClick passes on to
                                    // SubscribeActivity until an edit toggle renumbers it.
                                    channelCityVo.setPosition(i);
                                    if(is.equals("area")) {
                                        String area_name = areaJson.getString("area_name");
                                        int area_id = areaJson.getInt("area_id");
                                        channelCityVo.setArea_id(area_id);
                                        channelCityVo.setArea_name(area_name);
                                        mCityList.add(channelCityVo);
                                    }else {
                                        int kindid = areaJson.getInt("kindid");
                                        String title = areaJson.getString("title");
                                        channelCityVo.setArea_id(kindid);
                                        channelCityVo.setArea_name(title);
                                        mCityList.add(channelCityVo);
                                    }
                                }

                                // The displayed list starts unfiltered, whatever text is in the
                                // search box at that moment.
                                filteredCityList.addAll(mCityList);
                                cityAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // Finishes the activities registered under this key and then reopens
                // SubscribeActivity with the position this screen was started with, or 3 when that
                // extra is absent.
                ActivityRegistry.finishActivitiesByKey("NewChannelSelectActivity");
                Intent intent = new Intent(NewChannelSelectActivity.this, SubscribeActivity.class);
                if(getIntent() != null) {
                    int position = getIntent().getIntExtra("position", 3);
                    intent.putExtra("position",position);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.iv_pop_cancel:
                if (popDialog != null && popDialog.isShowing()) {
                    popDialog.dismiss();
                }
                break;
            case R.id.iv_text_delete:
                // Setting empty text fires the watcher, which restores the full list and hides
                // this icon.
                citySearchEditText.setText("");
                break;
            case R.id.tv_how_to_use:
                showEditGuide();
                break;
            case R.id.tv_channel_setting:
            case R.id.tv_s:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }

                // Both the setting link and tv_s check the status of the fixed product id "17" for
                // the logged-in user.
                checkProductStatus("17");
                break;
            case R.id.tv_city_edit:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                // Tag 1 means edit mode is on, so this click ends editing; any other tag starts
                // it. The tag was stored as an int and is unboxed here.
                if ((Integer) cityEditView.getTag() == 1) {
                    cityEditView.setText("编辑");
                    cityEditView.setTag(2);
                    // Positions are renumbered in the current mCityList order before the delete
                    // controls are hidden, so later item taps pass the edited index.
                    for (int position = 0; position < mCityList.size(); position++) {
                        mCityList.get(position).setPosition(position);
                        mCityList.get(position).setCanDelete(false);
                    }
                    cityAdapter.notifyDataSetChanged();
                    // The order is saved only while no search is active, because only then does
                    // filteredCityList hold every city.
                    if (TextUtils.isEmpty(citySearchEditText.getText().toString())) {// 没搜索的时候
                        String order_area = "";
                        // Builds id_index pairs for sortable items only, but the index counts
                        // every item, so fixed items leave gaps. Example: ids 5 (sortable), 8
                        // (fixed) and 12 (sortable) give "5_0,12_2,", and the trailing comma is
                        // cut below to leave "5_0,12_2". If nothing is sortable, the string stays
                        // empty and is still sent.
                        for (int position = 0; position < filteredCityList.size(); position++) {
                            filteredCityList.get(position).setPosition(position);

                            if (filteredCityList.get(position).isSortable()) {

                                    order_area = order_area + filteredCityList.get(position).getArea_id() + "_" + position + ",";
                            }
                        }
                        if (order_area.endsWith(",")) {
                            order_area = order_area.substring(0, order_area.length() - 1);
                        }
                        LogUtil.info("hxx", order_area);
                        saveAreaOrder(order_area);
                    }
                } else {
                    // Starting edit mode renumbers positions and turns on every delete control, as
                    // a long press on an item also does.
                    cityEditView.setText("完成");
                    cityEditView.setTag(1);
                    for (int position = 0; position < mCityList.size(); position++) {
                        mCityList.get(position).setPosition(position);
                        mCityList.get(position).setCanDelete(true);
                    }
                    cityAdapter.notifyDataSetChanged();

                }
                break;
            case R.id.tv_product_edit:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                // Leaving edit mode on this grid always saves, because the search box does not
                // affect it.
                if ((Integer) productEditView.getTag() == 1) {
                    productEditView.setText("编辑");
                    productEditView.setTag(2);
                    String order_cate = "";
                    for (int position = 0; position < productList.size(); position++) {
                        productList.get(position).setCanDelete(false);

                        // Includes every category whether sortable or not. Example: ids 3 and then
                        // 7 give "3_0,7_1," which is trimmed to "3_0,7_1".
                        order_cate = order_cate + productList.get(position).getArea_id() + "_" + position + ",";

                    }
                    productAdapter.notifyDataSetChanged();
                    if (order_cate.endsWith(",")) {
                        order_cate = order_cate.substring(0, order_cate.length() - 1);
                    }
                    saveCateOrder(order_cate);
                    LogUtil.info("hxx", order_cate);
                } else {
                    productEditView.setText("完成");
                    productEditView.setTag(1);
                    for (int position = 0; position < productList.size(); position++) {
                        productList.get(position).setCanDelete(true);
                    }
                    productAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * 显示升级弹出框
     *
     * @param msg
     */
    private void showUpgradeDialog(String msg, final String productId) {
        // Asks the user whether to upgrade. Only the positive button acts: it wraps productId in a
        // new TitleVo and fetches that product's payment info. The negative button's handler is
        // empty.
        AlertDialog2 alertDialog2 = new AlertDialog2(this)
                .buildView()
                .setTitle("废废友情提示")
                .setMessage(msg)
                .setPositiveButton("前往开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo vo = new TitleVo();
                        vo.setProductId(productId);
                        fetchPayInfo(vo);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog2.show();
    }

    /**
     * Requests the payment options for vo's product id. When suc is true, it fills vo with the
     * seller, goods id, title and order type, turns data.paylist into PriceVo items, and opens
     * FollowPayActivity with vo and the list as extras. An empty body, the literal text null, a
     * false suc or any missing key opens nothing.
     */
    private void fetchPayInfo(final TitleVo vo) {
        String memberId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("fpt", vo.getProductId());
        map.put("memberId", memberId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.APP_DOMAIN + "Product/getProductPayInfo")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // Rejects both an empty body and the text null before any JSON
                            // parsing.
                            if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
                                LogUtil.info("hxx", "content==" + response);
                                JSONObject mainJson = new JSONObject(response);
                                boolean suc = mainJson.getBoolean("suc");
                                List<PriceVo> priceList = new ArrayList<>();
                                if (suc) {
                                    JSONObject dataJson = mainJson.getJSONObject("data");
                                    String goodId = dataJson.getString("goodId");
                                    String goodName = dataJson.getString("goodName");
                                    String orderType = dataJson.getString("orderType");
                                    String sellerId = dataJson.getString("sellerId");
                                    vo.setMid(sellerId);
                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);
                                    JSONArray payListJsonArray = dataJson.getJSONArray("paylist");
                                    for (int i = 0; i < payListJsonArray.length(); i++) {
                                        JSONObject priceJson = payListJsonArray.getJSONObject(i);
                                        String name = priceJson.getString("name");
                                        String number = priceJson.getString("number");
                                        String amount = priceJson.getString("amount");
                                        String goodPrice = priceJson.getString("goodPrice");
                                        PriceVo priceVo = new PriceVo();
                                        priceVo.setName(name);
                                        priceVo.setNumber(number);
                                        priceVo.setAmount(amount);
                                        priceVo.setGoodPrice(goodPrice);
                                        // The first price option starts selected and all others
                                        // start unselected.
                                        if (i == 0) {
                                            priceVo.setSelect(true);
                                        } else {
                                            priceVo.setSelect(false);
                                        }
                                        priceList.add(priceVo);
                                    }


                                    Intent intent = new Intent();
                                    intent.setClass(NewChannelSelectActivity.this, FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
                                    // The cast picks the Serializable overload of putExtra for the
                                    // list.
                                    intent.putExtra("list", (Serializable) priceList);
                                    startActivity(intent);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the status endpoint, which lives on URL_DOMAIN rather than APP_DOMAIN, about productId
     * for this member, with type "1". When code is 0, a productStatus of 1 or 3 offers an upgrade
     * through showUpgradeDialog, and any other status opens NewCitySettingActivity. A non-zero
     * code or a parse error does nothing.
     */
    private void checkProductStatus(final String productId) {

        String memberId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        map.put("memberId", memberId);
        map.put("type", "1");

        ((PostRequest) HttpManager.createFormBuilder()
                .url(ApiConfig.URL_DOMAIN + "Urlapi/getMyProductStatus"))
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("hxx", "content == " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                int productStatus = dataJson.getInt("productStatus");
                                if (productStatus == 1 || productStatus == 3) {
                                    showUpgradeDialog("是否升级为\n全国各地品种不限量查看", productId);
                                } else {
                                    //跳转城市设置页面
                                    Intent intent = new Intent(NewChannelSelectActivity.this, NewCitySettingActivity.class);
                                    startActivity(intent);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the category order string as a JSON body. The reply is logged and parsed, and nothing
     * on screen changes in response to it.
     */
    private void saveCateOrder(String order_cate) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("order_cate", order_cate);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.APP_DOMAIN + "Com/cateEditOrder")
                .addParams(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {

                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });




    }



    /**
     * Posts the city order string as a JSON body while the non-cancelable loading dialog is
     * showing. Both the error callback and the response handler dismiss it. The handler dismisses
     * it before parsing, so a malformed reply still closes the dialog.
     */
    private void saveAreaOrder(String order_area) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("order_area", order_area);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.APP_DOMAIN + "Com/areaEditOrder")
                .addParams(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "e----" + e.getMessage());
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    public void handleResponse(String response, int id) {

                        try {
                            LogUtil.info("hxx", "suc----" + response);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shows a one-page guide that highlights the city edit label. alwaysShow(true) makes it appear
     * every time it is requested, whether from onCreate while edit_guide is true or from the
     * how-to-use link. Closing it can chain to showNavGuide.
     */
    private void showEditGuide(){
        NewbieGuideUtil.showGuide(NewbieGuide.with(this)
                .setLabel("guide12")
                .alwaysShow(true)//总是显示
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(cityEditView, HighLight.Shape.RECTANGLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000"))
                        .setLayoutRes(R.layout.view_guide_city_edit_layout))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        LogUtil.info("hxx","--onShowed--");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        LogUtil.info("hxx","--onRemoved--");
                        // getChildCount counts the cells the grid currently has laid out. With
                        // fewer than two, for example before the area request has returned, the
                        // chain stops here and edit_guide stays true.
                        int childCount = cityRecyclerView.getLayoutManager().getChildCount();
                        if(childCount >= 2){
                            showNavGuide();
                        }
                    }
                }));
    }

    /**
     * Highlights the second city cell, at adapter position 1, and clears edit_guide when the guide
     * is closed, which stops the guide from appearing on later starts. It needs at least two
     * cities. findViewByPosition returns a view only if that cell is laid out.
     */
    private void showNavGuide(){
        if(mCityList != null && mCityList.size() >= 2) {
            NewbieGuideUtil.showGuide(NewbieGuide.with(this)
                    .setLabel("guide13")
                    .alwaysShow(true)//总是显示
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(cityRecyclerView.getLayoutManager().findViewByPosition(1), HighLight.Shape.RECTANGLE, 10)
                            .setBackgroundColor(Color.parseColor("#A1000000"))
                            .setLayoutRes(R.layout.view_guide_city_nav_layout))
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            LogUtil.info("hxx", "--onShowed--");
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            LogUtil.info("hxx", "--onRemoved--");
                            MmkvCache.getInstance().put("edit_guide", false);
                        }
                    }));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Does the same as the back icon: it finishes the activities registered under this key and
        // reopens SubscribeActivity with the incoming position, or 3 when that extra is absent.
        ActivityRegistry.finishActivitiesByKey("NewChannelSelectActivity");
        Intent intent = new Intent(NewChannelSelectActivity.this, SubscribeActivity.class);
        if(getIntent() != null) {
            int position = getIntent().getIntExtra("position", 3);
            intent.putExtra("position",position);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Handles two message kinds whose obj must be a Map<String, String> of result fields: what 1
     * carries a payment result and what 2 an authorization result. Each shows a toast, and any
     * other what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 支付结果
                    // Success is decided by resultStatus alone.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(NewChannelSelectActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(NewChannelSelectActivity.this, "支付失败");
                    }

                    break;
                }
                case 2: {// 授权结果
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code is shown in the toast in both the success and the failure
                        // case.
                        ToastUtil.show(NewChannelSelectActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(NewChannelSelectActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}

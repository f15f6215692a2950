/*
 * Shows two grids of the user's subscribed channels, lets the user search, drag, delete and save
 * their order, and opens a paid upgrade flow. The upper grid is filled by loadCities into
 * mCityList and shown through filteredCityList, which the search box rebuilds. The lower grid is
 * filled by loadProducts into productList; both calls hit the same endpoint with opposite type
 * values chosen by proshowType. Each grid's edit button switches between edit and done with a view
 * tag, and done sends the new order through saveOrder, which on success reloads the other grid and
 * sets saved. goBack posts a refresh event only when something was both changed and saved.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelCityAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.CityChangedEvent;
import com.milevik.qixinginfo.beans.PositionState;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.ActivityRegistry;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.NewbieGuideUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InforMineChannelSelectActivity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView mIvBack;
    /**
     * Every item loaded for the upper grid, in server order. It is the source the search filter
     * copies from, and it holds the same objects that filteredCityList shows.
     */
    private List<ChannelCityVo> mCityList;
    /**
     * Lower-grid items. The product adapter is bound to this exact list object, so it is cleared
     * and refilled in place, never replaced.
     */
    private List<ChannelCityVo> productList;
    /**
     * Tag 2 means not editing and 1 means editing. onClick casts the tag to int, so it must always
     * hold an Integer.
     */
    private TextView cityEditView;
    private TextView productEditView;
    private EditText searchEditText;
    private RecyclerView cityRecyclerView;
    private RecyclerView productRecyclerView;
    private ChannelCityAdapter cityAdapter;
    private ChannelCityAdapter productAdapter;
    private FullyGridLayoutManager cityLayoutManager;
    private FullyGridLayoutManager productLayoutManager;
    /**
     * The list the upper adapter actually displays. It equals mCityList while the search box is
     * empty, and drags in the upper grid reorder this list, not mCityList.
     */
    private List<ChannelCityVo> filteredCityList;
    private TextView openChannelButton;
    private ImageView clearSearchView;
    private TextView channelSettingView;
    private String proshowType;//区分城市还是品种
    private Vibrator vibrator;
    /**
     * Set to true by any drag or delete in either grid and only ever set to true here; goBack
     * needs it together with saved.
     */
    private boolean dataChanged = false;
    /**
     * Becomes true only after some saveOrder call gets code 1 back.
     */
    private boolean saved = false;
    private TextView howToUseView;
    private TextView cityTitleView;
    private TextView productTitleView;
    private Dialog popupDialog;
    /**
     * Shown while saveOrder runs and dismissed on either outcome; it is made non-cancelable in
     * initView.
     */
    private LoadingDialog loadingDialog;

    //支付与授权结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map) msg.obj);
                    payResult.getResult();
                    // Success needs the status string to match the fixed code exactly; any other
                    // status, including null, shows the failure toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtil.show(InforMineChannelSelectActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(InforMineChannelSelectActivity.this, "支付失败");
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map) msg.obj, true);
                    // Authorization counts as success only when both the status and the result
                    // code match; the auth code is shown in either case.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(InforMineChannelSelectActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        ToastUtil.show(InforMineChannelSelectActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_channel_layout);
        // Registered under the same key that goBack passes to finishActivitiesByKey, so leaving
        // this screen also closes every activity registered with that key.
        ActivityStack.getInstance().push(this);
        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white));
        LogUtil.info("hxx--类名:", getClass().getSimpleName());

        ActivityRegistry.registerActivity(this, "InforMineChannelSelectActivity");
        // Only the exact string "1" puts categories in the upper grid. Any other value, including
        // a missing extra, puts regions there.
        proshowType = getIntent().getStringExtra("proshow_type");

        // Must run before the two loaders: their callbacks fill the lists and notify the adapters
        // that initView creates.
        initView();

        // Both requests are asynchronous, and their responses may arrive in either order; each
        // touches only its own grid.
        loadCities();
        loadProducts();

        // The two titles swap with proshowType so that they always name the opposite kinds of
        // content.
        cityTitleView.setText("1".equals(proshowType) ? "报价品类" : "报价地区");
        productTitleView.setText("1".equals(proshowType) ? "报价地区" : "报价品类");
        searchEditText.setHint("1".equals(proshowType) ? "请输入想要查看的品类" : "请输入想要查看的地区");
    }

    /**
     * Loads the lower grid. The type sent is the inverse of the upper grid's: "1" gives "0", and
     * any other proshowType, null included, gives "1". Each accepted item gets its index in the
     * response array as its position, so skipped items leave gaps; for types [area, other,
     * analysis] the kept items get positions 0 and 2.
     */
    private void loadProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", "1".equals(proshowType) ? "0" : "1");
        params.put("token", PreferenceStore.getUTDeviceToken(mContext));
        // The cached location is sent as plain decimal strings for latitude and longitude.
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Com/mySubscribeType")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only reports the error; the current list stays on
                        // screen.
                        ErrorReporter.report("Com/mySubscribeType", params, e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            // The value is discarded, but a missing msg key still throws
                            // JSONException and abandons the whole response.
                            jsonObject.getString("msg");
                            // Any isSuc other than 1 leaves the current list untouched.
                            if (isSuc == 1) {
                                // Cleared first so that a reload after onResume or saveOrder does
                                // not append duplicates.
                                if (productList != null) {
                                    productList.clear();
                                }
                                //加载新数据
                                JSONArray data = jsonObject.getJSONArray("data");
                                // optString gives an empty string when fpt is absent; every item
                                // of one response shares the same value.
                                String fpt = jsonObject.optString("fpt");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject itemObject = data.getJSONObject(i);
                                    ChannelCityVo vo = new ChannelCityVo();
                                    vo.setFpt(fpt);
                                    // A missing is or sortable key throws JSONException; items
                                    // parsed before that stay in the list and the catch below
                                    // shows a toast.
                                    String is = itemObject.getString("is");
                                    boolean sortable = itemObject.getBoolean("sortable");
                                    vo.setIs(is);
                                    vo.setSortable(sortable);
                                    vo.setPosition(i);
                                    // area and pro_type items read area_id and area_name, while
                                    // analysis items map kindid and title onto the same fields. A
                                    // non-numeric id throws NumberFormatException.
                                    if (is.equals("area")) {
                                        String name = itemObject.getString("area_name");
                                        vo.setArea_id(Integer.valueOf(itemObject.getString("area_id")));
                                        vo.setArea_name(name);
                                        productList.add(vo);
                                    } else if (is.equals("pro_type")) {
                                        String name = itemObject.getString("area_name");
                                        vo.setArea_id(Integer.valueOf(itemObject.getString("area_id")));
                                        vo.setArea_name(name);
                                        productList.add(vo);
                                    } else if (is.equals("analysis")) {
                                        String kindid = itemObject.getString("kindid");
                                        String title = itemObject.getString("title");
                                        vo.setArea_id(Integer.valueOf(kindid));
                                        vo.setArea_name(title);
                                        productList.add(vo);
                                    }
                                }
                                productAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            ToastUtil.show(mContext, "数据解析错误");
                            e.printStackTrace();
                            ErrorReporter.report("Com/mySubscribeType", params, e);
                        } catch (NumberFormatException e) {
                            // In this branch the adapter is notified, so rows parsed before the
                            // bad number still appear.
                            productAdapter.notifyDataSetChanged();
                            ToastUtil.show(mContext, "数字转换异常");
                            e.printStackTrace();
                            ErrorReporter.report("Com/mySubscribeType", params, e);
                        }
                    }
                });

    }

    private void initView() {
        // Not cancelable, so the user cannot dismiss it while an order is being saved.
        loadingDialog = new LoadingDialog(InforMineChannelSelectActivity.this, R.style.LoadingProgress, "正在保存，请稍后...");
        loadingDialog.setCancelable(false);

        // Created once here and handed to the adapters below; every later reload must mutate these
        // same objects for the grids to follow.
        mCityList = new ArrayList<>();
        productList = new ArrayList<>();
        filteredCityList = new ArrayList<>();

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        cityEditView = (TextView) findViewById(R.id.tv_city_edit);
        // Both edit buttons start in the not-editing state, tag 2.
        cityEditView.setTag(2);
        cityEditView.setOnClickListener(this);
        howToUseView = (TextView) findViewById(R.id.tv_how_to_use);
        howToUseView.setOnClickListener(this);
        clearSearchView = (ImageView) findViewById(R.id.iv_text_delete);
        clearSearchView.setOnClickListener(this);
        productEditView = (TextView) findViewById(R.id.tv_product_edit);
        productEditView.setTag(2);
        productEditView.setOnClickListener(this);
        channelSettingView = (TextView) findViewById(R.id.tv_channel_setting);
        channelSettingView.setOnClickListener(this);
        channelSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        openChannelButton = (TextView) findViewById(R.id.tv_s);
        productTitleView = (TextView) findViewById(R.id.tv_t);
        cityTitleView = (TextView) findViewById(R.id.tv_p);

        openChannelButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.et_city_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text.
                if (s.length() > 0) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilt from scratch on every change: empty text restores every item, and
                // otherwise items whose name contains the text are kept in mCityList order. For
                // names north, south and northeast with the text "north", the grid shows north and
                // northeast.
                if (filteredCityList != null) {
                    filteredCityList.clear();
                }

                if (!TextUtils.isEmpty(s.toString())) {
                    for (int index = 0; index < mCityList.size(); index++) {
                        ChannelCityVo vo = mCityList.get(index);
                        if (vo.getArea_name().contains(s.toString())) {
                            // This guard relies on ChannelCityVo equality and keeps an item from
                            // being listed twice.
                            if (!filteredCityList.contains(vo))
                                filteredCityList.add(vo);
                        }
                    }
                } else {
                    filteredCityList.addAll(mCityList);
                }
                // A full refresh is used because any number of items may have appeared or
                // vanished.
                cityAdapter.notifyDataSetChanged();
            }
        });

        cityRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_city);
        // Both grids use four columns.
        cityLayoutManager = new FullyGridLayoutManager(this, 4);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Drag handling for the upper grid. Swiping is turned off, and drags may go in all four
        // directions on a FullyGridLayoutManager but only up and down on other layout managers.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int dragFlags = layoutManager instanceof FullyGridLayoutManager ?
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder source,
                                  @NonNull RecyclerView.ViewHolder target) {
                // A move is refused when the target item is not sortable, so fixed items keep
                // their place. Otherwise adjacent swaps carry the item along: in [a,b,c,d,e],
                // moving from 1 to 3 swaps 1 with 2 and then 2 with 3, which gives [a,c,d,b,e].
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                ChannelCityVo vo = filteredCityList.get(toPosition);
                if (!vo.isSortable()) {//不能排序的项
                    return false;
                }
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(filteredCityList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(filteredCityList, i, i - 1);
                    }
                }
                // notifyItemMoved rather than a full refresh, so the dragged view keeps following
                // the finger.
                cityAdapter.notifyItemMoved(fromPosition, toPosition);

                dataChanged = true;

                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Gives a 60 ms vibration whenever a drag starts; returning to idle does not
                    // vibrate.
                    vibrator.vibrate(60);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // The adapter receives the touch helper together with the displayed list, not mCityList.
        cityAdapter = new ChannelCityAdapter(this, itemTouchHelper, filteredCityList, 0);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityRecyclerView.setAdapter(cityAdapter);
        cityRecyclerView.setHasFixedSize(true);
        // Fixed size and disabled nested scrolling let the grid sit inside the surrounding scroll
        // without scrolling on its own.
        cityRecyclerView.setNestedScrollingEnabled(false);
        itemTouchHelper.attachToRecyclerView(cityRecyclerView);

        // The same drag rules applied to productList. This callback does not override
        // onSelectedChanged or isLongPressDragEnabled, so it gives no vibration, and those two
        // behaviours come from ItemDragHelperCallback.
        ItemTouchHelper.Callback callback2 = new ItemDragHelperCallback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int dragFlags = layoutManager instanceof FullyGridLayoutManager ?
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder source,
                                  @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                ChannelCityVo vo = productList.get(toPosition);
                if (!vo.isSortable()) {//不能排序的项
                    return false;
                }
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(productList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(productList, i, i - 1);
                    }
                }
                productAdapter.notifyItemMoved(fromPosition, toPosition);

                dataChanged = true;
                return true;
            }
        };
        ItemTouchHelper productTouchHelper = new ItemTouchHelper(callback2);

        cityAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo vo, int position) {
                LogUtil.info("hxx", "点击的vo--" + vo.getArea_name() + "--位置---" + position + "-----vo的pos---" + vo.getPosition());
                EventBus.getDefault().post(new PositionState(vo.getPosition(), true));
                finish();

            }

            @Override
            public void onDeleteClick(View view, ChannelCityVo vo, int position) {
                //删除
                if (mCityList.contains(vo) && filteredCityList.contains(vo)) {
                    mCityList.remove(vo);
                    filteredCityList.remove(vo);
                }
                cityAdapter.notifyDataSetChanged();

                dataChanged = true;
            }

            @Override
            public void onItemLongClick(View view, ChannelCityVo vo, int position) {
                if (CommonUtil.isUserLogin()) {
                    cityEditView.setText("完成");
                    cityEditView.setTag(1);
                    // Loops over mCityList; because the displayed list holds the same objects,
                    // items visible under a search are flagged too.
                    for (int i = 0; i < mCityList.size(); i++) {
                        mCityList.get(i).setPosition(i);
                        mCityList.get(i).setCanDelete(true);
                    }
                    cityAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.startLoginByType(mContext);
                }
            }
        });

        productRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_product);
        productLayoutManager = new FullyGridLayoutManager(this, 4);


        productAdapter = new ChannelCityAdapter(this, productTouchHelper, productList, 0);
        productRecyclerView.setLayoutManager(productLayoutManager);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productTouchHelper.attachToRecyclerView(productRecyclerView);

        productAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo vo, int position) {

            }

            @Override
            public void onDeleteClick(View view, ChannelCityVo vo, int position) {
                //删除
                if (productList.contains(vo)) {
                    productList.remove(vo);
                }
                productAdapter.notifyDataSetChanged();

                dataChanged = true;
            }

            @Override
            public void onItemLongClick(View view, ChannelCityVo vo, int position) {
                if (CommonUtil.isUserLogin()) {
                    productEditView.setText("完成");
                    productEditView.setTag(1);
                    for (int i = 0; i < productList.size(); i++) {
                        productList.get(i).setCanDelete(true);
                    }
                    productAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.startLoginByType(mContext);
                }
            }
        });

        // The guide shows when the flag is absent or true. Only showNavGuide's removal callback
        // sets it to false.
        if (MmkvCache.getInstance().getBoolean("edit_guide_mine", true)) {
            showCityGuide();
        }

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field forces focus and asks for the keyboard, even if the field was
                // not focusable.
                showKeyboard(searchEditText);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityChangedEvent event) {
        //回到界面时重新请求接口
        needReload = true;
    }

    private boolean needReload = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before posting so that each resume after an event triggers exactly one reload,
        // run 100 ms later on the main thread.
        if (needReload) {
            needReload = false;
            //重新请求接口
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCities();
                    loadProducts();
                }
            }, 100);
        }
    }

    /**
     * 显示键盘（主动弹出输入框）
     */
    public static void showKeyboard(final EditText et) {
        // Static and does nothing for null. Focus is taken at once, and the keyboard is requested
        // 300 ms later from a new Timer's thread; any exception there is only printed.
        if (et != null) {
            //设置可获得焦点
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            //请求获得焦点
            et.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //获取系统输入方法
                    try {
                        InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        }
    }

    /**
     * Loads the upper grid with proshowType sent unchanged as type, which may be null. It fills
     * mCityList and then copies all of it into filteredCityList, so after a reload the grid shows
     * every item even while the search box still holds text, until the text changes again.
     */
    private void loadCities() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from UserSession here, while the other requests read it from
        // UserManager.
        params.put("userId", UserSession.getUserId());
        params.put("type", proshowType);
        params.put("token", PreferenceStore.getUTDeviceToken(mContext));
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Com/mySubscribeType")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorReporter.report("Com/mySubscribeType", params, e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            jsonObject.getString("msg");
                            if (isSuc == 1) {
                                if (mCityList != null) {
                                    mCityList.clear();
                                }
                                // Both lists are cleared together, so the displayed list never
                                // keeps items the new data dropped.
                                if (filteredCityList != null) {
                                    filteredCityList.clear();
                                }
                                //加载新数据
                                JSONArray data = jsonObject.getJSONArray("data");
                                String fpt = jsonObject.optString("fpt");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject itemObject = data.getJSONObject(i);
                                    ChannelCityVo vo = new ChannelCityVo();
                                    vo.setFpt(fpt);
                                    String is = itemObject.getString("is");
                                    boolean sortable = itemObject.getBoolean("sortable");
                                    vo.setIs(is);
                                    vo.setSortable(sortable);
                                    vo.setPosition(i);
                                    if (is.equals("area")) {
                                        String name = itemObject.getString("area_name");
                                        vo.setArea_id(Integer.valueOf(itemObject.getString("area_id")));
                                        vo.setArea_name(name);
                                        mCityList.add(vo);
                                    } else if (is.equals("pro_type")) {
                                        String name = itemObject.getString("area_name");
                                        vo.setArea_id(Integer.valueOf(itemObject.getString("area_id")));
                                        vo.setArea_name(name);
                                        mCityList.add(vo);
                                    } else if (is.equals("analysis")) {
                                        String kindid = itemObject.getString("kindid");
                                        String title = itemObject.getString("title");
                                        vo.setArea_id(Integer.valueOf(kindid));
                                        vo.setArea_name(title);
                                        mCityList.add(vo);
                                    }
                                }
                                // The displayed list is filled only after the loop has finished,
                                // in the same order as mCityList.
                                filteredCityList.addAll(mCityList);
                                cityAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            ToastUtil.show(mContext, "数据解析错误");
                            e.printStackTrace();
                            ErrorReporter.report("Com/mySubscribeType", params, e);
                        } catch (NumberFormatException e) {
                            cityAdapter.notifyDataSetChanged();
                            ToastUtil.show(mContext, "数字转换异常");
                            e.printStackTrace();
                            ErrorReporter.report("Com/mySubscribeType", params, e);
                        }
                    }
                });

    }

    /**
     * Finishes this screen and every activity registered under its key. A refresh event goes out
     * only when changes were made and some save succeeded; dragging without tapping done leaves
     * saved false, so nothing is posted.
     */
    private void goBack() {
        finish();
        ActivityRegistry.finishActivitiesByKey("InforMineChannelSelectActivity");

        LogUtil.debug("InforMineChannelSelectActivity", "doBack anyDataChanged:" + dataChanged + " saved:" + saved);

        if (dataChanged && saved) {
            EventBus.getDefault().post(new PriceMineRefreshEvent());
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_cancel:
                // Does nothing unless a popup exists and is showing.
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }
                break;

            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_text_delete:
                // Clearing the text fires the watcher, which restores the full upper list.
                searchEditText.setText("");
                break;
            case R.id.tv_city_edit://城市编辑-完成
                if (CommonUtil.isUserLogin()) {
                    // Editing needs a logged-in user, and the tag decides the branch: 1 finishes
                    // editing, while 2 or anything else starts it.
                    if ((int) cityEditView.getTag() == 1) {//完成
                        cityEditView.setText("编辑");
                        cityEditView.setTag(2);
                        //刷新列表
                        for (int i = 0; i < mCityList.size(); i++) {
                            mCityList.get(i).setPosition(i);
                            mCityList.get(i).setCanDelete(false);
                        }
                        cityAdapter.notifyDataSetChanged();
                        //删除或拖动后提交排序
                        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                            String result = "";
                            for (int i = 0; i < filteredCityList.size(); i++) {
                                filteredCityList.get(i).setPosition(i);
                                if (filteredCityList.get(i).isSortable()) {
                                    // Only sortable items are sent, but the index counts every
                                    // item. For A with id 5 sortable, B with id 9 fixed and C with
                                    // id 3 sortable, the string is "5_0,3_2,", trimmed below to
                                    // "5_0,3_2"; with no sortable items an empty string is sent.
                                    result += filteredCityList.get(i).getArea_id() + "_" + i + ",";
                                }
                            }
                            if (result.endsWith(",")) {
                                result = result.substring(0, result.length() - 1);
                            }
                            LogUtil.info("hxx", result);
                            // Saved with the upper grid's type; "one" makes a successful save
                            // reload the lower grid.
                            saveOrder(result, proshowType, "one");
                        }
                    } else {//编辑
                        // Entering edit mode renumbers positions and shows the delete marks.
                        cityEditView.setText("完成");
                        cityEditView.setTag(1);
                        for (int i = 0; i < mCityList.size(); i++) {
                            mCityList.get(i).setPosition(i);
                            mCityList.get(i).setCanDelete(true);
                        }
                        cityAdapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUtil.startLoginByType(mContext);
                }
                break;
            case R.id.tv_how_to_use://使用说明
                showCityGuide();
                break;
            case R.id.tv_product_edit://品种编辑-完成
                if (CommonUtil.isUserLogin()) {
                    // Finishing always saves, even with no changes. Every item is included whether
                    // sortable or not, with its current index: ids 7 and 2 give "7_0,2_1".
                    if ((int) productEditView.getTag() == 1) {//完成
                        productEditView.setText("编辑");
                        productEditView.setTag(2);
                        //刷新列表
                        String result = "";
                        for (int i = 0; i < productList.size(); i++) {
                            productList.get(i).setCanDelete(false);
                            result += productList.get(i).getArea_id() + "_" + i + ",";
                        }
                        productAdapter.notifyDataSetChanged();

                        //删除或拖动后提交排序
                        if (result.endsWith(",")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        // Uses the inverted type, the same as loadProducts; "two" makes a
                        // successful save reload the upper grid.
                        saveOrder(result, "1".equals(proshowType) ? "0" : "1", "two");

                        LogUtil.info("hxx", result);
                    } else {//编辑
                        productEditView.setText("完成");
                        productEditView.setTag(1);
                        for (int i = 0; i < productList.size(); i++) {
                            productList.get(i).setCanDelete(true);
                        }
                        productAdapter.notifyDataSetChanged();
                    }

                } else {
                    CommonUtil.startLoginByType(mContext);
                }
                break;
            case R.id.tv_channel_setting://频道设置
                //查询产品状态
                if (CommonUtil.isUserLogin()) {
                    // The settings link and the open button run the same login check and the same
                    // status query.
                    checkProductStatus("17");
                } else {
                    CommonUtil.startLoginByType(mContext);
                }
                break;
            case R.id.tv_s://开通
                //查询产品状态
                if (CommonUtil.isUserLogin()) {
                    checkProductStatus("17");
                } else {
                    CommonUtil.startLoginByType(mContext);
                }
                break;
        }
    }

    /**
     * The positive button starts the payment request for the given product id. The negative
     * listener does nothing itself.
     */
    private void showUpgradeDialog(String content, final String productId) {
        AlertDialog2 alertDialog = new AlertDialog2(this).buildView()
                .setTitle("废废友情提示")
                .setMessage(content)
                .setPositiveButton("前往开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo vo = new TitleVo();
                        vo.setProductId(productId);
                        startFollowPay(vo);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Fetches payment details for the product and opens FollowPayActivity with the filled TitleVo
     * and the list of price options. An empty response or the literal text null is ignored, and
     * network errors are silent.
     */
    private void startFollowPay(final TitleVo vo) {
        String loginUid = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getProductId());
        params.put("memberId", loginUid);

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any suc other than true opens nothing.
                            if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
                                LogUtil.info("hxx", "content==" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                boolean isSuc = jsonObject.getBoolean("suc");
                                List<PriceVo> list = new ArrayList<>();
                                if (isSuc) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String goodId = data.getString("goodId");
                                    String goodName = data.getString("goodName");
                                    String orderType = data.getString("orderType");
                                    String sellerId = data.getString("sellerId");
                                    // The seller, good id, name and order type are copied onto the
                                    // same vo that came from the dialog, so the pay screen
                                    // receives them through it.
                                    vo.setMid(sellerId);
                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);

                                    JSONArray paylist = data.getJSONArray("paylist");
                                    for (int j = 0; j < paylist.length(); j++) {
                                        JSONObject item = paylist.getJSONObject(j);
                                        String name = item.getString("name");
                                        String number = item.getString("number");
                                        String amount = item.getString("amount");
                                        String goodPrice = item.getString("goodPrice");
                                        PriceVo priceVo = new PriceVo();
                                        priceVo.setName(name);
                                        priceVo.setNumber(number);
                                        priceVo.setAmount(amount);
                                        priceVo.setGoodPrice(goodPrice);
                                        // The first option is preselected so that the pay screen
                                        // starts with a choice made.
                                        if (j == 0) {
                                            priceVo.setSelect(true);
                                        } else {
                                            priceVo.setSelect(false);
                                        }
                                        list.add(priceVo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(InforMineChannelSelectActivity.this, FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
                                    intent.putExtra("list", (Serializable) list);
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
     * Queries the subscription status on SERVER_URL rather than API_URL. With code 0, status 1 or
     * 3 opens the upgrade dialog and any other status opens NewCitySettingActivity; any other
     * code, or a network error, does nothing.
     */
    private void checkProductStatus(final String productId) {
        String uid = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("memberId", uid);
        params.put("type", "1");

        ((PostRequest) HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "Urlapi/getMyProductStatus"))
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.info("hxx", "content == " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                int productStatus = data.getInt("productStatus");

                                if (productStatus == 1 || productStatus == 3) {
                                    showUpgradeDialog("是否升级为\n全国各地品种不限量查看", productId);
                                } else {//下一步
                                    Intent intent = new Intent(InforMineChannelSelectActivity.this, NewCitySettingActivity.class);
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
     * Sends the order string as a JSON body. The loading dialog is dismissed before parsing, so it
     * closes even when the response is malformed. With code 1, the grid that was not saved is
     * reloaded ("one" reloads the lower grid and "two" the upper) and saved becomes true; any
     * other code leaves saved and both grids as they are.
     */
    private void saveOrder(String result, String type, String refreshTarget) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", type);
        params.put("order_area", result);

        HttpManager.createJsonBuilder()
                .url(ApiConfig.API_URL + "Com/newAreaEditOrder")
                .body(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "e----" + e.getMessage());
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", "suc----" + response);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            LogUtil.info("hxx", "code:" + code);
                            if (code == 1) {
                                if ("one".equals(refreshTarget)) {
                                    LogUtil.info("hxx", "initProduct");
                                    loadProducts();
                                } else if ("two".equals(refreshTarget)) {
                                    LogUtil.info("hxx", "initCity");
                                    loadCities();

                                }
                                saved = true;//提交成功才能设置为true
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Highlights the upper grid's edit button. With alwaysShow(true) the caller decides when it
     * appears: initView through the stored flag, and the how-to-use button on demand.
     */
    private void showCityGuide() {
        NewbieGuideUtil.showGuide(com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("guide9")
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLight(cityEditView, com.app.hubert.guide.model.HighLight.Shape.RECTANGLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000"))//设置蒙层颜色
                        .setLayoutRes(R.layout.view_guide_city_edit_layout))
                .setOnGuideChangedListener(new OnGuideChangedListener() {//设置监听器
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.info("hxx", "--onShowed--");

                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.info("hxx", "--onRemoved--");
                        // The second guide follows only when the upper grid has at least two
                        // laid-out children, because it highlights the child at position 1.
                        if (cityRecyclerView.getLayoutManager().getChildCount() >= 2) {
                            showNavGuide();
                        }
                    }
                }));
    }

    /**
     * Returns early with fewer than two items. The stored flag is cleared only when this guide is
     * removed, so after an early return the first guide shows again on the next visit.
     */
    private void showNavGuide() {
        if (mCityList == null || mCityList.size() < 2) {
            return;
        }
        NewbieGuideUtil.showGuide(com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("guide10")
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLight(cityRecyclerView.getLayoutManager().findViewByPosition(1), com.app.hubert.guide.model.HighLight.Shape.RECTANGLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000"))//设置蒙层颜色
                        .setLayoutRes(R.layout.view_guide_city_nav_layout))
                .setOnGuideChangedListener(new OnGuideChangedListener() {//设置监听器
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.info("hxx", "--onShowed--");

                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.info("hxx", "--onRemoved--");
                        // Once this is written, initView no longer shows the guide automatically;
                        // the how-to-use button still can.
                        MmkvCache.getInstance().put("edit_guide_mine", false);
                    }
                }));
    }
}

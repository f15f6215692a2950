/*
 * Shows a searchable four-column grid of areas, product types or analysis entries, fetched page by
 * page from the server, and reports the tapped entry's name back over EventBus before closing.
 * Typing in the search box is debounced and restarts paging at page 1, and scrolling to the last
 * item asks for the next page. Each load records its own request id so that only the newest
 * response may change the shared list, which the adapter holds and draws from. The setting links
 * first require login, then query the user's product status and either offer an upgrade that leads
 * to a payment screen or open the city settings screen.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.adapter.ChannelCityAdapter;
import com.milevik.qixinginfo.beans.NamedItem;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.callback.ResultCallback;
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
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.ActivityRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InforPriceChannelSelectActivity extends ThemePermissionsActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler switches on to tell a payment result apart from an authorisation
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The same list instance is handed to cityAdapter, so every change made here must be followed
     * by a notifyDataSetChanged call for the grid to match.
     */
    private List<ChannelCityVo> mCityList;
    private LoadingDialog loadingDialog;

    private ImageView mIvBack;
    private TextView titleText;
    private LinearLayout emptyLayout;

    private TextView howToUseText, sSettingText, channelSettingText;

    private ImageView deleteIcon;
    private RecyclerView cityRecyclerView;
    private ChannelCityAdapter cityAdapter;
    private TextView emptyText;
    private EditText searchEditText;
    /**
     * Holds the pending debounced search task, so that the next keystroke can cancel it before it
     * runs.
     */
    private Runnable searchRunnable;
    /**
     * Read from the "proshow_type" intent extra; only the exact value "1" switches the labels to
     * product-type wording, and any other value, null included, gives area wording.
     */
    private String showType = "";

    private Dialog popDialog;

    /**
     * Posts the debounced search on the main looper; onDestroy clears it so that no load starts
     * after the screen is gone.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper());


    /**
     * Receives results posted as a Map under SDK_PAY_FLAG or SDK_AUTH_FLAG and shows a success or
     * failure toast for each.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(InforPriceChannelSelectActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(InforPriceChannelSelectActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(InforPriceChannelSelectActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(InforPriceChannelSelectActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
            }
        }
    };

    /**
     * Set by onScrolled and cleared once a load is triggered, so an idle state that follows no
     * real scroll never requests another page.
     */
    private boolean isScrolled = false;
    /**
     * page is 1-based and is sent with each request; pageSize is never sent and is only compared
     * with the list size to judge whether a full page arrived.
     */
    private int page = 1, pageSize = 100;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_price_channel_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        ActivityRegistry.registerActivity(this, "InforPriceChannelSelectActivity");
        // initView must run first because loadCityList writes to cityAdapter and emptyText, which
        // initView creates.
        initView();
        //加载初始化数据
        loadCityList();
    }

    @Override
    protected void initExtras() {
        // Sets dark status bar icons on a white status bar.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    private void initView() {

        // Not cancellable, so it closes only through the one-second timer in loadCityList.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在加载，请稍后...");
        loadingDialog.setCancelable(false);

        mCityList = new ArrayList<>();

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        howToUseText = findViewById(R.id.tv_how_to_use);
        howToUseText.setOnClickListener(this);

        deleteIcon = findViewById(R.id.iv_text_delete);
        deleteIcon.setOnClickListener(this);

        emptyLayout = findViewById(R.id.ll_c);

        emptyText = findViewById(R.id.tv_empty_text);

        channelSettingText = findViewById(R.id.tv_channel_setting);
        channelSettingText.setOnClickListener(this);
        channelSettingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        sSettingText = findViewById(R.id.tv_s);
        sSettingText.setOnClickListener(this);

        searchEditText = findViewById(R.id.et_city_search);
        // The watcher does two things: onTextChanged shows the clear icon only while text is
        // present, and afterTextChanged debounces the search.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping the earlier task means quick typing sends a single request; typing "ab"
                // within 300 ms loads only with keyword "ab".
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }

                final String input = s.toString();
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        keyword = input;
                        // A new keyword restarts paging, so the response at page 1 replaces the
                        // list instead of appending to it.
                        page = 1;
                        loadCityList();
                    }
                };

                searchHandler.postDelayed(searchRunnable, 300);
            }
        });

        cityRecyclerView = findViewById(R.id.rv_channel_city);


        // An anonymous subclass that overrides nothing, so drag behaviour comes entirely from
        // ItemDragHelperCallback.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
        };
        //实例化ItemTouchHelper
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        //绑定RecyclerView
        cityAdapter = new ChannelCityAdapter(this, helper, mCityList, 0);
        cityRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        cityRecyclerView.setAdapter(cityAdapter);
        cityRecyclerView.setHasFixedSize(true);
        helper.attachToRecyclerView(cityRecyclerView);


        cityAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View v, ChannelCityVo item, int position) {
                // Hides the keyboard before the screen closes.
                AppUtils.resetSoftInput(InforPriceChannelSelectActivity.this, searchEditText, false);


                LogUtil.info("hxx", "点击的vo--" + item.getArea_name() + "--位置---" + position + "-----vo的pos---" + item.getPosition());

                // The tapped entry's name is the only value sent back; whoever is subscribed to
                // NamedItem receives it, and this screen then finishes.
                EventBus.getDefault().post(new NamedItem(item.getArea_name()));
                finish();
            }

            @Override
            public void onItemLongClick(View v, ChannelCityVo item, int position) {
            }

            @Override
            public void onDeleteClick(View v, ChannelCityVo item, int position) {

            }
        });

        cityRecyclerView.addOnScrollListener(scrollListener);


        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        titleText = findViewById(R.id.tv_t);
        showType = getIntent().getStringExtra("proshow_type");

        // "1".equals(...) is written literal-first, so a missing extra (null) falls through to
        // area wording without an exception.
        titleText.setText("1".equals(showType) ? "报价品类" : "报价地区");
        searchEditText.setHint("1".equals(showType) ? "请输入想要查看的品类" : "请输入想要查看的地区");
        emptyText.setText("1".equals(showType) ? "未搜索到您输入的品类" : "未搜索到您输入的地区");
    }

    /**
     * Pages on the grid: a load is requested only when scrolling has happened, the list has come
     * to rest and the last item is on screen.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtil.info("hxx", isScrolled + "-----" + newState + "----------" + isLastItemVisible());
            //newState代表的状态：
            //0----SCROLL_STATE_IDLE
            // 停止滚动，既没有惯性也没有按住 touch。
            //1----SCROLL_STATE_DRAGGING
            // 按住 但是没有惯性。
            //2----SCROLL_STATE_SETTLING
            // 惯性状态中。
            if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                isScrolled = false;
                LogUtil.error("hxx", mCityList.size() + "===1===" + page);
                // A full last page means more may exist: with pageSize 100 on page 1, a list of
                // 100 moves to page 2 and loads, while 60 items show the no-more-data toast. Items
                // dropped by the local pro_type filter count as missing here.
                if (mCityList.size() >= page * pageSize) {
                    page++;
                    loadCityList();
                } else {
                    ToastUtil.show(InforPriceChannelSelectActivity.this, "没有更多数据了");
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires for every scroll delta, including layout-driven ones, and arms the paging
            // check in onScrollStateChanged.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private boolean isLastItemVisible() {
        // The cast works because GridLayoutManager is a subclass of LinearLayoutManager; the
        // grid's last visible adapter position is compared with the list's last index.
        LinearLayoutManager llm = (LinearLayoutManager) cityRecyclerView.getLayoutManager();
        LogUtil.error("hxx-llm.findLastVisibleItemPosition()==", llm.findLastVisibleItemPosition() + "");
        return llm.findLastVisibleItemPosition() == mCityList.size() - 1;
    }

    /**
     * 加载城市数据
     */

    private AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Sends the current page and keyword and then merges the reply into mCityList. Callers set
     * page and keyword before calling it.
     */
    private void loadCityList() {
        // Captured by the callbacks below; a reply whose id no longer matches the counter belongs
        // to a superseded request and is ignored.
        int requestId = requestCounter.incrementAndGet();

        // The dialog appears only for later pages; the first page and new searches load without
        // it.
        if (null != loadingDialog && page > 1) {
            loadingDialog.show();
        }
        // Closes the loading dialog after one second whether or not the reply has arrived. This
        // Handler binds to the calling thread's looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, 1000);

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        String tokens = PreferenceStore.getUTDeviceToken(mContext);
        params.put("token", tokens);
        //纬度，经度
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword);

        com.milevik.qixinginfo.http.HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Com/newSelectProNav")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String content, int id) {
                        try {
                            LogUtil.info("hxx", content);
                            JSONObject obj = new JSONObject(content);
                            int isSuc = obj.optInt("isSuc", 0);
                            // Replies without isSuc equal to 1 are ignored silently, and the list
                            // stays as it was.
                            if (isSuc == 1) {
                                // The stale check sits inside the success branch, so only the
                                // newest successful reply can touch the list.
                                if (requestId != requestCounter.get()) {
                                    return;
                                }
                                // Page 1 replaces the list contents; later pages append to what is
                                // already loaded.
                                if (null != mCityList && page == 1) {
                                    mCityList.clear();
                                }
                                JSONArray array = obj.getJSONArray("data");
                                // One fpt value from the reply's top level is copied onto every
                                // item of this page.
                                String fpt = obj.optString("fpt");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String area_name, area_id;
                                    ChannelCityVo vo = new ChannelCityVo();
                                    vo.setFpt(fpt);
                                    // getString and getBoolean throw JSONException when "is" or
                                    // "sortable" is missing, which ends parsing for the rest of
                                    // the page.
                                    String is = item.getString("is");
                                    // is标记  area：城市  pro_type：品种   analysis：分析
                                    // sortable  true：可拖拽   false：不可拖拽

                                    boolean isSortable = item.getBoolean("sortable");
                                    vo.setIpcId(item.optInt("id"));
                                    vo.setIs(is);
                                    vo.setSortable(isSortable);
                                    // The position is the index within this page's array, so it
                                    // starts again at 0 on each page rather than counting across
                                    // the whole list.
                                    vo.setPosition(i);
                                    if (is.equals("area")) {
                                        area_name = item.getString("area_name");
                                        area_id = item.getString("area_id");
                                        // A non-numeric id throws NumberFormatException, which
                                        // stops the loop at this item. Items added before it stay
                                        // in the list; the catch block notifies the adapter and
                                        // shows the toast.
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        mCityList.add(vo);
                                    } else if (is.equals("pro_type")) {
                                        area_name = item.getString("area_name");
                                        area_id = item.getString("area_id");
                                        // Same numeric parsing as the area branch, so a
                                        // non-numeric id here also ends the loop.
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        //此处品种做前端筛选
                                        if (area_name.contains(keyword)) mCityList.add(vo);
                                    } else if (is.equals("analysis")) {
                                        String kindid = item.getString("kindid");
                                        String title = item.getString("title");
                                        // Analysis items take their id from "kindid" and their
                                        // display name from "title" instead of the area fields.
                                        vo.setArea_id(Integer.valueOf(kindid));
                                        vo.setArea_name(title);
                                        mCityList.add(vo);
                                    }
                                }

                                cityAdapter.notifyDataSetChanged();

                                // The empty-result message shows only when nothing at all remains
                                // after the merge.
                                emptyText.setVisibility(mCityList.size() > 0 ? View.GONE : View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            // In this branch the adapter is not notified, unlike the number-format
                            // branch below.
                            ToastUtil.show(mContext, "数据解析错误");
                            e.printStackTrace();
                        } catch (NumberFormatException e) {//捕获数字转换异常
                            cityAdapter.notifyDataSetChanged();
                            ToastUtil.show(mContext, "数字转换异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the page++ done by the scroll listener, so the same page is asked
                        // for again on the next scroll to the end; an out-of-date or page-1
                        // failure leaves page alone.
                        if (requestId == requestCounter.get() && page > 1) {
                            page--;
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Also closes every activity registered under this key in onCreate, not only this
                // instance.
                ActivityRegistry.finishActivitiesByKey("InforPriceChannelSelectActivity");
                break;

            case R.id.iv_pop_cancel:
                if (popDialog != null && popDialog.isShowing()) {
                    popDialog.dismiss();
                }
                break;

            case R.id.iv_text_delete:
                searchEditText.setText("");
                break;

            case R.id.tv_channel_setting:
            case R.id.tv_s:
                // Not logged in: the login flow starts and the status check is skipped.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }

                // Both setting links run the same status check for product id "17".
                checkProductStatus("17");
                break;
            case R.id.tv_how_to_use:
                //引导用户使用城市频道功能
                if (cityRecyclerView.getLayoutManager().getChildCount() >= 2) {
                    showGuide();
                }
                break;
            default:
                break;
        }
    }

    /*弹出是否升级对话框*/
    private void showUpgradeDialog(final String contents, final String productId) {
        // Positive answer: loads payment info for the given product; negative answer: no action is
        // taken here.
        com.milevik.qixinginfo.dialog.AlertDialog2 dialog = new com.milevik.qixinginfo.dialog.AlertDialog2(InforPriceChannelSelectActivity.this).buildView();
        dialog.setTitle("废废友情提示")
                .setMessage(contents)
                .setPositiveButton("前往开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the product id is set now; loadPayInfo fills in seller, goods id,
                        // title and order type from the reply.
                        TitleVo vo = new TitleVo();
                        vo.setProductId(productId);
                        loadPayInfo(vo);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * 加载支付页面
     */

    private void loadPayInfo(final TitleVo vo) {
        String memberId = UserSession.getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getProductId());
        params.put("memberId", memberId);
        com.milevik.qixinginfo.http.HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);

                    }

                    public void handleResponse(String content, int id) {
                        try {
                            // An empty body or the literal text "null" ends the call before JSON
                            // parsing.
                            if (TextUtils.isEmpty(content) || "null".equals(content)) {
                                return;
                            }
                            LogUtil.info("hxx", "content==" + content);
                            JSONObject obj = new JSONObject(content);
                            // getBoolean throws when "suc" is absent, and that exception is caught
                            // below with no screen opened.
                            boolean isSuc = obj.getBoolean("suc");
                            List<PriceVo> priceList = new ArrayList<>();
                            if (isSuc) {
                                JSONObject data = obj.getJSONObject("data");
                                String goodId = data.getString("goodId");
                                String goodName = data.getString("goodName");
                                String orderType = data.getString("orderType");
                                String sellerId = data.getString("sellerId");

                                vo.setMid(sellerId);
                                vo.setPrice_id(goodId);
                                vo.setTitle(goodName);
                                vo.setFollow_product_type(orderType);

                                JSONArray paylist = data.getJSONArray("paylist");

                                for (int i = 0; i < paylist.length(); i++) {
                                    JSONObject item = paylist.getJSONObject(i);
                                    String name, number, amount, goodPrice;
                                    name = item.getString("name");
                                    number = item.getString("number");
                                    amount = item.getString("amount");
                                    goodPrice = item.getString("goodPrice");
                                    //添加数据
                                    PriceVo priceVo = new PriceVo();
                                    priceVo.setName(name);
                                    priceVo.setNumber(number);
                                    priceVo.setAmount(amount);
                                    priceVo.setGoodPrice(goodPrice);
                                    // The first payment option comes preselected and every later
                                    // one starts unselected.
                                    if (i == 0) {
                                        priceVo.setSelect(true);
                                    } else {
                                        priceVo.setSelect(false);
                                    }
                                    priceList.add(priceVo);
                                }

                                Intent intents = new Intent();
                                intents.setClass(InforPriceChannelSelectActivity.this, FollowPayActivity.class);
                                intents.putExtra("vo", vo);
                                // The ArrayList is passed as Serializable, so FollowPayActivity
                                // gets it back by deserialising.
                                intents.putExtra("list", (Serializable) priceList);
                                startActivity(intents);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /*
    * 判断当前用户 是否可以查看全部品种，若不可以就弹出升级、购买弹窗
    * */
    private void checkProductStatus(final String productId) {
        String memberId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("memberId", memberId);
        params.put("type", "1");

        com.milevik.qixinginfo.http.HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "Urlapi/getMyProductStatus")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String content, int id) {
                        LogUtil.info("hxx", "content == " + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.getInt("code");
                            // A non-zero code leaves the screen unchanged with no message to the
                            // user.
                            if (code == 0) {
                                JSONObject data = object.getJSONObject("data");
                                int productStatus = data.getInt("productStatus");
                                if (productStatus == 1 || productStatus == 3) {
                                    showUpgradeDialog("是否升级为\n全国各地品种不限量查看", productId);
                                } else {
                                    Intent intent = new Intent(InforPriceChannelSelectActivity.this, NewCitySettingActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }


    /**
     * Shows an overlay that highlights the second grid item on a dimmed background with the guide
     * layout. alwaysShow(true) shows it on every tap instead of once per label.
     */
    private void showGuide() {
        if (mCityList != null && mCityList.size() >= 2) {

            NewbieGuideUtil.showGuide(com.app.hubert.guide.NewbieGuide.with(this).setLabel("guide11")
                    .alwaysShow(true)
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                            .addHighLight(cityRecyclerView.getLayoutManager().findViewByPosition(1), com.app.hubert.guide.model.HighLight.Shape.RECTANGLE, 10)
                            .setBackgroundColor(Color.parseColor("#A1000000"))
                            .setLayoutRes(R.layout.view_guide_city_nav_layout))
                    .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onShowed(com.app.hubert.guide.core.Controller controller) {
                            LogUtil.info("hxx", "--onShowed--");
                        }

                        @Override
                        public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                            LogUtil.info("hxx", "--onRemoved--");
                        }
                    }));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchHandler != null) {
            // Removes any pending debounced search so that loadCityList cannot run on a destroyed
            // activity.
            searchHandler.removeCallbacksAndMessages(null);
        }
    }
}

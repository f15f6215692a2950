/*
 * Shows one tab of a futures quote list for the tab key `type`, loading rows from two form
 * endpoints. onActivityCreated reads `type` from saved state or arguments, registers with
 * EventBus, and wires the list, scroll listener and two header labels. initData then runs in four
 * cases: when the tab becomes visible, on a login event, on a category switch, or when scrolling
 * stops on the last row. Each initData success rebuilds futuresList and stores the server's `lut`
 * token. loadUpDownData sends that token back and merges changed rows by code. The label display
 * mode is a bit set persisted in MmkvCache and shared by updateLabels, toggleSortFlag and the
 * adapter.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.activity.FuturesDetailActivity;
import com.milevik.qixinginfo.adapter.Futures03Adapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.BackPressedEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.request.RequestCall;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.model.QihuoTwoTypeModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LongBitUtils;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihuoItemFragment extends Fragment {

    /**
     * Inflated in onCreateView; onActivityCreated looks up every child view through it, so it must
     * run after onCreateView.
     */
    private View rootView;
    private RecyclerView mRvData;
    private LinearLayoutManager layoutManager;
    private Futures03Adapter adapter;
    /**
     * Sent as "type" to both endpoints. "2" fixes the second header label and blocks its toggle.
     * "-1" lets a back-press event turn the next incremental refresh into a full reload.
     */
    private String type;
    /**
     * Sub-categories for this tab. Filled only from a page-1 response while empty; selectCategory
     * bounds-checks positions against it.
     */
    private ArrayList<QihuoTwoTypeModel> twoTypeList = new ArrayList<>();

    /**
     * Set once views are wired; setUserVisibleHint uses it to choose between reloading directly
     * and going through loadIfReady.
     */
    private boolean initialized = false;

    /**
     * Created in onActivityCreated, so initData and the scroll listener need that step to have run
     * first.
     */
    private ArrayList<FuturesModel> futuresList;
    private OnCategoryListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_futures_layout03, container, false);
        return rootView;
    }

    /**
     * Only "type" is read back, in onActivityCreated.
     */
    public static QihuoItemFragment newInstance(String type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("tag", title);
        QihuoItemFragment fragment = new QihuoItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state, written by onSaveInstanceState under the same key, wins over the creation
        // arguments; a missing key gives an empty type.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type", "");
        }

        // The check keeps a second pass through onActivityCreated from registering again, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);

        layoutManager = new LinearLayoutManager(getActivity());
        futuresList = new ArrayList<>();
        adapter = new Futures03Adapter(getActivity(), type);

        mRvData = rootView.findViewById(R.id.rv_data);
        mRvData.setLayoutManager(layoutManager);
        adapter.loadLabelShowMode();
        mRvData.setAdapter(adapter);
        mRvData.addOnScrollListener(scrollListener);

        adapter.setClickListener(new Futures03Adapter.Futures03ClickListener() {
            @Override
            public void onItemClick(View view, FuturesModel vo, int position) {
                //点击某一行打开详情页
                if (vo != null && !"false".equals(vo.getIs_details())) {
                    // Only rows whose is_details is exactly the string "false" stay closed; any
                    // other value, including null, opens the detail screen with the row and its
                    // id.
                    Intent intent = new Intent(getActivity(), FuturesDetailActivity.class);
                    intent.putExtra("vo", vo);
                    intent.putExtra("id", vo.getId());
                    startActivity(intent);
                }

            }
        });


        upDownLayout = rootView.findViewById(R.id.ll_label_up_down);
        upDownLayout.setOnClickListener(v -> onUpDownLabelClick(v));

        upDownLabel = rootView.findViewById(R.id.tv_label_up_down);

        yesterdayLayout = rootView.findViewById(R.id.ll_label_yesterday);
        yesterdayLayout.setOnClickListener(v -> onYesterdayLabelClick(v));

        yesterdayLabel = rootView.findViewById(R.id.tvYesterday);
        yesterdayArrow = rootView.findViewById(R.id.iv_subscript_yesterday);


        // If the tab is already visible, the first page loads now; otherwise a later
        // setUserVisibleHint(true) loads it.
        dataLoaded = true;
        initialized = true;
        if (getUserVisibleHint()) {
            loadIfReady();
        }

    }

    private void onUpDownLabelClick(View v) {
        // Bit 256 selects which text updateLabels shows on the up/down header.
        toggleSortFlag(256);
    }

    private void onYesterdayLabelClick(View v) {
        // For type "2" the second header always shows the previous close, so bit 1 is left alone.
        if (!TextUtils.equals(this.type, "2")) {
            toggleSortFlag(1);
        }
    }

    /**
     * Compares the last visible adapter position with the last list index: with 20 rows, position
     * 19 gives true. With no rows both sides are -1, so it is also true, and only the page check
     * in the listener then limits loading.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager llm = (LinearLayoutManager) mRvData.getLayoutManager();
        LogUtil.e("llm.findLastVisibleItemPosition()==", "" + llm.findLastVisibleItemPosition());
        return llm.findLastVisibleItemPosition() == (futuresList.size() - 1);
    }

    /**
     * True while the list is dragged or settling; loadUpDownData skips its refresh while it is
     * set.
     */
    private boolean isScrolled = false;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page is requested only when scrolling has stopped on the last row and pages
            // remain. With pageNumber 2 and maxPage 3, page 3 is fetched; at page 3 nothing
            // happens.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && pageNumber < maxPage) {
                pageNumber += 1;
                initData();
            }
            isScrolled = newState != RecyclerView.SCROLL_STATE_IDLE;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.d("QihuoItemFragment", "setUserVisibleHint(" + isVisibleToUser + ")");

        if (isVisibleToUser) {
            visibleToUser = true;

            // Once views exist, every time the tab becomes visible it reloads from page 1. Before
            // that, loadIfReady finds dataLoaded false, and the stored visibleToUser lets
            // onActivityCreated load instead.
            if (initialized) {
                this.pageNumber = 1;
                initData();
            } else {
                loadIfReady();
            }
        } else {
            visibleToUser = false;
        }
    }

    public void setCallback(OnCategoryListener callback) {
        this.callback = callback;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }


    private boolean visibleToUser;
    private boolean dataLoaded;

    /**
     * Needs both the wired views and visibility. Clearing both flags afterwards makes this path
     * fire once; later visibility changes go through the initialized branch.
     */
    private void loadIfReady() {
        if (dataLoaded && visibleToUser) {
            this.pageNumber = 1;
            initData();

            dataLoaded = false;
            visibleToUser = false;
        }
    }

    //收到LoginEvent事件后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only the tab the user currently sees reloads after a login.
        if (getUserVisibleHint()) {
            this.pageNumber = 1;
            initData();
        }
    }

    /**
     * dataRequested turns true on the first response. requesting stays true from the start of
     * initData until its response or failure, and blocks loadUpDownData meanwhile.
     */
    private boolean dataRequested = false;
    private boolean requesting = false;

    //初始化数据
    public void initData() {
        requesting = true;

        if (callback != null) {
            callback.onTypeChanged(this.type);
        }

        //刷新标签的显示状态
        updateLabels(MmkvCache.getInstance().getLong("futures_label_show", 0));

        // && binds tighter than ||, so this reads (!dataRequested && futuresList == null) ||
        // futuresList.isEmpty(). Since futuresList is created earlier, the spinner shows whenever
        // the list is empty.
        if (!dataRequested && futuresList == null || futuresList.isEmpty()) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
        }

        // Set by selectCategory so a category switch starts at the top; clearing it keeps the
        // position on later page loads.
        if (scrollToTopPending) {
            nestedScrollView.smoothScrollTo(0, 0);
            scrollToTopPending = false;
        }

        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);//用户id
        params.put("type", type);
        params.put("cate", category);//默认为all
        // The first request sends the current Unix time in whole seconds, since integer division
        // drops the milliseconds; after that the server's own lut is sent.
        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
        params.put("lut", lastUpdateTime);
        params.put("p", "" + pageNumber);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        // The search keyword comes from a static field of Futures04Activity shared by all tabs.
        params.put("keywords", Futures04Activity.searchKeyword);
        LogUtil.d("QihuoItemFragment", "请求列表数据");
        //请求列表数据
        RequestCall request = HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "sina/getListByPage")
                .params(params)
                .build();
        request.execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                requesting = false;
                LogUtil.i("hxx", "err--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                requesting = false;
                LogUtil.i("QihuoItemFragment", "hxx--" + response);
                try {
                    // Marked even when the code is non-zero or parsing fails further down.
                    dataRequested = true;
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // On code 0 the rows are cleared and rebuilt from data.list, so each page
                    // response replaces the rows instead of adding to them. The list-level nl and
                    // is_details values are copied into every row. A non-zero code keeps the old
                    // rows and only hides the spinner.
                    if (code == 0) {
                        futuresList.clear();
                        JSONObject object = json.getJSONObject("data");
                        JSONArray array = object.getJSONArray("list");
                        String need_login = object.getString("nl");
                        String is_details = object.getString("is_details");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            FuturesModel vo = new FuturesModel();
                            vo.setName(obj.getString("name"));
                            vo.setId(obj.getString("code"));
                            vo.setClose(obj.getString("close"));
                            vo.setYclose(obj.getString("zs"));
                            vo.setUpdown(obj.getString("zde"));
                            // optString gives "" for absent fields, but a missing name, code,
                            // close, zs or zde throws JSONException; that ends parsing at that row
                            // and skips the adapter refresh.
                            vo.setPrice_limit(obj.optString("zdf"));
                            vo.setNeed_login(need_login);
                            vo.setIs_details(is_details);
                            vo.setVar_name(obj.optString("cn", ""));
                            vo.setMvl(obj.optString("mvl"));
                            vo.setOpen_interest(obj.optString("ccl"));
                            futuresList.add(vo);
                        }
                        //刷新标签的显示状态
                        refreshLabelState();

                        // Without "mp" the previous maxPage, initially 1, is kept, which stops
                        // further paging.
                        if (object.has("mp")) {
                            maxPage = object.getInt("mp");
                        }
                        lastUpdateTime = object.getString("lut");
                        // Categories are read once, from page 1 while the list is empty. The
                        // listener receives them with the current selectedIndex; the "c" array is
                        // required here.
                        if (pageNumber == 1 && twoTypeList.isEmpty()) {
                            twoTypeList.clear();
                            JSONArray jsonArray = object.getJSONArray("c");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                QihuoTwoTypeModel model = new QihuoTwoTypeModel();
                                model.setC(jsonObject.getString("c"));
                                model.setCn(jsonObject.getString("cn"));
                                twoTypeList.add(model);
                            }

                            if (callback != null) {
                                callback.onCategoriesLoaded(type, twoTypeList, selectedIndex);
                            }
                        }

                        refreshAdapter();
                    } else {
                        refreshAdapter();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //收到BackPressedEvent后设置为true，在loadUpDownData的时候判断是否需要重新初始化数据
    private boolean labelChanged = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackPressedEvent event) {
        // Read only by loadUpDownData, and only for type "-1".
        labelChanged = true;
    }

    //增量刷新列表数据
    public void loadUpDownData() {
        // Returns while a scroll is in progress or a full load is pending, so a merge never races
        // initData.
        if (isScrolled || requesting) {
            return;
        }

        if ("-1".equals(type)) {
            if (labelChanged) {
                labelChanged = false;
                initData();
                return;
            }
        }

        String userId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);//用户id
        params.put("type", type);
        params.put("cate", category);//分类
        params.put("lut", lastUpdateTime);
        params.put("p", "" + pageNumber);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        RequestCall request = HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "sina/getUpDataByPage")
                .params(params)
                .build();
        request.execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

                LogUtil.i("hxx", "err--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                LogUtil.i("QihuoItemFragment", "hxx--" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        JSONObject object = json.getJSONObject("data");
                        JSONArray array = object.getJSONArray("list");
                        //将当前列表的数据map到变量中
                        Map<String, FuturesModel> futuresMap = new HashMap<>();
                        FuturesModel vo;
                        for (int i = 0; i < futuresList.size(); i++) {
                            vo = futuresList.get(i);
                            futuresMap.put(vo.getId(), vo);
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String futuresCode = obj.getString("code");
                            if (futuresMap.get(futuresCode) != null) {
                                vo = futuresMap.get(futuresCode);
                                vo.setName(obj.getString("name"));
                                vo.setClose(obj.getString("close"));
                                vo.setYclose(obj.getString("zs"));
                                vo.setUpdown(obj.getString("zde"));
                                vo.setPrice_limit(obj.optString("zdf"));
                                vo.setVar_name(obj.optString("cn", ""));
                                vo.setMvl(obj.optString("mvl"));
                                vo.setOpen_interest(obj.optString("ccl"));
                            } else {
                                vo = new FuturesModel();
                                vo.setId(futuresCode);
                                vo.setName(obj.getString("name"));
                                vo.setClose(obj.getString("close"));
                                vo.setYclose(obj.getString("zs"));
                                vo.setUpdown(obj.getString("zde"));
                                vo.setPrice_limit(obj.optString("zdf"));
                                vo.setVar_name(obj.optString("cn", ""));
                                vo.setMvl(obj.optString("mvl"));
                                vo.setOpen_interest(obj.optString("ccl"));
                                futuresList.add(vo);
                            }
                        }

                        // The new lut makes the next call ask only for changes after this
                        // response.
                        lastUpdateTime = object.getString("lut");
                        refreshAdapter();
                    } else {
                        refreshAdapter();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Index of the chosen sub-category, passed to onCategoriesLoaded.
     */
    private int selectedIndex = 0;

    /**
     * 1-based page sent as "p"; maxPage comes from the server's "mp".
     */
    private int pageNumber = 1;
    private int maxPage = 1;
    /**
     * Empty until initData fills it, then replaced by each response's lut.
     */
    private String lastUpdateTime = "";
    /**
     * Sent as "cate"; "all" until selectCategory picks another.
     */
    private String category = "all";
    private boolean scrollToTopPending = false;
    private LinearLayout upDownLayout;
    private TextView upDownLabel;

    private LinearLayout yesterdayLayout;
    private TextView yesterdayLabel;
    private ImageView yesterdayArrow;
    private NestedScrollView nestedScrollView;


    public void selectCategory(int position, String category) {
        // An out-of-range position falls back to index 0 and "all": with 3 categories, position 5
        // selects "all".
        if (position < 0 || position >= twoTypeList.size()) {
            position = 0;
            category = "all";
        }
        // Re-selecting the current category sends no request and leaves selectedIndex unchanged.
        if (TextUtils.equals(this.category, category)) {
            return;
        }
        scrollToTopPending = true;
        this.category = category;
        this.pageNumber = 1;
        initData();
        // Set after initData starts, but the response arrives asynchronously, so
        // onCategoriesLoaded already sees the new index.
        selectedIndex = position;
    }

    //刷新期货列表
    private void refreshAdapter() {
        // The adapter exists only after onActivityCreated. A refresh clears the spinner, hands
        // over the current rows and rereads the label mode.
        if (adapter != null) {
            adapter.setLoading(false);
            adapter.setFutures(futuresList);
            adapter.loadLabelShowMode();
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<QihuoTwoTypeModel> getTwoTypeList() {
        // Returns a copy, so callers cannot change the fragment's own list.
        return new ArrayList<>(twoTypeList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("hxx", "QihuoItemFragment已经被销毁");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Resets the load flags, so this instance loads again only after onActivityCreated
        // rebuilds its views.
        dataLoaded = false;
        visibleToUser = false;

        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("QihuoItemFragment", "onResume()");
        // Umeng page timing is opened here and closed in onPause under the same page name.
        MobclickAgent.onPageStart("QihuoItemFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QihuoItemFragment");
    }

    public void refreshLabelState() {
        updateLabels(MmkvCache.getInstance().getLong("futures_label_show", 0));
    }

    /**
     * Bit 256 picks percent change versus absolute change for the first header. Bit 1 picks open
     * interest versus volume for the second, except type "2", which always shows the previous
     * close and hides the sort arrow.
     */
    public void updateLabels(long labelShow) {
        if (LongBitUtils.bitsOverlap(labelShow, 256)) {
            upDownLabel.setText("涨跌幅");
        } else {
            upDownLabel.setText("涨跌");
        }
        if ("2".equals(type)) {
            yesterdayLabel.setText("昨收");
            yesterdayArrow.setVisibility(View.GONE);
        } else {
            if (LongBitUtils.bitsOverlap(labelShow, 1)) {
                yesterdayLabel.setText("持仓量");
            } else {
                yesterdayLabel.setText("交易量");
            }
            yesterdayArrow.setVisibility(View.VISIBLE);
        }


    }

    /**
     * A bit already present in the stored mode is combined by XOR, otherwise by OR, so with those
     * operations 257 toggled by 256 gives 1, and 1 gives 257. The new mode is saved before the
     * labels and every bound row are refreshed.
     */
    public void toggleSortFlag(long index) {
        long labelShowMode = MmkvCache.getInstance().getLong("futures_label_show", 0);
        if (LongBitUtils.bitsOverlap(labelShowMode, index)) {
            labelShowMode = LongBitUtils.bitXor(labelShowMode, index);
        } else {
            labelShowMode = LongBitUtils.bitOr(labelShowMode, index);
        }
        MmkvCache.getInstance().put("futures_label_show", labelShowMode);

        updateLabels(labelShowMode);

        adapter.loadLabelShowMode();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }


    /**
     * onCategoriesLoaded fires after the first page brings sub-categories; onTypeChanged fires at
     * the start of every initData.
     */
    public interface OnCategoryListener {
        void onCategoriesLoaded(String type, ArrayList<QihuoTwoTypeModel> list, int tab);

        void onTypeChanged(String type);
    }


}

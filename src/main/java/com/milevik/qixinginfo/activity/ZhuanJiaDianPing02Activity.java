package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ZhuanJiaDianPing03Adapter;
import com.milevik.qixinginfo.adapter.ZhuanJiaDianPingHead02Adapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.ZhuanJiaDianPingBean;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家点评: a strip of menus from the server and, for the selected menu, one list of articles
 * under a banner. The search box filters the selected menu's articles by keyword.
 */
public class ZhuanJiaDianPing02Activity extends MPermissionsActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private EditText searchInput;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ZhuanJiaDianPingHead02Adapter menuAdapter;
    private ZhuanJiaDianPing03Adapter adapter;
    private List<ZhuanJiaDianPingBean> menus = new ArrayList<>();
    private ArrayList<DaoQiFenXiBean> mListItems = new ArrayList<>();
    private String sid = "";
    private String keywords = "";
    /**
     * The page sent with the next request: a refresh starts again at 1, a load-more adds one.
     */
    private int page = 1;
    private boolean hasMore;
    private boolean loading = false;
    private int loadSeq = 0;
    private boolean isScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.zhuanjiadianping_zhuangtailan));
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_zhuanjiadianping02);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(), "zhuanjiadianping", null, 1);

        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        TextView searchButton = findViewById(R.id.tv_sousuo);
        searchButton.setOnClickListener(this);
        searchInput = findViewById(R.id.et_content);

        RecyclerView menuView = findViewById(R.id.rv_menu);
        menuView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new ZhuanJiaDianPingHead02Adapter(this);
        menuAdapter.setList(menus);
        menuAdapter.setOnItemClickListener(new ZhuanJiaDianPingHead02Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectMenu(position);
            }
        });
        menuView.setAdapter(menuAdapter);

        refreshLayout = findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhuanJiaDianPing03Adapter(this, mListItems, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        loadMenus();
    }

    private void loadMenus() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.ZHUANJIA_DIANPING_MENU)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        showMenus((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "err--" + e.getMessage());
                    }
                });
    }

    private void showMenus(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.getBoolean("suc")) {
                ToastUtil.show(this, json.optString("msg"));
                return;
            }
            JSONArray data = json.getJSONArray("data");
            menus.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject one = data.getJSONObject(i);
                ZhuanJiaDianPingBean menu = new ZhuanJiaDianPingBean();
                menu.setMenu_name(one.getString("menu_name"));
                menu.setSid(one.getString("sid"));
                menus.add(menu);
            }
            if (menus.size() > 0) {
                selectMenu(0);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the menu as selected and reloads the list from page 1 with its sid.
     */
    private void selectMenu(int position) {
        for (int i = 0; i < menus.size(); i++) {
            menus.get(i).setSelect(i == position);
        }
        menuAdapter.notifyDataSetChanged();
        sid = menus.get(position).getSid();
        loadPage(1);
    }

    /**
     * loadType 1 reloads page 1 and replaces the rows; any other value appends the next page.
     */
    private void loadPage(final int loadType) {
        if (loading && loadType != 1) {
            return;
        }
        loading = true;
        final int seq = ++loadSeq;
        refreshLayout.setRefreshing(true);
        page = loadType == 1 ? 1 : page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(12));
        params.put("keywords", keywords);
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "daoqi/getArticle")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        if (seq != loadSeq) {
                            return;
                        }
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        showArticles((String) response, loadType);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (seq != loadSeq) {
                            return;
                        }
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A failed load-more asks for the same page next time.
                        if (loadType != 1) {
                            page--;
                        }
                        ToastUtil.show(ZhuanJiaDianPing02Activity.this, String.valueOf(e.getMessage()));
                    }
                });
    }

    private void showArticles(String response, int loadType) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.getBoolean("suc")) {
                ToastUtil.show(this, json.optString("msg"));
                return;
            }
            if (loadType == 1) {
                mListItems.clear();
            }
            JSONArray data = json.getJSONArray("data");
            // A page shorter than the 12 asked for is the last one.
            hasMore = data.length() >= 12;
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                ArrayList<String> images = new ArrayList<>();
                JSONArray array = object.optJSONArray("img_list");
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        images.add(array.get(j).toString());
                    }
                }
                DaoQiFenXiBean bean = new DaoQiFenXiBean();
                bean.setId(object.getString("id"));
                bean.setAddtime(object.getString("addtime"));
                bean.setTitle(object.getString("title"));
                bean.setAbstractStr(object.optString("abstract"));
                bean.setImg_type(object.getString("img_type"));
                bean.setIs_top(object.getString("is_top"));
                bean.setImg_list(images);
                mListItems.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE
                    && hasMore && isLastItemVisible()) {
                isScrolled = false;
                loadPage(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isScrolled = true;
        }
    };

    /**
     * The banner is row 0, so the last article sits at position mListItems.size().
     */
    private boolean isLastItemVisible() {
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        return position == mListItems.size();
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sousuo:
                // The keyword stays for later pages; an empty one lists everything again.
                keywords = searchInput.getText().toString().trim();
                loadPage(1);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of second-hand listings: onCreate builds the RecyclerView
 * around mList and requests page 1, a swipe refresh calls loadList(1), and reaching the end of the
 * list after a scroll calls loadList(2). loadList posts page, a limit of 15, the user id and
 * keyWord to the ershou search endpoint, and its callback turns the JSON array reply into
 * GongQiuBean rows in mList. The isLoading flag and the page counter are shared by the scroll
 * listener, the request and its callbacks, so that only one next-page load runs at a time and
 * stale replies are dropped. Visible time between onResume and onPause is summed and reported with
 * an analytics event when the activity is destroyed.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SecondHandAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandActivity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSfData;
    private LinearLayout mainLayout;
    private RecyclerView recyclerView;
    private SecondHandAdapter adapter;
    private List<GongQiuBean> mList;
    private LinearLayoutManager layoutManager;
    /**
     * Set by any scroll movement and cleared when a next-page load starts, so another load needs
     * fresh scrolling before it can fire.
     */
    private boolean isScrolled = false;
    private boolean canLoadMore = true;
    private boolean isLoading = false;
    /**
     * Last page requested; it starts at 1, a refresh resets it to 1, and a failed next-page
     * request moves it back by one.
     */
    private int page = 1;
    private String emptyText = "";
    private String keyWord = "";
    /**
     * Timestamp of the latest onResume, which onPause uses to add the elapsed time to mDuration.
     */
    private long mStartTime;
    private long pauseTime;
    private long mDuration = 0;//onResume到onPause之间的时间段,累加值

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_layout);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(),"ershoushebei",null,1);
        // initView must run first, because loadList uses mSfData and adds to mList, and both are
        // created there.
        initView();
        loadList(1);
    }

    private void initView(){

        mainLayout = (LinearLayout)findViewById(R.id.ll_main);


        // Created before the adapter, which receives it; later loads change this list in place and
        // then call notifyDataSetChanged.
        mList = new ArrayList<GongQiuBean>();
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        adapter = new SecondHandAdapter(SecondHandActivity.this,mList);
        recyclerView = (RecyclerView)findViewById(R.id.rv_second);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // This listener drives paging; see scrollListener below.
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnSearchClickListener(new SecondHandAdapter.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                PublicSearchInputActivity.start(SecondHandActivity.this, 7, "");
            }
        });


    }

    // type 1 refreshes from the first page, any other value loads the next page
    private void loadList(final int type){
        // The page number moves only when no request is in flight; otherwise a refresh still goes
        // out from the first page and a next-page load is skipped.
        if (!isLoading) {
            isLoading = true;
            mSfData.setRefreshing(true);
            if (type == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (type == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a refresh has reset page since this request
        // was sent.
        final int requestedPage = page;
        Map<String, String> map = new HashMap<String, String>();

        String  userId = UserManager.getInstance().getUser().getUserId();


        map.put("page", String.valueOf(page));
        // Each request asks for 15 rows.
        map.put("limit", String.valueOf(15));
        map.put("userId", userId);
        map.put("keyWord",keyWord);

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "ershou/ershou_search_list");
        request.params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Same stale check as in parseResponse: a failed next page that a refresh has
                // overtaken must not touch isLoading or page.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                isLoading = false;
                if (type != 1) {
                    // Rolling back makes the next scroll ask for the same page again; for example,
                    // if page 3 fails, page returns to 2 and the retry sends 3.
                    page--;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void parseResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                try {
                    LogUtil.i("hxx",response);
                    // Cleared before parsing, so a reply that fails to parse still lets later
                    // loads go out.
                    isLoading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }

                    // A refresh replaces the list, so old rows are dropped before the new page is
                    // added; a next page only appends.
                    if (type == 1) {
                        if (null != mList && mList.size() > 0) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }

                    }

                    // An empty reply adds nothing; after a refresh, that leaves the list empty.
                    if (!TextUtils.isEmpty(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            GongQiuBean bean = new GongQiuBean();
                            // Every key read with a getX call is required: a missing key or a
                            // wrong type throws JSONException, which ends the loop in the catch
                            // below and keeps the rows already added to mList.
                            int zanNum = jsonObject.getInt("zanNum");
                            String sid = jsonObject.getString("sid");
                            String userId = jsonObject.getString("user_id");
                            String name = jsonObject.getString("name");
                            String title = jsonObject.getString("title");
                            String phone = jsonObject.getString("phone");
                            String address = jsonObject.getString("address");
                            String num = jsonObject.getString("num");
                            String img = jsonObject.getString("img");
                            String price = jsonObject.getString("price");
                            String content = jsonObject.getString("content");
                            int hasZan = jsonObject.getInt("hasZan");

                            long addTime = jsonObject.getLong("addtime");
                            String company = jsonObject.getString("company");
                            // A missing unit arrives as an empty string or the text null, and both
                            // fall back to the default unit 元/kg.
                            if(TextUtils.isEmpty(company) || company.equals("null")){
                                bean.setCompany("元/kg");
                            }else {
                                bean.setCompany(company);
                            }
                            String coordinate = jsonObject.getString("coordinate");
                            int whoSeenMeNum = jsonObject.getInt("whoSeenMeNum");
                            // webUrl is the only key read conditionally; it is set only when
                            // present.
                            if(jsonObject.has("webUrl")) {
                                bean.setWebUrl(jsonObject.getString("webUrl"));
                            }
                            bean.setType(jsonObject.getInt("type"));
                            bean.setNum(num);
                            bean.setsId(sid);
                            bean.setUserId(userId);
                            bean.setPhone(phone);
                            bean.setCoordinate(coordinate);
                            bean.setPrice(price);
                            bean.setTitle(title);
                            bean.setName(name);
                            // The addtime number is stored as its decimal string.
                            bean.setmTime(addTime+"");
                            bean.setContent(content);
                            bean.setAddress(address);
                            bean.setZanNum(zanNum);
                            bean.setWhoSeenMeNum(whoSeenMeNum);
                            bean.setImgUrl(img);
                            bean.setHasZan(hasZan);

                            mList.add(bean);

                        }

                        // A single notification is sent after the whole page has been added.
                        adapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    LogUtil.i("hxx", "JSONException----"+e.getMessage());
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    public void onRefresh() {
        loadList(1);
    }

    @Override
    public void onClick(View v) {
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No next-page load starts while the refresh spinner shows; loadList turns the spinner
            // on for every request it sends.
            if (mSfData.isRefreshing())
                return;
            // All three must hold: movement since the last load, the end of the list reached, and
            // scrolling stopped.
            if (isScrolled && isLastItemVisible() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (canLoadMore) {
                    // Cleared first, so later idle events without new movement do not load again.
                    isScrolled = false;
                    loadList(2);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Compares the last visible adapter position with mList.size(), not size minus one: with 15
     * loaded rows it is true only when position 15 is visible, which requires the adapter to show
     * more rows than mList holds.
     */
    private boolean isLastItemVisible() {
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisiblePosition == mList.size()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Adds each foreground stretch; for example, 3000 ms and then 5000 ms gives an mDuration
        // of 8000.
        mDuration += (pauseTime - mStartTime);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the summed foreground time once, with a count of 1.
        EventTracker.trackEventWithDuration(getApplicationContext(),"liulanshichang_ershou",null,1,mDuration);

    }
}

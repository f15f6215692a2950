package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.QuestionListAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.QuestionModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All common questions of the help center, 10 at a time from the same faqList endpoint that
 * HelpCenterActivity shows the first ones of. Pull to refresh reloads from page 1, settling a
 * scroll on the last row loads the next page, and a tap opens the answer in QuestionDetailActivity.
 */
public class QuestionListActivity extends ThemePermissionsActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView questionRecycler;
    private QuestionListAdapter adapter;
    private List<QuestionModel> list;
    private boolean isScrolled = false;
    private boolean loading = false;
    private int pageNum = 1;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        // Mode 1 is a fresh load from page 1. Any other mode advances pageNum by one.
        loadQuestions(1);
    }

    private void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("常见问题");
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        list = new ArrayList<>();
        refreshLayout = findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        questionRecycler = findViewById(R.id.rv_data);
        questionRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        adapter = new QuestionListAdapter(this, list);
        questionRecycler.setAdapter(adapter);
        questionRecycler.addOnScrollListener(scrollListener);
        adapter.setItemClickListener(new QuestionListAdapter.QuestionClickListener() {
            @Override
            public void onQuestionClick(View view, QuestionModel model) {
                Intent intent = new Intent(QuestionListActivity.this, QuestionDetailActivity.class);
                intent.putExtra("content", model.getContent());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void loadQuestions(final int mode) {
        if (loading) {
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        final int page = mode == 1 ? 1 : pageNum + 1;

        Map<String, String> params = new HashMap<>();
        params.put("member_id", UserSession.getUserId());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(10));

        PostRequest postRequest = HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "questions/faqList");
        postRequest.params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int code) {
                        handleResponse((String) response, code);
                    }

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        LogUtil.info("hxx", String.valueOf(e.getMessage()));
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }

                    public void handleResponse(String response, int code) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject json = new JSONObject(response);
                            if (!json.getBoolean("suc")) {
                                return;
                            }
                            pageNum = page;
                            JSONObject dataObject = json.getJSONObject("data");
                            // pageNum is the server's page count; 0 means there are no questions.
                            int pageCount = dataObject.getInt("pageNum");
                            if (pageCount == 0) {
                                adapter.setEmpty();
                                adapter.notifyDataSetChanged();
                                hasMore = false;
                                return;
                            }
                            hasMore = page < pageCount;
                            if (mode == 1) {
                                list.clear();
                            }
                            List<QuestionModel> pageItems = new ArrayList<>();
                            JSONArray jsonArray = dataObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                QuestionModel questionModel = new QuestionModel();
                                questionModel.setId(item.getString("id"));
                                questionModel.setTitle(item.getString("title"));
                                questionModel.setContent(item.getString("content"));
                                questionModel.setCreate_time(item.getString("create_time"));
                                questionModel.setType(item.getString("type"));
                                questionModel.setUpdate_time(item.getString("update_time"));
                                pageItems.add(questionModel);
                            }
                            list.addAll(pageItems);
                            if (mode == 1) {
                                // Leaves the empty state when the first page has questions.
                                adapter.prependQuestions(list);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadQuestions(1);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE
                    && isLastItemVisible() && hasMore) {
                isScrolled = false;
                loadQuestions(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isScrolled = true;
        }
    };

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) questionRecycler.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition() == list.size() - 1;
    }
}

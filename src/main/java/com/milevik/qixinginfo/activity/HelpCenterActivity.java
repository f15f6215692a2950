/*
 * Runs the help center screen. After the views are bound in onCreate, initView wires a character
 * counter to the feedback box, a three-column photo grid and a question list, then loadQuestions
 * fetches the questions into the shared list. Every tap on a bound view goes through onClick,
 * which opens the report, feedback and question screens, a web help page or a call dialog.
 * Logged-out users are sent to login for the report, feedback and submit actions. submitReport
 * posts the text and any picked photo paths, and on success resets the photo list and empties the
 * text box.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.QuestionListAdapter;
import com.milevik.qixinginfo.adapter.TakePhotoAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.QuestionModel;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends ThemePermissionsFragmentActivity {

    /**
     * ButterKnife.bind in onCreate fills these view fields and unbind in onDestroy sets them back
     * to null, so they may only be used between those two calls.
     */
    @BindView(R.id.ll_my_report)
    LinearLayout mLlReport;
    @BindView(R.id.ll_help)
    LinearLayout mLlHelp;
    @BindView(R.id.rv_img)
    RecyclerView mRvImg;
    @BindView(R.id.ll_call_help)
    LinearLayout mLlCallHelp;
    @BindView(R.id.ll_feed_list)
    LinearLayout mLlFeedList;
    @BindView(R.id.et_feed)
    EditText mEtFeed;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_commit_report)
    TextView mTvCommit;
    @BindView(R.id.tv_question_more)
    TextView mTvQuestionMore;
    @BindView(R.id.rv_question)
    RecyclerView mRvData;

    private QuestionListAdapter questionAdapter;// 常见问题适配器
    /**
     * The same list instance is given to QuestionListAdapter in initView; loadQuestions clears and
     * refills it.
     */
    private List<QuestionModel> list;// 常见问题数据类
    private FullyLinearLayoutManager linearLayoutManager;// 常见问题线性布局管理器

    private FullyGridLayoutManager gridLayoutManager;// 照片多选的网格布局管理器
    private TakePhotoAdapter takePhotoAdapter;// 照片多选的适配器
    private List<String> imagePaths;// 添加的照片存储路径集合

    /**
     * A new dialog is created each time uploadRunnable runs.
     */
    private LoadingDialog loadingDialog;

    private Unbinder unbinder;
    private String[] choiceItems = new String[]{"拍照", "从相册选择"};

    /**
     * Builds and shows a new cancelable loading dialog, then sleeps 100 ms on whichever thread
     * runs it; because it touches views, it has to run on the main thread.
     */
    final Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(HelpCenterActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(), "bangzhuzhongxin", null, 1);
        // setContentView must come first because bind looks the views up in that layout; initView
        // then relies on the bound fields being non-null.
        unbinder = ButterKnife.bind(this);

        initView();
    }

    private void initView() {

        // After each edit the counter shows the current length, e.g. 37 typed characters give
        // 37/100; this listener only displays the 100 and does not cap the length.
        mEtFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvNum.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 初始化常见问题
        list = new ArrayList<>();

        imagePaths = new ArrayList<>();
        // The photo list starts with one fixed asset path before the adapter is built; a
        // successful submit restores exactly this single entry.
        imagePaths.add("assets://defaultRes/ic_take_photo.png");

        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        mRvImg.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
        takePhotoAdapter = new TakePhotoAdapter(this, imagePaths);
        // Caps selection at three photos, the same as the three grid columns above.
        takePhotoAdapter.setMaxSelectCount(3);

        mRvImg.setAdapter(takePhotoAdapter);

        // 设置常见问题
        linearLayoutManager = new FullyLinearLayoutManager(this);
        mRvData.setLayoutManager(linearLayoutManager);
        questionAdapter = new QuestionListAdapter(this, list);
        mRvData.setAdapter(questionAdapter);
        // The adapter gets the list while it is still empty, so this first notify draws an empty
        // list; loadQuestions fills it later and notifies again.
        questionAdapter.notifyDataSetChanged();

        // Tapping a question opens QuestionDetailActivity with only the question's content in the
        // content extra; title and id are not passed.
        questionAdapter.setItemClickListener(new QuestionListAdapter.QuestionClickListener() {
            @Override
            public void onQuestionClick(View view, QuestionModel model) {
                Intent intent = new Intent(HelpCenterActivity.this, QuestionDetailActivity.class);
                intent.putExtra("content", model.getContent());
                startActivity(intent);
            }
        });
        // Turns off the list's own nested scrolling, so it moves with the surrounding layout
        // rather than separately.
        mRvData.setNestedScrollingEnabled(false);

        // Runs once per creation; nothing here reloads the questions on resume.
        loadQuestions();
    }

    /**
     * One handler serves all six ids. The report, feedback-list and submit cases check
     * CommonUtil.isUserLogin and start login instead; help, call and more-questions work while
     * logged out.
     */
    @OnClick({R.id.ll_my_report, R.id.ll_help, R.id.ll_call_help, R.id.ll_feed_list, R.id.tv_commit_report, R.id.tv_question_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_report:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    Intent reportListIntent = new Intent(HelpCenterActivity.this, ReportListActivity.class);
                    startActivity(reportListIntent);
                }
                break;
            case R.id.ll_help:
                Intent intent = new Intent();
                intent.setClass(this, WebH5Activity.class);
                // The help page URL is the web base URL followed by index.php/my.
                intent.putExtra("url", ApiConfig.WEB_BASE_URL + "index.php/my");
                startActivity(intent);
                break;
            case R.id.ll_call_help:
                // 出现提示框，点击确定跳转到拨号
                AlertDialog2 dialog = new AlertDialog2(this).buildView();
                dialog.setTitle("客服中心");
                dialog.setMessage("13900000000\n\n全天24小时竭诚为您服务");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialServiceNumber();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.ll_feed_list:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    Intent feedListIntent = new Intent(HelpCenterActivity.this, FeedListActivity.class);
                    startActivity(feedListIntent);
                }
                break;
            case R.id.tv_commit_report:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    submitReport();
                }
                break;
            case R.id.tv_question_more:
                Intent questionListIntent = new Intent();
                questionListIntent.setClass(this, QuestionListActivity.class);
                startActivity(questionListIntent);
                break;
        }
    }

    /**
     * Logs a call_phone event, then opens the dialer with the number filled in; ACTION_DIAL does
     * not place the call itself, so no call permission is needed.
     */
    private void dialServiceNumber() {
        EventTracker.trackEvent(this, "call_phone", null, 1);

        // 调用拨号功能
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "13900000000"));
        startActivity(phoneIntent);
    }

    private void submitReport() {
        // Empty text stops the submit with a toast; whitespace-only text is not empty to
        // TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(mEtFeed.getText().toString())) {
            ToastUtil.show(this, "请输入举报原因");
            return;
        }

        // The request carries member id, phone and the typed text; the imgs key is added only when
        // the adapter returns a non-empty path string.
        Map<String, String> params = new HashMap<>();
        params.put("member_id", UserSession.getUserId());
        params.put("phone", UserSession.getPhone());
        params.put("content", mEtFeed.getText().toString());

        String path = takePhotoAdapter.getPathsString();
        if (!TextUtils.isEmpty(path)) {
            params.put("imgs", path);
        }

        // Uses the JSON builder, while loadQuestions uses the form builder.
        PostRequest2 postRequest2 = HttpManager.createJsonBuilder()
                .url(ApiConfig.API_BASE_URL + "report/submitFeedback");

        postRequest2.params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int code) {
                        // The cast requires the callback to deliver the body as a String; any
                        // other type throws ClassCastException here.
                        handleResponse((String) response, code);
                    }

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        LogUtil.info("hxx", String.valueOf(e.getMessage()));
                        // On a network error the typed text and photos stay in place, so the user
                        // can tap submit again.
                        ToastUtil.show(HelpCenterActivity.this, "提交失败，请重试");
                    }

                    // Expects a JSON object with a boolean suc and a string msg. Bad JSON or a
                    // missing key is printed and no toast appears; otherwise msg is shown on both
                    // success and failure.
                    public void handleResponse(String response, int code) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject json = new JSONObject(response);
                            boolean suc = json.getBoolean("suc");
                            String msg = json.getString("msg");

                            if (suc) {
                                // On success the photo state returns to its start: the adapter is
                                // cleared, the list is reset to the single seed entry, and one
                                // notify redraws the grid. The null checks cover a reply that
                                // arrives after onDestroy has unbound the views.
                                takePhotoAdapter.clear();
                                if (imagePaths != null) {
                                    imagePaths.clear();
                                    imagePaths.add("assets://defaultRes/ic_take_photo.png");
                                }

                                takePhotoAdapter.notifyDataSetChanged();

                                if (mEtFeed != null) {
                                    mEtFeed.setText("");
                                }
                            }
                            ToastUtil.show(HelpCenterActivity.this, msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts member_id to the question list endpoint and rebuilds the shared question list from the
     * reply; errors are only logged, so the list keeps its earlier rows.
     */
    public void loadQuestions() {

        Map<String, String> params = new HashMap<>();
        params.put("member_id", UserSession.getUserId());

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
                    }

                    public void handleResponse(String response, int code) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject json = new JSONObject(response);
                            boolean suc = json.getBoolean("suc");
                            // When suc is false the list is left untouched; when it is true the
                            // list is cleared first, so rows from an earlier load are dropped.
                            if (suc) {
                                if (list != null && list.size() > 0)
                                    list.clear();

                                JSONObject dataObject = json.getJSONObject("data");
                                int pageNum = dataObject.getInt("pageNum");
                                // A pageNum of 0 is treated as no questions: the adapter is put in
                                // its empty state and the list key is never read.
                                if (pageNum == 0) {
                                    questionAdapter.setEmpty();
                                    questionAdapter.notifyDataSetChanged();
                                } else {
                                    // Every element needs all six string keys. One missing key
                                    // throws JSONException and ends the loop, leaving the rows
                                    // added so far in the list and the adapter not notified.
                                    JSONArray jsonArray = dataObject.getJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        QuestionModel questionModel = new QuestionModel();
                                        questionModel.setId(jsonObject.getString("id"));
                                        questionModel.setTitle(jsonObject.getString("title"));
                                        questionModel.setContent(jsonObject.getString("content"));
                                        questionModel.setCreate_time(jsonObject.getString("create_time"));
                                        questionModel.setType(jsonObject.getString("type"));
                                        questionModel.setUpdate_time(jsonObject.getString("update_time"));

                                        list.add(questionModel);
                                    }

                                    questionAdapter.prependQuestions(list);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields and click listeners before the base class tears down; a
        // second unbind throws IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }

}

/*
 * Collects a feedback report made of text and up to three photos, and posts it to the
 * report/submitFeedback endpoint. Layout views are bound in onCreate, and the photo grid shares
 * its path list with TakePhotoAdapter. The commit button passes the text, user id, phone and the
 * adapter's joined image paths to a JSON request. A successful reply closes the screen, and the
 * server's message is shown as a toast either way. The navigation bar's right text opens
 * FeedListActivity.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.TakePhotoAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedActivity extends ThemePermissionsFragmentActivity {
    @BindView(R.id.rv_img)
    RecyclerView mRvImg;
    @BindView(R.id.et_report)
    EditText mEtReport;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_commit_report)
    TextView mTvCommit;
    @BindView(R.id.tv_reason)
    TextView mTvReason;

    /**
     * Replaced in initView by a fresh list, which is the one object handed to the adapter.
     */
    private List<String> imagePaths = new ArrayList<>();

    private FullyGridLayoutManager gridLayoutManager;
    private TakePhotoAdapter takePhotoAdapter;
    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_layout);
        // The event is recorded on every creation, rotations included, before the views are bound.
        LogUtil.info("hxx--类名:",getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(),"yijianfankui",null,1);
        // Must run right after setContentView and before initView, which uses the bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initNavigationBar();
    }


    private void initView() {
        imagePaths = new ArrayList<>();
        // The asset path added here is the list's first entry before any photo is chosen, and it
        // is passed to the adapter with everything else.
        imagePaths.add("assets://defaultRes/ic_take_photo.png");
        mTvReason.setText("反馈原因");
        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the full length after each change, for example 42 characters
                // gives "42/100". The listener only displays the count and does not cut longer
                // text.
                mTvNum.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Three columns per row, which matches the three-photo limit set below.
        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        mRvImg.setLayoutManager(gridLayoutManager);
        //设置布局管理器
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置为垂直布局，这也是默认的
        takePhotoAdapter = new TakePhotoAdapter(this, imagePaths);
        // The adapter enforces the limit; this screen never checks the count itself.
        takePhotoAdapter.setMaxSelectCount(3);
        //设置maxNum
        mRvImg.setAdapter(takePhotoAdapter);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("意见反馈", true);
        navigationBar.setRightText("我的反馈", true);
        // Registers this activity for the right-hand text; onRightFirst below reacts to it by
        // opening the feedback list.
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    @OnClick({R.id.iv_back, R.id.tv_commit_report, R.id.tv_more})
    public void onClick(View view) {
        // Only back and commit have cases; any other bound id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit_report:
                submitReport();
                break;
        }
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        Intent in = new Intent(FeedActivity.this, FeedListActivity.class);
        startActivity(in);
    }


    private void submitReport() {
        // isEmpty checks length only, so text made only of spaces still passes and is sent.
        if (TextUtils.isEmpty(mEtReport.getText().toString())) {
            ToastUtil.show(FeedActivity.this, "请输入举报原因");
            return;
        }
        Map<String, String> params = new HashMap<>();
        String userId = UserSession.getUserId();
        // The phone comes from the cached user in UserManager, while the id comes from
        // UserSession.
        String phone = UserManager.getInstance().getUser().getPhone();
        params.put("member_id", userId);
        params.put("phone", phone);
        params.put("content", mEtReport.getText().toString());
        String paths = takePhotoAdapter.getPathsString();
        // imgs is sent only when at least one path string came back, so a text-only report omits
        // the key entirely.
        if (!TextUtils.isEmpty(paths)) {
            params.put("imgs", paths);
        }
        // Uses the JSON builder, while the feedback list screen posts form data.
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "report/submitFeedback");

        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure is only logged; no toast appears and the screen stays open with its
                // text, so the user can press commit again.
                LogUtil.info("hxx", String.valueOf(e.getMessage()));
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject json = new JSONObject(response);
                    // A missing suc or msg key throws JSONException, which is caught below, so no
                    // toast appears for that reply.
                    boolean suc = json.getBoolean("suc");
                    String msg = json.getString("msg");
                    // finish only schedules the close, so the toast below can still use this
                    // activity as its context.
                    if (suc) {
                        FeedActivity.this.finish();
                    }
                    ToastUtil.show(FeedActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields and removes the click listeners; any later code that
        // touches those fields would fail.
        unbinder.unbind();
        super.onDestroy();
    }
}

/*
 * Lets the user write a report reason, attach up to 3 photos and post them as a JSON body to the
 * report endpoint. The br_type extra chooses the title text. It is read from the intent again at
 * submit time and sent, together with br_id and br_member_id, as request fields. Views and click
 * handlers are bound by ButterKnife in onCreate and released in onDestroy.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.TakePhotoAdapter;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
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

public class ReportActivity extends MPermissionsActivity {

    /**
     * Returned by ButterKnife.bind and released in onDestroy before super.onDestroy runs.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_report)
    EditText mEtReport;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.rv_img)
    RecyclerView mRvImg;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_commit_report)
    TextView mTvCommit;

    private List<String> photoPaths;
    private TakePhotoAdapter photoAdapter;
    private FullyGridLayoutManager gridLayoutManager;
    private LoadingDialog loadingDialog;
    /**
     * Builds a cancelable loading dialog, shows it, stores it in loadingDialog and then sleeps 100
     * ms on whatever thread runs it.
     */
    final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(ReportActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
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
        setContentView(R.layout.activity_report_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // bind has to come after setContentView and before initView, because initView uses the
        // bound views.
        unbinder = ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        photoPaths = new ArrayList<>();
        // The grid starts with one placeholder image path, which TakePhotoAdapter receives along
        // with a cap of 3 selections.
        photoPaths.add("assets://defaultRes/ic_take_photo.png");

        Intent intent = getIntent();
        // br_type is a string: "1" to "5" select specific titles, and any other value gets the
        // generic one.
        String type = intent.getStringExtra("br_type");
        String title = "";
        if (type.equals("1")) {
            //直播留言举报
            title = "直播留言举报";
        } else if (type.equals("2")) {
            title = "买卖货源举报";
        } else if (type.equals("3")) {
            title = "企业采购价留言举报";
        } else if (type.equals("4")) {
            title = "专栏留言举报";
        } else if (type.equals("5")) {
            title = "二手货源举报";
        } else {
            title = "举报";
        }
        mTvTitle.setText(title);

        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 100, so 37 characters displays as 37/100. This
                // listener only displays the count.
                int length = s.length();
                mTvNum.setText(length + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        mRvImg.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        photoAdapter = new TakePhotoAdapter(this, photoPaths);
        photoAdapter.setMaxSelectCount(3);
        mRvImg.setAdapter(photoAdapter);
    }

    /**
     * ButterKnife routes clicks on these three ids here: back closes the screen, more opens
     * ReportListActivity and commit runs submitReport.
     */
    @OnClick({R.id.iv_back, R.id.tv_more, R.id.tv_commit_report})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_more) {
            Intent intent = new Intent(this, ReportListActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_commit_report) {
            submitReport();
        }

    }

    /**
     * Only the reason text is required. Photos are optional, and imgs is left out of the body when
     * the adapter returns no paths.
     */
    private void submitReport() {
        if (TextUtils.isEmpty(mEtReport.getText().toString())) {
            ToastUtil.show(this, "请输入举报原因");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("member_id", UserManager.getInstance().getUser().getUserId());
        // type, br_id and br_member_id are taken straight from the launching intent's extras.
        params.put("type", getIntent().getStringExtra("br_type"));
        params.put("br_id", getIntent().getStringExtra("br_id"));
        params.put("br_member_id", getIntent().getStringExtra("br_member_id"));
        params.put("description", mEtReport.getText().toString());
        String img = photoAdapter.getPathsString();
        if (!TextUtils.isEmpty(img)) {
            params.put("imgs", img);
        }

        // Posted as JSON to REPORT_BASE_URL plus report/submitReport.
        HttpManager.createJsonBuilder().
                url(ApiConfig.REPORT_BASE_URL + "report/submitReport").
                jsonParams(params).
                build().
                execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String.valueOf keeps the log call working when the exception has no
                        // message.
                        LogUtil.info("hxx", String.valueOf(e.getMessage()));
                        ToastUtil.show(ReportActivity.this, "提交失败，请稍后重试");
                    }

                    public void handleResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            LogUtil.info("hxx", response);
                            jsonObject = new JSONObject(response);
                            // The reply carries a boolean suc and a msg. The msg is toasted in
                            // both cases, and the screen finishes only when suc is true, so a
                            // false suc keeps the form open for another try.
                            boolean isSuc = jsonObject.getBoolean("suc");
                            String msg = jsonObject.getString("msg");
                            if (isSuc) {
                                ReportActivity.this.finish();
                            }
                            ToastUtil.show(ReportActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }
}

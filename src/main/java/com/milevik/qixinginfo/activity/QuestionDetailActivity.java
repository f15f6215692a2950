/*
 * Shows the text passed as the "content" Intent extra in one TextView bound by ButterKnife.
 * Binding runs right after setContentView, so mTvContent exists before initView uses it. onDestroy
 * unbinds before the superclass teardown.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.TextUtil;

public class QuestionDetailActivity extends ThemePermissionsActivity {

    private Unbinder unbinder;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        unbinder = ButterKnife.bind(this);
        initView();
        initNavigationBar();
    }

    private void initView() {
        TextUtil.setText(mTvContent, getIntent().getStringExtra("content"));
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets mTvContent back to null, and a second unbind throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }

}

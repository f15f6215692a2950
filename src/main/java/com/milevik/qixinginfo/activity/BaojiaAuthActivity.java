package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 申请报价: a user who may not yet publish merchant purchase prices (isOffer 0) and has filled in
 * the main business applies for it here. The form starts from the user's company, name, phone
 * and main business; company, contact and phone are required.
 */
public class BaojiaAuthActivity extends ThemePermissionsActivity implements View.OnClickListener {
    private EditText companyInput;
    private EditText nameInput;
    private EditText telInput;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojia_auth);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
    }

    private void initView() {
        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("申请报价");
        companyInput = findViewById(R.id.et_company);
        nameInput = findViewById(R.id.et_name);
        telInput = findViewById(R.id.et_tel);
        contentInput = findViewById(R.id.et_content);
        TextView commitButton = findViewById(R.id.tv_commit_auth);
        commitButton.setOnClickListener(this);

        UserVO user = UserManager.getInstance().getUser();
        companyInput.setText(textOrEmpty(user.getCompony_name()));
        nameInput.setText(textOrEmpty(user.getReal_name()));
        telInput.setText(textOrEmpty(user.getPhone()));
        contentInput.setText(textOrEmpty(user.getCompony_cotent()));
    }

    /**
     * The user fields may hold the text "null" when the server had nothing.
     */
    private String textOrEmpty(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit_auth:
                if (RepeatClickUtil.isRepeatTap()) {
                    return;
                }
                // Checked in screen order; the first empty field stops with its toast.
                if (TextUtils.isEmpty(companyInput.getText().toString().trim())) {
                    ToastUtil.show(this, "请填写公司名称");
                    return;
                }
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtil.show(this, "请填写联系人");
                    return;
                }
                if (TextUtils.isEmpty(telInput.getText().toString().trim())) {
                    ToastUtil.show(this, "请填写联系电话");
                    return;
                }
                submitApply();
                break;
            default:
                break;
        }
    }

    /**
     * isSuc 1 shows the server's message and closes the form; any other answer shows the message
     * and leaves the form open for another try.
     */
    private void submitApply() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("company", companyInput.getText().toString().trim());
        params.put("name", nameInput.getText().toString().trim());
        params.put("tel", telInput.getText().toString().trim());
        params.put("content", contentInput.getText().toString().trim());
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "Offer/applyOffer")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            ToastUtil.show(BaojiaAuthActivity.this, obj.optString("msg"));
                            if (obj.optInt("isSuc") == 1) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(BaojiaAuthActivity.this, "请求异常，请稍后重试！");
                    }
                });
    }
}

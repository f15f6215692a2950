/*
 * Shows one steel-mill price log entry: the ids passed in the launching intent are posted to the
 * getPriceLogInfo endpoint, and the reply fills the title, date, HTML content and an image list,
 * after which a view-log record is posted. Tapping the content either opens login or requests
 * payment info, but only when the content holds the marker phrase. A login event reruns the whole
 * request chain. The id, factory_id and typeCate fields are set once in initData and are shared by
 * both requests.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.adapter.MarkerShopImg2Adapter;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SteelDetailAdjustActivity extends ThemePermissionsActivity {

    /**
     * Request keys from the intent; getStringExtra returns null for a missing extra, and that null
     * replaces the empty default.
     */
    private String id = "";
    private String factory_id = "";
    private String typeCate = "";
    private TextView tvTitle;

    private TextView dateView;

    private TextView contentView;

    private TextView detailTitleView;

    private RecyclerView shopListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steel_detail_adjust);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        contentView = (TextView) findViewById(R.id.tv_content);
        detailTitleView = (TextView) findViewById(R.id.tv_detail_title);
        shopListView = (RecyclerView) findViewById(R.id.rv_shop_list);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            factory_id = intent.getStringExtra("factory_id");
            id = intent.getStringExtra("id");
            typeCate = intent.getStringExtra("type_cate");
        }
        // Runs only after initView, because the response callback writes into the views found
        // there.
        loadPriceLogInfo();
    }

    private void loadPriceLogInfo(){
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("factory_id",factory_id);
        map.put("uid", UserSession.getUserId());
        // The type_cate key is sent only when typeCate is neither null nor empty; otherwise the
        // key is left out of the form.
        if (!TextUtils.isEmpty(typeCate)){
            map.put("type_cate",typeCate);
        }
        HttpManager.createFormBuilder()
                .post(ApiConfig.SERVER_URL + "SteelMill/getPriceLogInfo")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtil.i("hxx",(String) response);
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            int code = jsonObject.getInt("code");
                            // Any code other than 200 leaves the screen unchanged. A missing key
                            // throws JSONException, which is caught below, so fields after it stay
                            // unset and recordLogLook is skipped.
                            if (code == 200){
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONObject infoObject = dataObject.getJSONObject("info");
                                tvTitle.setText(infoObject.getString("name"));
                                detailTitleView.setText(infoObject.getString("title"));
                                final String contentText = infoObject.getString("content");
                                // Each occurrence of the phrase becomes a shorter blue font tag
                                // before Html.fromHtml renders it. The unmodified text stays in
                                // contentText, so the click check can still find the phrase.
                                String detailStr = contentText.replace("查看价格","<font color='#000CFF'>查看</font>");
                                contentView.setText(Html.fromHtml(detailStr));
                                dateView.setText(infoObject.getString("sub_time"));
                                // The fpt value is read and captured as final so the listener can
                                // use it later. If it is missing, parsing throws here and no
                                // listener is attached.
                                final String fptValue = infoObject.getString("fpt");
                                // Each reload sets a new listener, which replaces the old one, so
                                // a tap always uses the latest content and fpt.
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (contentText.contains("查看价格")){
                                            // A logged-out user is sent to login instead. The
                                            // LoginEvent that follows reloads the entry.
                                            if (!CommonUtil.isUserLogin()) {
                                                CommonUtil.startLoginByType(mContext);
                                                return;
                                            }
                                            ProductApi.getPayInfo(fptValue, new FollowPayCallback(view.getContext()));
                                        }
                                    }

                                });
                                // When content_image is absent, null or not an array (for example
                                // a plain string), the image list is left as it was.
                                if (infoObject.has("content_image") && !infoObject.isNull("content_image")){
                                    Object imgObject = infoObject.get("content_image");
                                    if (imgObject instanceof JSONArray) {
                                        JSONArray imgArray = (JSONArray) imgObject;
                                        final List<String> images = new ArrayList<>();
                                        for (int i = 0; i < imgArray.length(); i++) {
                                            images.add(imgArray.getString(i));
                                        }
                                        MarkerShopImg2Adapter adapter = new MarkerShopImg2Adapter(SteelDetailAdjustActivity.this, images, true);
                                        shopListView.setLayoutManager(new LinearLayoutManager(SteelDetailAdjustActivity.this));
                                        shopListView.setAdapter(adapter);
                                        // Turns off the list's own nested scrolling so that it
                                        // scrolls together with its parent layout.
                                        shopListView.setNestedScrollingEnabled(false);
                                    }
                                }
                                // The view is recorded only after a code-200 reply parses without
                                // error, and it is recorded again on every reload.
                                recordLogLook();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 记录日志(新增钢厂浏览日志)
     */
    private void recordLogLook(){
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("factory_id",factory_id);
        map.put("uid", UserSession.getUserId());
        if (!TextUtils.isEmpty(typeCate)){
            map.put("type_cate",typeCate);
        }
        // Uses the same form keys as loadPriceLogInfo. The reply is only logged, and an error does
        // nothing.
        HttpManager.createFormBuilder()
                .post(ApiConfig.SERVER_URL + "SteelMill/addSteelMillLogLook")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtil.i("hxx",(String) response);
                    }
                });
    }

    /**
     * Delivered on the main thread, which is needed because the reload updates views. It repeats
     * the request with the same ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent events) {
        loadPriceLogInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so that later LoginEvents no longer reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

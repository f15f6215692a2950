/*
 * Full-screen popup that lets the user pick product varieties of interest, grouped under top-level
 * categories. onCreate fetches the categories from product/getmainList and parses each one and its
 * typelist into AddZhuYingBean objects for AddZhuYing01Adapter, whose items carry the select
 * flags. Confirming joins the selected ids and posts them to product/addusermain, and skipping
 * posts an empty selection. Both paths set the has_main02 cache flag to false and dismiss.
 * Confirming with nothing selected only shows a toast and leaves the popup open.
 */
package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.AddZhuYing01Adapter;
import com.milevik.qixinginfo.bean.AddZhuYingBean;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddZhuYingPopup extends FullScreenPopupView implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView skipTextView;
    private TextView sureTextView;

    /**
     * Filled from the list response and passed to the adapter; the confirm handler walks this list
     * to find the selected items.
     */
    private ArrayList<AddZhuYingBean> mainList;

    private AddZhuYing01Adapter mainAdapter;

    /**
     * Used for the layout manager, the adapter and the toasts.
     */
    private Context context;

    public AddZhuYingPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Created before the request starts, so the confirm handler can walk an empty list even if
        // no response ever arrives.
        mainList = new ArrayList<>();

        skipTextView = findViewById(R.id.tv_tiaoguo);
        sureTextView = findViewById(R.id.tv_sure);
        skipTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
        //初始化一级列表
        recyclerView = findViewById(R.id.recyclerView01);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        mainAdapter = new AddZhuYing01Adapter(context);
        recyclerView.setAdapter(mainAdapter);
        // The request is asynchronous; the list stays empty until the response is parsed.
        getmainList();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tiaoguo:
                // Skipping still posts to addusermain, with an empty sid.
                saveSelectedMain("");
                // The flag is set to false both on skip and on a successful confirm.
                MmkvCache.getInstance().put("has_main02",false);
                dismiss();
                break;
            case R.id.tv_sure:
                String mSid = "";
                try {
                    // Collects the selected ids across all categories in list order, each followed
                    // by a comma.
                    for (int j = 0; j < mainList.size(); j++) {
                        ArrayList<AddZhuYingBean.AddZhuYingTwoType> typelist = mainList.get(j).getTypelist();
                        for (int i = 0; i < typelist.size(); i++) {
                            if (typelist.get(i).isSelect()){
                                mSid = mSid + typelist.get(i).getId() + ",";
                            }
                        }
                    }
                    // With nothing selected, shows a toast and returns without saving or
                    // dismissing.
                    if (TextUtils.isEmpty(mSid)){
                        Toast.makeText(context, "请选择感兴趣的品种", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Drops the trailing comma: selected ids 3 and 7 give "3,7," and then "3,7".
                    mSid = mSid.substring(0,mSid.length()-1);
                    LogUtil.info("dev--mSid:",mSid);
                    saveSelectedMain(mSid);
                    MmkvCache.getInstance().put("has_main02",false);
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;
        }
    }


    private void getmainList() {
        // The request is sent with no parameters.
        Map<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL +  "product/getmainList")
                .params(params)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        parseResponse(content, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("dev", "err--" + e.getMessage());

                    }

                    public void parseResponse(String content, int requestId) {
                        LogUtil.info("dev", "response:" + content);
                        try {

                            JSONObject object = new JSONObject(content);
                            // getInt and getString throw JSONException when a key is missing,
                            // which skips the rest of the parse through the catch below.
                            int resp = object.getInt("isSuc");
                            object.getString("msg");
                            // Only an isSuc of 1 fills the list; other values leave it unchanged.
                            if (resp == 1) {
                                JSONArray data = object.getJSONArray("data");
                                // Each category's typelist becomes its second-level items, with
                                // ids and names read as strings.
                                for (int i = 0; i < data.length(); i++) {
                                    AddZhuYingBean addHaoHuaBean = new AddZhuYingBean();
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String name = jsonObject.getString("name");
                                    addHaoHuaBean.setName(name);
                                    JSONArray typelist = jsonObject.getJSONArray("typelist");
                                    ArrayList<AddZhuYingBean.AddZhuYingTwoType> addHaoHuaTwoTypes = new ArrayList<>();
                                    for (int j = 0; j < typelist.length(); j++) {
                                        AddZhuYingBean.AddZhuYingTwoType twoType = new AddZhuYingBean.AddZhuYingTwoType();
                                        JSONObject two = typelist.getJSONObject(j);
                                        String id1 = two.getString("id");
                                        String name1 = two.getString("name");
                                        twoType.setId(id1);
                                        twoType.setName(name1);
                                        addHaoHuaTwoTypes.add(twoType);
                                    }

                                    addHaoHuaBean.setTypelist(addHaoHuaTwoTypes);
                                    // Appends to the existing list; getmainList runs only once,
                                    // from onCreate, so categories are added once.
                                    mainList.add(addHaoHuaBean);
                                }
                                // The adapter receives the whole list and redraws all rows once,
                                // after parsing finishes.
                                mainAdapter.setBeans(mainList);
                                mainAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // If parsing fails partway, categories already added remain in
                            // mainList, but the adapter is not given the list.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void saveSelectedMain(String sid) {
        String user_id = "";
        try {
            // Falls back to an empty user id when the user lookup throws.
            user_id = UserManager.getInstance().getUser().getUserId();

        }catch (Exception e){
            e.printStackTrace();

        }
        Map<String, String> params = new HashMap<>();
        params.put("userId",user_id);
        // sid is either empty (skip) or the comma-joined list of ids.
        params.put("sid", sid);
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL +  "product/addusermain")
                .params(params)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        parseResponse(content, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("dev", "err--" + e.getMessage());

                    }

                    public void parseResponse(String content, int requestId) {
                        LogUtil.info("dev", "response:" + content);
                        try {

                            JSONObject object = new JSONObject(content);
                            int resp = object.getInt("isSuc");
                            object.getString("msg");
                            // The result changes nothing on screen; the popup was already
                            // dismissed when the request was sent.
                            if (resp == 1) {
                                object.getJSONArray("data");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_add_zhuying;
    }
}

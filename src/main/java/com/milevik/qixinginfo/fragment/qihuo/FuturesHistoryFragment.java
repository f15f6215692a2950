/*
 * Loads and lists one futures contract's history on demand. The id comes from newInstance
 * arguments or saved state, and onViewCreated wires a RecyclerView with an empty
 * FuturesHistoryAdapter. onLazyLoad later posts a form request, and its callback flattens each
 * returned group into a header row followed by its quote rows before replacing the adapter's data.
 * initView must have created the adapter before the response arrives, since showHistory writes
 * straight to it.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.FuturesHistoryData;
import com.milevik.qixinginfo.bean.FuturesHistoryModel;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FuturesHistoryFragment extends LazyFragment {

    public static final String TAG = "FuturesHistoryFragment";

    private View rootView;
    private RecyclerView recyclerView;
    private FuturesHistoryAdapter adapter;

    /**
     * Contract id sent as the id request parameter.
     */
    private String id;

    public static FuturesHistoryFragment newInstance(String futuresId) {
        FuturesHistoryFragment fragment = new FuturesHistoryFragment();
        Bundle args = new Bundle();
        args.putString("id", futuresId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state with an id wins over arguments; if neither exists the id is an empty string.
        if (savedInstanceState == null || !savedInstanceState.containsKey("id")) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            // If the chosen bundle exists but has no id key, getString yields null rather than the
            // empty string.
            id = savedInstanceState.getString("id");
        } else {
            id = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_futures_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_history);
        Context context = getContext();
        // Without an attached context, setup stops early and leaves both the layout manager and
        // the adapter unset.
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, BannerUtils.dp2px(2.5f)));
        // The adapter starts with no data so the list is in place before the lazy load fills it.
        adapter = new FuturesHistoryAdapter(context, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        Log.d("LazyLoad", "分时Fragment: 开始加载数据");
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // Request fields are status 1, the contract id and type 6, posted as a form to the
        // sina/getInfo endpoint.
        params.put("status", "1");
        params.put("id", id);
        params.put("type", "6");
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "sina/getInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Inside the callback, id is the callback's own int parameter, which
                        // shadows the id field.
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only printed, so the list keeps whatever it showed last.
                        e.printStackTrace();
                    }

                    public void parseResponse(String response, int id) {
                        LogUtil.debug(TAG, "response:" + response);
                        JsonElement result = JsonUtil.parse(response);
                        // Whatever the response code, the data member is still parsed and shown.
                        if (JsonUtil.getIntOrDefault(result, "code", -1) != 0) {
                            JsonUtil.getString(result, "msg");
                        }
                        JsonElement dataJson = JsonUtil.getMember(result, "data");
                        List<FuturesHistoryData> data = JsonUtil.parseBeanList(dataJson, FuturesHistoryData.class);

                        showHistory(data);
                    }
                });
    }

    private void showHistory(List<FuturesHistoryData> data) {
        List<FuturesHistoryModel> models = convertToModels(data);
        // Calling setData and then notifyDataSetChanged rebinds every row, which also switches the
        // list away from the placeholder row or back to it.
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }

    private List<FuturesHistoryModel> convertToModels(List<FuturesHistoryData> data) {
        // Null data becomes an empty list, so the adapter has zero items and shows its placeholder
        // row.
        if (data == null) {
            data = new ArrayList<>(0);
        }
        List<FuturesHistoryModel> result = new ArrayList<>(23 * data.size());
        // Example: groups with 3 and 2 rows flatten to a header, 3 quotes, a header and 2 quotes,
        // seven models in all; a group whose rows are null adds only its header.
        for (FuturesHistoryData fdata : data) {
            result.add(buildHeaderModel(fdata));
            List<FuturesHistoryModel> rows = fdata.getData();
            if (rows != null) {
                for (FuturesHistoryModel row : rows) {
                    // Tagging every row with type 2 here sends it to the quote holder, whatever
                    // type the parsed row had.
                    row.set__type(2);
                    result.add(row);
                }
            }
        }
        return result;
    }

    private FuturesHistoryModel buildHeaderModel(FuturesHistoryData fdata) {
        // Built with 1, the value the adapter treats as the header type; the group's time fills
        // the date cell and the three value cells get fixed column labels.
        FuturesHistoryModel model = new FuturesHistoryModel(1);
        model.setTime_str(fdata.getTime());
        model.setYclose("收盘");
        model.setUpdown("涨跌");
        model.setNclose("结算");
        return model;
    }

    public <T extends View> T findViewById(int viewId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }
}

/*
 * Lets the user choose between two display modes, coded "0" for region and "1" for variety, and
 * shows a mark on the chosen row. After the views are bound, loadSubscribeType asks the server for
 * the stored mode and marks the matching row. A row click sends the new code through
 * submitShowType. Only when the server reports success does it move the mark, post two refresh
 * events on EventBus and finish the host activity. Both network paths end in updateSelectionIcons,
 * which owns the two mark views and keeps at most one of them visible.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.InforPriceRefreshEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本切换-排序页面
 */
public class InformationStyleSortFragment extends Fragment implements View.OnClickListener {
    /**
     * 最外层界面
     */
    private View rootView;

    /**
     * 地区分类条目
     */
    private RelativeLayout regionCategoryLayout;
    /**
     * 品种分类条目
     */
    private RelativeLayout varietyCategoryLayout;

    /**
     * 地区分类选中标记
     */
    private LinearLayout regionSelectedIcon;
    /**
     * 品种分类选中标记
     */
    private LinearLayout varietySelectedIcon;

    /**
     * Sets an empty argument bundle; this class reads no arguments back.
     */
    public static InformationStyleSortFragment newInstance() {
        Bundle args = new Bundle();
        InformationStyleSortFragment fragment = new InformationStyleSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view; rootView is kept so initView can look up children later.
        rootView = inflater.inflate(R.layout.fragment_version_switch_sort, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has assigned rootView, so every findViewById call
        // has a view hierarchy to search.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        regionCategoryLayout = rootView.findViewById(R.id.rel_diqvfenlei);
        regionCategoryLayout.setOnClickListener(this);
        varietyCategoryLayout = rootView.findViewById(R.id.rel_pinzhongfenlei);
        varietyCategoryLayout.setOnClickListener(this);
        regionSelectedIcon = rootView.findViewById(R.id.lin_diqv_dui);
        varietySelectedIcon = rootView.findViewById(R.id.lin_pinzhong_dui);

        // The query starts only after both mark views are bound, because its success callback
        // writes their visibility.
        loadSubscribeType();
    }

    @Override
    public void onClick(View view) {
        // The region row sends "0" and the variety row sends "1", the same codes that
        // updateSelectionIcons matches on.
        switch (view.getId()) {
            case R.id.rel_diqvfenlei:
                submitShowType("0");
                break;
            case R.id.rel_pinzhongfenlei:
                submitShowType("1");
                break;
        }
    }

    /**
     * 查询订阅类型
     */
    private void loadSubscribeType() {
        Map<String, String> paramsMap = new HashMap<>();
        String userId = "";
        // If any call in the lookup chain throws, for example when getUser returns null, the
        // request still goes out with an empty userId.
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("userId", userId);
        PostRequest2 builder = HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "com/getSubscribeType");
        builder.params(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only isSuc == 1 counts as success; any other value leaves the marks as they
                    // are. A missing key throws JSONException, which the catch below absorbs.
                    int isSuc = jsonObject.getInt("isSuc");
                    String msg = jsonObject.getString("msg");
                    if (isSuc == 1) {
                        // For example, {"isSuc":1,"data":{"proshow_type":"1"}} ends with only the
                        // variety mark visible.
                        String proshow_type = jsonObject.getJSONObject("data").getString("proshow_type");
                        String is_free = jsonObject.getJSONObject("data").getString("is_free");
                        // An empty proshow_type skips the update, so the marks keep the visibility
                        // the layout gave them.
                        if (proshow_type != null && !TextUtils.isEmpty(proshow_type)) {
                            updateSelectionIcons(proshow_type);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A network failure is only logged and nothing on screen changes.
                LogUtil.info("hxx", e.toString());
            }
        });
    }

    /**
     * 提交订阅类型选项
     */
    private void submitShowType(final String showType) {
        Map<String, String> paramsMap = new HashMap<>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("userId", userId);
        // show_type carries the code of the clicked row, either "0" or "1".
        paramsMap.put("show_type", showType);
        PostRequest2 builder = HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "Com/editProShowType");
        builder.params(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int isSuc = jsonObject.getInt("isSuc");
                    String msg = jsonObject.getString("msg");
                    if (isSuc == 1) {
                        // The marks move only after the server confirms, so a failed or rejected
                        // request leaves the previous choice shown.
                        updateSelectionIcons(showType);

                        // Both events are posted before the activity finishes, so other registered
                        // subscribers can reload for the new mode.
                        EventBus.getDefault().post(new InforPriceRefreshEvent());
                        EventBus.getDefault().post(new CityRefreshEvent());
                        // getActivity is null if the fragment was detached before the response
                        // arrived; the check avoids calling finish on null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.info("hxx", e.toString());

            }
        });
    }

    /**
     * 根据选项更新界面选中状态
     */
    private void updateSelectionIcons(String showType) {
        // Both marks are hidden first, so at most one is ever visible; any code other than "0" or
        // "1" leaves both hidden.
        regionSelectedIcon.setVisibility(View.GONE);
        varietySelectedIcon.setVisibility(View.GONE);
        switch (showType) {
            case "0":
                regionSelectedIcon.setVisibility(View.VISIBLE);
                break;
            case "1":
                varietySelectedIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}

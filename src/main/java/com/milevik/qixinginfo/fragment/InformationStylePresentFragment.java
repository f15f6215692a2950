/*
 * Lets the user pick one of three information display styles, shown as rows with check marks and
 * sent to the server under the codes "1", "4" and "3". Once the views are bound, the current style
 * is read from the server and checked. A click saves the chosen code to the server, and on success
 * it checks that row, stores the style in MmkvCache, posts a PriceMineRefreshEvent and closes the
 * host activity. applyStyle is the single place that maps a code to its check mark and to its
 * cached DataStyle, for both the load and the save.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯样式选择。
 */

public class InformationStylePresentFragment extends Fragment implements View.OnClickListener {

    /**
     * The three clickable style rows; initView sets this fragment as their click listener.
     */
    private RelativeLayout tableStyleLayout, summaryStyleLayout, textStyleLayout;
    /**
     * Check-mark containers, one per style; after applyStyle with a known code, exactly one is
     * visible.
     */
    private LinearLayout tableCheck, summaryCheck, textCheck;
    private View rootView;


    public static InformationStylePresentFragment newInstance() {
        Bundle bundle = new Bundle();
        InformationStylePresentFragment fragment = new InformationStylePresentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in onActivityCreated, once rootView
        // is set.
        rootView = inflater.inflate(R.layout.fragment_version_switch_present_format, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        tableStyleLayout = rootView.findViewById(R.id.rel_biaogeshi);
        tableStyleLayout.setOnClickListener(this);
        summaryStyleLayout = rootView.findViewById(R.id.rel_jianyueshi);
        summaryStyleLayout.setOnClickListener(this);
        textStyleLayout = rootView.findViewById(R.id.rel_wenzishi);
        textStyleLayout.setOnClickListener(this);
        tableCheck = rootView.findViewById(R.id.lin_biaogeshi_dui);
        summaryCheck = rootView.findViewById(R.id.lin_jianyueshi_dui);
        textCheck = rootView.findViewById(R.id.lin_wenzishi_dui);

        // Runs after every check view has been found, because the reply handler calls applyStyle,
        // which touches all three.
        loadSubscribeType();
    }

    /**
     * 切换样式
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Maps each row to its style code: the table row to "1", the summary row to "4" and the
        // text row to "3".
        if (id == R.id.rel_biaogeshi) {
            saveStyle("1"); //保存表格样式到服务器
        } else if (id == R.id.rel_jianyueshi) {
            saveStyle("4"); //保存简约样式到服务器
        } else if (id == R.id.rel_wenzishi) {
            saveStyle("3"); //保存文字样式到服务器
        }
    }

    /**
     * 保存样式到服务器
     * @param style
     */
    private void saveStyle(final String style) {
        // Posts the code as style_type together with userId, which is empty when reading the
        // current user throws; the screen changes only after the server confirms.
        Map<String, String> params = new HashMap<>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", userId);
        params.put("style_type", style);

        HttpManager.createJsonBuilder().url(ApiConfig.styleBaseUrl+"ediStyle").params(params).build()
                .execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", e.toString());
            }

            public void parseResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.getInt("isSuc");
                    object.getString("msg");
                    // A reply with isSuc other than 1 leaves the check marks, the cache and the
                    // activity as they were.
                    if (isSuc==1) {
                        applyStyle(style);

                        //发送改变样式的事件
                        EventBus.getDefault().post(new PriceMineRefreshEvent());
                        // The reply can arrive after the fragment has been detached, when
                        // getActivity returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 从服务器读取当前样式
     */
    private void loadSubscribeType() {
        Map<String, String> params = new HashMap<>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", userId);
        HttpManager.createJsonBuilder().url(ApiConfig.comBaseUrl+"com/getSubscribeType").params(params).build()
                .execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", e.toString());
            }

            // The server reports the current style code in the data field is_free; an empty value
            // leaves every check mark as the layout set it.
            public void parseResponse(String response,int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.getInt("isSuc");
                    object.getString("msg");
                    if (isSuc==1) {
                        JSONObject data = object.getJSONObject("data");
                        String is_free = data.getString("is_free");
                        if (is_free!=null&&!TextUtils.isEmpty(is_free)){
                            applyStyle(is_free);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 应用样式
     */
    private void applyStyle(String style) {
        // All three check marks are hidden first, so only the matching one is shown; a code
        // outside "1", "4" and "3" leaves all hidden and does not touch the cache.
        tableCheck.setVisibility(View.GONE);
        summaryCheck.setVisibility(View.GONE);
        textCheck.setVisibility(View.GONE);
        switch (style) {
            case "1":
                tableCheck.setVisibility(View.VISIBLE);
                MmkvCache.getInstance().setStyle(DataStyle.Table_1);
                break;
            case "4":
                summaryCheck.setVisibility(View.VISIBLE);
                MmkvCache.getInstance().setStyle(DataStyle.Simplicity_4);
                break;
            case "3":
                textCheck.setVisibility(View.VISIBLE);
                MmkvCache.getInstance().setStyle(DataStyle.TableText_3);
                break;
            default:
                break;
        }
    }

}

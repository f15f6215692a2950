/*
 * Shows the current user's bills from Urlapi/getBillList, with three filter tabs (all, income,
 * outcome) and a search box. Each tab click stores its type and calls loadBills. loadBills hides
 * the keyboard, highlights the chosen tab and sends uId, an optional isIncome flag and the
 * optional search text. The response replaces the whole list, since there is no paging. The search
 * button reloads the current tab with the typed text, and the delete icon only clears the box.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.MyIncomeActivity;
import com.milevik.qixinginfo.adapter.BillAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.BillVo;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ImageView mIvBack, deleteButton;
    private TextView mTvTitle, mTvMore, allBillTab, incomeTab, outcomeTab, searchButton,noBillView;
    private RecyclerView recyclerView;
    private BillAdapter adapter;
    private List<BillVo> mList;
    private String keyword = "";
    private EditText searchEdit;
    /**
     * Current filter: 100 means all bills with no isIncome parameter, 1 means income and 0 means
     * outcome. It is kept so the search button reloads the same tab.
     */
    private int type = 100;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here rather than in onCreateView; initView uses getActivity for the
        // adapter and starts the first load.
        initView();
    }

    private void initView() {
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvTitle.setText("账单");
        mTvMore = rootView.findViewById(R.id.tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText("我的账单");
        mTvMore.setOnClickListener(this);
        mIvBack = rootView.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        allBillTab = rootView.findViewById(R.id.tv_all_bill);
        allBillTab.setOnClickListener(this);
        incomeTab = rootView.findViewById(R.id.tv_income_bill);
        incomeTab.setOnClickListener(this);
        outcomeTab = rootView.findViewById(R.id.tv_outcome_bill);
        outcomeTab.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_bill);
        searchEdit = rootView.findViewById(R.id.et_city_search);
        deleteButton = rootView.findViewById(R.id.iv_delete);
        searchButton = rootView.findViewById(R.id.tv_search);
        noBillView=rootView.findViewById(R.id.tv_no_bill);
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon is visible only while the box has text, and clearing the text
                // hides it again.
                if (charSequence.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mList = new ArrayList<>();
        adapter = new BillAdapter(getActivity(), mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts on the "all" tab, matching the colours loadBills applies for any value other than
        // 0 or 1.
        type = 100;
        loadBills(100);

    }

    /**
     * mType 1 loads income, 0 loads outcome, and any other value (100 in use) loads all bills.
     */
    private void loadBills(int mType) {
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(getActivity(), searchEdit);
        }
        // The selected tab turns blue and the other two turn grey; a value other than 0 or 1
        // highlights the all tab.
        if (mType == 1) {
            allBillTab.setTextColor(Color.parseColor("#7c7c7c"));
            outcomeTab.setTextColor(Color.parseColor("#7c7c7c"));
            incomeTab.setTextColor(Color.parseColor("#18aafe"));
        } else if (mType == 0) {
            allBillTab.setTextColor(Color.parseColor("#7c7c7c"));
            incomeTab.setTextColor(Color.parseColor("#7c7c7c"));
            outcomeTab.setTextColor(Color.parseColor("#18aafe"));
        } else {
            allBillTab.setTextColor(Color.parseColor("#18aafe"));
            incomeTab.setTextColor(Color.parseColor("#7c7c7c"));
            outcomeTab.setTextColor(Color.parseColor("#7c7c7c"));
        }
        Map map = new HashMap();
        map.put("uId", UserManager.getInstance().getUser().getUserId());
        // isIncome is sent only for 0 or 1, so type 100 gets every bill.
        if (mType == 0 || mType == 1) {
            map.put("isIncome", String.valueOf(mType));
        }
        // The box is read on every load, so switching tabs while text is present also filters by
        // that text.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            map.put("search", searchEdit.getText().toString());
        }
        HttpManager.createJsonBuilder()
                .url(ApiConfig.baseUrl + "Urlapi/getBillList")
                .params(map)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String content, int id) {
                        try {
                            LogUtil.info("hxx", "content===" + content);
                            // Cleared before parsing, so old results disappear even when the
                            // response is empty or fails to parse.
                            if (mList != null) {
                                mList.clear();
                            }
                            JSONObject jsonObject = new JSONObject(content);
                            int isSuc = jsonObject.getInt("isSuc");
                            // If msg is not an array, getJSONArray throws and the catch block
                            // runs; with the list already cleared, the empty view is then shown.
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            // Success with an empty array falls into the else branch and shows the
                            // no-bill view.
                            if (isSuc == 1 && msgArray.length() > 0) {
                                noBillView.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String product_name = jsonObject1.getString("product_name");
                                        String user_percentage = jsonObject1.getString("user_percentage");
                                        String imgIco = jsonObject1.getString("imgIco");
                                        long add_time=jsonObject1.getLong("add_time");
                                        BillVo billVo = new BillVo();
                                        billVo.setAdd_time(add_time);
                                        billVo.setImgIco(imgIco);
                                        billVo.setProduct_name(product_name);
                                        billVo.setUser_percentage(user_percentage);
                                        mList.add(billVo);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                noBillView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If parsing fails partway through the loop, the items added before
                            // the failure stay. The empty view shows only when none were added,
                            // for example 3 items parsed then a bad fourth shows those 3.
                            noBillView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Takes no parameters, so the fragment gets an empty argument bundle.
     */
    public static BillFragment newInstance() {
        Bundle bundle = new Bundle();
        BillFragment fragment = new BillFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_all_bill:
                type = 100;
                loadBills(100);
                break;
            case R.id.tv_income_bill:
                type = 1;
                loadBills(1);
                break;
            case R.id.tv_outcome_bill:
                type = 0;
                loadBills(0);
                break;
            case R.id.iv_delete:
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    // Clearing the text hides the delete icon through the watcher but does not
                    // reload; tapping a tab afterwards loads without the search filter.
                    searchEdit.setText("");
                }
                break;
            case R.id.tv_search:
                // An empty box shows a prompt instead of reloading, so the search button never
                // sends a request without text.
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    loadBills(type);
                } else {
                    ToastUtil.show(getActivity(), "请输入搜索内容");
                }
                break;
        }
    }

}

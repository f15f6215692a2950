/*
 * Shows a two-level category picker without search. It fetches the category tree into mListItems,
 * the list SortAdapter was built with, and a tap on a parent or a child becomes the single entry
 * in chosenList, which ChooseSortAdapter shows in a four-column grid. The response handler refills
 * mListItems in place and never passes it to the adapter again, so new rows reach the screen only
 * through the list given to SortAdapter at construction. initView must run before initData, so
 * that the list and the adapters exist when the reply arrives. Confirm returns the first chosen
 * entry under "sort" with result code 100, back closes the screen, and pulling down reloads.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChooseSortAdapter;
import com.milevik.qixinginfo.adapter.SortAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.model.SortVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortGQActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once in initView and never reassigned, because the adapter was given this instance;
     * a reload must clear and refill it rather than replace it.
     */
    private ArrayList<SortVo> mListItems;
    private SortAdapter sortAdapter;
    private ChooseSortAdapter chooseAdapter;
    private FullyLinearLayoutManager linearLayoutManager;
    private FullyGridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout mSfData;
    private RecyclerView sortRecycler, chosenRecycler;
    /**
     * Passed to chooseAdapter at construction and changed in place by the click handlers, each
     * followed by notifyDataSetChanged.
     */
    private List<SortChooseVo> chosenList;
    /**
     * Scratch list for the parent-tap handler, emptied at the start of every tap.
     */
    private List<SortChooseVo> subChosenList;
    /**
     * A fresh list is made for every parent that has a child array, so parents never share one
     * child list.
     */
    private List<SortSon> sonList;
    private TextView backButton, mTvTitle;//返回键，标题
    private TextView sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_gq_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        initView();
        // The request starts only after initView has built mListItems and sortAdapter, which the
        // response handler uses.
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // Posts an empty form to the category endpoint and expects a JSON array of parents, each
        // with name, id, sid, company and an optional child array of the same fields.
        HttpManager.createFormBuilder().url(ApiConfig.webBaseUrl + "index.php/app/getmaincategory").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // The cast requires the callback to deliver the body as a String.
                onCategoriesLoaded((String) response, id);
            }

            public void onCategoriesLoaded(String response, int id) {
                LogUtil.info("dev", "content==" + response);
                // The spinner is stopped before parsing, so it also stops when the reply cannot be
                // parsed.
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                // Cleared in place so that the adapter's list is refilled rather than appended to.
                if (mListItems != null) {
                    mListItems.clear();
                }
                try {
                    JSONArray mArray = new JSONArray(response);
                    for (int i = 0; i < mArray.length(); i++) {
                        SortVo sort = new SortVo();
                        JSONObject mObjcet = mArray.getJSONObject(i);
                        String title = mObjcet.getString("name");
                        int id0 = mObjcet.getInt("id");
                        // A missing or non-numeric sid throws JSONException and ends parsing at
                        // this parent.
                        int sid = mObjcet.getInt("sid");
                        String company = mObjcet.getString("company");
                        sort.setName(title);
                        sort.setId(id0);
                        sort.setCompany(company);
                        sort.setSid(sid);
                        // isF is true whenever a child key is present, even for an empty array.
                        if (mObjcet.has("child")) {
                            sort.setIsF(true);
                            sonList = new ArrayList<>();
                            JSONArray sonArray = mObjcet.getJSONArray("child");
                            for (int j = 0; j < sonArray.length(); j++) {
                                JSONObject sonObject = sonArray.getJSONObject(j);
                                SortSon son = new SortSon();
                                String sonTitle = sonObject.getString("name");
                                String sonCompany = sonObject.getString("company");
                                int son_id = sonObject.getInt("id");
                                int son_sid = sonObject.getInt("sid");
                                son.setTitle(sonTitle);
                                son.setCompany(sonCompany);
                                son.setId(son_id);
                                son.setSid(son_sid);
                                sonList.add(son);
                            }
                            sort.setList(sonList);
                        } else {
                            sort.setIsF(false);
                        }
                        mListItems.add(sort);
                    }
                    // Only notifies the adapter; the rows come from the list passed to SortAdapter
                    // in initView.
                    sortAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, the parents read before the bad item stay in mListItems
                    // and are still shown.
                    sortAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request keeps the previous categories on screen and shows a retry
                // toast.
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                ToastUtil.show(SortGQActivity.this, "加载失败，请重试");

            }
        });
    }

    /**
     * Builds the backing lists, the title bar, the parent list, the refresh layout and the chosen
     * grid, then installs the tap handlers.
     */
    private void initView() {
        mListItems = new ArrayList<>();
        chosenList = new ArrayList<>();
        subChosenList = new ArrayList<>();
        // 配置布局==================================================
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("选择分类");
        sureButton = (TextView) findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);
        // rv fSort h==================================================
        sortRecycler = (RecyclerView) findViewById(R.id.rv_f_sort);
        linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given mListItems itself, which initData later refills.
        sortAdapter = new SortAdapter(this, mListItems);
        sortRecycler.setLayoutManager(linearLayoutManager);
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();
        // sf data==================================================
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        // rv sort h==================================================
        chosenRecycler = (RecyclerView) findViewById(R.id.rv_has_choose);
        // Four chosen entries per row.
        gridLayoutManager = new FullyGridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        chooseAdapter = new ChooseSortAdapter(this, chosenList);
        chosenRecycler.setLayoutManager(gridLayoutManager);
        chosenRecycler.setAdapter(chooseAdapter);
        chooseAdapter.notifyDataSetChanged();
        // 上一个item点击监听========================================
        chooseAdapter.setItemClickListener(new ChooseSortAdapter.SortItemClickListener() {
            @Override
            public void onItemClick(View view, SortChooseVo sort, int position) {
                LogUtil.info("dev", "id==" + sort.getId() + "---sid==" + sort.getSid() + "---name ==" + sort.getName());
            }

            @Override
            public void onDeleteClick(View view, SortChooseVo sort, int position) {
                // Removal matches by equals; an entry already gone leaves the list unchanged.
                if (chosenList != null && chosenList.contains(sort)) {
                    chosenList.remove(sort);
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
        // adapter 数据监听
        sortAdapter.setOnSortClickListener(new SortAdapter.OnSortClickListener() {
            @Override
            public void onSortClick(View view, SortVo sort, int position) {
                // Both lists are emptied first, so after a parent tap chosenList holds only that
                // parent.
                if (subChosenList != null) {
                    subChosenList.clear();
                }
                if (chosenList != null) {
                    chosenList.clear();
                }
                // The chosen entry copies the parent's name, id, sid and company.
                SortChooseVo sortChoose = new SortChooseVo();
                sortChoose.setName(sort.getName());
                sortChoose.setId(sort.getId());
                sortChoose.setSid(sort.getSid());
                sortChoose.setCompany(sort.getCompany());
                if (!chosenList.contains(sortChoose)) {//判断是否选择过
                    for (int i = 0; i < chosenList.size(); i++) {//判断该分类是否有下一级 有 刚暂存
                        if (chosenList.get(i).getSid() == sort.getId()) {
                            subChosenList.add(chosenList.get(i));
                        }
                    }
                    chosenList.add(sortChoose);
                    if (subChosenList != null && subChosenList.size() > 0) {
                        ToastUtil.show(SortGQActivity.this, "选择一级分类会将其下面的二级分类替代");
                        chosenList.removeAll(subChosenList);
                    }
                } else {
                    ToastUtil.show(SortGQActivity.this, "已经选择过该分类");
                }
                chooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSonClick(View view, SortSon sort, int position) {
                // A child tap also replaces any earlier pick.
                if (subChosenList != null) {
                    subChosenList.clear();
                }
                if (chosenList != null) {
                    chosenList.clear();
                }
                SortChooseVo sortChoose = new SortChooseVo();
                sortChoose.setName(sort.getTitle());
                sortChoose.setId(sort.getId());
                sortChoose.setSid(sort.getSid());
                sortChoose.setCompany(sort.getCompany());
                if (!chosenList.contains(sortChoose)) {//判断是否选择过
                    chosenList.add(sortChoose);
                    // If the new child's sid equals the id of an entry in the list, the child is
                    // taken out again and a toast is shown.
                    for (int i = 0; i < chosenList.size(); i++) {
                        if (sortChoose.getSid() == chosenList.get(i).getId()) {
                            chosenList.remove(sortChoose);
                            ToastUtil.show(SortGQActivity.this, "已经选择过该分类的上一级");
                        }
                    }
                } else {
                    ToastUtil.show(SortGQActivity.this, "已经选择过该分类");
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Back closes the screen without a result; confirm returns the pick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                // An empty pick is refused with a toast and the screen stays open.
                if (chosenList == null || chosenList.size() == 0) {
                    ToastUtil.show(SortGQActivity.this, "请选择分类");
                    return;
                }
                Intent it = new Intent();
                // Only the first chosen entry is returned, and putExtra needs it to be
                // Serializable or Parcelable.
                it.putExtra("sort", chosenList.get(0));
                // Result code 100 is what the caller must check for, not RESULT_OK.
                setResult(100, it);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (mSfData != null) {
            mSfData.setRefreshing(true);
        }
        initData();
    }

}

/*
 * Shows a two-level category picker with search. It fetches the category tree from the server into
 * sortData.mListItems and lists parents with their children through Sort02Adapter. A tapped
 * category goes into chosenList, which ChooseSortAdapter shows as a four-column grid. Typing or
 * tapping search narrows the list by name: a parent is kept whole when its own name matches, or as
 * a copy holding only its matching children. initView must run before initData, because the
 * response handler writes into sortData and the adapters that initView creates. Confirming returns
 * the first chosen entry under the extra "sort" with result code 100, and pulling down reloads the
 * tree.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChooseSortAdapter;
import com.milevik.qixinginfo.adapter.Sort02Adapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.model.SortVo;
import com.milevik.qixinginfo.model.ZongSortVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.MyEditext;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortGQ02Activity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the full parsed tree in mListItems, the source every filter starts from and what an
     * empty keyword puts back on screen.
     */
    private ZongSortVo sortData;
    private Sort02Adapter sortAdapter;
    private ChooseSortAdapter chooseAdapter;
    private FullyLinearLayoutManager linearLayoutManager;
    private FullyGridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout mSfData;
    private RecyclerView sortRecycler, chosenRecycler;
    /**
     * Passed to chooseAdapter at construction; the click handlers change it in place and then call
     * chooseAdapter.notifyDataSetChanged() so the grid follows.
     */
    private List<SortChooseVo> chosenList;
    /**
     * Scratch list the parent-tap handler fills with entries to drop from chosenList; it is
     * emptied at the start of every tap.
     */
    private List<SortChooseVo> subChosenList;
    /**
     * Reassigned for each parent that has a child array, so every SortVo gets its own child list
     * rather than a shared one.
     */
    private List<SortSon> sonList;
    private TextView sureButton;
    private MyEditext searchEdit;
    private TextView searchButton;//查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_gq_02_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        // Views and adapters must exist before the request starts, because the response handler
        // writes through sortData, sortAdapter and mSfData.
        initView();
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // Posts an empty form to the category endpoint; the reply is parsed as a JSON array of
        // parents, each with name, id, sid, company and an optional child array carrying the same
        // fields.
        HttpManager.createFormBuilder().url(ApiConfig.webBaseUrl + "index.php/app/getmaincategory").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // The response is cast to String, so the callback has to deliver the raw body text
                // or this cast throws.
                onCategoriesLoaded((String) response, id);
            }

            public void onCategoriesLoaded(String response, int id) {
                LogUtil.info("dev", "content==" + response);
                // The spinner is stopped on both the success and the error path, whether the load
                // came from onCreate or from a pull.
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                // Emptying the old tree before parsing makes a refresh replace the categories
                // instead of appending a second copy.
                if (sortData.mListItems != null) {
                    sortData.mListItems.clear();
                }
                try {
                    JSONArray mArray = new JSONArray(response);
                    for (int i = 0; i < mArray.length(); i++) {
                        SortVo sort = new SortVo();
                        JSONObject mObjcet = mArray.getJSONObject(i);
                        String title = mObjcet.getString("name");
                        // getInt and getString throw JSONException when a key is missing or of the
                        // wrong type, which ends parsing at that item.
                        int id0 = mObjcet.getInt("id");
                        int sid = mObjcet.getInt("sid");
                        String company = mObjcet.getString("company");
                        sort.setName(title);
                        sort.setId(id0);
                        sort.setCompany(company);
                        sort.setSid(sid);
                        // isF is true only when the server sent a child key, even if that array is
                        // empty; parents without it get no child list here.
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
                        // If an item throws, the parents added before it stay in mListItems, and
                        // the adapter is given those parents in the catch block.
                        sortData.mListItems.add(sort);
                    }
                    // Hands the rebuilt full tree to the adapter, replacing whatever filtered list
                    // was on screen, even if the search box still holds text.
                    sortAdapter.setSortList(sortData.mListItems);
                    sortAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    sortAdapter.setSortList(sortData.mListItems);
                    sortAdapter.notifyDataSetChanged();
                    ToastUtil.show(SortGQ02Activity.this, "数据加载失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the previous tree and display untouched and only reports
                // the failure.
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                ToastUtil.show(SortGQ02Activity.this, "网络请求失败");
            }
        });
    }

    /**
     * Creates the backing lists, wires the search box, the parent list, the refresh layout and the
     * chosen grid, then installs the handlers that turn taps into entries in chosenList.
     */
    private void initView() {
        sortData = new ZongSortVo();
        chosenList = new ArrayList<>();
        subChosenList = new ArrayList<>();
        // 配置布局==================================================
        sureButton = (TextView) findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_sousuo);
        searchButton.setOnClickListener(this);
        searchEdit = (MyEditext) findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        // Every text change reruns filterByKeyword against the full tree, so the list follows the
        // box as the user types.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在这里处理动态搜索逻辑
                String keyword = s.toString();
                filterByKeyword(keyword);
            }
        });
        // rv fSort h==================================================
        sortRecycler = (RecyclerView) findViewById(R.id.rv_f_sort);
        linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Keeps this list out of nested scrolling with its parent layout.
        sortRecycler.setNestedScrollingEnabled(false);
        sortAdapter = new Sort02Adapter(this, this);
        sortRecycler.setLayoutManager(linearLayoutManager);
        sortRecycler.setAdapter(sortAdapter);
        // sf data==================================================
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        // rv sort h==================================================
        chosenRecycler = (RecyclerView) findViewById(R.id.rv_has_choose);
        // The chosen grid lays out four entries per row.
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
                // The entry is matched by equals; the contains check leaves the list as it is when
                // the entry is already gone.
                if (chosenList != null && chosenList.contains(sort)) {
                    chosenList.remove(sort);
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
        // adapter 数据监听
        sortAdapter.setOnSortItemClickListener(new Sort02Adapter.OnSortItemClickListener() {
            @Override
            public void onSortClick(View view, SortVo sort, int position) {
                // Emptying both lists first makes every tap replace the earlier pick, so
                // chosenList holds at most one entry after this handler.
                if (subChosenList != null) {
                    subChosenList.clear();
                }
                if (chosenList != null) {
                    chosenList.clear();
                }
                // Copies the parent's name, id, sid and company into a SortChooseVo, the type that
                // both the chosen grid and the result intent carry.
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
                        ToastUtil.show(SortGQ02Activity.this, "选择一级分类会将其下面的二级分类替代");
                        chosenList.removeAll(subChosenList);
                    }
                } else {
                    ToastUtil.show(SortGQ02Activity.this, "已经选择过该分类");
                }
                chooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSonClick(View view, SortSon sort, int position) {
                // As with a parent tap, a child tap replaces any earlier pick.
                if (subChosenList != null) {
                    subChosenList.clear();
                }
                if (chosenList != null) {
                    chosenList.clear();
                }
                // The child's title becomes the entry's name, and its own id and sid are kept for
                // the comparison below.
                SortChooseVo sortChoose = new SortChooseVo();
                sortChoose.setName(sort.getTitle());
                sortChoose.setId(sort.getId());
                sortChoose.setSid(sort.getSid());
                sortChoose.setCompany(sort.getCompany());
                if (!chosenList.contains(sortChoose)) {//判断是否选择过
                    chosenList.add(sortChoose);
                    // Compares the new child's sid with the id of each entry now in the list; on a
                    // match the child is removed again and a toast is shown.
                    for (int i = 0; i < chosenList.size(); i++) {
                        if (sortChoose.getSid() == chosenList.get(i).getId()) {
                            chosenList.remove(sortChoose);
                            ToastUtil.show(SortGQ02Activity.this, "已经选择过该分类的上一级");
                        }
                    }
                } else {
                    ToastUtil.show(SortGQ02Activity.this, "已经选择过该分类");
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dispatches by view id: confirm returns the pick, and search filters the list by the trimmed
     * text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                // An empty pick is refused with a toast, and the screen stays open.
                if (chosenList == null || chosenList.size() == 0) {
                    ToastUtil.show(SortGQ02Activity.this, "请选择分类");
                    return;
                }
                Intent it = new Intent();
                // Only the first entry is returned; putExtra accepts an object only if it is
                // Serializable or Parcelable, so SortChooseVo must be one of them.
                it.putExtra("sort", chosenList.get(0));
                // Callers have to check for result code 100, not RESULT_OK, which is -1.
                setResult(100, it);
                finish();
                break;
            case R.id.tv_sousuo:
                // Unlike the text watcher, the button trims the text and rejects an empty box with
                // a toast instead of restoring the full tree.
                String content = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(SortGQ02Activity.this, "请输入搜索内容");
                    return;
                }

                // 创建过滤后的数据列表
                ArrayList<SortVo> filteredList = new ArrayList<>();

                // 遍历原始数据列表，根据关键词过滤
                for (int i = 0, num = sortData.mListItems.size(); i < num; i++) {
                    // contains is a case-sensitive substring test; a matching parent goes into the
                    // result whole, with all its children.
                    if (sortData.mListItems.get(i).getName().contains(content)) {
                        filteredList.add(sortData.mListItems.get(i));
                    } else { // 不满足：此名称父级不满足
                        // 需要去排查子集数据是否满足
                        SortVo _sort = new SortVo();
                        // A parent whose own name does not match is copied with myclone, and the
                        // copy's child list is emptied so that only matching children are added
                        // back to it.
                        _sort = sortData.mListItems.get(i).myclone();
                        if (_sort != null && _sort.getList() != null) {
                            _sort.getList().clear();
                        }
                        int countChild = 0;
                        if (sortData.mListItems.get(i).getList() != null) {
                            int subCount = sortData.mListItems.get(i).getList().size();
                            List<SortSon> son_1 = sortData.mListItems.get(i).getList();
                            List<SortSon> son_2 = _sort.getList();
                            for (int j = 0; j < subCount; j++) {
                                if (son_1.get(j).getTitle().contains(content)) {
                                    countChild++;
                                    son_2.add(son_1.get(j));
                                }
                            }
                        }
                        // A parent with no matching child, or with no child list at all, is left
                        // out of the result.
                        if (countChild >= 1) {
                            filteredList.add(_sort);
                        }
                    }
                }
                // 更新适配器中显示的数据
                sortAdapter.setSortList(filteredList);
                sortAdapter.notifyDataSetChanged();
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

    /**
     * Runs the same filter as the search button but on untrimmed text, and an empty keyword
     * restores the full tree instead of showing a toast.
     */
    private void filterByKeyword(String content) {
        if (TextUtils.isEmpty(content)) {
            sortAdapter.setSortList(sortData.mListItems);
            sortAdapter.notifyDataSetChanged();
            return;
        }
        // 创建过滤后的数据列表
        ArrayList<SortVo> filteredList = new ArrayList<>();
        // 遍历原始数据列表，根据关键词过滤
        for (int i = 0, num = sortData.mListItems.size(); i < num; i++) {
            // For example, with keyword "Steel", a parent named "Steel" is shown with all of its
            // children, while a parent "Metal" with children "Steel pipe" and "Aluminium" is shown
            // as a copy of "Metal" holding only "Steel pipe".
            if (sortData.mListItems.get(i).getName().contains(content)) {
                filteredList.add(sortData.mListItems.get(i));
            } else { // 不满足：此名称父级不满足
                // 需要去排查子集数据是否满足
                SortVo _sort = new SortVo();
                // The matching children are added to the copy's list, not the parent's, so the
                // filtered entry can hold fewer children than the tree in sortData.
                _sort = sortData.mListItems.get(i).myclone();
                if (_sort != null && _sort.getList() != null) {
                    _sort.getList().clear();
                }
                int countChild = 0;
                if (sortData.mListItems.get(i).getList() != null) {
                    int subCount = sortData.mListItems.get(i).getList().size();
                    List<SortSon> son_1 = sortData.mListItems.get(i).getList();
                    List<SortSon> son_2 = _sort.getList();
                    for (int j = 0; j < subCount; j++) {
                        if (son_1.get(j).getTitle().contains(content)) {
                            countChild++;
                            son_2.add(son_1.get(j));
                        }
                    }
                }
                // countChild only decides whether the copy is kept; one matching child is enough.
                if (countChild >= 1) {
                    filteredList.add(_sort);
                }
            }
        }
        // 更新适配器中显示的数据
        sortAdapter.setSortList(filteredList);
        sortAdapter.notifyDataSetChanged();
    }


}

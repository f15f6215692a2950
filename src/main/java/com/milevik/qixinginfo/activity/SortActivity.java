/*
 * Lets the user pick categories from a two-level tree loaded from the server and returns the picks
 * to the caller. initView seeds the chosen list from the "sortList" extra and wires both lists;
 * initData, also run by onRefresh, fills mListItems from a JSON array. Taps on first- or
 * second-level rows go through listeners that keep chosenSorts free of duplicates, and of any
 * second-level entry whose first-level entry is also chosen, by matching an entry's sid to a
 * parent's id. Confirming returns the list under the same extra with result code 100; the back
 * control and the back key ask first through a dialog.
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
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.model.SortVo;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvBack;
    private TextView mTvTitle;
    private TextView tvSure;
    // first- and second-level sort list
    private RecyclerView sortRecycler;
    private FullyLinearLayoutManager linearLayoutManager;
    private SortAdapter sortAdapter;
    private ArrayList<SortVo> mListItems;
    private List<SortSon> sonSorts;
    // chosen sorts, and the chosen second-level sorts replaced by their first-level sort
    private List<SortChooseVo> chosenSorts;
    private List<SortChooseVo> replacedSorts;
    // list of chosen sorts
    private RecyclerView chosenRecycler;
    private FullyGridLayoutManager gridLayoutManager;
    private ChooseSortAdapter chooseAdapter;
    private SwipeRefreshLayout mSfData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_layout);
        LogUtil.i("hxx--\u7c7b\u540d:", getClass().getSimpleName());
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // The request sends no parameters; map stays empty and is passed so that error reports
        // carry it.
        HttpManager.createFormBuilder().url(ApiConfig.webBaseUrl + "index.php/app/getmaincategory").params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String result, int id) {
                LogUtil.i("hxx", "content==" + result);
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                // Cleared first so a refresh replaces the rows instead of appending to them.
                if (mListItems != null) {
                    mListItems.clear();
                }
                try {
                    // Expects a JSON array of objects that each have name, id, sid and company; a
                    // missing key throws and stops the loop, leaving the rows parsed so far in the
                    // list.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        SortVo vo = new SortVo();
                        JSONObject obj = array.getJSONObject(i);
                        String name = obj.getString("name");
                        int id1 = obj.getInt("id");
                        int sid = obj.getInt("sid");
                        String company = obj.getString("company");
                        vo.setName(name);
                        vo.setId(id1);
                        vo.setSid(sid);
                        vo.setCompany(company);
                        // Only entries with a child array are marked as having children; each
                        // child becomes a SortSon with the same four fields.
                        if (obj.has("child")) {
                            vo.setIsF(true);
                            // A new list is made per entry, so each SortVo keeps its own children
                            // even though the field is reused.
                            sonSorts = new ArrayList<>();
                            JSONArray jsonArray = obj.getJSONArray("child");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                SortSon son = new SortSon();
                                String sonName = jsonObject.getString("name");
                                int sonId = jsonObject.getInt("id");
                                int sonSid = jsonObject.getInt("sid");
                                String sonCompany = jsonObject.getString("company");
                                son.setTitle(sonName);
                                son.setId(sonId);
                                son.setSid(sonSid);
                                son.setCompany(sonCompany);
                                sonSorts.add(son);
                            }
                            vo.setList(sonSorts);
                        } else {
                            vo.setIsF(false);
                        }
                        mListItems.add(vo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.report("index.php/app/getmaincategory", map, e);
                } finally {
                    // Runs after success and after a parse failure, so the list always redraws
                    // with whatever was parsed.
                    sortAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the spinner stops and the current rows stay as they were.
                if (mSfData != null && mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
                ErrorReporter.report("index.php/app/getmaincategory", map, e);
            }
        });
    }

    private void initView() {
        // The lists are created before any listener or request runs, because onResponse and the
        // click handlers write into them.
        mListItems = new ArrayList<>();
        chosenSorts = new ArrayList<>();
        replacedSorts = new ArrayList<>();
        // sorts already chosen by the caller
        Intent intent = getIntent();
        if (intent != null) {
            // This is an unchecked cast, so the caller must put a list of SortChooseVo under this
            // key; a missing extra leaves the chosen list empty.
            List<SortChooseVo> list = (List<SortChooseVo>) intent.getSerializableExtra("sortList");
            if (list != null) {
                chosenSorts.addAll(list);
            }
        }
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("\u9009\u62e9\u5206\u7c7b");
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        sortRecycler = findViewById(R.id.rv_f_sort);
        linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given mListItems itself, and later changes reach the screen only through
        // notifyDataSetChanged.
        sortAdapter = new SortAdapter(this, mListItems);
        sortRecycler.setLayoutManager(linearLayoutManager);
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();
        mSfData = findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        chosenRecycler = findViewById(R.id.rv_has_choose);
        // Chosen items are shown in a grid of four columns.
        gridLayoutManager = new FullyGridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        chooseAdapter = new ChooseSortAdapter(this, chosenSorts);
        chosenRecycler.setLayoutManager(gridLayoutManager);
        chosenRecycler.setAdapter(chooseAdapter);
        chooseAdapter.notifyDataSetChanged();
        chooseAdapter.setItemClickListener(new ChooseSortAdapter.SortItemClickListener() {
            @Override
            public void onItemClick(View view, SortChooseVo sortChooseVo, int position) {
                LogUtil.i("hxx", "id==" + sortChooseVo.getId() + "---sid==" + sortChooseVo.getSid() + "---name ==" + sortChooseVo.getName());
            }

            @Override
            public void onDeleteClick(View view, SortChooseVo sortChooseVo, int position) {
                // contains and remove both match through SortChooseVo.equals, so the item removed
                // is the first one equal to the tapped one.
                if (chosenSorts != null && chosenSorts.contains(sortChooseVo)) {
                    chosenSorts.remove(sortChooseVo);
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
        sortAdapter.setOnSortClickListener(new SortAdapter.OnSortClickListener() {
            @Override
            public void onSortClick(View view, SortVo sortVo, int position) {
                if (replacedSorts != null) {
                    replacedSorts.clear();
                }
                // A new SortChooseVo copies the tapped row's name, id, sid and company; contains
                // compares it to the chosen entries through SortChooseVo.equals.
                SortChooseVo vo = new SortChooseVo();
                vo.setName(sortVo.getName());
                vo.setId(sortVo.getId());
                vo.setSid(sortVo.getSid());
                vo.setCompany(sortVo.getCompany());
                if (!chosenSorts.contains(vo)) {
                    // a chosen first-level sort replaces its chosen second-level sorts
                    for (int i = 0; i < chosenSorts.size(); i++) {
                        // A chosen second-level entry belongs to this row when its sid equals this
                        // row's id. Example: chosen holds {id 12, sid 3} and {id 15, sid 4};
                        // tapping row id 3 collects id 12, adds id 3 and removes id 12, leaving id
                        // 15 and id 3.
                        if (chosenSorts.get(i).getSid() == sortVo.getId()) {
                            replacedSorts.add(chosenSorts.get(i));
                        }
                    }
                    chosenSorts.add(vo);
                    // The toast and the removal happen only when at least one entry was collected.
                    if (replacedSorts != null && replacedSorts.size() > 0) {
                        ToastUtil.show(SortActivity.this, "\u9009\u62e9\u4e00\u7ea7\u5206\u7c7b\u4f1a\u5c06\u5176\u4e0b\u9762\u7684\u4e8c\u7ea7\u5206\u7c7b\u66ff\u4ee3");
                        chosenSorts.removeAll(replacedSorts);
                    }
                } else {
                    ToastUtil.show(SortActivity.this, "\u5df2\u7ecf\u9009\u62e9\u8fc7\u8be5\u5206\u7c7b");
                }
                chooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSonClick(View view, SortSon sortSon, int position) {
                if (replacedSorts != null) {
                    replacedSorts.clear();
                }
                SortChooseVo vo = new SortChooseVo();
                vo.setName(sortSon.getTitle());
                vo.setId(sortSon.getId());
                vo.setSid(sortSon.getSid());
                vo.setCompany(sortSon.getCompany());
                if (!chosenSorts.contains(vo)) {
                    // The entry is added first, then taken out again if the loop finds its parent.
                    // Example: chosen holds {id 3}; tapping child {id 12, sid 3} adds it, the loop
                    // finds id 3 equal to sid 3, removes it and shows a toast, leaving only id 3.
                    chosenSorts.add(vo);

                    // drop the second-level sort again if its first-level sort is already chosen
                    for (int i = 0; i < chosenSorts.size(); i++) {
                        if(vo.getSid()==chosenSorts.get(i).getId()){
                            chosenSorts.remove(vo);
                            ToastUtil.show(SortActivity.this, "\u5df2\u7ecf\u9009\u62e9\u8fc7\u8be5\u5206\u7c7b\u7684\u4e0a\u4e00\u7ea7");
                        }
                    }
                } else {
                    ToastUtil.show(SortActivity.this, "\u5df2\u7ecf\u9009\u62e9\u8fc7\u8be5\u5206\u7c7b");
                }
                chooseAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closing asks first: the negative button finishes with no result set, and the
                // positive button saves exactly as the confirm button does.
                new AlertDialog2(this).buildView().setTitle("\u786e\u8ba4\u5173\u95ed").setMessage("\u60a8\u5c1a\u672a\u4fdd\u5b58\u4fe1\u606f\uff0c\u662f\u5426\u9000\u51fa")
                        .setNegativeButton("\u9000\u51fa", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setPositiveButton("\u4fdd\u5b58", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving an empty choice is refused with a toast and the screen stays
                        // open.
                        if (chosenSorts == null || chosenSorts.size() == 0) {
                            ToastUtil.show(SortActivity.this, "\u8bf7\u9009\u62e9\u5206\u7c7b");
                            return;
                        }
                        Intent intent = new Intent();
                        // chosenSorts is an ArrayList, so the cast to Serializable holds; the
                        // caller reads the list back under "sortList" with result code 100.
                        intent.putExtra("sortList", (Serializable) chosenSorts);
                        setResult(100, intent);
                        finish();
                    }
                }).show();
                break;

            case R.id.tv_sure:
                if (chosenSorts == null || chosenSorts.size() == 0) {
                    ToastUtil.show(this, "\u8bf7\u9009\u62e9\u5206\u7c7b");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("sortList", (Serializable) chosenSorts);
                setResult(100, intent);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (mSfData != null) {
            // Keeps the spinner shown until onResponse or onError stops it.
            mSfData.setRefreshing(true);
        }
        // Reloads from the server; onResponse then clears and refills the rows.
        initData();

    }

    /**
     * super is not called, so the back key never closes the screen directly; only the dialog's
     * buttons finish it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog2(this).buildView().setTitle("\u786e\u8ba4\u5173\u95ed").setMessage("\u60a8\u5c1a\u672a\u4fdd\u5b58\u4fe1\u606f\uff0c\u662f\u5426\u9000\u51fa")
                .setNegativeButton("\u9000\u51fa", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setPositiveButton("\u4fdd\u5b58", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenSorts == null || chosenSorts.size() == 0) {
                    ToastUtil.show(SortActivity.this, "\u8bf7\u9009\u62e9\u5206\u7c7b");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("sortList", (Serializable) chosenSorts);
                setResult(100, intent);
                finish();
            }
        }).show();
    }
}

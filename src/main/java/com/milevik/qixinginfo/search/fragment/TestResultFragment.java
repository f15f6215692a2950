/*
 * A test search page that writes a label for the current menu type into a TextView and, when the
 * keyword is not empty, adds that keyword below it. It runs the base search flow through super
 * first and then replaces the label, so each search overwrites the text left by the one before.
 */
package com.milevik.qixinginfo.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;

public class TestResultFragment extends SearchResultFragment<Void> {
    private TextView typeNameView;

    /**
     * Stores the tab in the arguments bundle through putSearchTab, so the tab travels with the
     * fragment's arguments.
     */
    public static TestResultFragment newInstance(SearchTabBean tab) {
        TestResultFragment fragment = new TestResultFragment();
        Bundle bundle = new Bundle();
        putSearchTab(bundle, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRecyclerViewId() {
        return 0;
    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        // typeNameView is assigned only here, and doSearch dereferences it, so initView has to run
        // before any search.
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        typeNameView.setVisibility(View.VISIBLE);
        super.initView();
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);
        // setText replaces the whole label before anything is appended; for example, type 3 with
        // keyword "铜" ends as the type-3 label, a newline, "searching:" and then "铜".
        typeNameView.setText(getTypeName(getMenuType()));
        if (!TextUtils.isEmpty(keyword)) {
            typeNameView.append("\nsearching:");
            typeNameView.append(keyword);
        }
    }

    /**
     * Types 0 through 8 each map to a fixed label; any other value, including a negative one,
     * matches no case and returns "".
     */
    private String getTypeName(int type) {
        String name = "";
        switch (type) {
            case 0:
                name = "全部";
                break;
            case 1:
                name = "市场行情";
                break;
            case 2:
                name = "企业采购价";
                break;
            case 3:
                name = "工厂调价";
                break;
            case 4:
                name = "招标";
                break;
            case 5:
                name = "货源";
                break;
            case 6:
                name = "直播";
                break;
            case 7:
                name = "二手设备";
                break;
            case 8:
                name = "危废处理";
                break;
        }
        return name;
    }

    @Override
    protected BaseSearchResultAdapter<Void> createAdapter() {
        return null;
    }
}

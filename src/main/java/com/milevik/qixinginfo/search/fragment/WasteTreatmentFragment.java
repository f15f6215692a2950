/*
 * A search tab for waste-treatment entries. Each search sends page, keyword and limit as a form
 * request to XcxApi/get_waste_list, and the response goes to createRequest with WasteTreatmentBean
 * as the item class. The list adapter is sized to the screen width when an activity is available.
 * Item clicks do nothing here, and item URLs are delegated to formatItem.
 */
package com.milevik.qixinginfo.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.WasteTreatmentAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.bean.WasteTreatmentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索-危废处理
 */
public class WasteTreatmentFragment extends BaseMiniProgramFragment {

    /**
     * Puts the tab into the argument bundle so the fragment is created already bound to it.
     */
    public static WasteTreatmentFragment newInstance(SearchTabBean tab) {
        WasteTreatmentFragment fragment = new WasteTreatmentFragment();
        Bundle bundle = new Bundle();
        putSearchTab(bundle, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseSearchResultAdapter<WasteTreatmentBean> createAdapter() {
        // Without an attached context no adapter can be built, so null is returned.
        Context context = getContext();
        if (context == null)
            return null;

        WasteTreatmentAdapter adapter = new WasteTreatmentAdapter(context);
        // getActivity is null while the fragment is detached; the display style is then skipped
        // and the adapter keeps its defaults.
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            // The pixel width of the default display is passed to the adapter so it can lay out
            // its rows for this screen.
            int width = wm.getDefaultDisplay().getWidth();
            adapter.setDisplayStyle(width);
        }
        return adapter;
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);
        // Page numbers below 1, such as 0 or -3, are clamped to 1, so the request asks for the
        // first page and refresh ends up true.
        if (page < 1)
            page = 1;

        boolean refresh;
        // refresh is true only for the first page and is passed to createRequest.
        if (page == 1) {
            refresh = true;
        } else {
            refresh = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword);
        // limit is sent as the page size, e.g. page=2 with limit=20 sends page=2 and limit=20.
        params.put("limit", String.valueOf(limit));
        HttpManager.createFormBuilder().url(ApiConfig.API_HOST + "XcxApi/get_waste_list")
                .params(params).build().execute(createRequest(WasteTreatmentBean.class, "", refresh));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Protected so a subclass can map each bean to a URL; getItemUrl routes every item through
     * here.
     */
    protected String formatItem(WasteTreatmentBean bean) {
        return null;
    }

    @Override
    protected String getItemUrl(Object item) {
        // The cast expects every list item to be a WasteTreatmentBean; any other type throws
        // ClassCastException.
        WasteTreatmentBean bean = (WasteTreatmentBean) item;
        return formatItem(bean);
    }
}

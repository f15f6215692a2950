package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;

import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.InviteTendersAdapter;
import com.milevik.qixinginfo.search.bean.InviteTendersBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Tender search tab. Results are fetched page by page, and a tap opens a login page keyed by the
 * tender id.
 */
public class InviteTendersFragment extends BaseMiniProgramFragment {
    @Override
    protected String getItemUrl(Object item) {
        return buildLoginUrl((InviteTendersBean) item);
    }

    public static InviteTendersFragment newInstance(SearchTabBean tab) {
        InviteTendersFragment fragment = new InviteTendersFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseSearchResultAdapter<InviteTendersBean> createAdapter() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        InviteTendersAdapter adapter = new InviteTendersAdapter(context);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);
        // A page below 1 is sent as page 1, and the list is cleared.
        if (page < 1) {
            page = 1;
        }
        boolean clear = page == 1;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword);
        params.put("limit", String.valueOf(limit));
        HttpManager.createFormBuilder().url(ApiConfig.MINI_PROGRAM_API_URL + "XcxApi/get_tender_list")
                .params(params)
                .build()
                .execute(createRequest(InviteTendersBean.class, "", clear));
    }

    protected String buildLoginUrl(InviteTendersBean item) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("type_id", item.getId());
        // Uses type 6, where goods sources use type 5. The id goes in as type_id and is signed by
        // RequestSigner.
        return RequestSigner.buildPriceMarketUrl(ApiConfig.H5_BASE_URL + "pages/h5Login?type=6", extraParams);
    }
}

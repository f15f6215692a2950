/*
 * A base for search tabs whose results come through the host activity's search service and open as
 * a web page when tapped. initView sets up that service on a PublicSearchResultActivity and shows
 * its logo before the base class runs its own setup, then hides the filter panel when no filter
 * adapter exists. createRequest wraps a result callback in a ZipperResponseParser built from the
 * service's zipper, so each response ends in onLoadSuccess or onLoadFailed. Subclasses only say
 * which URL an item opens.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.ZipperResponseParser;
import com.milevik.qixinginfo.search.SearchCrypto;
import com.milevik.qixinginfo.search.activity.PublicSearchResultActivity;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public abstract class BaseMiniProgramFragment<Bean> extends FilterSearchResultFragment<Bean> implements AdapterView.OnItemClickListener {
    private ImageView logoImage;

    @Override
    protected void initView() {
        // The logo view is optional in the layout, which is why it is null-checked before the
        // bitmap is set.
        logoImage = findViewById(R.id.iv_logo);
        FragmentActivity activity = getActivity();
        if (AppUtils.isActivityAlive(activity) && activity instanceof PublicSearchResultActivity) {
            PublicSearchResultActivity pa = (PublicSearchResultActivity) activity;
            // The service is initialised here, before any request is built, because createRequest
            // later reads getSearchService from the same activity.
            pa.initSearchService();
            if (logoImage != null)
                logoImage.setImageBitmap(pa.getLogoBitmap());
        }
        super.initView();
        LinearLayout ll_filter_panel = findViewById(R.id.ll_filter_panel);
        // With no selectable adapter there is nothing to filter, so the panel is hidden.
        // createFilterAdapter() returns null here, so a subclass has to override it to keep the panel
        // shown.
        if (ll_filter_panel != null && getSelectableAdapter() == null) {
            ll_filter_panel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindRecyclerView(RecyclerView mainListView, BaseRecyclerAdapter<Bean> adapter) {
        super.bindRecyclerView(mainListView, adapter);
        // The null checks follow the super call so the base binding still happens when no spacing
        // can be added.
        if (mainListView == null) {
            return;
        }
        Context context = mainListView.getContext();
        if (context == null) {
            return;
        }
        // The 10dp gap is converted to pixels with the list's own context, so a list with no
        // context gets no decoration.
        mainListView.addItemDecoration(new SpaceItemDecoration(1, 0, CommonUtil.dp2px(context, 10)));
    }

    @Override
    protected SelectableAdapter createFilterAdapter() {
        // Returning null leaves getSelectableAdapter empty, which makes initView hide the filter
        // panel.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseSearchResultAdapter<Bean> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // A missing adapter or a null item at the tapped position means no page is opened.
        Bean item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        WebH5Activity.openUrlInFragmentWithRefresh(this, getItemUrl(item), false);
    }

    protected abstract String getItemUrl(Bean item);

    @Override
    protected CallbackAdapter createRequest(Class<Bean> clazz, final String key, final boolean refresh) {
        FragmentActivity activity = getActivity();
        // When the host is gone or is another activity type, the load is finished at once with a
        // null list and null is returned instead of a callback.
        if (!AppUtils.isActivityAlive(activity) || !(activity instanceof PublicSearchResultActivity)) {
            onLoadSuccess(null, refresh);
            return null;
        }
        PublicSearchResultActivity pa = (PublicSearchResultActivity) activity;
        SearchCrypto sc = pa.getSearchService();
        return new ZipperResponseParser(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement data, int id) {
                // key names the response field that holds the list, and clazz sets the element
                // type of the parsed beans.
                List<Bean> beans = baseBean.getDataList(key, clazz);
                onLoadSuccess(beans, refresh);
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement data, int id) {
                // The server's message from the BaseBean is passed as the failure reason.
                onLoadFailed(baseBean.getMsg(), refresh);
            }
        }, sc.getZipper(), 0);
    }
}

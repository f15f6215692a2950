/*
 * Shows a paged product list in a pull-to-refresh list view; tapping a row opens
 * ProductInfoActivity with that product's sId. onActivityCreated calls initData, which binds the
 * views, connects the adapter to mListItems, requests the first page and sets up the refresh
 * listener. Every request goes through init, whose callbacks share mCurIndex and mListItems with
 * the listener and end the refresh indicators on each path.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ProductInfoActivity;
import com.milevik.qixinginfo.adapter.ProductAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.ProductVO;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshBase;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshListView;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ProductCenterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private TextView mTvTitle;
    private PullToRefreshListView pullListView;//上下拉刷新
    /**
     * The inner ListView taken from pullListView; the footer, adapter and item clicks are set on
     * it.
     */
    private ListView mListView;
    private ProductAdapter adapter;
    /**
     * The adapter holds this same list, so changes to it appear once notifyDataSetChanged is
     * called.
     */
    private ArrayList<ProductVO> mListItems;//产品列表
    private ImageView footerImage;
    private TextView backText;

    /**
     * Pages loaded so far, sent as curSize with count 9: a refresh asks for 0, each scroll load for
     * the next one.
     */
    private int mCurIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_center, container, false);
        return rootView;
    }

    public static ProductCenterFragment newInstance() {
        Bundle args = new Bundle();
        ProductCenterFragment fragment = new ProductCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    private void initData() {

        backText = (TextView) rootView.findViewById(R.id.tv_back);
        backText.setOnClickListener(this);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvTitle.setText("产品中心");

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.mProductPullListView);
        // The pull-up gesture is turned off; more rows load when the list is scrolled to its end.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        mListItems = new ArrayList<ProductVO>();
        footerImage = new ImageView(getActivity());
        footerImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_more_blue));
        adapter = new ProductAdapter(getActivity(), mListItems);
        mListView = pullListView.getRefreshableView();
        // Added before setAdapter, as older ListView versions require. isSelectable is false, so
        // tapping the footer does not reach onItemClick.
        mListView.addFooterView(footerImage, null, false);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);


        // First request, with mCurIndex still 0.
        init();
        // A pull down reloads the first page; a scroll load asks for the next one and appends it.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurIndex = 0;
                init();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurIndex++;
                init();
            }
        });
        refreshUpdateTime();
    }

    /**
     * Form POST of curSize and count to getWalletProductList. For example, after two scroll loads
     * mCurIndex is 2, so the request sends curSize "2" and count "9".
     */
    private void init() {
        Map<String, String> params = new HashMap<>();
        params.put("curSize", String.valueOf(mCurIndex));
        params.put("count", String.valueOf(9));
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.SERVICE_URL + "getWalletProductList");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int requestId) {
                handleProductList((String) response, requestId);
            }

            @Override
            public void onFailure(Call call, Exception exception, int requestId) {
                ToastUtil.show(getActivity(), "请求失败");
                // A failed or empty next page is asked for again by the next scroll load.
                if (mCurIndex > 0) {
                    // For example, if page 3 fails the index drops back to 2, and the next scroll
                    // load raises it to 3 and asks for the same page again. The index never goes
                    // below 0.
                    mCurIndex--;
                }
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }

            public void handleProductList(String content, int requestId) {

                // An empty body, or one containing the text "isSuc":0, counts as no data. Both
                // indicators are completed on this path.
                if (content.equals("") || content.indexOf("\"isSuc\":0") >= 0) {
                    ToastUtil.show(getActivity(), "无数据");
                    if (mCurIndex > 0) {
                        mCurIndex--;
                    }
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();

                    return;
                }
                // Any other body is parsed as a JSON array of ProductVO, which replaces the list on
                // the first page and is appended on later ones. A null result adds nothing.
                List<ProductVO> list = JSON.parseArray(content, ProductVO.class);
                // initData creates the list before the first init call, so in practice the else
                // branch runs.
                if (mListItems == null) {
                } else {
                    // A pull-down resets the index to 0 first, so the old rows are dropped before
                    // the new page is added.
                    if (mCurIndex == 0) {
                        mListItems.clear();
                    }
                    if (list != null) {
                        mListItems.addAll(list);
                    }
                }

                adapter.notifyDataSetChanged();
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                // Scroll loading stays enabled after every successful page, whatever its length.
                pullListView.setHasMoreData(true);
                refreshUpdateTime();
            }

        });

    }


    private void refreshUpdateTime() {
        // The label shows the current time formatted by DateUtils as month, day and time.
        String label = DateUtils.formatMonthDayTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                getActivity().finish();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("sId", mListItems.get(position).getsId());
        intent.setClass(getActivity(), ProductInfoActivity.class);
        startActivity(intent);

    }

}

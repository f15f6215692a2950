/*
 * Shows the price offer groups of one city channel, each a title with its list of offers, fetched
 * page by page. The first load waits until onActivityCreated and setUserVisibleHint(true) have
 * both happened; loadIfReady fires when the second arrives. After that, pull-to-refresh and the
 * scroll listener call loadData, which shares page, loading and hasMore with its reply callback.
 * The reply handler parses groups into mList and, on a refresh, opens the groups dated like the
 * first one. It also gathers the product names that onClick puts into the share title.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelTitleAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签频道   二级城市页面
 *
 */
public class SubsTabTitleCity03Fragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;

    /**
     * cityVo supplies the area id for every request and the type and area for the share link; it
     * stays null if no arguments were set.
     */
    private ChannelCityVo cityVo; // 通过参数传入的频道数据
    private List<ChannelCityTitleVo> mList;
    private ChannelTitleAdapter adapter;
    /**
     * A refresh rebuilds this from product names, each followed by a space, and onClick wraps it
     * into the share title.
     */
    private String recentProductNames = "";//显示近期货物名称
    private RecyclerView recyclerView;
    private TextView editButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subs_tab_city_layout,container,false);
        // Views are built here, before onActivityCreated sets pendingLoad, so loadData only ever
        // runs after mSfData and the list exist.
        initView();
        return  rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready; the load starts now only if a visible hint has already arrived.
        pendingLoad = true;
        loadIfReady();
    }

    public static SubsTabTitleCity03Fragment newInstance(ChannelCityVo channelCityVo){
        Bundle args = new Bundle();
        args.putSerializable("channel",channelCityVo);
        SubsTabTitleCity03Fragment f = new SubsTabTitleCity03Fragment();
        f.setArguments(args);
        return f;
    }

    private void initView() {
        if (getArguments() != null) {
            cityVo = (ChannelCityVo) getArguments().getSerializable("channel");
        }

        mList = new ArrayList<>();

        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        adapter = new ChannelTitleAdapter(getActivity(),mList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_changjiang_history);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);

        editButton = (TextView) rootView.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);

        adapter.notifyDataSetChanged();
    }

    /**
     * pendingLoad means the view is ready and its first load has not yet run; visibleToUser holds
     * the latest visibility hint.
     */
    private boolean pendingLoad;
    private boolean visibleToUser;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    /**
     * Whichever of the two flags arrives second starts the refresh. Clearing both afterwards means
     * a later visible hint on the same view does not reload, so swiping away and back keeps the
     * loaded list.
     */
    private void loadIfReady() {
        if (pendingLoad && visibleToUser) {
            loadData(1);
            pendingLoad = false;
            visibleToUser = false;
        }
    }


    private SwipeRefreshLayout mSfData;
    private boolean isScrolled = false;
    private LinearLayoutManager layoutManager;
    /**
     * hasMore starts true, so load-more works as soon as rows show. It drops to false on an empty
     * page or a reply whose isSuc is not 1.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private int page = 1;
    /**
     * Paging here starts at 1: mode 1 resets to page 1, and other modes advance by one. While a
     * load is running, mode 1 still resets to page 1 and other modes are skipped. Each request asks
     * for 4 title groups.
     */
    private void loadData(final int mode) {
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (mode == 1){
                page = 1;
            } else {
                page ++;
            }
        } else if (mode == 1) {
            page = 1;
        } else {
            return;
        }
        final int requestedPage = page;

        Map<String,String> data=new HashMap<>();
        data.put("userId",UserManager.getInstance().getUser().getUserId());
        data.put("type","list");
        data.put("areaId",String.valueOf(cityVo.getArea_id()));
        // Pages here are 1-based, and each request asks for 4 groups.
        data.put("page",String.valueOf(page));
        data.put("limit",String.valueOf(4));
        data.put("showstyle","2");

        data.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL+"showFutures").params(data).build().execute(new ResultCallback() {

            @Override
            public void onSuccess(Object response, int tag) {
                handleResponse( (String) response, tag);
            }

            @Override
            public void onFailure(Call call, Exception e, int tag) {
                // A stale next page is ignored on failure too, so it cannot lower loading or shift
                // page under a running reload.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (mode != 1) {
                    // A failed next page gives its number back: page 3 fails, page returns to 2,
                    // and the next scroll asks for 3 again.
                    page--;
                }
                if (mSfData.isRefreshing()){
                    mSfData.setRefreshing(false);
                }

            }
            public void handleResponse(String response, int tag) {
                // A next page asked for before a reload is stale once the reload reset page, so
                // its reply is dropped.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                JSONArray jsonArray = null;
                try {
                    loading = false;
                    if (mSfData.isRefreshing()){
                        mSfData.setRefreshing(false);
                    }
                    // A body that is not a JSON object throws here and goes straight to the catch,
                    // leaving the list untouched.
                    JSONObject jsonObject = new JSONObject(response);
                    int isSuc = jsonObject.optInt("isSuc",0);

                    // Only isSuc 1 fills the list. optInt defaults to 0, so a missing flag also
                    // ends paging and, on a refresh, takes the setEmpty branch.
                    if (isSuc == 1) {
                        jsonArray = jsonObject.getJSONArray("data");
                        // Paging continues until a page comes back empty. With replies of 4, 2 and
                        // then 0 groups, the page of 2 still keeps hasMore true, and only the
                        // empty reply ends it.
                        hasMore = jsonArray.length() > 0;

                        // A refresh resets both the groups and the product names. Loading more
                        // appends groups only; the names come from the first page.
                        if (mode==1 && null != mList && mList.size()>0){
                            mList.clear();
                        }
                        if (mode==1){
                            recentProductNames = "";
                        }
                        LogUtil.info("hxx", response);

                        String areaName = "";
                        for(int i=0;i<jsonArray.length();i++) {

                            JSONObject jTemp = jsonArray.getJSONObject(i);

                            //最新时间，依据这个时间显示近期报价货品名称
                            String ltimePost= DateUtils.formatSlashDate(jsonArray.getJSONObject(0).getLong("offerTime"));

                            //标题下面的内容集合
                            List<ChannelCityContentVo> contentList = new ArrayList<ChannelCityContentVo>();
                            ChannelCityTitleVo channelCityTitleVo = new ChannelCityTitleVo();
                            areaName = jTemp.getString("areaName");
                            long offerTime = jTemp.getLong("offerTime");
                            String cityTitle = jTemp.getString("title");
                            String product_name=jTemp.getString("product_name");

                            //遍历三个只遍历显示最新时间的
                            if(mode==1 && i<3 && ltimePost.equals(DateUtils.formatSlashDate(offerTime))){
                                recentProductNames += product_name +" ";
                            }

                            channelCityTitleVo.setTitle(cityTitle);

                            //切换成简介版显示市区
                            if(areaName.equals("伦敦期货")){
                                areaName="伦敦";
                            }else if(areaName.equals("上海期货")){
                                areaName="";
                            }

                            channelCityTitleVo.setProduct_name(product_name);

                            //mode=1，初始化用   mode=2 加载更多用
                            if (mode==1){
                                String ltime=DateUtils.formatSlashDate(offerTime);
                                if(ltimePost.equals(ltime)){
                                    channelCityTitleVo.setbIsOpen(true);
                                }else{
                                    channelCityTitleVo.setbIsOpen(false);
                                }
                            }else{
                                channelCityTitleVo.setbIsOpen(false);
                            }

                            // getJSONArray throws when "offer" is missing; parsing of this reply
                            // stops at that group, and the groups before it stay in mList.
                            JSONArray jsonArrayChild = jTemp.getJSONArray("offer");

                            for (int j=0; j<jsonArrayChild.length(); j++){
                                JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(j);
                                ChannelCityContentVo channelCityContentVo = new ChannelCityContentVo();

                                int id = jsonObjectChild.getInt("id");
                                String kind_name = jsonObjectChild.getString("kind_name");
                                String price = jsonObjectChild.getString("price");
                                String up_down = jsonObjectChild.getString("up_down");
                                long add_time = jsonObjectChild.getLong("add_time");
                                String unit = jsonObjectChild.getString("unit");
                                String need_login = jsonObjectChild.getString("need_login");

                                channelCityContentVo.setId(id);
                                channelCityContentVo.setUnit(unit);
                                channelCityContentVo.setKind_name(kind_name);
                                channelCityContentVo.setPrice(price);
                                channelCityContentVo.setChange(up_down);
                                channelCityContentVo.setAdd_time(add_time);
                                channelCityContentVo.setNeed_login(need_login);

                                // The title gets offerTime only when the group has at least one
                                // offer; a group with an empty offer array keeps the title's
                                // default.
                                if(j==0){
                                    //有报价时设置标题的 offerTime
                                    channelCityTitleVo.setOfferTime(offerTime);
                                }

                                contentList.add(channelCityContentVo);
                            }

                            channelCityTitleVo.setmList(contentList);
                            mList.add(channelCityTitleVo);
                        }
                        // addData receives the whole mList, not only this page's groups.
                        adapter.addData(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        hasMore = false;
                        if (mode == 1) {
                            // Only a refresh empties the adapter; an unsuccessful load-more leaves
                            // the current rows shown.
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                        }
                        // getString throws when "msg" is absent, which lands in the catch below
                        // after hasMore has already been set to false.
                        String msg=jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }

            }


        });

    }


    @Override
    public void onRefresh() {
        loadData(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // This load-more trigger works as in a paged list: isScrolled must be set by a real
            // scroll, the list must be idle at its last row, and no refresh may be running.
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                if (hasMore) {
                    isScrolled = false;
                    loadData(2);
                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

    };

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // The end is measured against mList, the list this fragment parses into, with the same -1
        // case for an empty list.
        return (layoutManager.findLastVisibleItemPosition() == mList.size() -1);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_edit:
                //分享期货价格
                String shareTitle="最新"+recentProductNames+"收购价";
                String userId = UserManager.getInstance().getUser().getUserId();
                // The link carries the channel type, the area id and the current user id.
                String shareURL= "https://share.example/index.php/share?type="+cityVo.getIs()+"&sourceId="+cityVo.getArea_id()+"&userId="+userId;
                String shareBody="分享商户真实收购价获赠10天会员。分享官方推荐价格获赠10天会员、我要买卖语音广播,尽在废废app";
                String imgUrl="http://img.example/app/share/logo.jpg";
                CommonUtil.shareLink(getActivity(), null,
                        shareTitle,
                        shareBody,
                        imgUrl,
                        shareURL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a rebuilt view wait again for onActivityCreated and a new
        // visible hint before its first load.
        pendingLoad = false;
        visibleToUser = false;
    }


}

/*
 * Shows one stock area: it reads the area from its arguments, gives the history panel the area's
 * titles, selects the first title and loads a banner carousel. Paging state is kept per title in
 * loadStates, one ListPageState for each title position, built in setTitleData before any load can
 * ask for it. The panel calls loadContent for a title's first page and onLoadContent for its next
 * page, and both go through loadLogs. loadLogs posts area, title sid, page, limit and the cached
 * location, parses the reply into groups, and then replaces or appends that title's rows. The app
 * bar offset switches pull-to-refresh on only while the bar is fully expanded.
 */
package com.milevik.qixinginfo.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.adapter.holder.CachedViewHolder;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.stock.listener.StockItemCallback;
import com.milevik.qixinginfo.stock.model.ListPageState;
import com.milevik.qixinginfo.stock.model.QuotationTitle;
import com.milevik.qixinginfo.stock.model.StockArea;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.json.StockJsonParser;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.quotation.TitledQuotationItem;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the panel's content loader and as the app bar's offset listener, so the panel asks this
 * fragment for data and the app bar decides whether the panel may refresh.
 */
public class StockKindFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener,
        StockKindHistoryPanel.LoadContentListener {

    private static final String TAG = "StockKindFragment";

    private CachedViewHolder holder;
    /**
     * Set in onAttach only when the host context implements StockItemCallback, otherwise it stays
     * null; it is held weakly so the fragment does not keep the activity alive.
     */
    private WeakReference<StockItemCallback> hostRef;

    private StockKindHistoryPanel historyPanel;

    //板块信息
    private StockArea kindBean;

    private RelativeLayout bannerContainer;

    private AppBarLayout appBarLayout;

    /**
     * Rebuilt on each successful banner reply and handed straight to the banner adapter; the click
     * handler indexes it by banner position, so the list and the shown pages must stay in step.
     */
    private ArrayList<ADInfo> adList;

    /**
     * 每一个标题的加载状态信息, 用于分页加载
     */
    private List<ListPageState> loadStates;

    /**
     * Stores the area under "tab_kind_bean", the same key onViewCreated reads back; initView
     * dereferences the area, so the fragment must be created through this method.
     */
    public static StockKindFragment newInstance(StockArea bean) {

        StockKindFragment fragment = new StockKindFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_kind_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        holder = new CachedViewHolder(view);

        return view;
    }

    private boolean viewRestored = false;
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        viewRestored = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            kindBean = (StockArea) bundle.getSerializable("tab_kind_bean");
        }
        // initView needs kindBean, so the arguments are read first.
        initView();
    }

    private boolean firstResume = true;
    @Override
    public void onResume() {
        super.onResume();
        firstResume = false;
    }

    /**
     * Wires the panel and the app bar to this fragment, then fills the titles and starts the
     * banner request.
     */
    void initView() {
        holder.setText(R.id.tvContent, kindBean.getArea_name());

        bannerContainer = holder.getView(R.id.rlBannerContainer);

        historyPanel = holder.getView(R.id.stockPanel);
        historyPanel.setLoadContentListener(this);

        appBarLayout = holder.getView(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);

        // setTitleData builds loadStates before the first title is selected, so any load that the
        // selection starts finds a state at position 0.
        setTitleData(kindBean.getList());
        //选中第一个
        historyPanel.setSelectedTitle(0);

        loadBanners();
    }

    /**
     * Posts tag and device token to the banner endpoint; a failure is only logged and reported,
     * and the banner is left as it was.
     */
    private void loadBanners() {
        final Map<String, String> params = new HashMap<>();
        params.put("tag", "57");
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Urlapi/getBanner")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseBanners((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info(TAG, e.getMessage());
                        ErrorReporter.report("Urlapi/getBanner", params, e);
                    }

                    public void parseBanners(String response, int id) {

                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing code defaults to 1, so only an explicit 0 counts as
                            // success; any other reply leaves the banner untouched.
                            if (object.optInt("code", 1) == 0) {

                                JSONArray array = object.getJSONArray("data");

                                adList = new ArrayList<>();
                                // An empty array still yields one entry with empty strings, so
                                // bindImage shows the default image and a click on it is ignored
                                // because its click URL is empty.
                                if (array.length() < 1) {
                                    addBanner("", "", "");
                                } else{
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject job = array.getJSONObject(i);
                                        // getString throws when a key is missing; the catch below
                                        // then drops the whole list and setupBanner is not called.
                                        addBanner(job.getString("url"), job.getString("clickUrl"), job.getString("mutual"));
                                    }
                                }

                                setupBanner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, e.getMessage());
                            ErrorReporter.report("Urlapi/getBanner", params, e);
                        }
                    }
                });
    }

    /**
     * The click URL is stored as the content and the image URL as the url; OnBannerClick reads
     * them back by those names.
     */
    private void addBanner(String url, String content, String mutual) {
        ADInfo info = new ADInfo();
        info.setUrl(url);
        info.setMutual(mutual);
        info.setContent(content);

        adList.add(info);
    }

    private void setupBanner() {
        Banner banner = holder.getView(R.id.banner);
        RectangleIndicator rectangleIndicator = holder.getView(R.id.indicator);

        BannerImageAdapter<ADInfo> adapter = new BannerImageAdapter<ADInfo>(adList) {
            @Override
            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                bindImage(holder, data, position, size);
            }

            public void bindImage(BannerImageHolder holder, ADInfo item, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // An empty image URL shows the bundled default picture instead of going through
                // Glide.
                if (TextUtils.isEmpty(item.getUrl())) {
                    holder.imageView.setImageResource(R.mipmap.default_home_page_img);
                } else {
                    Glide.with(holder.itemView)
                            .load(item.getUrl())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                            .into(holder.imageView);
                }
            }};

        banner.setAdapter(adapter).addBannerLifecycleObserver(getActivity())
                .setIndicator(rectangleIndicator, false);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                String url = adList.get(position).getContent();

                // The placeholder entry and any entry without a click URL end here.
                if (TextUtils.isEmpty(url)) return;

                Intent intent = new Intent();
                String mutual = adList.get(position).getMutual();
                String userId = UserSession.getUserId();

                // Only "web" and "phone_charge" pick an activity; any other value leaves the
                // intent without a component, so the check before startActivity skips it.
                if (mutual.equals("web")) {
                    intent.setClass(getActivity(), WebH5Activity.class);
                } else if (mutual.equals("phone_charge")) {
                    intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                }
                // The user id is appended as a query parameter: "page?a=1" becomes
                // "page?a=1&userId=42", and "page" becomes "page?userId=42".
                if (url.contains("?")) {
                    intent.putExtra("url", url + "&userId=" + userId);
                } else {
                    intent.putExtra("url", url + "?userId=" + userId);
                }
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Makes one state per title, each starting at page 0, group index 0, length 10 and not
     * loading. A null list gives no states, so positions in loadStates always match positions in
     * the panel.
     */
    public void setTitleData(List<QuotationTitle> list) {
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        loadStates = new ArrayList<>(count);

        int page = 0;
        int index = 0;
        int pageLen = 10;
        boolean loading = false;
        for (int i = 0; i < count; ++i) {
            loadStates.add(new ListPageState(page, index, pageLen, loading));
        }
        historyPanel.setTitleData(list);
    }

    /**
     * Marks the title as loading and records the requested page before sending; page 1 replaces
     * the title's rows, and any other page appends to them.
     */
    protected void loadLogs(final QuotationTitle title, final int position, final int page, final int pageLen) {

        ListPageState pageState = loadStates.get(position);
        pageState.setLoading(true);
        pageState.setPage(page);

        HashMap<String, String> params = new HashMap<>();
        params.put("area_id", String.valueOf(kindBean.getArea_id()));
        params.put("sid", String.valueOf(title.getSid()));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageLen));

        // 添加定位
        LatLng latLng = MmkvCache.getInstance().getLocation();

        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));

        String url = ApiConfig.STOCK_BASE_URL + "Stock/getStockLogs";
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        parseLogs((String) response,id);
                    }

                    public void parseLogs(String response, int id) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // A missing isSuc counts as 0; any value other than 1 returns here,
                            // leaving the page state and the panel's rows as they were.
                            if (1 != jsonObject.optInt("isSuc", 0)) {
                                return;
                            }

                            JSONArray data = jsonObject.optJSONArray("data");

                            ListPageState pageState = loadStates.get(position);
                            int index;
                            // index counts groups, not rows; page 1 restarts at 0, and later pages
                            // carry on from the stored group index.
                            if (page == 1) {
                                index = 0;//第一页
                            } else {
                                index = pageState.getIndex();
                            }

                            //前缀, 即已经加载的数据量
                            TitledQuotationItem<QuotationTitle, StockListItem> quotationItem = historyPanel.getQuotationItem(position);
                            // prefix is the number of rows already shown for this title. For
                            // example, page 2 arriving after 12 rows gives a prefix of 12, while
                            // page 1 always gives 0.
                            int prefix;
                            if (page == 1 || (quotationItem == null || quotationItem.getContents() == null)) {
                                prefix = 0;
                            } else {
                                prefix = quotationItem.getContents().size();
                            }

                            //特殊处理
                            boolean realStoQuotation = "长江现货".equals(kindBean.getArea_name()) && position == 0;
                            List<List<FurthersContentVo>> contentInLines = StockJsonParser.parseContentGroupsWithLogin(title.getType(), data, realStoQuotation);


                            // The group index and row prefix tell the builder where this page
                            // starts among the title's existing groups and rows.
                            List<StockListItem> linesFillItems = StockListBuilder.buildItems(index, prefix, title, contentInLines);
                            if (page == 1) {
                                historyPanel.setContentData(position, linesFillItems);
                            } else {
                                historyPanel.addContentData(position, linesFillItems);
                            }

                            pageState.setLoading(false);
                            // Records the page just loaded, so loadNextPage asks for this page
                            // plus one; after page 1 the next request is page 2.
                            pageState.setPageCount(page);
                            // For example, a first page of 5 groups moves index from 0 to 5, so
                            // the next page's groups start at 5.
                            pageState.setIndex(index + contentInLines.size()); //index 为组索引, 而非条目索引

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pageState.setLoading(false);
                            // Adds nothing and only ends a refresh spinner, so a pull can ask
                            // for the page again.
                            historyPanel.addContentData(position, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is handled the same way as a parse failure: loading is
                        // cleared and the refresh spinner is stopped.
                        pageState.setLoading(false);
                        historyPanel.addContentData(position, null);
                    }

                });
    }

    /**
     * Always returns null; the content arrives later through setContentData when the response is
     * parsed.
     */
    @Override
    public List<StockListItem> loadContent(QuotationTitle title, int position) {
        loadFirstPage(title, position);
        return null;
    }

    protected void loadFirstPage(QuotationTitle title, int position) {
        ListPageState pageState = loadStates.get(position);
        // The limit comes from the state's getTotal and is the same value for each page of this
        // title.
        final int pageLen = pageState.getTotal();//首次加载初始条目
        loadLogs(title, position, 1, pageLen);
    }

    @Override
    public void onLoadContent(QuotationTitle title, int position) {
        // Titles of type 2 never load further pages; they show only the first page that
        // loadContent fetched.
        if(title.getType() == 2) {
            return;
        }
        loadNextPage(title, position);  //加载下一页
    }

    //加载更多, position为标题索引
    protected void loadNextPage(QuotationTitle title, int position) {

        ListPageState pageState = loadStates.get(position);

        final int pageLen = pageState.getTotal();
        // Requests the page after the last one recorded; page length is reused from the state.
        loadLogs(title, position, pageState.getPageCount() + 1, pageLen);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof StockItemCallback) {
            hostRef = new WeakReference<>((StockItemCallback) context);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when the app bar is fully expanded and negative once it collapses, so
        // pull-to-refresh works only at full expansion.
        historyPanel.setAllowRefresh(i >= 0);
    }

    int getLayoutId() {
        return R.layout.fragment_stock_kind;
    }

}

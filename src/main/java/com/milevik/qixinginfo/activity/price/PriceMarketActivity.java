/*
 * Runs a price market screen. onCreate wires many lists and buttons in initView, then initData
 * sends independent HTTP requests (menu, banners, latest offers, notices, VIP factories, baotai
 * data, and either the province steel or the paper mill grid, picked by a cached flag); each
 * callback refills a list and notifies its adapter. The merchant detail panel flows from
 * selectTitle or loadLatestOfferMerchant through loadOfferDetail and parseOfferDetail into
 * showOfferDetail. The chosen BaojiaNewContentVo is stored as the tag of shareButton, and the
 * follow, pay, share and free-preview handlers read it back from there. Pull to refresh,
 * LoginEvent and PaySuccessEvent all rerun initData, and the resume/pause timing is reported in
 * onDestroy.
 */
package com.milevik.qixinginfo.activity.price;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.network.callback.ResponseCallback;
import com.milevik.qixinginfo.activity.BaojiaNoticeListActivity;
import com.milevik.qixinginfo.activity.BaotaiHistoryActivity;
import com.milevik.qixinginfo.activity.FurthersHistoryActivity;
import com.milevik.qixinginfo.activity.SteelPriceActivity;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.adapter.BaoJiaNewContentAdapter;
import com.milevik.qixinginfo.adapter.BaojiaNewAdapter;
import com.milevik.qixinginfo.adapter.BaojiaStarAdapter;
import com.milevik.qixinginfo.adapter.BaotaiContentAdapter;
import com.milevik.qixinginfo.adapter.BaotaiTitleAdapter;
import com.milevik.qixinginfo.adapter.MarketMenuAdapter;
import com.milevik.qixinginfo.adapter.MarketProvinceAdapter;
import com.milevik.qixinginfo.adapter.MarketProvinceSteelAdapter;
import com.milevik.qixinginfo.adapter.NewTitleAdapter;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.ShowState;
import com.milevik.qixinginfo.bean.BaojiaNew;
import com.milevik.qixinginfo.bean.BaojiaNewContentVo;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.FreePreviewPayInfo;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.NewOfferVo;
import com.milevik.qixinginfo.bean.PriceMarketMenuBean;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.CenterLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdNoticeVo;
import com.milevik.qixinginfo.model.BaojiaStar;
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.model.BaotaiTitleVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AdNoticeClickListener;
import com.milevik.qixinginfo.view.MarqueeNoticeView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.milevik.qixinginfo.view.quotation.RiverNonferrousQuotationView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every wired click through the single onClick switch and every pull to refresh through
 * onRefresh; list item clicks go to the anonymous listeners and the method references set in
 * initView.
 */
public class PriceMarketActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PriceMarketActivity";
    /**
     * Banner entries built by addBannerItem; the banner adapter and its click listener both index
     * into this list by the position the Banner reports, so it must stay in step with what is
     * displayed.
     */
    private ArrayList<ADInfo> bannerList;
    private Banner banner;
    private VerticalSwipeRefreshLayout refreshLayout;

    private TextView priceText;
    private TextView averageText;
    private TextView extentText;
    private TextView circleNameText;
    private TextView todayNumText;
    private TextView totalNumText;
    private TextView timeText;
    /**
     * Its visible label also serves as state: onClick and setFreePreview compare the text with the
     * "set free view" label to choose which dialog to show and which way to flip.
     */
    private TextView freePreviewButton;
    /**
     * Besides sharing, its tag holds the BaojiaNewContentVo of the merchant now on screen;
     * showOfferDetail and setFreePreview set it, and the follow, pay, free-preview and row-click
     * paths read it back.
     */
    private ImageView shareButton;
    /**
     * Its tag is an Integer: 1 when the shown merchant is not followed, 2 when it is; onClick
     * branches on that value and returns early while the tag is still null.
     */
    private ImageView followButton;
    private RecyclerView businessContentRecycler;

    private BaoJiaNewContentAdapter businessContentAdapter;
    private LinearLayout loginTipLayout;
    private ImageView loginTipClose;
    private TextView loginTipText;
    private RecyclerView newTitleRecycler;
    private NewTitleAdapter newTitleAdapter;
    /**
     * Merchant tabs for the horizontal title strip; index i here is adapter position i, and the
     * selected tab is marked through setIsChoosen.
     */
    private List<TitleVo> newTitles;


    private TextView blackTitleText;
    /**
     * The same list instance handed to businessContentAdapter, so it is cleared and refilled in
     * place rather than replaced; a new list would not reach the adapter.
     */
    private ArrayList<NewOfferVo> businessOffers;
    /**
     * One reusable pay dialog built in initView; showPayDialog swaps in fresh content on every
     * call, and the pay and cancel handlers dismiss it.
     */
    private Dialog dialog;
    /**
     * Its tag is read as a FurthersTitleVo by the changjiang history and share handlers, which
     * check it for null first.
     */
    private ImageView changjiangShareButton;
    private ImageView loginTipIcon;
    private TextView changjiangHistoryButton;

    private RecyclerView starRecycler;
    private List<BaojiaStar> stars;
    private BaojiaStarAdapter starAdapter;

    private RecyclerView newOfferRecycler;
    private BaojiaNewAdapter newOfferAdapter;
    private List<BaojiaNew> newOffers;

    private ArrayList<FurthersTitleVo> furthersTitles;

    private ArrayList<BaotaiTitleVo> baotaiTitles;
    private RecyclerView titleRecycler;
    private TextView baotaiTitleText;
    private TextView baotaiHistoryButton;
    /**
     * Its tag holds the BaotaiTitleVo now shown; it is set when baotai data loads and when a title
     * is picked, and the history and share handlers read it.
     */
    private ImageView baotaiShareButton;
    private BaotaiTitleAdapter baotaiTitleAdapter;
    private RecyclerView baotaiContentRecycler;
    private BaotaiContentAdapter baotaiContentAdapter;
    private ArrayList<BaotaiContentVo> baotaiContents;

    private RecyclerView menuRecycler;
    private MarketMenuAdapter menuAdapter;
    private RecyclerView provinceRecycler;
    private MarketProvinceAdapter provinceAdapter;
    private RecyclerView provinceSteelRecycler;
    private MarketProvinceSteelAdapter provinceSteelAdapter;
    private RiverNonferrousQuotationView nonferrousQuotationView;
    private Dialog popupDialog;
    private ImageView payPopupCancel;
    private TextView payPopupContent;
    private TextView payPopupPay;
    private LinearLayoutManager titleLayoutManager;
    private CenterLayoutManager titleCenterLayoutManager;
    private LinearLayoutManager baotaiContentLayoutManager;
    private FullyLinearLayoutManager businessLayoutManager;
    private FullyLinearLayoutManager newOfferLayoutManager;
    private RelativeLayout titleLayout;
    private LinearSnapHelper titleSnapHelper;
    private TextView allNoticeText;
    private TextView todayNewCountText;
    private MarqueeNoticeView noticeMarqueeView;
    /**
     * Notice items shown in the marquee; the marquee click handler reads show_type from this list
     * by position.
     */
    private List<AdNoticeVo> mList;

    private final String emptyText = "";
    /**
     * mStartTime is stamped in onResume, pauseTime in onPause, and mDuration adds up each visible
     * span for the duration event sent from onDestroy.
     */
    private long mStartTime;
    private long mDuration = 0;
    private long pauseTime;
    private TextView allBaojiaText;
    private TextView allBusinessBaojiaText;
    private TextView moreNewText;

    /**
     * Turns pay (what 1) and auth (what 2) results into toasts; msg.obj must be a Map<String,
     * String>, because both branches cast it unchecked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // The status string is compared with the fixed code "9000" to pick one of the
                    // two toasts.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(PriceMarketActivity.this, "");
                    } else {
                        ToastUtil.show(PriceMarketActivity.this, "");
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // The first toast needs both the status "9000" and the result code "200";
                    // every other combination falls through to the second.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(PriceMarketActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        ToastUtil.show(PriceMarketActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void setStatusBarTheme() {
        // Switches the status bar to light mode and paints it white to match the screen.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id;
        // initView must in turn run before initData, because the request callbacks notify adapters
        // that initView creates.
        setContentView(R.layout.activity_price_market_layout);
        LogUtil.info("", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(),"shanghubaojia",null,1);

        setStatusBarTheme();
        initView();
        initData();
    }

    private void initView() {
        // These lists are created before the adapters that wrap them; the adapters keep these
        // exact instances, and later callbacks change them in place.
        bannerList = new ArrayList<>();
        mList = new ArrayList<>();
        newTitles = new ArrayList<>();
        businessOffers = new ArrayList<>();
        newOffers = new ArrayList<>();
        stars = new ArrayList<>();

        menuRecycler = (RecyclerView) findViewById(R.id.rv_menuList);
        provinceRecycler = (RecyclerView) findViewById(R.id.rv_provinceList);
        provinceSteelRecycler = (RecyclerView) findViewById(R.id.rv_province_steel);
        noticeMarqueeView = (MarqueeNoticeView) findViewById(R.id.mv_text_ad);
        allNoticeText = (TextView) findViewById(R.id.tv_all_gonggao);
        allNoticeText.setOnClickListener(this);
        todayNewCountText = (TextView) findViewById(R.id.tv_all_new_baojia);
        todayNewCountText.setOnClickListener(this);
        allBaojiaText = (TextView) findViewById(R.id.tv_all_baojia);
        allBaojiaText.setOnClickListener(this);
        allBusinessBaojiaText = (TextView) findViewById(R.id.tv_all_business_baojia);
        allBusinessBaojiaText.setOnClickListener(this);
        moreNewText = (TextView) findViewById(R.id.tv_more_new);
        moreNewText.setOnClickListener(this);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        // Shows the refresh spinner at once. Only the loadBanners result and error callbacks turn
        // it off, so the spinner ends when the banner request returns.
        refreshLayout.setRefreshing(true);
        banner = (Banner) findViewById(R.id.banner);

        loginTipLayout = (LinearLayout) findViewById(R.id.lin_weidenglu);
        loginTipClose = (ImageView) findViewById(R.id.img_weidenglu_guanbi);
        loginTipIcon = (ImageView) findViewById(R.id.img_weidenglu_qvdenglu);

        loginTipClose.setOnClickListener(this);

        loginTipText = (TextView) findViewById(R.id.tv_weidenglu_tip);
        loginTipLayout.setOnClickListener(this);

        priceText = (TextView) findViewById(R.id.tv_price);
        averageText = (TextView) findViewById(R.id.tv_aver);
        extentText = (TextView) findViewById(R.id.tv_extent);
        circleNameText = (TextView) findViewById(R.id.tv_circle_name);
        todayNumText = (TextView) findViewById(R.id.tv_todayNum);

        freePreviewButton = (TextView) findViewById(R.id.chakan);
        freePreviewButton.setOnClickListener(this);

        totalNumText = (TextView) findViewById(R.id.tv_totalNum);
        timeText = (TextView) findViewById(R.id.tv_time);

        shareButton = (ImageView) findViewById(R.id.tv_share);
        shareButton.setOnClickListener(this);

        followButton = (ImageView) findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setOnClickListener(this);

        // Five-column grids; the menu, province and province-steel adapters start with null data
        // and get their items through setData when their requests finish.
        menuRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        menuAdapter = new MarketMenuAdapter(this, null);
        menuAdapter.setOnItemClickListener(this::onMarketMenuItemClick);
        menuRecycler.setAdapter(menuAdapter);


        provinceRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        provinceAdapter = new MarketProvinceAdapter(this, null);
        provinceAdapter.setOnItemClickListener(this::onProvinceItemClick);
        provinceRecycler.setAdapter(provinceAdapter);

        provinceSteelRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        provinceSteelAdapter = new MarketProvinceSteelAdapter(this, null);
        provinceSteelAdapter.setOnItemClickListener(this::onProvinceSteelItemClick);
        provinceSteelRecycler.setAdapter(provinceSteelAdapter);

        newTitleRecycler = (RecyclerView) findViewById(R.id.rv_new_price_title);
        // Horizontal CenterLayoutManager for the merchant tabs; the LinearSnapHelper attached
        // below makes a fling stop with one tab aligned.
        titleCenterLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        newTitleAdapter = new NewTitleAdapter(this, newTitles);

        newTitleRecycler.setLayoutManager(titleCenterLayoutManager);
        newTitleRecycler.setAdapter(newTitleAdapter);
        newTitleAdapter.notifyDataSetChanged();

        newTitleAdapter.setClickListener(new NewTitleAdapter.NewTitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo title, int position) {
                selectTitle(title, position);
            }
        });

        titleSnapHelper = new LinearSnapHelper();
        titleSnapHelper.attachToRecyclerView(newTitleRecycler);


        businessContentRecycler = (RecyclerView) findViewById(R.id.rv_business_price_content);
        businessLayoutManager = new FullyLinearLayoutManager(this);
        businessContentAdapter = new BaoJiaNewContentAdapter(this, businessOffers);

        businessContentRecycler.setLayoutManager(businessLayoutManager);
        businessContentRecycler.setAdapter(businessContentAdapter);
        businessContentRecycler.setHasFixedSize(false);
        businessContentAdapter.notifyDataSetChanged();
        // A row tap needs a login. The merchant comes from the shareButton tag. If the tapped
        // offer has a productId other than "0" and isExpire 1 or 3, the pay dialog opens.
        // Otherwise a merchant that is not free-follow goes to payForProduct, and a free-follow
        // one opens the factory list page. Example: productId "12" with isExpire 3 shows the pay
        // dialog.
        businessContentAdapter.setClickListener(new BaoJiaNewContentAdapter.NewContentClickListener() {
            @Override
            public void onItemClick(View view, NewOfferVo content, int position) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                BaojiaNewContentVo followContent = (BaojiaNewContentVo) shareButton.getTag();
                if (content != null && content.getProductId() != null && !content.getProductId().equals("0")
                        && (content.getIsExpire() == 1 || content.getIsExpire() == 3)) {
                    showPayDialog(followContent);
                } else {
                    if (!"1".equals(followContent.getIsFreeFollow())) {
                        payForProduct(followContent.getProductId());
                    } else {
                        Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                        // Any exception while reading the logged-in user, such as no user object,
                        // falls back to the fixed id "43733"; the same pattern recurs in several
                        // methods below.
                        String userId = "";
                        try {
                            userId = UserManager.getInstance().getUser().getUserId();
                        } catch (Exception e) {
                            e.printStackTrace();
                            userId = "43733";
                        }
                        String userQueryParam = "&userId=" + userId;
                        // fid comes from the merchant on screen and kind_id from the tapped offer
                        // row, so one merchant can open a different list for each product kind.
                        intent.putExtra("url", ApiConfig.ffv2BaseUrl + "/index.php/ffv2/factory/factorylist?fid=" + followContent.getFid() + "&kind_id=" + content.getKindId() + userQueryParam);
                        EventTracker.trackEvent(getApplicationContext(),"maoyishangshougoujiaxiangqing",null,1);
                        startActivity(intent);

                    }
                }
            }
        });

        // The title bar is removed before any content is set; showPayDialog later fills this same
        // dialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        changjiangHistoryButton = (TextView) findViewById(R.id.tv_changjiang_history);
        changjiangHistoryButton.setOnClickListener(this);

        changjiangShareButton = (ImageView) findViewById(R.id.tv_changjiang_share);
        changjiangShareButton.setOnClickListener(this);

        baotaiShareButton = (ImageView) findViewById(R.id.tv_baotai_share);
        baotaiShareButton.setOnClickListener(this);

        blackTitleText = (TextView) findViewById(R.id.tv_black_title);
        furthersTitles = new ArrayList<>();
        starRecycler = (RecyclerView) findViewById(R.id.rv_baojia_star);
        starAdapter = new BaojiaStarAdapter(this, stars);

        starRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        starRecycler.setAdapter(starAdapter);
        starAdapter.notifyDataSetChanged();

        // A star tap opens the H5 login page with type=7, passing the factory fid through
        // RequestSigner.buildPriceMarketUrl.
        starAdapter.setOnItemClickListener(new BaojiaStarAdapter.BaojiaStarItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaojiaStar screen, int positon) {

                HashMap<String, String> params = new HashMap<>();

                params.put("fid", "" + screen.getFid());
                String url = "";

                url = RequestSigner.buildPriceMarketUrl(ApiConfig.h5BaseUrl + "pages/h5Login?type=7", params);
                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                intent.putExtra("url", url);

                startActivity(intent);
            }

            // The guards run in order: repeated tap, a follow request still in flight, then login.
            // A followed star asks for confirmation in a YesNoPopup before toggling; an unfollowed
            // one toggles at once. starFollowing is set before the request, so taps during it are
            // ignored.
            @Override
            public void onFollowClick(View v, BaojiaStar entity, int position) {

                if (RepeatClickUtil.isRepeatClick(v)) {
                    return;
                }
                if (starFollowing) {
                    return;
                }
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(PriceMarketActivity.this);
                    return;
                }
                if (entity.getIs_follow() == 1) {
                    new YesNoPopup(PriceMarketActivity.this, R.layout.popup_yes_no_ios_style)
                            .setTitle("")
                            .setMessage("")
                            .setNoText("")
                            .setOkText("")
                            .setListener(new ButtonPopup.ActionListener() {
                                @Override
                                public void onOk() {
                                    starFollowing = true;
                                    toggleStarFollow(entity);
                                }
                                @Override
                                public void onCancel() {

                                }
                                @Override
                                public void onNo() {
                                }
                            })
                            .show();
                } else {
                    starFollowing = true;
                    toggleStarFollow(entity);
                }
            }
        });
        // When scrolling comes to rest with the last item fully visible, the official offers page
        // opens. Example: with 8 stars and item 7 fully shown, 7 equals 8 - 1, so it opens.
        starRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int count = manager.getItemCount();
                    if (lastItemPosition == count - 1) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("is_official", "1");
                        String url = RequestSigner.buildLoginUrl("2", params);
                        WebH5Activity.openUrl(PriceMarketActivity.this, url, false);
                    }
                }
            }
        });
        newOfferRecycler = (RecyclerView) findViewById(R.id.rv_baojia_new);
        newOfferLayoutManager = new FullyLinearLayoutManager(this);
        newOfferAdapter = new BaojiaNewAdapter(this, newOffers);

        newOfferRecycler.setLayoutManager(newOfferLayoutManager);
        newOfferRecycler.setAdapter(newOfferAdapter);
        newOfferAdapter.notifyDataSetChanged();


        // A latest-offer tap opens the H5 login page with type=9 for that offer's fid.
        newOfferAdapter.setOnItemClickListener(new BaojiaNewAdapter.BaojiaNewItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaojiaNew clickedItem, int positon) {
                HashMap<String, String> params = new HashMap<>();
                params.put("fid", clickedItem.getFid());
                String url = "";

                url = RequestSigner.buildPriceMarketUrl(ApiConfig.h5BaseUrl + "pages/h5Login?type=9", params);
                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                intent.putExtra("url", url);

                startActivity(intent);
            }
        });

        // The quotation view makes its own request; nothing else in this activity feeds it.
        nonferrousQuotationView = (RiverNonferrousQuotationView) findViewById(R.id.riverNonferrous);
        nonferrousQuotationView.requestData();

        baotaiTitleText = (TextView) findViewById(R.id.tv_baotai_title);
        baotaiHistoryButton = (TextView) findViewById(R.id.tv_baotai_history);
        baotaiHistoryButton.setOnClickListener(this);

        baotaiTitles = new ArrayList<>();
        titleRecycler = (RecyclerView) findViewById(R.id.rv_baotai_title);
        titleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        baotaiTitleAdapter = new BaotaiTitleAdapter(this, baotaiTitles);

        titleRecycler.setLayoutManager(titleLayoutManager);
        titleRecycler.setAdapter(baotaiTitleAdapter);
        baotaiTitleAdapter.notifyDataSetChanged();

        baotaiContentRecycler = (RecyclerView) findViewById(R.id.rv_baotai_content);
        baotaiContentLayoutManager = new FullyLinearLayoutManager(this);
        baotaiContents = new ArrayList<>();
        baotaiContentAdapter = new BaotaiContentAdapter(this, baotaiContents);

        baotaiContentRecycler.setLayoutManager(baotaiContentLayoutManager);
        baotaiContentRecycler.setAdapter(baotaiContentAdapter);
        baotaiContentAdapter.notifyDataSetChanged();
        // Picking a baotai title empties the content list and tags the share button. It clears
        // every flag, as long as the position is in range, then marks this title and sets the
        // header to name(unit), a newline and the date. It copies the title's rows and scrolls the
        // strip to position + 1 so the next tab comes into view.
        baotaiTitleAdapter.setOnTitleClickListener(new BaotaiTitleAdapter.OnTitleSelectListener() {
            @Override
            public void onTitleSelect(View view, BaotaiTitleVo titleInfo, int position) {
                if (baotaiContents != null) {
                    baotaiContents.clear();
                }
                baotaiShareButton.setTag(titleInfo);
                if (baotaiTitles != null && baotaiTitles.size() > position) {
                    for (int i = 0; i < baotaiTitles.size(); i++) {
                        baotaiTitles.get(i).setIsChoose(false);
                    }
                }
                if (baotaiTitles.contains(titleInfo)) {
                    titleInfo.setIsChoose(true);
                    baotaiTitleText.setText(titleInfo.getTitleName() + "(" + titleInfo.getUnit() + ")" + "\n" + titleInfo.getAddTime());
                }
                baotaiContents.addAll(titleInfo.getContentVoList());
                titleRecycler.scrollToPosition(position + 1);
                baotaiContentAdapter.notifyDataSetChanged();
                baotaiTitleAdapter.notifyDataSetChanged();
            }
        });
        // Runs last, so the navigation bar is set up after all content views exist.
        initNavigationBar();
    }

    private void onMarketMenuItemClick(AdapterView parent, View view, int position, long id) {
        if (menuAdapter != null) {
            // The item at the tapped position is cast to PriceMarketMenuBean; menuAdapter is
            // filled only with those beans by loadMenu.
            openMenuPage(position, (PriceMarketMenuBean) menuAdapter.getItem(position));
        }
    }

    /**
     * Builds a signed H5 login URL for a paper mill province. memberId and userId both carry the
     * session uid, mold is fixed at 2, and lat/lng come from the cached location. appToken signs
     * the same timeStamp that is sent, so the two must come from one value. The trailing entry
     * added by loadPaperMillList sends id "-1".
     */
    private void onProvinceItemClick(AdapterView parent, View view, int position, long id) {
        IdNameBean bean = (IdNameBean) provinceAdapter.getItem(position);

        String uid = UserSession.getUserId();

        Intent intent = new Intent();

        intent.setClass(this, WebH5Activity.class);
        int mold = 2;
        String timeStamp = "" + System.currentTimeMillis();
        LatLng coordinate = MmkvCache.getInstance().getLocation();

        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", uid);
        params.put("mold", "" + mold);
        params.put("", "" + bean.getId());
        params.put("userId", uid);
        params.put("lat", String.valueOf(coordinate.latitude));
        params.put("lng", String.valueOf(coordinate.longitude));
        params.put("timeStamp", timeStamp);
        String appToken = CommonUtil.signUserString(timeStamp);
        params.put("appToken", appToken);

        String h5loginUrl = ApiConfig.h5LoginBaseUrl + "pages/h5Login";
        String url = RequestSigner.buildSignedUrl(h5loginUrl, params);


        intent.putExtra("url", url);

        startActivity(intent);
    }

    /**
     * Opens the steel price screen for the province, with type_cate "16" to match the category
     * sent in loadProvinceSteelList; the trailing entry added there sends provinceId "0".
     */
    private void onProvinceSteelItemClick(AdapterView parent, View view, int position, long id) {
        CityBean bean = (CityBean) provinceSteelAdapter.getItem(position);

        Intent intent = new Intent(this, SteelPriceActivity.class);
        intent.putExtra("provinceId", bean.getId());
        intent.putExtra("type_cate", "16");
        startActivity(intent);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        // Slot 4 is the search field with its hint text, and slot 7 is the right button; both
        // indexes are the ones the base navigation bar takes.
        navigationBar.setTextAt(4, "请输入您想查看的关键字");

        navigationBar.setOnSearchListener(this, new int[]{4});
        navigationBar.setOnRightClickListener(this, new int[]{7});

        setSearchVisible();
    }

    /**
     * Requests every section again on each call (create, refresh, login, payment, tv_more). Each
     * callback replaces or clears its own list before refilling, so repeated calls do not pile up
     * entries. The banner callback clears only when the server returns at least one banner.
     */
    private void initData() {
//        平台入口
        loadMenu();

//        轮播图
        loadBanners();

//        最新报价
        loadLatestOffers();

//        广告公告
        loadNoticeData();

//        可浏览的厂家
        loadVipFactoryList();

        initPlaceholder();

        loadBaotaiData();
        // The cached isPaperSteel flag picks which market grid loads: the steel province grid or
        // the paper mill grid. They fill different recyclers, and only one is requested per call.
        if(MmkvCache.getInstance().getBoolean("isPaperSteel", false)){
//            钢坯市场列表
            loadProvinceSteelList();
        }else{
//            原纸市场列表
            loadPaperMillList();
        }
    }

    private void openMenuPage(int index, PriceMarketMenuBean itemBean) {
        HashMap<String, String> params = new HashMap<>();

        // The menu item id goes out as type_id on the "2" login URL; the index argument does not
        // affect the URL.
        params.put("type_id", itemBean.getId());

        WebH5Activity.openUrl(this, RequestSigner.buildLoginUrl("2", params), false);
    }

    /**
     * Does nothing for a null title or a position past the end. Otherwise it clears every tab
     * flag, then marks the tab and loads its detail only when the title equals the item at that
     * position. Example: position 3 in a list of 2 leaves all flags as they were.
     */
    private void selectTitle(TitleVo title, int position) {
        if (title == null) {
            return;
        }
        if (newTitles != null && newTitles.size() > position) {
            for (int i = 0; i < newTitles.size(); i++) {
                newTitles.get(i).setIsChoosen(false);
            }
            if (title.equals(newTitles.get(position))) {
                title.setIsChoosen(true);
                loadOfferDetail(title, position);
            }
        }
    }

    /**
     * Copies the merchant-level keys into content and adds one NewOfferVo per entry of "offer"
     * when that key is not JSON null. Every offer also gets the merchant's productId and isExpire,
     * which the row-click handler checks. Returns false when content is null, when offers is null
     * with a non-empty array, or when a required key is missing. content may then be partly
     * filled, and callers drop it. Offers are appended, so callers pass fresh lists.
     */
    private boolean parseOfferDetail(String fid, JSONObject object, BaojiaNewContentVo content, List<NewOfferVo> offers) {
        if (content == null) {
            return false;
        }
        try {
            String fName = object.getString("fname");
            String lastPriceTime = object.getString("lastpricetime");
            String cricleId = object.getString("cricleId");
            String memberId = object.getString("memberId");
            String cricleName = object.getString("cricleName");
            String totalFollow = object.getString("totalFollow");
            String todayFollow = object.getString("todayFollow");
            String isFreeFollow = object.getString("isFreeFollow");
            LogUtil.info("", "isFreeFollow：" + isFreeFollow);
            String productId = object.getString("productId");
            int isExpire = object.getInt("isExpire");
            int isFollow = object.getInt("isFollow");

            content.setFname(fName);
            content.setLastpricetime(lastPriceTime);
            content.setCricleId(cricleId);
            content.setMemberId(memberId);
            content.setCricleName(cricleName);
            content.setTotalFollow(totalFollow);
            content.setTodayFollow(todayFollow);
            content.setIsFreeFollow(isFreeFollow);
            content.setProductId(productId);
            content.setIsExpire(isExpire);
            content.setFid(fid);
            content.setIsFollow(isFollow);
            if (!object.isNull("offer")) {
                JSONArray offerArray = object.getJSONArray("offer");
                for (int i = 0; i < offerArray.length(); i++) {
                    if (offers == null) {
                        return false;
                    }
                    JSONObject item = offerArray.getJSONObject(i);
                    String kindName = item.getString("kindName");
                    String price = item.getString("price");
                    String unit = item.getString("unit");
                    String addTime = item.getString("addTime");
                    String status = item.getString("status");
                    String num = item.getString("num");
                    String kindId = item.optString("kindId");
                    NewOfferVo offer = new NewOfferVo();
                    offer.setKindName(kindName);
                    offer.setPrice(price);
                    offer.setProductId(productId);
                    offer.setIsExpire(isExpire);
                    offer.setUnit(unit);
                    offer.setAddTime(addTime);
                    offer.setStatus(status);
                    offer.setNum(num);
                    offer.setKindId(kindId);
                    offers.add(offer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Puts the parsed offers into the shared list and sets the follow icon with tag 1 or 2. It
     * stores content on shareButton and fills the header from the content fields. The post with a
     * 1 ms delay lets the notified adapters lay out before the tab strip scrolls to position + 1.
     * Example: position -1 from loadLatestOfferMerchant scrolls to 0.
     */
    private void showOfferDetail(int position, BaojiaNewContentVo content, List<NewOfferVo> offers) {
        if (businessOffers != null) {
            businessOffers.clear();
            businessOffers.addAll(offers);
        }

        if (content.getIsFollow() == 0) {
            followButton.setImageResource(R.mipmap.ic_price_follow_no);
            followButton.setTag(1);
        } else {
            followButton.setImageResource(R.mipmap.ic_price_follow_yes);
            followButton.setTag(2);
        }

        shareButton.setTag(content);

        timeText.setText(content.getLastpricetime() + "");

        // Drops the last two characters of the circle name before adding the grey label; a
        // 5-character name keeps its first 3, and the name needs at least 2 characters or
        // substring throws.
        String cricleName = content.getCricleName().substring(0, content.getCricleName().length() - 2);
        circleNameText.setText(Html.fromHtml(cricleName + "<font color='#666666'> 商圈</font>"));
        totalNumText.setText(Html.fromHtml(content.getTotalFollow() + "<font color='#666666'> 粉丝</font>"));
        todayNumText.setText(Html.fromHtml(content.getTodayFollow() + "<font color='#666666'> 新增粉丝</font>"));

        // isFreeFollow "1" means free viewing is already set, so the button offers to cancel it;
        // any other value offers to set it.
        if ("1".equals(content.getIsFreeFollow())) {
            freePreviewButton.setText("取消免费查看");
        } else {
            freePreviewButton.setText("设为免费查看");
        }
        businessContentAdapter.notifyDataSetChanged();
        newTitleAdapter.notifyDataSetChanged();

        newTitleRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newTitleRecycler.smoothScrollToPosition(position + 1);
            }
        }, 1);
    }

    /**
     * Rebuilds the merchant tabs from data.nav, then looks up factoryId among them. At offset 0 or
     * less (the first tab, or no match), data.first is parsed as the detail of the first tab and
     * tab 0 is marked. Otherwise the offer list is cleared and selectTitle fetches that tab's
     * detail. Example: factoryId found at index 2 leads to loadOfferDetail for tab 2.
     */
    private void loadLatestOfferMerchant(String factoryId) {
        Map<String, String> params = new HashMap<String, String>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        params.put("memberId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Urlapi/getLatestOfferMerchant")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResult(String result, int id) {
                        try {
                            JSONObject midJs = new JSONObject(result);
                            LogUtil.info("", "content--" + result);
                            if (midJs.getInt("code") == 0) {
                                if (newTitles != null) {
                                    newTitles.clear();
                                }
                                // firstId keeps the id of nav entry 0, because the "first" object
                                // carries no id of its own and parseOfferDetail needs one for
                                // setFid.
                                String firstId = "";
                                JSONObject dataJs = midJs.getJSONObject("data");
                                JSONArray navJsArray = dataJs.getJSONArray("nav");
                                for (int i = 0; i < navJsArray.length(); i++) {
                                    JSONObject titleJs = navJsArray.getJSONObject(i);
                                    TitleVo title = new TitleVo();
                                    title.setId(titleJs.getString("id"));
                                    if (i == 0) {
                                        firstId = titleJs.getString("id");
                                    }
                                    title.setTitle(titleJs.getString("fname"));
                                    title.setKind(titleJs.getString("kind"));
                                    title.setPrice_id(titleJs.getString("productId"));
                                    newTitles.add(title);
                                }
                                newTitleAdapter.notifyDataSetChanged();
                                int offset = findTitlePosition(factoryId);

                                if (offset <= 0) {
                                    JSONObject object = dataJs.getJSONObject("first");
                                    BaojiaNewContentVo contentVo = new BaojiaNewContentVo();
                                    List<NewOfferVo> offerVos = new ArrayList<NewOfferVo>();

                                    if (parseOfferDetail(firstId, object, contentVo, offerVos)) {
                                        showOfferDetail(offset, contentVo, offerVos);
                                    } else {
                                        ToastUtil.show(PriceMarketActivity.this, "解析JSON数据出错！");
                                    }
                                    if (newTitles != null) {
                                        for (int i = 0; i < newTitles.size(); i++) {
                                            newTitles.get(i).setIsChoosen(i == 0);
                                        }
                                    }
                                    newTitleAdapter.notifyDataSetChanged();
                                } else {
                                    if (businessOffers != null) {
                                        businessOffers.clear();
                                    }

                                    businessContentAdapter.notifyDataSetChanged();
                                    selectTitle(newTitles.get(offset), offset);
                                }
                            } else {
                                String msg = midJs.getString("msg");
                                ToastUtil.show(PriceMarketActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            LogUtil.info("", "error-----" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the index of the first tab whose id equals the given id, or -1 when the id is empty
     * or matches nothing.
     */
    private int findTitlePosition(String id) {
        if (!TextUtils.isEmpty(id) && newTitles != null) {
            int count = newTitles.size();
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(id, newTitles.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clears newOffers before checking the code. On code 0 it fills today's count line, with the
     * count in red through Html, and rebuilds the list from data.list; any other code shows the
     * server msg.
     */
    private void loadLatestOffers() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Urlapi/getLatestOfferInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("", "newerr--" + e.getMessage());
                    }

                    public void handleResult(String result, int id) {
                        try {
                            LogUtil.info("", "new--" + result);
                            JSONObject midJs = new JSONObject(result);
                            int code = midJs.getInt("code");
                            if (newOffers != null) {
                                newOffers.clear();
                            }
                            if (code == 0) {
                                JSONObject dataJs = midJs.getJSONObject("data");
                                JSONArray listJAs = dataJs.getJSONArray("list");
                                String count = "今日已有<font color='#ff0000'>" + dataJs.getString("count") + "";
                                todayNewCountText.setText(Html.fromHtml(count));
                                for (int i = 0; i < listJAs.length(); i++) {
                                    JSONObject listJs = listJAs.getJSONObject(i);
                                    BaojiaNew baojiaNew = new BaojiaNew();

                                    String kindName = listJs.getString("kind_name");
                                    String fid = listJs.getString("fid");
                                    String add_time = listJs.getString("add_time");
                                    String fName = listJs.getString("fname");
                                    String mid = listJs.getString("mid");
                                    String cricleId = listJs.getString("cricle_home_id");
                                    String title = listJs.getString("title");
                                    String kind = listJs.getString("kind");

                                    baojiaNew.setKind_name(kindName);
                                    baojiaNew.setFid(fid);
                                    baojiaNew.setFname(fName);
                                    baojiaNew.setMid(mid);
                                    baojiaNew.setCricle_home_id(cricleId);
                                    baojiaNew.setTitle(title);
                                    baojiaNew.setKind(kind);
                                    baojiaNew.setAdd_time(add_time);
                                    newOffers.add(baojiaNew);
                                }
                                newOfferAdapter.notifyDataSetChanged();
                            } else {
//                                失败
                                String msg = midJs.getString("msg");
                                ToastUtil.show(PriceMarketActivity.this, msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the VIP factory stars. Success here is code 200, not the 0 used by the Urlapi
     * endpoints. The list is cleared first, then one BaojiaStar per data entry is added with its
     * follow state from is_follow.
     */
    private void loadVipFactoryList() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.factoryApiUrl + "Factory/getVipFactoryList")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResult(String result, int id) {
                        LogUtil.error("", result);
                        try {
                            JSONObject midJs = new JSONObject(result);
                            int code = midJs.getInt("code");
                            if (stars != null) {
                                stars.clear();
                            }
                            if (code == 200) {
                                JSONArray dataJs = midJs.getJSONArray("data");
                                for (int i = 0; i < dataJs.length(); i++) {
                                    BaojiaStar star = new BaojiaStar();
                                    JSONObject listJs = dataJs.getJSONObject(i);
                                    int fid = listJs.getInt("fid");
                                    int mid = listJs.getInt("mid");
                                    String fname = listJs.getString("fname");
                                    String logo_image = listJs.getString("logo_image");
                                    String zhuying_name = listJs.getString("zhuying_name");

                                    star.setFid(fid);
                                    star.setMid(mid);
                                    star.setFname(fname);
                                    // org.json getString turns a JSON null into the text "null",
                                    // so that text is mapped to an empty string for the
                                    // main-business line.
                                    if (TextUtils.isEmpty(zhuying_name) || "null".equals(zhuying_name)) {
                                        zhuying_name = "";
                                    }
                                    star.setZhuying_name(zhuying_name);
                                    // The logo is set only when the key is not JSON null, so the
                                    // star keeps its own default rather than the text "null".
                                    if (!listJs.isNull("logo_image")) {
                                        star.setLogo_image(logo_image);
                                    }
                                    star.setIs_follow(listJs.getInt("is_follow"));

                                    stars.add(star);
                                }
                                starAdapter.notifyDataSetChanged();
                            } else {
//                                失败
                                String msg = midJs.getString("msg");
                                ToastUtil.show(PriceMarketActivity.this, msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * True while a star follow or unfollow request is in flight; both callbacks of
     * toggleStarFollow reset it, and onFollowClick ignores taps while it is set.
     */
    private boolean starFollowing = false;

    /**
     * The boolean sent is the opposite of the current state: true to follow when is_follow is not
     * 1, false to unfollow when it is 1. The local star list changes only on success.
     */
    private void toggleStarFollow(BaojiaStar screen) {
        FactoryApi.toFollow(
                "" + screen.getFid(),
                screen.getIs_follow() == 1 ? false : true,
                "",
                new ResponseCallback() {
                    @Override
                    public void onError(Object message, Object data, int code) {
                        handleError((String) message, (JsonElement) data, code);
                    }

                    @Override
                    public void onSuccess(Object message, Object data, int code) {
                        handleSuccess((String) message, (JsonElement) data, code);
                    }

                    public void handleSuccess(String message, JsonElement data, int code) {
                        starFollowing = false;

                        ToastUtil.showIfActive(PriceMarketActivity.this, message);
                        updateStarFollowState(screen);
                    }

                    public void handleError(String message, JsonElement data, int code) {
                        ToastUtil.showIfActive(PriceMarketActivity.this, message);
                        starFollowing = false;
                    }
                }
        );
    }

    /**
     * The new state is worked out once from the entity before the loop, so entries changed inside
     * the loop cannot change it. Fids are compared as strings; each matching star is set and
     * redrawn alone. Example: is_follow 1 becomes 0 on every star with the same fid. The loop runs
     * to the adapter's item count and reads stars by the same index.
     */
    private void updateStarFollowState(BaojiaStar entity) {
        if (entity == null) {
            return;
        }
        int state = entity.getIs_follow() == 1 ? 0 : 1;
        int itemCount = starAdapter == null ? 0 : starAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            BaojiaStar item = stars.get(i);
            if (item != null && entity != null && TextUtils.equals("" + item.getFid(), "" + entity.getFid())) {
                item.setIs_follow(state);
                if (state == 1) {
                    item.setIs_follow(1);
                } else {
                    item.setIs_follow(0);
                }
                starAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Success here is the boolean "suc". Type "0" and "1" notices show the factory name in blue,
     * and type "2" shows who followed which factory, taking the followed factory's fid and show
     * type. The marquee is rebound with the new list. is_bottom_show, read with optInt so a
     * missing key gives 0, then drives updateTipVisibility.
     */
    private void loadNoticeData() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.factoryBaojiaBaseUrl + "FactoryBaojia/getNoticeData")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResult(String result, int id) {
                        LogUtil.info("", result);
                        try {
                            JSONObject midJs = new JSONObject(result);
                            boolean isOk = midJs.getBoolean("suc");
                            if (mList != null) {
                                mList.clear();
                            }
                            if (isOk) {
                                //                                成功
                                JSONObject dataJs = midJs.getJSONObject("data");
                                JSONArray listJS = dataJs.getJSONArray("list");
                                for (int i = 0; i < listJS.length(); i++) {
                                    JSONObject listjs = listJS.getJSONObject(i);
                                    String fid = listjs.getString("fid");
                                    String type = listjs.getString("type");
                                    AdNoticeVo ad = new AdNoticeVo();
                                    ad.setFid(fid);
                                    ad.setFid(fid);
                                    if ("0".equals(type)) {
                                        String fname = listjs.getString("fname");
                                        ad.setShow_type(listjs.getString("show_type"));
                                        ad.setContent("<font color='#0066FF'>" + fname + "</font>" + "更新今日报价");
                                    } else if ("1".equals(type)) {
                                        ad.setShow_type(listjs.getString("show_type"));
                                        ad.setContent("<font color='#0066FF'>" + listjs.getString("fname") + "");
                                    } else if ("2".equals(type)) {
                                        String real_name = listjs.getString("real_name");
                                        String follow_fname = listjs.getString("follow_fname");
                                        ad.setFid(listjs.getString("follow_fid"));
                                        ad.setShow_type(listjs.getString("follow_show_type"));
                                        ad.setContent("<font color='#0066FF'>" + real_name + "</font>" + "关注了" + "<font color='#0066FF'>" + follow_fname + "</font>");
                                    }
                                    mList.add(ad);
                                }
                                bindNoticeView(noticeMarqueeView, mList);

                                int isShow = dataJs.optInt("is_bottom_show");
                                updateTipVisibility(isShow);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the notices in colour #333333 at size 21. A tap picks H5 page type 7 when that
     * notice's show_type is "1" and type 9 otherwise, and passes the notice's fid.
     */
    private void bindNoticeView(MarqueeNoticeView noticeView, List<AdNoticeVo> datas) {
        noticeView.setData(
                "#333333",
                21,
                datas,
                new AdNoticeClickListener() {
                    @Override
                    public void onAdNoticeClick(View itemView, AdNoticeVo screen, int positon) {
                        String type = "7";
                        if ("1".equals(mList.get(positon).getShow_type())) {
                            type = "7";
                        } else {
                            type = "9";
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("fid", screen.getFid());
                        String url = "";

                        url = RequestSigner.buildPriceMarketUrl(ApiConfig.h5BaseUrl + "pages/h5Login?type=" + type, params);
                        Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                        intent.putExtra("url", url);

                        startActivity(intent);
                    }

                    @Override
                    public void onClick(View view) {

                    }
                }
        );
    }

    /**
     * Success is code 200. Each entry becomes an IdNameBean with its int id turned into a string.
     * A trailing entry with id "-1" and an empty name is always appended after the mill entries;
     * setData replaces the grid's data.
     */
    private void loadPaperMillList() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.factoryApiUrl + "Factory/getPaperMill")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResult(String result, int id) {
                        LogUtil.error("", result);
                        try {
                            JSONObject midJs = new JSONObject(result);
                            int code = midJs.getInt("code");
                            if (code == 200) {
//                                成功
                                JSONArray dataJs = midJs.getJSONArray("data");
                                List<IdNameBean> beanList = new ArrayList();
                                for (int i = 0; i < dataJs.length(); i++) {
                                    IdNameBean bean = new IdNameBean();
                                    JSONObject listJs = dataJs.getJSONObject(i);
                                    int pid = listJs.getInt("");
                                    String name = listJs.getString("name");

                                    bean.setId("" + pid);
                                    bean.setName(name);

                                    beanList.add(bean);
                                }
                                IdNameBean bean = new IdNameBean();
                                bean.setId("-1");
                                bean.setName("");
                                beanList.add(bean);
                                provinceAdapter.setData(beanList);
                                provinceAdapter.notifyDataSetChanged();
                            } else {
//                                失败
                                String msg = midJs.getString("msg");
                                ToastUtil.show(PriceMarketActivity.this, msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the cached location, type_cate "16" and the session uid. Keeps at most the first 9
     * provinces, then appends an entry with id "0", so the five-column grid shows at most two
     * rows. Example: 14 provinces give 9 plus 1, so 10 cells.
     */
    private void loadProvinceSteelList() {
        Map<String, String> params = new HashMap<String, String>();

        LatLng coordinate = MmkvCache.getInstance().getLocation();
        params.put("lng", ""+coordinate.longitude);
        params.put("lat", ""+coordinate.latitude);

        params.put("type_cate", "16");
        params.put("uid", UserSession.getUserId());

        HttpManager.createFormBuilder()
                .url(ApiConfig.factoryApiUrl + "SteelMill/getProvinceList")
                .params(params)
                .build()
                .execute(new CallbackAdapter(
                        new BaseBeanCallback() {
                            @Override
                            public void onSuccess(BaseBean baseBean, JsonElement data, int id) {
                                List<CityBean> beanList = baseBean.getDataList(CityBean.class);
                                if(beanList.size()>9){
                                    beanList = beanList.subList(0, 9);
                                }
                                CityBean bean = new CityBean();
                                bean.setId("0");
                                bean.setName("");
                                beanList.add(bean);
                                provinceSteelAdapter.setData(beanList);
                                provinceSteelAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(BaseBean baseBean, JsonElement data, int id) {
                                ToastUtil.show(PriceMarketActivity.this, baseBean.getMsg());
                            }
                        },
                        0
                ));
    }

    /**
     * Requests banners with tag "4" and the device token. The spinner is stopped on success and on
     * error, which ends the pull to refresh. An empty data array goes through addBannerItem with
     * an empty URL, which adds nothing. A new adapter is set on every successful load.
     */
    private void loadBanners() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tag", "4");
        params.put("token", PreferenceStore.getUTDeviceToken(this));
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Urlapi/getBanner")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    public void handleResult(String result, int id) {
                        try {
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            JSONObject midJs = new JSONObject(result);
                            LogUtil.info("", result);
                            if (midJs.getInt("code") == 0) {
                                JSONArray dataJsonArray = midJs.getJSONArray("data");
                                if (dataJsonArray.length() < 1) {
                                    addBannerItem("", "", "");
                                } else {
                                    if (bannerList != null) {
                                        bannerList.clear();
                                    }
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject dataJs = dataJsonArray.getJSONObject(i);
                                        String url = dataJs.getString("url");
                                        String clickUrl = "";
                                        if (!dataJs.isNull("clickUrl")) {
                                            clickUrl = dataJs.getString("clickUrl");
                                        }
                                        String mutual = "";
                                        if (!dataJs.isNull("mutual")) {
                                            mutual = dataJs.getString("mutual");
                                        }
                                        addBannerItem(url, clickUrl, mutual);
                                    }
                                }

                                banner.setAdapter(new BannerImageAdapter<ADInfo>(bannerList) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                        bindImage(holder, data, position, size);
                                    }

                                    public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                        // FIT_XY stretches each image to fill the banner, whatever
                                        // its aspect ratio; Glide loads it from the entry's image
                                        // URL.
                                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                        Glide.with(holder.itemView)
                                                .load(data.getUrl())
                                                .into(holder.imageView);
                                    }
                                })
                                        .addBannerLifecycleObserver(PriceMarketActivity.this)
                                        .setIndicator(new RectangleIndicator(PriceMarketActivity.this))
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                Intent intent = new Intent();
                                                String mutual = bannerList.get(position).getMutual();
                                                LogUtil.info("", "mutual---" + mutual);
                                                String userId = "";
                                                try {
                                                    userId = UserManager.getInstance().getUser().getUserId();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    userId = "43733";
                                                }
                                                String userParam = "&userId=" + userId;
                                                String url = bannerList.get(position).getContent();
                                                // Banners whose click URL is empty or the text
                                                // "null" do nothing when tapped.
                                                if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                                                    if (url.contains("")) {
                                                        Intent intent1 = new Intent();
                                                        intent1.setClass(mContext, WebH5Activity.class);
                                                        intent1.putExtra("url", url + "?memberId=" + userId + userParam);
                                                        mContext.startActivity(intent1);
                                                        return;
                                                    }
                                                    if (mutual.equals("web")) {
                                                        intent.setClass(PriceMarketActivity.this, WebH5Activity.class);
                                                    } else if (mutual.equals("phone_charge")) {
                                                        intent.setClass(PriceMarketActivity.this, WebPhoneChargeActivity.class);
                                                    } else {
                                                        intent.setClass(PriceMarketActivity.this, WebH5Activity.class);
                                                    }
                                                    if (url.contains("?")) {
                                                        intent.putExtra("url", url + "&userId=" + userId);
                                                    } else {
                                                        intent.putExtra("url", url + "?userId=" + userId);
                                                    }
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadMenu() {

        HttpManager.createFormBuilder()
                .url(ApiConfig.factoryBaojiaBaseUrl + "FactoryBaojia/getfactorynavlist")
                .params(new HashMap<>())
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean, JsonElement data, int id) {
                        // Sorts with the natural order of PriceMarketMenuBean, which must
                        // therefore be Comparable, before handing the list to the grid.
                        List<PriceMarketMenuBean> list = baseBean.getDataList(PriceMarketMenuBean.class);
                        LogUtil.error("getMenu", "onSuccess:" + list.size());
                        Collections.sort(list);
                        menuAdapter.setData(list);
                        menuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(BaseBean baseBean, JsonElement data, int id) {
                        LogUtil.error("getMenu", "onError:" + baseBean.getMsg());
                        // The error toast is shown only while the activity is alive, so a late
                        // failure after leaving the screen does not try to show a toast for a
                        // finished activity.
                        if (AppUtils.isActivityAlive(PriceMarketActivity.this)) {
                            ToastUtil.show(PriceMarketActivity.this, baseBean.getMsg());
                        }
                    }
                }, 4));
    }

    @Override
    public void onClick(View v) {
        // The user id is resolved once at the top because several cases append it to the URLs they
        // build; it uses the same fixed fallback on failure.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        String userParam = "&userId=" + userId;
        String title = "";
        String summary = "";
        String headImg = "";
        String url = "";
        switch (v.getId()) {
            case R.id.chakan:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // The label decides the action: the "set free view" text opens the enable dialog,
                // and any other text opens the cancel dialog; both end in setFreePreview.
                if ("设为免费查看".equals(freePreviewButton.getText().toString().trim())) {
                    showFreePreviewDialog();
                } else {
                    showCancelFreePreviewDialog();
                }
                break;

//            长江
            case R.id.tv_changjiang_history:
                // The history screen gets the changjiang title name as "name" only when a titled
                // tag is present; otherwise it opens without that extra.
                FurthersTitleVo furthers = (FurthersTitleVo) changjiangShareButton.getTag();
                Intent cjIntent = new Intent();
                if (furthers != null && furthers.getTitleName() != null) {
                    cjIntent.putExtra("name", furthers.getTitleName());
                }
                cjIntent.setClass(this, FurthersHistoryActivity.class);
                startActivity(cjIntent);
                break;

            case R.id.tv_changjiang_share:
                FurthersTitleVo furthers1 = (FurthersTitleVo) changjiangShareButton.getTag();
                if (furthers1 != null && furthers1.getTitleName() != null) {
                    // Shares the changjiang title with its date in slash form and adds the user id
                    // to the share link.
                    CommonUtil.shareLink(
                            this,
                            null,
                            furthers1.getTitleName() + "长江市场的报价",
                            furthers1.getTitleName() + DateUtils.formatSlashDate(furthers1.getAddTime()) + "",
                            "",
                            "https://wx.pricehub.example/s.php/share?i=changjiang&name=" + furthers1.getTitleName() + userParam
                    );
                }
                break;

//            黑色和有色
            case R.id.tv_baotai_history:
                // Opens baotai history for the title now shown, passing its name when there is
                // one.
                BaotaiTitleVo b = (BaotaiTitleVo) baotaiShareButton.getTag();
                Intent bIt = new Intent();
                if (b != null && b.getTitleName() != null) {
                    bIt.putExtra("name", b.getTitleName());
                }
                bIt.setClass(this, BaotaiHistoryActivity.class);
                startActivity(bIt);
                break;

            case R.id.tv_baotai_share:
                BaotaiTitleVo titleInfo = (BaotaiTitleVo) baotaiShareButton.getTag();
                if (titleInfo != null && titleInfo.getTitleName() != null) {
                    String cTitle = titleInfo.getTitleName();
                    if (cTitle.contains("") || cTitle.contains("")) {
                        cTitle = cTitle.replace("", "").replace("", "");
                    }
                    CommonUtil.shareLink(
                            this,
                            null,
                            cTitle + "",
                            cTitle + titleInfo.getAddTime() + "",
                            "",
                            "https://wx.pricehub.example/s.php/share?i=baotai&category=" + titleInfo.getOriginid() + userParam
                    );
                }
                break;

//            免费体验
            case R.id.rl_title:
                // Uses the same pay rules as a business row tap, but for the merchant as a whole.
                // A free-follow merchant opens the recommend quotes page for its memberId. The
                // catch takes any exception in this case, including the one raised when no
                // merchant detail has been loaded and the tag is null.
                try {
                    if (CommonUtil.isUserLogin()) {
                        BaojiaNewContentVo freeContent = (BaojiaNewContentVo) shareButton.getTag();
                        if (freeContent != null && freeContent.getProductId() != null && !freeContent.getProductId().equals("0")
                                && (freeContent.getIsExpire() == 1 || freeContent.getIsExpire() == 3)) {
                            showPayDialog(freeContent);
                        } else {
                            if (!"1".equals(freeContent.getIsFreeFollow())) {
                                payForProduct(freeContent.getProductId());
                            } else {
                                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                                intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + freeContent.getMemberId());
                                startActivity(intent);
                            }
                        }
                    } else {
                        CommonUtil.startLoginByType(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_pop_pay:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // Pays for the product of the merchant on screen (the shareButton tag, not the pay
                // button's tag), then closes the pay dialog.
                BaojiaNewContentVo content = (BaojiaNewContentVo) shareButton.getTag();
                payForProduct(content.getProductId());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }
                break;

            case R.id.tv_follow:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // Tag 1 (not followed) sends the follow request. Tag 2 (followed) shows the pay
                // dialog for an expired merchant, or otherwise opens its recommend quotes page. A
                // null tag means no detail has been shown yet.
                Integer isFollow = (Integer) followButton.getTag();
                if (isFollow == null) {
                    return;
                }
                if (isFollow == 1) {
                    followFactory((BaojiaNewContentVo) shareButton.getTag());
                } else {
                    BaojiaNewContentVo unFollowContent = (BaojiaNewContentVo) shareButton.getTag();
                    if (unFollowContent != null && unFollowContent.getProductId() != null && !unFollowContent.getProductId().equals("0")
                            && (unFollowContent.getIsExpire() == 1 || unFollowContent.getIsExpire() == 3)) {
                        showPayDialog(unFollowContent);
                    } else {
                        Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + unFollowContent.getMemberId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_share:
                // Sharing needs a merchant on screen. The title is the factory name, the summary
                // adds the last price time, and the link is keyed by the merchant's memberId.
                BaojiaNewContentVo contentVo = (BaojiaNewContentVo) shareButton.getTag();
                if (contentVo == null) {
                    break;
                }
                title = contentVo.getFname();
                summary = contentVo.getFname() + contentVo.getLastpricetime() + "";


                LogUtil.info("", "headImg" + "" + headImg);
                if (TextUtils.isEmpty(headImg)) {
                    headImg = "";
                }
                url = "http://service.quotehub.example/SView/Share/offer.html?u=" + contentVo.getMemberId();

                CommonUtil.shareOffer(this, null, title, summary, headImg, url);

                break;
            case R.id.lin_weidenglu:
                // Tapping the tip bar starts login only for a logged-out user; a logged-in tap
                // does nothing.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                break;
            case R.id.tv_more:
                initData();
                break;
            case R.id.img_weidenglu_guanbi:
                // Hides the tip and saves mainTipClose, which updateTipVisibility checks so the
                // tip stays hidden later; the ShowState(false) event tells subscribers the tip is
                // closed.
                loginTipLayout.setVisibility(View.GONE);
                MmkvCache.getInstance().put("mainTipClose", true);
                EventBus.getDefault().post(new ShowState(false));
                break;
//            更多新页面
            case R.id.tv_more_new:
                Intent intent = new Intent();
                intent.setClass(this, WebH5Activity.class);
                intent.putExtra("url", ApiConfig.ffv2OfferBaseUrl + "/ffv2/offer/getLatestOfferInfo?userId=" + userId);
                startActivity(intent);
                break;
//            更多报价
            case R.id.tv_all_baojia:
                // Opens the "2" login page with is_official "1", the same target as scrolling to
                // the end of the star list.
                HashMap<String, String> params = new HashMap<>();
                params.put("is_official", "1");
                WebH5Activity.openUrl(this, RequestSigner.buildLoginUrl("2", params), false);
                break;
            case R.id.tv_all_business_baojia:
                Intent noticeIntent = new Intent(this, WebH5Activity.class);
                noticeIntent.putExtra("url", ApiConfig.webBaseUrl + "index.php/market/alloffers?userId=" + userId);
                startActivity(noticeIntent);
                break;
//            更多公告
            case R.id.tv_all_gonggao:
                openActivity(BaojiaNoticeListActivity.class);
                break;
//            今日更新
            case R.id.tv_all_new_baojia:
                // is_today "1" opens the same login page filtered to today's updates.
                HashMap<String, String> tParams = new HashMap<>();
                tParams.put("is_today", "1");
                WebH5Activity.openUrl(this, RequestSigner.buildLoginUrl("2", tParams), false);
                break;
        }
    }

    /**
     * Fetches one merchant's detail by factoryId and productId from the tab. On code 0 it is
     * parsed and shown for the given position; on other codes the msg is shown. Adapters are
     * notified and a scroll to the position is posted either way, after the one showOfferDetail
     * may already have posted.
     */
    private void loadOfferDetail(TitleVo title, final int position) {

        Map<String, String> params = new HashMap<String, String>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();

        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        params.put("memberId", userId);
        params.put("factoryId", title.getId());
        params.put("productId", title.getPrice_id());
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Urlapi/getLatestOfferMerchantInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void handleResult(String result, int id) {
                        LogUtil.info("", result);
                        try {
                            JSONObject midJs = new JSONObject(result);
                            if (midJs.getInt("code") == 0) {
                                String fid = title.getId();
                                JSONObject dataJs = midJs.getJSONObject("data");

                                BaojiaNewContentVo contentVo = new BaojiaNewContentVo();
                                List<NewOfferVo> offerVos = new ArrayList<NewOfferVo>();

                                if (parseOfferDetail(fid, dataJs, contentVo, offerVos)) {
                                    showOfferDetail(position, contentVo, offerVos);
                                } else {
                                    ToastUtil.show(PriceMarketActivity.this, "解析JSON数据出错！");
                                }
                            } else {
                                String msg = midJs.getString("msg");
                                ToastUtil.show(PriceMarketActivity.this, msg);
                            }

                            businessContentAdapter.notifyDataSetChanged();
                            newTitleAdapter.notifyDataSetChanged();
                            newTitleRecycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newTitleRecycler.smoothScrollToPosition(position);
                                }
                            }, 1);
                        } catch (JSONException e) {
                            LogUtil.info("", "error-----" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Skips entries with a null or empty image URL, so a banner without an image never reaches the
     * Banner adapter.
     */
    private void addBannerItem(String imageUrl, String clickUrl, String mutual) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ADInfo bannerItem = new ADInfo();
            bannerItem.setUrl(imageUrl);
            bannerItem.setMutual(mutual);
            bannerItem.setContent(clickUrl);
            bannerList.add(bannerItem);
        }
    }

    /**
     * Ignores an empty response. On code 0 both baotai lists are cleared and rebuilt, one title
     * per data entry with its own nested rows. yprice is stored as the low price, price as the
     * high price and updown as the change. The first title is then shown and tagged for sharing.
     */
    public void loadBaotaiData() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "baot")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResult(String result, int id) {
                        LogUtil.info("", "baotai--" + result);
                        try {

                            if (!TextUtils.isEmpty(result)) {
                                JSONObject midJs = new JSONObject(result);
                                if (midJs.getInt("code") == 0) {
                                    if (baotaiTitles != null) {
                                        baotaiTitles.clear();
                                    }

                                    if (baotaiContents != null) {
                                        baotaiContents.clear();
                                        baotaiContentAdapter.notifyDataSetChanged();
                                    }
                                    JSONArray dataJsArray = midJs.getJSONArray("data");
                                    for (int i = 0; i < dataJsArray.length(); i++) {
                                        JSONObject dataJs = dataJsArray.getJSONObject(i);
                                        List<BaotaiContentVo> contentVos = new ArrayList<BaotaiContentVo>();
                                        BaotaiTitleVo titleVo = new BaotaiTitleVo();

                                        String title = dataJs.getString("title");
                                        String originid = dataJs.getString("originid");
                                        String unit = dataJs.getString("unit");
                                        String date = dataJs.getString("date");
                                        titleVo.setAddTime(date);
                                        titleVo.setTitleName(title);
                                        titleVo.setUnit(unit);
                                        titleVo.setOriginid(originid);
                                        JSONArray contentJsArray = dataJs.getJSONArray("data");
                                        for (int j = 0; j < contentJsArray.length(); j++) {
                                            JSONObject contentJs = contentJsArray.getJSONObject(j);
                                            BaotaiContentVo contentVo = new BaotaiContentVo();
                                            String name = contentJs.getString("name");
                                            String yprice = contentJs.getString("yprice");
                                            String price = contentJs.getString("price");
                                            String updown = contentJs.getString("updown");

                                            contentVo.setName(name);
                                            contentVo.setLow_price(yprice);
                                            contentVo.setHigh_price(price);
                                            contentVo.setExtent(updown);

                                            contentVos.add(contentVo);
                                        }
                                        titleVo.setContentVoList(contentVos);
                                        baotaiTitles.add(titleVo);
                                    }
                                    baotaiTitleAdapter.notifyDataSetChanged();
                                    if (baotaiTitles.size() >= 1) {
                                        showBaotaiContent(baotaiTitles.get(0).getContentVoList());
                                        baotaiShareButton.setTag(baotaiTitles.get(0));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            LogUtil.info("", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Always writes the header from the first title and marks it chosen, whatever list is passed
     * in, so baotaiTitles must not be empty; loadBaotaiData checks this before calling. The given
     * rows then replace the shown content.
     */
    private void showBaotaiContent(List<BaotaiContentVo> list) {


        baotaiTitleText.setText(baotaiTitles.get(0).getTitleName() + "(" + baotaiTitles.get(0).getUnit() + ")" + "\n" + baotaiTitles.get(0).getAddTime());
        if (baotaiTitles != null) {
            for (int i = 0; i < baotaiTitles.size(); i++) {
                baotaiTitles.get(i).setIsChoose(false);
            }
            baotaiTitles.get(0).setIsChoose(true);
        }

        if (baotaiContents != null) {
            baotaiContents.clear();
            baotaiContents.addAll(list);
            baotaiContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a JSON body with the user id, the merchant's memberId as uid and type "0". The reply's
     * boolean "status" decides the result. On success the icon and tag switch to followed (2), so
     * the next tap takes the followed branch; on failure "reason" is shown.
     */
    private void followFactory(BaojiaNewContentVo content) {
        if (content == null) {
            return;
        }
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();

        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("uid", content.getMemberId());
        params.put("type", "0");

        HttpManager.createJsonBuilder()
                .url(ApiConfig.factoryApiUrl + "Factory/toFollow")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int id) {
                        handleResult((String) obj, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("", "" + e.getMessage());
                    }

                    public void handleResult(String result, int id) {
                        LogUtil.info("", "content==" + result);
                        try {
                            JSONObject midJs = new JSONObject(result);
                            boolean isOK = midJs.getBoolean("status");
                            String content = midJs.getString("reason");
                            if (isOK) {
                                followButton.setImageResource(R.mipmap.ic_price_follow_yes);
                                followButton.setTag(2);
                            } else {
                                ToastUtil.show(PriceMarketActivity.this, content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The positive button reads the shareButton tag when it is tapped, not when the dialog opens,
     * so it acts on whatever merchant is then on screen.
     */
    private void showFreePreviewDialog() {
        new AlertDialog2(mContext)
                .buildView()
                .setMessage("你是否开通该企业免费查看报价功能")
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaojiaNewContentVo content = (BaojiaNewContentVo) shareButton.getTag();
                        setFreePreview(content);
                    }
                })
                .show();
    }

    /**
     * Confirming here calls the same setFreePreview as the enable dialog; the direction of the
     * toggle comes from the button label in setFreePreview.
     */
    private void showCancelFreePreviewDialog() {
        new AlertDialog2(mContext)
                .buildView()
                .setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能")
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaojiaNewContentVo content = (BaojiaNewContentVo) shareButton.getTag();
                        setFreePreview(content);
                    }
                })
                .show();
    }


    /**
     * 设置企业免费查看
     */
    private void setFreePreview(BaojiaNewContentVo content) {
        // A null merchant, meaning no detail has been loaded yet, sends no request.
        if (content == null) {
            return;
        }
        FactoryApi.setFreeFactory(
                null,
                content.getFid(),
                new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean bean, JsonElement ext, int code) {
                        // The data value "0" flips the label and the stored isFreeFollow between
                        // "1" and "0", based on the current label. The merchant tabs are reloaded
                        // with this fid either way, so the same merchant is selected again with
                        // fresh server state.
                        String flag = bean.getData(String.class);
                        if ("0".equals(flag)) {
                            if ("设为免费查看".equals(freePreviewButton.getText().toString().trim())) {
                                freePreviewButton.setText("取消免费查看");
                                content.setIsFreeFollow("1");
                            } else {
                                freePreviewButton.setText("设为免费查看");
                                content.setIsFreeFollow("0");
                            }
                            shareButton.setTag(content);
                        }
                        loadLatestOfferMerchant(content.getFid());
                    }

                    @Override
                    public void onError(BaseBean bean, JsonElement ext, int code) {
                        ToastUtil.show(PriceMarketActivity.this, bean.getMsg());
                        // When the error carries data type 16, its payload is read as
                        // FreePreviewPayInfo, and its follow product type starts a payment.
                        if (bean.getDataType() == 16) {
                            FreePreviewPayInfo payInfo = bean.getData(FreePreviewPayInfo.class);
                            if (payInfo != null) {
                                payForProduct(payInfo.getFollow_product_type());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Inflates a fresh layout on each call and connects its cancel and pay views to onClick. The
     * message depends on isExpire: 1 or 3 set text, and 2 keeps the layout's default. The dialog
     * is shown before its window content is replaced, and touches outside do not close it.
     */
    public void showPayDialog(BaojiaNewContentVo content) {
        View popview = LayoutInflater.from(this).inflate(R.layout.dialog_pay_layout, null);
        payPopupCancel = (ImageView) popview.findViewById(R.id.iv_pop_cancel);
        payPopupCancel.setOnClickListener(this);
        payPopupContent = (TextView) popview.findViewById(R.id.tv_pop_content);

        switch (content.getIsExpire()) {
            case 1:
                payPopupContent.setText("" + content.getFname() + "");
                break;
            case 3:
                payPopupContent.setText("" + content.getFname() + "报价" + "\n" + "已经到期,请及时续费");
                break;
            case 2:
                break;
        }

        payPopupPay = (TextView) popview.findViewById(R.id.tv_pop_pay);
        payPopupPay.setTag(content);
        payPopupPay.setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        window.setContentView(popview);
    }

    /**
     * A finished payment reloads every section so unlocked prices and follow states show up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        initData();
    }

    /**
     * A login reloads every section so results that depend on the user are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        initData();
    }


    /**
     * FollowPayCallback, bound to this activity, handles the reply for the given product id.
     */
    private void payForProduct(String productId) {
        ProductApi.getPayInfoForMember("", productId, new FollowPayCallback(this));
    }

    private void setSearchVisible() {
        navigationBar.setRightText("", true);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh repeats the full load; the spinner stops when the banner request
        // returns.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Adds the time since the last resume. Example: resumed at 1000 ms and paused at 4000 ms
        // adds 3000 ms.
        mDuration += pauseTime - mStartTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the summed visible time in milliseconds once, when the activity is destroyed.
        EventTracker.trackEventWithDuration(getApplicationContext(),"",null,1,mDuration);
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // The right button needs a login; a logged-in user gets the page from
        // RequestSigner.getLoginUrl and an analytics event.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(this);
            return;
        }
        Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
        intent.putExtra("url", RequestSigner.getLoginUrl());
        EventTracker.trackEvent(this,"",null,1);
        startActivity(intent);
    }

    @Override
    public void onSearchClick() {
        super.onSearchClick();
        // Opens the shared search input screen with type 2 and an empty starting keyword.
        PublicSearchInputActivity.start(this, 2, "");
    }


    private void initPlaceholder() {

    }

    /**
     * 更新TipVisibility
     *
     * @param is_bottom_show
     */
    public void updateTipVisibility(int is_bottom_show) {
        boolean isClosed = MmkvCache.getInstance().getBoolean("mainTipClose", false);//是否关闭

        boolean isNewUser = MmkvCache.getInstance().getBoolean("isNewUser", false);//是否新用户

        if (!isClosed) {//未关闭

            loginTipLayout.setVisibility(View.VISIBLE);
            if (CommonUtil.isUserLogin()) {
                loginTipText.setText("点击“关注”前3家企业，可免费看该企业报价3天");
                loginTipIcon.setVisibility(View.INVISIBLE);
                loginTipLayout.setVisibility(is_bottom_show == 1 ? View.VISIBLE : View.GONE);
            } else {
                loginTipIcon.setVisibility(View.VISIBLE);
                if (isNewUser) {
                    loginTipText.setText("新人专享福利，登录享30天VIP会员权益");
                } else {
                    loginTipText.setText("");
                }
            }
        } else {
            loginTipLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Drives the app's home screen. It inflates one layout and wires its views, then sends many
 * independent HTTP requests. Each response fills a list that an adapter shares, or toggles which
 * views are visible. onActivityCreated registers for EventBus events and then calls initViews,
 * which starts the first round of loading: banner, style detail, live lists, category navigation,
 * product id and the app log. A successful style-detail response leads to refreshAll, which picks
 * the quote block layout from the cached "orderTypeShow" value and the cached DataStyle and then
 * loads the home config. Three quote tabs are child fragments that are shown or hidden in one
 * container. The `refreshing` flag keeps pull-to-refresh and network-change refreshes from
 * overlapping.
 */
package com.milevik.qixinginfo.fragment.main.home;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BusMapListActivity;
import com.milevik.qixinginfo.activity.CategoryActivity;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.NewPayActivity;
import com.milevik.qixinginfo.activity.PeopleMapListActivity;
import com.milevik.qixinginfo.activity.PlayVideoActivity;
import com.milevik.qixinginfo.activity.SecondHandActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.activity.ToAuthActivity;
import com.milevik.qixinginfo.activity.VideoListActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;
import com.milevik.qixinginfo.adapter.BaojiaAdapter;
import com.milevik.qixinginfo.adapter.CategoryAdapter;
import com.milevik.qixinginfo.adapter.ChartContent02Adapter;
import com.milevik.qixinginfo.adapter.ChartContentAdapter;
import com.milevik.qixinginfo.adapter.MenuAdapter;
import com.milevik.qixinginfo.adapter.VideoHorZAdapter;
import com.milevik.qixinginfo.adapter.VipGuanFangZiXun0202Adapter;
import com.milevik.qixinginfo.adapter.VipGuanFangZiXun0302Adapter;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.ResponseCallback;
import com.milevik.qixinginfo.beans.AppLogAddEvent;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.BaojiaEvent;
import com.milevik.qixinginfo.beans.CompanyInfoSavedEvent;
import com.milevik.qixinginfo.beans.DataStyleChangedEvent;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaEvent;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaSecondEvent;
import com.milevik.qixinginfo.beans.GrayscaleChangeEvent;
import com.milevik.qixinginfo.beans.HomeRefreshEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.LoginPromptEvent;
import com.milevik.qixinginfo.beans.NetworkState;
import com.milevik.qixinginfo.beans.OrderHolder;
import com.milevik.qixinginfo.beans.RecommNumChangedEvent;
import com.milevik.qixinginfo.beans.ShowState;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.beans.TypeHolder;
import com.milevik.qixinginfo.beans.VoiceEvent;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.MenuVo;
import com.milevik.qixinginfo.bean.PriceMarketMenuBean;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.fragment.FragmentFollowBaojia;
import com.milevik.qixinginfo.fragment.FragmentFollowBaojia02;
import com.milevik.qixinginfo.fragment.FragmentPayBaojia;
import com.milevik.qixinginfo.fragment.FragmentPayBaojia02;
import com.milevik.qixinginfo.fragment.FragmentRecommendBaojia;
import com.milevik.qixinginfo.fragment.FragmentRecommendBaojia02;
import com.milevik.qixinginfo.fragment.main.FragmentMainBase;
import com.milevik.qixinginfo.fragment.main.HomeConfigHandler;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.hotfix.PatchManager;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.manager.SyLinearLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.CategoryVo;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AppLogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.CollectionUtil2;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.NewbieGuideUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.ViewTreeUtils;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.AdClickListener;
import com.milevik.qixinginfo.view.BCustomerLinearLayout;
import com.milevik.qixinginfo.view.HorizontalRecyclerView;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.milevik.qixinginfo.view.RecycleScrollView;
import com.milevik.qixinginfo.view.ScrollListener;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.leaf.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the click listener for most views and popup buttons, all routed through one switch in
 * onClick. It also serves as the pull-to-refresh listener, so a pull lands in onRefresh.
 */
public class NewMessageFragment extends FragmentMainBase implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the raw body of the most recent banner response. It is assigned before the body is
     * parsed, so even a body that fails to parse is kept. Because the field is static, every
     * instance and any other class that reads it shares the same value.
     */
    public static String homeImgResponse = "";

    private LinearLayoutManager liveLayoutManager;
    private HorizontalRecyclerView menuRecycler;

    private MenuAdapter menuAdapter;
    private VerticalSwipeRefreshLayout refreshLayout2;

    /**
     * Backs baojiaAdapter. Both loadMenuMessages and requestChartToMsg clear it and then refill
     * it, so whichever of them responds last decides what the list shows.
     */
    private ArrayList<Msg> mListItems;

    private BaojiaAdapter baojiaAdapter;
    private BCustomerLinearLayout moveLayout;

    private LinearLayout voiceLayout;
    private LinearLayout videoLayout1;
    private LinearLayout videoLayout2;
    private LinearLayout videoLayout3;

    private LinearLayout redLayout;

    private VideoHorZAdapter videoAdapter1;
    private List<VideoVo> videoList1;
    private VideoHorZAdapter videoAdapter2;
    private List<VideoVo> videoList2;
    private RecyclerView videoRecycler2;
    private VideoHorZAdapter videoAdapter3;
    private List<VideoVo> videoList3;
    private RecyclerView videoRecycler3;

    private TextView testTitleText;

    private RelativeLayout moreSubsLayout;
    private RelativeLayout newLayout;
    private LinearLayout officialConsultLayout;

    private TextView moreSubsText;
    private TextView companyMoreText;
    private TextView moreVideosText1;
    private TextView moreVideosText2;
    private TextView moreVideosText3;

    private RelativeLayout baojiaMoreLayout;
    private RelativeLayout chartNoSubsLayout;

    private TextView noSubsTitleText;

    private ImageView messageImage;
    private ImageView scanImage;
    private ImageView shareImage;
    private ImageView redImage;
    private ImageView redCloseImage;
    private ImageView voiceNoticeImage;
    private ImageView searchIcon;
    private ImageView payBottomImage;
    private ImageView followBottomImage;
    private ImageView recommendBottomImage;

    private TextView payTab;
    private TextView followTab;
    private TextView recommendTab;
    private TextView noVipSubsTitleText;
    private TextView mTvNuReadNum;
    private TextView chartTitleText;

    private TextView indicatorText;
    private TextView showAllButton;

    private RecycleScrollView mainScrollView;

    private RectangleIndicator bannerIndicator;

    private LinearLayout mainLayout;
    private LinearLayout marketQuotationLayout;
    private LinearLayout chartLayout;
    private LinearLayout indicatorLayout;
    private LinearLayout lineLayout;
    private LinearLayout searchLayout;

    private Banner banner;

    private MarqueeTextView marqueeAdView;
    private RecyclerView baojiaRecycler;
    private RecyclerView vipRecyclerZong02;
    private RecyclerView vipRecyclerZong03;
    private RecyclerView vipBaojiaRecycler;
    private RecyclerView rvVipBaojia03;
    private RecyclerView liveRecyclerView;

    private FragmentPayBaojia payFragment;
    private FragmentFollowBaojia followFragment;
    private FragmentRecommendBaojia recommendFragment;
    private FragmentPayBaojia02 payFragment02;
    private FragmentFollowBaojia02 followFragment02;
    private FragmentRecommendBaojia02 recommendFragment02;

    private FullyLinearLayoutManager baojiaLayoutManager;
    private LinearLayoutManager chartLayoutManager02;
    private LinearLayoutManager vipLayoutManagerZong02;
    private LinearLayoutManager vipLayoutManagerZong03;

    private FullyGridLayoutManager menuLayoutManager;
    private VipGuanFangZiXun0202Adapter vipAdapterZong02;

    private VipGuanFangZiXun0302Adapter vipAdapterZong03;

    private LinearLayoutManager videoManager2;
    private ChartContent02Adapter chartAdapter02;
    private ChartContentAdapter chartAdapter03;

    private LinearLayoutManager chartLayoutManager03;

    private LinearLayoutManager videoManager3;
    private CategoryAdapter cateAdapter;
    private RecyclerView cateRecycler;
    private FullyGridLayoutManager cateLayoutManager;
    private List<CategoryVo> cateList;

    /**
     * Items shown in the scrolling marquee. It is filled either from the cached "voice_content"
     * string, as a single type-5 entry, or from the getAdInfo response, and it is cleared before
     * each refill.
     */
    private List<AdVo> voiceAdList;
    private List<MenuVo> menuList;

    private ArrayList<ADInfo> bannerAdList;
    /**
     * Backs both chartAdapter02 and chartAdapter03, which sit in different RecyclerViews. Only one
     * of those views is visible for a given DataStyle. The chart loaders cap it at 8 entries.
     */
    private ArrayList<ChannelCityContentVo> mChartList;
    /**
     * Backs both vipAdapterZong02 and vipAdapterZong03. The chart loaders replace its contents
     * only when the response has at least one title.
     */
    private ArrayList<ChannelCityTitleVo> channelCityTitleList;

    private View rootView;
    private Dialog firstPopupDialog;
    private Dialog dialog;
    private Dialog priceDialog;
    private Dialog newUserDialog;

    /**
     * The "mutual" value of the red floating image from the banner response. The value
     * "appcrmorderpay" sends a click on the image to NewPayActivity instead of the URL stored in
     * the image's tag.
     */
    private String redMutual = "";

    private int mPosition = 2;
    /**
     * The quote tab currently selected: 1 pay, 2 follow, 3 recommend. It starts at 0, which
     * matches no tab, so the first selectBaojiaTab call after creation or recreation always runs a
     * fragment transaction.
     */
    private int baojiaPosition = 0;
    private final String emptyText = "";
    /**
     * The red floating layout's "isShow" value from the banner response. Only 1 and 3 make the
     * layout visible. The default of 2 keeps it hidden until a banner response arrives, and the
     * scroll listener reuses this value to decide whether to restore the layout.
     */
    private int redShowState = 2;
    /**
     * Set to true in doRefresh. It goes back to false when a live-list response or error stops the
     * spinner, or when the fragment becomes visible again. onRefresh and onNetChangeEvent read it
     * so they don't start a second refresh while one is running.
     */
    private boolean refreshing = false;

    private String kefuUrl = "";
    private String reservaName = "";

    /**
     * Assigned in onActivityCreated before initViews runs. switchBaojiaTab begins its transactions
     * through it, and initViews can reach switchBaojiaTab.
     */
    private FragmentManager childFragmentManager;
    private Animation rotateAnimation;
    /**
     * Set from outside through setAreaName. When it is empty, reportPeripheryBrowse asks for
     * location first instead of loading nearby data.
     */
    private String areaName;
    /**
     * Mirrors the last onHiddenChanged value. The LoginPromptEvent handler opens the pay screen
     * only when this is false.
     */
    private boolean hiddenFlag = false;

    /**
     * A no-argument constructor is what the framework uses to recreate a fragment. Here it passes
     * true for isUserMain.
     */
    public NewMessageFragment() {
        this(true);
    }

    /**
     * isUserMain goes only to FragmentMainBase, not into the arguments Bundle. After the system
     * recreates the fragment, the no-argument constructor runs again and the flag is true no
     * matter what was passed first.
     */
    public NewMessageFragment(boolean isUserMain) {
        super(isUserMain);
    }

    /**
     * rootView is kept because initViews, called later from onActivityCreated, looks up every
     * view through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.error("NewMessageFragment", "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_new_message, container, false);
        LogUtil.error("NewMessageFragment", "onCreateView(" + (rootView == null ? "null" : "not null") + ")");
        return rootView;
    }

    /**
     * The arguments Bundle is empty. The only state a caller passes is the constructor flag.
     */
    public static NewMessageFragment newInstance(boolean isUserMain) {
        Bundle args = new Bundle();
        NewMessageFragment fragment = new NewMessageFragment(isUserMain);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus registration comes before initViews. Some requests that initViews starts post
     * events this fragment subscribes to, such as OrderHolder(1) from the home-config response.
     * childFragmentManager is also set before initViews, because the tab selection there begins a
     * transaction through it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.error("NewMessageFragment", "onActivityCreated()");
        EventBus.getDefault().register(this);
        childFragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);
    }

    /**
     * A logged-out user starts on the recommend tab (3) and a logged-in user on the follow tab
     * (2). Because baojiaPosition starts at 0, the selectBaojiaTab call always reaches
     * switchBaojiaTab, which applies the tab style again as well.
     */
    private void updateLoginBaojiaTab() {
        if (!CommonUtil.isUserLogin()) {
            updateBaojiaTabStyle(3);
            selectBaojiaTab(3);
        } else {
            updateBaojiaTabStyle(2);
            selectBaojiaTab(2);
        }
    }

    /**
     * Light status-bar mode, meaning dark icons, is requested only from API 23, where the platform
     * supports it. The white bar color is set on every version, provided the activity is still
     * alive.
     */
    @Override
    public void applyStatusBar(Activity activity) {
        if (AppUtils.isActivityAlive(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setLightMode(activity);
            }
            StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Moves the market quotation block up so that it sits at the child index that marketModule
     * reports. Example: the block is at index 5 and getRiverState returns 3, so reorderChild is
     * called with 5 and 3. If the block is already at or above that index, nothing happens.
     * marketModule is created by addHomeModule in initViews, and this runs only from response
     * callbacks that arrive after that.
     */
    private void adjustMarketHeightDown() {
        int marketIndex = ViewTreeUtils.indexInParent(marketQuotationLayout);
        int riverIndex = marketModule.getRiverState();
        if (marketIndex <= riverIndex) {
            return;
        }
        ViewTreeUtils.reorderChild(marketQuotationLayout, marketIndex, riverIndex);
    }

    /**
     * The reverse case. It acts only when the index from marketModule is larger than the block's
     * own index, for example market at 2 and river at 4. Both indexes are then passed to
     * marketModule.updateRiverData rather than reordered here.
     */
    private void adjustMarketHeightUp() {
        int marketIndex = ViewTreeUtils.indexInParent(marketQuotationLayout);
        int riverIndex = marketModule.getRiverState();
        if (riverIndex <= marketIndex) {
            return;
        }
        marketModule.updateRiverData(riverIndex, marketIndex);
    }

    /**
     * Loads the banner pages and the red floating image in one request, keyed by the device token.
     * The same callback rebuilds the banner adapter and sets the visibility of the red layout, so
     * a failed request leaves both as they were.
     */
    private void loadHomeBanner() {
        final Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + ApiPaths.homeImgPath)
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            homeImgResponse = response;
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("HomeImgs");
                            // Collects the image URLs alongside bannerAdList while parsing.
                            List<String> imgList = new ArrayList<>();
                            // An empty "HomeImgs" array goes through addBannerItem with an empty
                            // URL, which adds nothing. The list is not cleared on this path
                            // either, so the banner is rebuilt with the items from the previous
                            // response.
                            if (jsonArray.length() < 1) {
                                addBannerItem("", "", "");
                            } else {
                                // The list is cleared before the loop so that repeated refreshes
                                // replace the banner pages instead of appending to them.
                                if (bannerAdList != null)
                                    bannerAdList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    imgList.add(obj.getString("url"));
                                    addBannerItem(obj.getString("url"), obj.getString("clickUrl"), obj.getString("mutual"));
                                }
                            }

                            // A new adapter is built on every response. Each page scales its image
                            // with FIT_XY and loads it through Glide with corners rounded to a
                            // radius of 10.
                            banner.setAdapter(new BannerImageAdapter<ADInfo>(bannerAdList) {
                                @Override
                                public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                    bindImage(holder, data, position, size);
                                }

                                public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    Glide.with(holder.itemView)
                                            .load(data.getUrl())
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                            .into(holder.imageView);
                                }
                            }).addBannerLifecycleObserver(getActivity())
                                    .setBannerGalleryEffect(16, 10, 0.95f)
                                    .setIndicator(bannerIndicator,false)
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(Object data, int position) {
                                            // position indexes bannerAdList, the same list the
                                            // adapter was built from. A click URL that is empty or
                                            // the literal string "null" does nothing. The userId
                                            // is appended with "&" when the URL already has a
                                            // query and with "?" otherwise, so "page?a=1" becomes
                                            // "page?a=1&userId=..." and "page" becomes
                                            // "page?userId=...".
                                            String url = bannerAdList.get(position).getContent();
                                            if(!TextUtils.isEmpty(url) && !"null".equals(url)) {
                                                Intent intent = new Intent();

                                                String mutual = bannerAdList.get(position).getMutual();
                                                String userId = UserSession.getUserId();

                                                // Only two mutual values set a target activity:
                                                // "web" opens WebH5Activity and "phone_charge" opens
                                                // WebPhoneChargeActivity. For any other value the
                                                // intent has no component, and the check below skips
                                                // startActivity.
                                                if(mutual.equals("web")) {
                                                    intent.setClass(getActivity(), WebH5Activity.class);
                                                } else if(mutual.equals("phone_charge")) {
                                                    intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                                }
                                                if (url.contains("?")) {
                                                    intent.putExtra("url", url + "&userId=" + userId);
                                                } else {
                                                    intent.putExtra("url", url + "?userId=" + userId);
                                                }
                                                if (intent.getComponent() != null) {
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                            // The red image is parsed after the banner is bound. A missing
                            // "redImg" object throws into the catch below, which leaves the banner
                            // in place and redShowState unchanged.
                            JSONObject redImg = jsonObject.getJSONObject("redImg");
                            redShowState = redImg.getInt("isShow");
                            String redUrl = redImg.getString("url");
                            String img = redImg.getString("img");
                            redMutual = redImg.optString("mutual");
                            ImageLoader.loadImageNoPlaceholder(getActivity(), img, redImage);
                            // The click URL is stored as a view tag, not a field. openRedLink
                            // reads it back from the tag when the image is clicked.
                            if(redShowState == 1 || redShowState == 3) {
                                redImage.setTag(R.id.red_tag, redUrl);
                                redLayout.setVisibility(View.VISIBLE);
                            } else {
                                redLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error("NewMessageFragment", e.getMessage());
                            ErrorReporter.report(ApiPaths.homeImgPath, params, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("NewMessageFragment", e.getMessage());
                        ErrorReporter.report(ApiPaths.homeImgPath, params, e);
                    }
                });
    }

    /**
     * Entries without an image URL are dropped, whatever their click URL. This is why an empty
     * response array adds no pages.
     */
    private void addBannerItem(String url, String clickUrl, String mutual) {
        if(url != null && !url.isEmpty()) {
            ADInfo item = new ADInfo();
            item.setUrl(url);
            item.setMutual(mutual);
            item.setContent(clickUrl);
            bannerAdList.add(item);
        }
    }

    /**
     * Created first in initViews. onDestroy and onHiddenChanged call it to stop location updates.
     */
    private HomeLocationHandler bannerPresenter;
    /**
     * The product id ("fpt") from loadProductNav. While it is empty, LoginPromptEvent is ignored.
     */
    private String productId = "";

    /**
     * Runs once per view, from onActivityCreated. It looks up and wires every view, builds the
     * adapters over the fields' lists, and starts the first loads. Requests are sent last, after
     * the views their callbacks touch have been assigned.
     */
    private void initViews(Bundle savedInstanceState) {
        // The presenter is created before anything else because reportTouristDevice is called on
        // it further down in this method.
        bannerPresenter = new HomeLocationHandler(this);
        LogUtil.error("NewMessageFragment", "initViews()");
        // A full turn around the view's centre at constant speed, lasting 800 ms. With repeat
        // count 1 it plays twice, and fillAfter keeps the final frame.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        // Created once and reused by every showPricePopup call. This lets the same instance be
        // checked with isShowing and dismissed from onClick.
        priceDialog = new Dialog(getActivity());
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceNoticeImage = (ImageView) rootView.findViewById(R.id.iv_voice_notice);
        voiceNoticeImage.setOnClickListener(this);

        voiceAdList = new ArrayList<>();
        menuList = new ArrayList<>();

        videoList1 = new ArrayList<>();
        videoList2 = new ArrayList<>();
        videoList3 = new ArrayList<>();

        bannerAdList = new ArrayList<>();
        mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        marqueeAdView = (MarqueeTextView) rootView.findViewById(R.id.mv_text_ad);

        banner = (Banner) rootView.findViewById(R.id.banner);
        bannerIndicator = (RectangleIndicator) rootView.findViewById(R.id.indicator);
        bannerPresenter.reportTouristDevice("", "");

        testTitleText = (TextView) rootView.findViewById(R.id.tv_title_ceshi);
        // The test title is shown only when ApiConfig.isTestMode is false. In that same case the
        // search icon is enlarged to twice its size and opens CategoryActivity.
        if (ApiConfig.isTestMode) {
            testTitleText.setVisibility(View.GONE);
        } else {
            testTitleText.setVisibility(View.VISIBLE);
        }

        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        if (ApiConfig.isTestMode) {
            searchIcon.setImageResource(R.mipmap.sousuo01);
        } else {
            searchIcon.setImageResource(R.mipmap.icon_test);
            searchIcon.setScaleX(2f);
            searchIcon.setScaleY(2f);
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "is_user_main" is set to false in MmkvCache before CategoryActivity starts.
                    MmkvCache.getInstance().put("is_user_main", false);
                    Intent intent = new Intent(getContext(), CategoryActivity.class);
                    startActivity(intent);
                }
            });
        }

        searchLayout = (LinearLayout) rootView.findViewById(R.id.lin_search);
        searchLayout.setOnClickListener(this);

        companyMoreText = (TextView) rootView.findViewById(R.id.tvCompanyMore);
        companyMoreText.setOnClickListener(this);

        mTvNuReadNum = (TextView) rootView.findViewById(R.id.tv_unread_num);
        mTvNuReadNum.setOnClickListener(this);

        messageImage = (ImageView) rootView.findViewById(R.id.iv_message);
        messageImage.setOnClickListener(this);

        officialConsultLayout = (LinearLayout) rootView.findViewById(R.id.lin_guanfang_zixun_dian);
        moreVideosText1 = (TextView) rootView.findViewById(R.id.tv_more_videos);
        moreVideosText1.setOnClickListener(this);
        moreVideosText2 = (TextView) rootView.findViewById(R.id.tv_more_videos_2);
        moreVideosText2.setOnClickListener(this);
        moreVideosText3 = (TextView) rootView.findViewById(R.id.tv_more_videos_3);
        moreVideosText3.setOnClickListener(this);
        videoLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_video);
        videoLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_video_2);
        videoLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_video_3);
        indicatorText = (TextView) rootView.findViewById(R.id.pb_indicator);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indic);
        lineLayout = (LinearLayout) rootView.findViewById(R.id.ll_line);

        moveLayout = (BCustomerLinearLayout) rootView.findViewById(R.id.ll_move);
        // Left and right snap gestures on this layout only show a toast.
        moveLayout.setOnGestureChangeListener(new BCustomerLinearLayout.OnGestureChangeListener() {
            @Override
            public void onSnapLeft() {
                ToastUtil.show(getActivity(),"左滑滑");
            }

            @Override
            public void onSnapRight() {
                ToastUtil.show(getActivity(),"右滑滑");
            }

        });

        redImage = (ImageView) rootView.findViewById(R.id.iv_red);
        redImage.setOnClickListener(this);
        redCloseImage = (ImageView) rootView.findViewById(R.id.img_red_close);
        redCloseImage.setOnClickListener(this);
        redLayout = (LinearLayout) rootView.findViewById(R.id.lin_red);

        refreshLayout2 = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        refreshLayout2.setOnRefreshListener(this);

        // The spinner starts on. The first loadLiveList response or error turns it off.
        refreshLayout2.setRefreshing(true);

        firstPopupDialog = new Dialog(getActivity());
        firstPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The infinite repeat keeps the one-second shake of the red image running without pause.
        ObjectAnimator animator = createShakeAnimatorDefault(redImage);
        // The red image keeps shaking for as long as the animator runs.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        scanImage = (ImageView) rootView.findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        shareImage = (ImageView) rootView.findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);

        mainScrollView = (RecycleScrollView) rootView.findViewById(R.id.recycler_scroll);
        // Hides the red floating layout near the bottom of the scroll content and restores it
        // elsewhere.
        mainScrollView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(RecycleScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (mainScrollView.getScrollY() == 0) {
                    LogUtil.info("dev", "顶部了");
                }
                View childView = mainScrollView.getChildAt(0);
                // The content counts as at the bottom when its measured height is no more than the
                // scroll offset plus the viewport height plus 100 px. Example: a height of 3000, a
                // viewport of 1800 and scrollY 1150 give 1150 + 1800 + 100 = 3050, which is at
                // least 3000, so it counts as the bottom. At the bottom, the red layout is hidden
                // only while the live list is not visible. Away from the bottom, visibility
                // follows redShowState again.
                if (childView != null && childView.getMeasuredHeight() <= mainScrollView.getScrollY() + mainScrollView.getHeight() + 100) {
                    // 已经滑到底部了
                    if(liveRecyclerView.getVisibility() != View.VISIBLE) {
                        redLayout.setVisibility(View.GONE);
                    }
                } else {
                    if(redShowState == 1 || redShowState == 3) {
                        redLayout.setVisibility(View.VISIBLE);
                    } else {
                        redLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mListItems = new ArrayList<>();
        baojiaLayoutManager = new FullyLinearLayoutManager(getActivity());
        baojiaAdapter = new BaojiaAdapter(getActivity(), mListItems);
        baojiaRecycler = (RecyclerView) rootView.findViewById(R.id.rv_baojia);

        moreSubsText = (TextView) rootView.findViewById(R.id.tv_more_subs);
        moreSubsText.setOnClickListener(this);
        baojiaMoreLayout = (RelativeLayout) rootView.findViewById(R.id.rel_baojia_gengduo);
        moreSubsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_more_subs);
        moreSubsLayout.setOnClickListener(this);
        newLayout = (RelativeLayout) rootView.findViewById(R.id.ll_new);
        newLayout.setOnClickListener(this);

        baojiaRecycler.setLayoutManager(baojiaLayoutManager);
        baojiaRecycler.setAdapter(baojiaAdapter);
        baojiaAdapter.notifyDataSetChanged();
        // The three list-item click handlers here and below ignore the clicked item. Each opens
        // SubscribeFiveActivity with index 1 when subscribeIndexFirst is true and 2 otherwise.
        baojiaAdapter.setOnItemClickListener(new BaojiaAdapter.BaojiaItemClickListener() {
            @Override
            public void onItemClick(View v, Msg item, int pos) {
                Intent intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                intent.putExtra("index", subscribeIndexFirst ? 1 : 2);
                startActivity(intent);
            }
        });

        chartLayout = (LinearLayout) rootView.findViewById(R.id.ll_chart);
        chartTitleText = (TextView) rootView.findViewById(R.id.tv_sus_title);

        marketQuotationLayout = (LinearLayout) rootView.findViewById(R.id.ll_marketQuotation);
        noSubsTitleText = (TextView) rootView.findViewById(R.id.tv_no_subs_title);
        noSubsTitleText.setOnClickListener(this);
        noVipSubsTitleText = (TextView) rootView.findViewById(R.id.tv_no_vip_subs_title);
        noVipSubsTitleText.setOnClickListener(this);
        chartNoSubsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chart_no_subs);
        chartNoSubsLayout.setOnClickListener(this);

        mChartList = new ArrayList<>();

        // Hidden until a chart response has more than 8 entries for its first title.
        showAllButton = (TextView) rootView.findViewById(R.id.tv_content_all);
        showAllButton.setVisibility(View.GONE);
        showAllButton.setOnClickListener(this);
        // This adapter and chartAdapter03 below both wrap mChartList. Each chart loader notifies
        // only the adapter of its own style.
        chartLayoutManager02 = new FullyLinearLayoutManager(getActivity());
        chartAdapter02 = new ChartContent02Adapter(getActivity(), mChartList);
        vipBaojiaRecycler = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia);

        vipBaojiaRecycler.setLayoutManager(chartLayoutManager02);
        vipBaojiaRecycler.setAdapter(chartAdapter02);
        chartAdapter02.notifyDataSetChanged();
        chartAdapter02.setItemClickListener(new ChartContent02Adapter.Content02ItemClickListener() {
            @Override
            public void onItemClick(View v, ChannelCityContentVo item, int pos) {
                Intent intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                intent.putExtra("index", subscribeIndexFirst ? 1 : 2);
                startActivity(intent);
            }
        });

        chartLayoutManager03 = new FullyLinearLayoutManager(getActivity());
        chartAdapter03 = new ChartContentAdapter(getActivity(), mChartList);
        rvVipBaojia03 = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia03);
        rvVipBaojia03.setLayoutManager(chartLayoutManager03);
        rvVipBaojia03.setAdapter(chartAdapter03);
        chartAdapter03.notifyDataSetChanged();
        chartAdapter03.setItemClickListener(new ChartContentAdapter.ContentItemClickListener() {
            @Override
            public void onItemClick(View v, ChannelCityContentVo item, int pos) {
                Intent intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                intent.putExtra("index", subscribeIndexFirst ? 1 : 2);
                startActivity(intent);
            }
        });

        // vipAdapterZong03 here and vipAdapterZong02 below share this list.
        channelCityTitleList = new ArrayList<>();
        vipLayoutManagerZong03 = new SyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        vipAdapterZong03 = new VipGuanFangZiXun0302Adapter(getActivity(), channelCityTitleList);
        vipRecyclerZong03 = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia_zong03);

        vipRecyclerZong03.setLayoutManager(vipLayoutManagerZong03);
        vipRecyclerZong03.setAdapter(vipAdapterZong03);
        vipAdapterZong03.notifyDataSetChanged();

        // The overridden default layout params make each item fill the width and wrap its height.
        vipLayoutManagerZong02 = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        vipAdapterZong02 = new VipGuanFangZiXun0202Adapter(getActivity(), channelCityTitleList);
        vipRecyclerZong02 = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia_zong02);
        vipLayoutManagerZong02.setOrientation(LinearLayoutManager.VERTICAL);
        vipRecyclerZong02.setLayoutManager(vipLayoutManagerZong02);
        vipRecyclerZong02.setAdapter(vipAdapterZong02);
        vipAdapterZong02.notifyDataSetChanged();

        // Starts the chain style detail, then refreshAll, then the layout for the cached style,
        // then requestHomeConfig. The home config is requested from here only if the style-detail
        // response succeeds.
        requestShowStyleDetail();

        loadHomeBanner();

        payTab = (TextView) rootView.findViewById(R.id.tv_pay_baojia);
        payTab.setOnClickListener(this);
        followTab = (TextView) rootView.findViewById(R.id.tv_follow_baojia);
        followTab.setOnClickListener(this);
        recommendTab = (TextView) rootView.findViewById(R.id.tv_recommend_baojia);
        recommendTab.setOnClickListener(this);
        payBottomImage = (ImageView) rootView.findViewById(R.id.iv_pay_bottom);
        followBottomImage = (ImageView) rootView.findViewById(R.id.iv_follow_bottom);
        recommendBottomImage = (ImageView) rootView.findViewById(R.id.iv_recom_bottom);

        // On a fresh start the tab follows the login state. After recreation, the restored child
        // fragments are found again by tag, so switchBaojiaTab shows them instead of adding
        // duplicates. The tab views are looked up above because both paths restyle them.
        if(savedInstanceState == null) {
            updateLoginBaojiaTab();
        } else {
            restoreBaojiaFragments(savedInstanceState);
        }

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cached value has the form "content|url". For example, "text|page" gives content
        // "text" and url "page". split without a limit drops trailing empty parts, so "text|"
        // yields one part and no URL. Type 5 makes a click take the URL branch of bindMarqueeAd.
        // When nothing is cached, the marquee is loaded from the server instead.
        String voice_content = MmkvCache.getInstance().getString("voice_content", "");
        if(!TextUtils.isEmpty(voice_content)) {
            if (voiceAdList != null)
                voiceAdList.clear();
            String[] nv_array = voice_content.split("\\|");
            AdVo adItem = new AdVo();
            adItem.setContent(nv_array[0]);
            if (nv_array.length >= 2)
                adItem.setUrl(nv_array[1]);
            adItem.setType(5);
            voiceAdList.add(adItem);
            bindMarqueeAd(marqueeAdView, voiceAdList);
        } else {
            loadMsgAd();
        }
        // This only installs the controller on mainLayout. The animation runs when the layout next
        // lays out its children.
        showLayoutAnimation(mainLayout);

        // The badge shows the cached "recomm_num". A value of 0 hides the badge and sets its text
        // to "0".
        unreadText = (TextView) rootView.findViewById(R.id.tv_unread);
        int recommNum = MmkvCache.getInstance().getInt("recomm_num", 0);
        if (recommNum == 0) {
            unreadText.setText(String.valueOf(0));
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("" + recommNum);
        }

        // The menu is a horizontal grid with two rows, so items fill column by column.
        menuLayoutManager = new FullyGridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false);
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuRecycler = (HorizontalRecyclerView) rootView.findViewById(R.id.rv_menu);

        menuRecycler.setLayoutManager(menuLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuAdapter.setItemClickListener(new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View v, MenuVo item, int pos) {
                handleMenuClick(v, item);
            }

        });
        // Moves the indicator bar in step with the menu's horizontal scroll. level = offset /
        // (range - extent), and the translation is level times the free track width. Example:
        // range 2000, extent 1000 and offset 500 give 0.5; a 100 px track with a 40 px bar gives
        // 30 px. When the content does not overflow, range minus extent is 0 and the float
        // division gives NaN or infinity instead of throwing.
        menuRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int extent = recyclerView.computeHorizontalScrollExtent();
                int range = recyclerView.computeHorizontalScrollRange();
                final float level = (float) recyclerView.computeHorizontalScrollOffset() / (range - extent);
                int indicatorOffset = indicatorLayout.getWidth() - indicatorText.getWidth();
                indicatorText.setTranslationX(indicatorOffset * level);
            }
        });

        cateList = new ArrayList<>();
        cateRecycler = (RecyclerView) rootView.findViewById(R.id.rv_cate);
        cateLayoutManager = new FullyGridLayoutManager(getActivity(), 5);
        cateAdapter = new CategoryAdapter(getActivity(), cateList);
        cateRecycler.setLayoutManager(cateLayoutManager);
        cateRecycler.setAdapter(cateAdapter);
        cateAdapter.notifyDataSetChanged();
        // Builds a login URL through RequestSigner with kind "2" and the category id as "type_id",
        // and opens it in WebH5Activity without the flag that openUrl takes.
        cateAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View v, CategoryVo item, int pos) {
                HashMap<String, String> params = new HashMap<>();
                String typeId = item.getId();
                params.put("type_id", typeId);
                String url = RequestSigner.buildLoginUrl("2", params);
                WebH5Activity.openUrl(getContext(), url, false);
            }
        });

        // All three live lists share openLiveVideo on click. They differ only in their list,
        // adapter and liveclass.
        videoAdapter1 = new VideoHorZAdapter(getActivity(), videoList1);
        liveRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video);
        liveLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        liveRecyclerView.setLayoutManager(liveLayoutManager);
        liveRecyclerView.setAdapter(videoAdapter1);
        videoAdapter1.notifyDataSetChanged();
        videoAdapter1.setItemClickListener(new VideoHorZAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(View v, VideoVo item, int pos) {
                openLiveVideo(item);
            }

        });
        videoAdapter2 = new VideoHorZAdapter(getActivity(), videoList2);
        videoRecycler2 = (RecyclerView) rootView.findViewById(R.id.rv_video_2);
        videoManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        videoRecycler2.setLayoutManager(videoManager2);
        videoRecycler2.setAdapter(videoAdapter2);
        videoAdapter2.notifyDataSetChanged();
        videoAdapter2.setItemClickListener(new VideoHorZAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(View v, VideoVo item, int pos) {
                openLiveVideo(item);
            }

        });
        videoAdapter3 = new VideoHorZAdapter(getActivity(), videoList3);
        videoRecycler3 = (RecyclerView) rootView.findViewById(R.id.rv_video_3);
        videoManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        videoRecycler3.setLayoutManager(videoManager3);
        videoRecycler3.setAdapter(videoAdapter3);
        videoAdapter3.notifyDataSetChanged();
        videoAdapter3.setItemClickListener(new VideoHorZAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(View v, VideoVo item, int pos) {
                openLiveVideo(item);
            }

        });

        // The module for the river view must exist before any response calls
        // adjustMarketHeightDown or adjustMarketHeightUp, because both dereference marketModule.
        addHomeModule(R.id.ll_top);
        addHomeModule(R.id.riverNonferrous);

        refreshWithNavigation();

        // One request per live class. Whichever of the three responds first turns off the initial
        // spinner.
        loadLiveList("1");
        loadLiveList("2");
        loadLiveList("3");

        loadProductNav();

        reportAppLog();
    }

    /**
     * Caches the server's "type" as "orderTypeShow" and then calls refreshAll, which reads it. An
     * empty body, the literal "null" or isSuc other than 1 shows a load error and skips
     * refreshAll, so the home config is not loaded from this path.
     */
    private void requestShowStyleDetail() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Com/getShowstyleDetail")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("dev", "content111" + response);
                            if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                CommonUtil.showLoadError(getContext(), "");
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int isSuc = obj.optInt("isSuc");
                            if (isSuc == 1) {
                                JSONObject dataJsonObject = obj.getJSONObject("data");
                                String orderTypeShow = dataJsonObject.optString("type");
                                dataJsonObject.optString("area_id");
                                MmkvCache.getInstance().put("orderTypeShow", orderTypeShow);

                                refreshAll();
                            } else {
                                CommonUtil.showLoadError(getContext(), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorReporter.report("Com/getShowstyleDetail", params, e);
                            CommonUtil.showLoadError(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorReporter.report("Com/getShowstyleDetail", params, e);
                        CommonUtil.showLoadError(getContext(), e.getMessage());
                    }
                });
    }

    /**
     * Loads the home configuration: the menu, search menus, the gray-mode switch, live visibility,
     * several cached flags and the one-off popups. The request carries the app version code,
     * "repair" set to "1" and the device token.
     */
    private void requestHomeConfig() {
        final Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
        params.put("repair", "1");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        LogUtil.info("NewMessageFragment", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "config/getNewAppHomeConfig")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // An empty body returns before the menu list is cleared, so the
                            // current menu stays.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            // The menu is cleared before "suc" is checked. An unsuccessful
                            // response therefore empties the list without notifying the adapter.
                            if (menuList != null)
                                menuList.clear();
                            JSONObject obj = new JSONObject(response);
                            LogUtil.info("NewMessageFragment", "config---" + response);

                            boolean suc = obj.getBoolean("suc");
                            if(!suc) {
                                return;
                            }

                            JSONObject data = obj.getJSONObject("data");

                            // The handler receives the whole data object. It caches the search
                            // menu now and handles the access type further down.
                            HomeConfigHandler configHandler = new HomeConfigHandler(NewMessageFragment.this, data);
                            configHandler.cacheSearchMenu();

                            // Each entry is cached under "search_menu" plus its menu_type. For
                            // example, menu_type 3 is stored under "search_menu3". An entry
                            // without menu_type is stored under "search_menu0", because optInt
                            // defaults to 0.
                            JSONArray searchMenuData = data.getJSONArray("searchMenuData");
                            for (int i = 0; i < searchMenuData.length(); i++) {
                                JSONObject item = searchMenuData.getJSONObject(i);
                                int key = item.optInt("menu_type");
                                MmkvCache.getInstance().put("search_menu" + key, item.toString());
                            }

                            JSONArray array = data.getJSONArray("menu");
                            // lineLayout, the container of the indicator bar, is shown only when
                            // there are more than 8 menu entries.
                            if(array.length() > 8)
                                lineLayout.setVisibility(View.VISIBLE);
                            else
                                lineLayout.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                MenuVo menuVo = new MenuVo();
                                menuVo.setIcon(object.getString("icon"));
                                menuVo.setMark(object.getString("mark"));
                                menuVo.setMutual(object.getString("mutual"));
                                menuVo.setTitle(object.getString("title"));
                                menuVo.setOrder(object.getInt("order"));
                                menuVo.setJump_url(object.getString("jump_url"));
                                menuVo.setIsloginlook(object.getInt("isloginlook"));
                                // "type" and "data" are optional per entry. All other fields are
                                // required, and a missing one throws, which stops the rest of this
                                // callback.
                                if (object.has("type"))
                                    menuVo.setType(object.getInt("type"));
                                if (object.has("data"))
                                    menuVo.setData(object.getString("data"));
                                menuList.add(menuVo);
                            }
                            // Sorts ascending by order. For orders 3 and 1 the comparator returns
                            // 2, so the entry with order 1 comes first.
                            Collections.sort(menuList, new Comparator<MenuVo>() {
                                @Override
                                public int compare(MenuVo o1, MenuVo o2) {
                                    return compareOrder(o1, o2);
                                }

                                public int compareOrder(MenuVo o1, MenuVo o2) {
                                    // 升序排列
                                    return o1.getOrder() - o2.getOrder();
                                }
                            });
                            menuAdapter.notifyDataSetChanged();
                            // Any switch value other than "off" turns the app gray. Subscribers
                            // learn of the change through the GrayscaleChangeEvent posted next.
                            JSONObject mourning = data.getJSONObject("mourning");
                            String mourningSwitch = mourning.getString("switch");
                            if (mourningSwitch.equals("off")) {
                                PreferenceStore.setAppGray(getContext(), false);
                            } else {
                                PreferenceStore.setAppGray(getContext(), true);
                            }
                            EventBus.getDefault().post(new GrayscaleChangeEvent());
                            // "newVersion" is written by updateVersionState. For a logged-out user
                            // on a new version, this fragment posts OrderHolder(1) and then
                            // receives it itself to show the menu guide.
                            boolean isNewVersion = MmkvCache.getInstance().getBoolean("newVersion", false);
                            LogUtil.info("dev", "功能引导01:isNewVersion:" + isNewVersion);
                            if (isNewVersion && !CommonUtil.isUserLogin()) {
                                EventBus.getDefault().post(new OrderHolder(1));
                            }
                            configHandler.handleAccessType();
                            // The unread count is broadcast as a TextValue. "isNewUser" is cached,
                            // and ShowState(true) is posted every time this point is reached.
                            String noNews = data.getString("noNews");
                            EventBus.getDefault().post(new TextValue(noNews));
                            boolean isNewUser = data.optBoolean("isNewUser");
                            MmkvCache.getInstance().put("isNewUser", isNewUser);
                            EventBus.getDefault().post(new ShowState(true));
                            // All three live sections, each a list and its header, are shown or
                            // hidden together.
                            boolean live_open = data.getBoolean("live_open");
                            if (live_open) {
                                liveRecyclerView.setVisibility(View.VISIBLE);
                                videoLayout1.setVisibility(View.VISIBLE);
                                videoRecycler2.setVisibility(View.VISIBLE);
                                videoLayout2.setVisibility(View.VISIBLE);
                                videoRecycler3.setVisibility(View.VISIBLE);
                                videoLayout3.setVisibility(View.VISIBLE);
                            } else {
                                liveRecyclerView.setVisibility(View.GONE);
                                videoLayout1.setVisibility(View.GONE);
                                videoRecycler2.setVisibility(View.GONE);
                                videoLayout2.setVisibility(View.GONE);
                                videoRecycler3.setVisibility(View.GONE);
                                videoLayout3.setVisibility(View.GONE);
                            }
                            // These two flags are cached only when their keys are present, so a
                            // response without them keeps the earlier cached values.
                            if(data.has("isPaperSteel")) {
                                boolean isPaperSteel = data.optBoolean("isPaperSteel");
                                MmkvCache.getInstance().put("isPaperSteel", isPaperSteel);
                            }
                            if(data.has("inv")) {
                                boolean isNewQihuo = data.optBoolean("inv");
                                MmkvCache.getInstance().put("isNewQihuo", isNewQihuo);
                            }
                            // On a new version the method stops before the popup section, so the
                            // guide and a popup are not shown in the same launch.
                            if (isNewVersion) {
                                return;
                            }
                            JSONObject popup = data.getJSONObject("popup");
                            int popState = popup.getInt("switch");
                            // Switch value 2 means the price popup. It is shown at most once per
                            // calendar day, compared as a "yyyy-MM-dd" string, and only while
                            // "has_offer" is false. Today's date is stored right after showing it.
                            if (popState == 2) {
                                boolean has_offer = MmkvCache.getInstance().getBoolean("has_offer", false);
                                String lastPopupDate = MmkvCache.getInstance().getString("last_popup_date", "");
                                String currentDate = getTodayDate();
                                if (!has_offer && !lastPopupDate.equals(currentDate)) {
                                    showPricePopup();
                                    MmkvCache.getInstance().put("last_popup_date", currentDate);
                                }
                            } else {
                                // Any other switch value builds a MenuVo from the popup fields. A
                                // "livepop" popup needs a "detail" object; without it
                                // getJSONObject throws and the popup is skipped.
                                int popup_type = popup.getInt("popupType");
                                int howOften = popup.getInt("howOften");
                                String popMutual = popup.getString("mutual");
                                String p_icon = popup.getString("icon");
                                String p_jump_url = popup.getString("jump_url");
                                int p_isloginlook = popup.getInt("isloginlook");
                                MenuVo menuPop = new MenuVo();
                                menuPop.setMutual(popMutual);
                                menuPop.setIcon(p_icon);
                                menuPop.setJump_url(p_jump_url);
                                menuPop.setIsloginlook(p_isloginlook);
                                if (popMutual.equals("livepop"))
                                    menuPop.setDetail(popup.getJSONObject("detail").toString());
                                if (popup.has("info")) {
                                    menuPop.setInfo(popup.getJSONObject("info").toString());
                                }
                                boolean isNeedShowPop = false;
                                // Type 1 shows the popup once the "showLoginActivityPop" flag is
                                // set. Type 2 shows it when more than howOften days have passed
                                // since the time stored under "showLoginTimePop". Other types
                                // never show it.
                                if (popup_type == 1) {
                                    boolean showLoginActivityPop = MmkvCache.getInstance().getBoolean("showLoginActivityPop", false);
                                    isNeedShowPop = showLoginActivityPop;
                                } else if (popup_type == 2) {
                                    long showLoginTimePop = MmkvCache.getInstance().getLong("showLoginTimePop", 0L);
                                    // Example: howOften 3 gives 3 × 86,400,000 = 259,200,000 ms. A
                                    // stored time of 0 makes the interval the full current epoch
                                    // time, so a type-2 popup shows the first time.
                                    long interval = System.currentTimeMillis() - showLoginTimePop;
                                    // 天数换算为毫秒，用 long 计算避免溢出
                                    if(interval > howOften * 24L * 60 * 60 * 1000) {
                                        isNeedShowPop = true;
                                    }
                                }
                                if (isNeedShowPop) {
                                    // These five mutual values use the text-and-image message
                                    // popup. Everything else uses the image popup, whose click
                                    // goes through handleMenuClick.
                                    if ("business".equals(popMutual) || "ershou".equals(popMutual) || "enterprise".equals(popMutual) || "analysis".equals(popMutual) || "recommend_member".equals(popMutual)) {
                                        showMessagePopup(menuPop);
                                    } else {
                                        showNewUserPopup(menuPop);
                                    }
                                    // After showing, the activity flag is cleared. Type 2 stores
                                    // the current time, so its interval starts again. Type 1
                                    // resets the stored time to 0.
                                    if (popup_type == 1) {
                                        MmkvCache.getInstance().put("showLoginActivityPop", false);
                                        MmkvCache.getInstance().put("showLoginTimePop", 0);
                                    } else if (popup_type == 2) {
                                        MmkvCache.getInstance().put("showLoginActivityPop", false);
                                        MmkvCache.getInstance().put("showLoginTimePop", System.currentTimeMillis());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("config/getNewAppHomeConfig", params, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report("config/getNewAppHomeConfig", params, e);
                    }
                });
    }

    /**
     * Formatted in the default locale and time zone. It serves only as a once-per-day key.
     */
    private String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * liveClass "1", "2" or "3" picks which list and adapter the response fills. Any response or
     * error stops the pull spinner and clears `refreshing`, so the fastest of the three calls ends
     * the refresh state.
     */
    private void loadLiveList(final String liveClass) {
        final Map<String, String> params = new HashMap<>();
        params.put("form", "1");
        params.put("liveclass", liveClass);
        HttpManager.createFormBuilder()
                .url(ApiConfig.liveApiUrl + "Live/findHomeList")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            if (refreshLayout2 != null && refreshLayout2.isRefreshing()) {
                                LogUtil.info("dev", "----6----refresh");
                                refreshLayout2.setRefreshing(false);
                                refreshing = false;
                            }
                            // The list is cleared before the body is parsed. An empty body or
                            // "suc" false leaves it empty without an adapter notify.
                            if (liveClass.equals("1")) {
                                if (videoList1 != null && videoList1.size() > 0)
                                    videoList1.clear();
                            } else if (liveClass.equals("2")) {
                                if (videoList2 != null && videoList2.size() > 0)
                                    videoList2.clear();
                            } else if (liveClass.equals("3")) {
                                if (videoList3 != null && videoList3.size() > 0)
                                    videoList3.clear();
                            }
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject obj = new JSONObject(response);
                                boolean suc = obj.getBoolean("suc");

                                if (suc) {
                                    JSONArray data = obj.getJSONArray("data");
                                    VideoVo item;
                                    // Every field is required. A missing key throws into the
                                    // catch, which keeps the items already added but skips the
                                    // notify below.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        item = new VideoVo();
                                        int id2 = object.getInt("id");
                                        String name = object.getString("name");
                                        String content = object.getString("content");
                                        String address = object.getString("address");
                                        String top_img = object.getString("top_img");
                                        String num = object.getString("num");
                                        String status = object.getString("status");
                                        long create_time = object.getLong("create_time");
                                        String head_img = object.getString("head_img");
                                        String ad_play_time = object.getString("ad_play_time");
                                        String ad_interval_time = object.getString("ad_interval_time");

                                        item.setAd_play_time(ad_play_time);
                                        item.setAd_interval_time(ad_interval_time);
                                        item.setId(id2);
                                        item.setName(name);
                                        item.setDesc(content);
                                        item.setAddress(address);
                                        item.setTop_img(top_img);
                                        item.setNum(num);
                                        item.setStatus(status);
                                        item.setCreate_time(create_time);
                                        item.setHead_img(head_img);
                                        if (liveClass.equals("1")) {
                                            videoList1.add(item);
                                        } else if (liveClass.equals("2")) {
                                            videoList2.add(item);
                                        } else if (liveClass.equals("3")) {
                                            videoList3.add(item);
                                        }
                                    }
                                    if (liveClass.equals("1")) {
                                        videoAdapter1.notifyDataSetChanged();
                                    } else if (liveClass.equals("2")) {
                                        videoAdapter2.notifyDataSetChanged();
                                    } else if (liveClass.equals("3")) {
                                        videoAdapter3.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.info("dev", "JSONException----" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (refreshLayout2 != null && refreshLayout2.isRefreshing()) {
                            LogUtil.info("dev", "----5----refresh");
                            refreshLayout2.setRefreshing(false);
                            refreshing = false;
                        }
                        ErrorReporter.report("Live/findHomeList", params, e);
                    }
                });
    }

    /**
     * Fetches the user's subscribed areas and passes the first area entry to the listener. Table
     * and simplicity styles share this method and differ only in what the listener loads and which
     * layout it shows.
     */
    private void setAreaNav(final OnAreaSelectedListener listener) {
        String userId = UserSession.getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Com/selectAreaNav")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.optInt("isSuc", 0);
                            if (isSuc == 1) {
                                // The market block is moved up as soon as the response succeeds,
                                // before the entries are looked at.
                                adjustMarketHeightDown();
                                JSONArray data = jsonObject.getJSONArray("data");
                                for(int i = 0; i < data.length(); i++) {
                                    JSONObject data_itemJsonObject = data.getJSONObject(i);
                                    String is = data_itemJsonObject.getString("is");
                                    // Entries are scanned in order. Each non-area entry before the
                                    // first area hides every chart view and shows the
                                    // no-subscription layout. When an area entry is then found,
                                    // that layout is hidden again and the loop stops.
                                    if(is.equals("area")) {
                                        String area_name = data_itemJsonObject.getString("area_name");
                                        int area_id = data_itemJsonObject.getInt("area_id");
                                        // Two specific area names are replaced by shorter forms.
                                        // Only the short form reaches the listener and the chart
                                        // title.
                                        if(area_name.equals("伦敦期货")) {
                                            area_name = "伦敦";
                                        }
                                        if(area_name.equals("上海期货")) {
                                            area_name = "上海";
                                        }

                                        if(listener != null) {
                                            listener.onArea(area_id, area_name);
                                        }

                                        noVipSubsTitleText.setVisibility(View.GONE);
                                        chartNoSubsLayout.setVisibility(View.GONE);
                                        noSubsTitleText.setVisibility(View.GONE);
                                        break;
                                    } else {
                                        chartLayout.setVisibility(View.GONE);
                                        vipRecyclerZong02.setVisibility(View.GONE);
                                        vipRecyclerZong03.setVisibility(View.GONE);
                                        vipBaojiaRecycler.setVisibility(View.GONE);
                                        rvVipBaojia03.setVisibility(View.GONE);
                                        chartTitleText.setVisibility(View.GONE);
                                        baojiaRecycler.setVisibility(View.GONE);
                                        chartNoSubsLayout.setVisibility(View.VISIBLE);
                                        noVipSubsTitleText.setVisibility(View.GONE);
                                        noSubsTitleText.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A failed response shows the VIP no-subscription prompt and moves
                                // the market block down instead.
                                showNoSubsVip();
                            }
                            // Runs after both outcomes, so the new-version flag is refreshed
                            // whenever this request succeeds at the HTTP level and parses.
                            updateVersionState();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Com/selectAreaNav", params, e);
                            CommonUtil.showLoadError(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report("Com/selectAreaNav", params, e);
                        CommonUtil.showLoadError(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * For the table style, the chart for the chosen area goes to chartAdapter02 and the table
     * views are shown.
     */
    private void requestTableChart() {
        setAreaNav(new OnAreaSelectedListener() {
            @Override
            public void onArea(int id, String name) {
                loadChartTable(id, name);
                showTableLayout();
            }
        });
    }

    private void requestSimplicityChart() {
        // For the simplicity style, the chart goes to chartAdapter03 and its own views.
        setAreaNav((id, name0) -> showSimplicityArea(id, name0));
    }

    private void showSimplicityArea(int id, String name0) {
        loadChartList(id, name0);
        showSimplicityLayout();
    }

    /**
     * 显示首页横向菜单引导
     */
    private void showBaojiaGuide() {
        // The guide needs real bounds for the first menu item, so it waits for a layout pass that
        // gives menuRecycler a non-zero size and then removes itself to run only once.
        menuRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = menuRecycler.getWidth();
                int h = menuRecycler.getHeight();
                if (w > 0 && h > 0) {
                    //拿到view的宽高后再执行这些方法
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        menuRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        menuRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Highlights the first menu item with a rounded rectangle. The hint layout is
                    // shifted 7 dp right and 10 dp down from where RelativeGuide would place it.
                    View targetView = menuLayoutManager.findViewByPosition(0);

                    NewbieGuideUtil.showGuide(
                            NewbieGuide.with(getActivity())
                                    .setLabel("guide5")
                                    .alwaysShow(true)
                                    .addGuidePage(GuidePage.newInstance().addHighLight(targetView,
                                            HighLight.Shape.ROUND_RECTANGLE,
                                            20,
                                            0,
                                            new RelativeGuide(R.layout.view_guide_qiye_layout0501, 80, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo params, ViewGroup parent, View current) {
                                                    params.leftMargin += dpToPx(getActivity(), 7);
                                                    params.topMargin += dpToPx(getActivity(), 10);
                                                }
                                            }
                                    ).setBackgroundColor(Color.parseColor("#A1000000"))
                            ).setOnGuideChangedListener(new OnGuideChangedListener() {
                                @Override
                                public void onShowed(Controller controller) {
                                    LogUtil.info("dev", "--onShowed--");
                                }

                                @Override
                                public void onRemoved(Controller controller) {
                                    LogUtil.info("dev", "--onRemoved--");
                                    // 200 ms after the guide closes, the page scrolls to 176 dp,
                                    // unless the view is already gone. OrderHolder(2) is then
                                    // posted; this fragment's own OrderHolder handler acts only on
                                    // 1 and 3.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (mainScrollView == null)
                                                return;
                                            mainScrollView.scrollTo(0, dpToPx(getActivity(), 176));
                                        }
                                    }, 200);

                                    EventBus.getDefault().post(new OrderHolder(2));
                                }
                            }));
                }
            }
        });
    }

    /**
     * 显示报价更多提示
     */
    private void showMoreGuide() {
        // Shown when OrderHolder(3) arrives. It highlights the "more" header of the quote block
        // and moves the hint 220 dp left and 10 dp down.
        NewbieGuideUtil.showGuide(
                NewbieGuide.with(NewMessageFragment.this)
                        .setLabel("guide7")
                        .alwaysShow(true)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(baojiaMoreLayout, HighLight.Shape.ROUND_RECTANGLE, 20, 0,
                                        new RelativeGuide(R.layout.view_guide_gengduo_layout0503, 80, 0) {
                                            @Override
                                            protected void offsetMargin(RelativeGuide.MarginInfo params, ViewGroup parent, View current) {
                                                params.leftMargin += -dpToPx(getActivity(), 220);
                                                params.topMargin += dpToPx(getActivity(), 10);
                                            }
                                        }
                                ).setBackgroundColor(Color.parseColor("#A1000000"))
                        ).setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        LogUtil.info("dev", "--onShowed--");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        LogUtil.info("dev", "--onRemoved--");
                    }
                }));
    }

    /**
     * Shared loader for both chart styles. It requests one page of the area's list and converts
     * each title with its offer rows into ChannelCityTitleVo objects. The area name comes from the
     * caller, not the response. The callback gets onSuccess for isSuc 1, even with an empty list.
     * It gets onError with the server message otherwise, and onError with an empty JSONObject on
     * parse or network failure.
     */
    private void loadChartData(int id, String name0, ResponseCallback<List<ChannelCityTitleVo>, String, JSONObject> callback) {
        String userId = UserSession.getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "list");
        params.put("areaId", String.valueOf(id));
        params.put("mPage", String.valueOf(1));
        params.put("limit", String.valueOf(1));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + "showFutures")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id1) {
                        handleResponse((String) response, id1);
                    }

                    public void handleResponse(String response, int id1) {
                        try {
                            LogUtil.info("NewMessageFragment", "requestChart:" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.optInt("isSuc", 0);

                            JSONArray data = jsonObject.optJSONArray("data");

                            // A missing or non-array "data" counts as length 0 and yields an empty
                            // list.
                            int length = data == null ? 0 : data.length();
                            List<ChannelCityTitleVo> channelCityTitleList = new ArrayList<>(length);
                            if (isSuc == 1) {
                                if (length > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject data_itemJsonObject = data.getJSONObject(i);
                                        ChannelCityTitleVo titleVo = new ChannelCityTitleVo();
                                        // Reads "areaName" without keeping it. Only a missing key
                                        // matters here, because it throws into the catch.
                                        data_itemJsonObject.getString("areaName");
                                        long offerTime = data_itemJsonObject.getLong("offerTime");
                                        String title = data_itemJsonObject.getString("title");
                                        String product_name = data_itemJsonObject.getString("product_name");
                                        int product_type_id = data_itemJsonObject.getInt("product_type_id");


                                        // The caller's area name is used, so the shortened names
                                        // from setAreaNav appear in the chart titles.
                                        titleVo.setArea_name(name0);
                                        titleVo.setTitle(title);
                                        titleVo.setProduct_type_id(product_type_id);
                                        titleVo.setProduct_name(product_name);

                                        JSONArray offerJsonArray = data_itemJsonObject.getJSONArray("offer");
                                        ArrayList<ChannelCityContentVo> contentVos = new ArrayList<>();
                                        ChannelCityContentVo channelCityContentVo;
                                        for (int j = 0; j < offerJsonArray.length(); j++) {
                                            JSONObject offerJsonObject = offerJsonArray.getJSONObject(j);
                                            channelCityContentVo = new ChannelCityContentVo();

                                            String kind_name = offerJsonObject.getString("kind_name");
                                            String price = offerJsonObject.getString("price");
                                            String up_down = offerJsonObject.getString("up_down");
                                            long add_time = offerJsonObject.getLong("add_time");
                                            String unit = offerJsonObject.getString("unit");

                                            channelCityContentVo.setId(offerJsonObject.getInt("id"));
                                            channelCityContentVo.setKind_name(kind_name);
                                            channelCityContentVo.setPrice(price);
                                            channelCityContentVo.setChange(up_down);
                                            channelCityContentVo.setAdd_time(add_time);
                                            channelCityContentVo.setUnit(unit);
                                            channelCityContentVo.setNeed_login(offerJsonObject.getString("need_login"));

                                            // offerTime is copied only while handling the first
                                            // offer. A title with no offers keeps its default
                                            // offerTime.
                                            if (j == 0) {
                                                titleVo.setOfferTime(offerTime);
                                            }
                                            contentVos.add(channelCityContentVo);
                                        }
                                        titleVo.setmChartList(contentVos);
                                        channelCityTitleList.add(titleVo);
                                    }
                                }
                            }

                            // A null callback turns the request into a parse-only call with no
                            // effect on the UI.
                            if (callback != null) {
                                if (isSuc == 1) {
                                    callback.onSuccess(channelCityTitleList, jsonObject, id1);
                                } else {
                                    callback.onError(jsonObject.optString("msg"), jsonObject, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("showFutures", params, e);
                            if (callback != null)
                                callback.onError(e.getMessage(), new JSONObject(), id1);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id1) {
                        ErrorReporter.report("showFutures", params, e);
                        if (callback != null)
                            callback.onError(e.getMessage(), new JSONObject(), id1);
                    }
                });
    }

    /**
     * Fills the table-style chart. The same steps run in loadChartList, but against chartAdapter02
     * and vipAdapterZong02.
     */
    private void loadChartTable(final int id, final String name0) {
        loadChartData(id, name0, new ResponseCallback<List<ChannelCityTitleVo>, String, JSONObject>() {
            @Override
            public void onSuccess(List<ChannelCityTitleVo> resp, JSONObject extra, int code) {
                onChartLoaded(resp, extra, code);
            }

            @Override
            public void onError(String message, JSONObject extra, int code) {
                onChartError(message, extra, code);
            }

            public void onChartLoaded(List<ChannelCityTitleVo> data, JSONObject jsonObject, int i) {
                if (mChartList != null) {
                    mChartList.clear();
                }
                List<ChannelCityContentVo> mTmpChartList;
                // Only the first title's offers feed the list, cloned first so that trimming them
                // cannot touch the title's own list. Example: 12 offers show the first 8 and
                // reveal the show-all button; 5 offers show all 5 and hide it.
                ChannelCityTitleVo first = CollectionUtil2.firstOrNull(data);
                if (first != null) {
                    mTmpChartList = CollectionUtil2.cloneAll(first.getmChartList());

                    if (!mTmpChartList.isEmpty()) {
                        if (mTmpChartList.size() > 8) {
                            showAllButton.setVisibility(View.VISIBLE);
                            mChartList.addAll(mTmpChartList.subList(0, 8));
                        } else {
                            showAllButton.setVisibility(View.GONE);
                            mChartList.addAll(mTmpChartList);
                        }
                    }
                    // These ids feed the show-all and more-subs clicks. They stay at -1, set by
                    // refreshAll, until a chart with a first title loads.
                    selectedAreaId = id;
                    selectedProductTypeId = first.getProduct_type_id();
                    // offerTime is in seconds, so it is multiplied by 1000 before formatting. The
                    // title is the formatted date followed by the area name, the product name and
                    // a fixed suffix.
                    chartTitleText.setText(DateUtils.formatDate(first.getOfferTime() * 1000L) + name0 + first.getProduct_name() + "行情");
                }

                chartAdapter02.notifyDataSetChanged();
                // An empty result clears the rows and shows the no-subscription prompt, but leaves
                // the title list as it was.
                if (CollectionUtil2.size(data) > 0) {
                    //标题的数据集合
                    if (channelCityTitleList != null) {
                        channelCityTitleList.clear();
                        channelCityTitleList.addAll(data);
                    }
                    vipAdapterZong02.notifyDataSetChanged();
                } else {
                    showNoSubs();
                }
            }

            // Any error, whether from the server, parsing or the network, shows the
            // no-subscription prompt.
            public void onChartError(String result, JSONObject result2, int id2) {
                showNoSubs();
            }
        });
    }

    /**
     * Simplicity-style version of loadChartTable. It has the same 8-row cap, selected ids and
     * title format, but drives chartAdapter03 and vipAdapterZong03.
     */
    private void loadChartList(final int id, final String name0) {
        loadChartData(id, name0, new ResponseCallback<List<ChannelCityTitleVo>, String, JSONObject>() {
            @Override
            public void onSuccess(List<ChannelCityTitleVo> data, JSONObject jsonObject, int code) {
                onChartLoaded(data, jsonObject, code);
            }

            @Override
            public void onError(String message, JSONObject data, int code) {
                onChartError(message, data, code);
            }

            public void onChartLoaded(List<ChannelCityTitleVo> data, JSONObject jsonObject, int i) {
                CollectionUtil2.size(data);
                if (mChartList != null) {
                    mChartList.clear();
                }
                List<ChannelCityContentVo> mTmpChartList;
                ChannelCityTitleVo first = CollectionUtil2.firstOrNull(data);
                if (first != null) { //第一个Title
                    mTmpChartList = CollectionUtil2.cloneAll(first.getmChartList());
                    if (!mTmpChartList.isEmpty()) {
                        if (mTmpChartList.size() > 8) {
                            showAllButton.setVisibility(View.VISIBLE);
                            mChartList.addAll(mTmpChartList.subList(0, 8));
                        } else {
                            showAllButton.setVisibility(View.GONE);
                            mChartList.addAll(mTmpChartList);
                        }
                    }
                    selectedAreaId = id;
                    selectedProductTypeId = first.getProduct_type_id();
                    chartTitleText.setText(DateUtils.formatDate(first.getOfferTime() * 1000L) + name0 + first.getProduct_name() + "行情");
                }

                chartAdapter03.notifyDataSetChanged();
                if (CollectionUtil2.size(data) > 0) {
                    if (channelCityTitleList != null) {
                        channelCityTitleList.clear();
                        channelCityTitleList.addAll(data);
                    }
                    vipAdapterZong03.notifyDataSetChanged();
                } else {
                    showNoSubs();
                }
            }

            public void onChartError(String result, JSONObject result2, int id2) {
                showNoSubs();
            }
        });
    }

    /**
     * Only orders 1 and 3 do anything here: 1 shows the menu guide and 3 the quote "more" guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderHolder holder) {
        if (holder.order == 1) {
            showBaojiaGuide();
        } else if (holder.order == 3) {
            showMoreGuide();
        }
    }

    /**
     * Loads the first subscription message for the text-style quote block. The request is for one
     * item starting at 0, with "open" set to 1. The body is a JSON array, not an object.
     */
    private void loadMenuMessages() {
        String userId = UserSession.getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("curSize", String.valueOf(0));
        params.put("count", String.valueOf(1));
        params.put("open", String.valueOf(1));

        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + ApiPaths.subscribeListPath)
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        // The list is cleared before parsing, so a response that fails to parse
                        // leaves it empty.
                        if (mListItems != null) {
                            mListItems.clear();
                            baojiaAdapter.notifyDataSetChanged();
                        }
                        List<Msg> itemList = new ArrayList<>();
                        try {
                            // Items go into a temporary list and are copied into mListItems only
                            // after the whole array has parsed. A bad item therefore leaves the
                            // list empty, not half filled.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject object;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                Msg item = new Msg();
                                String sId = object.getString("sId");
                                String mTime = object.getString("mTime");
                                String title = object.getString("title");
                                object.getString("package_id");
                                String content = object.getString("content");
                                String msgState = object.getString("msgState");
                                int type = object.getInt("type");

                                item.setsId(sId);
                                item.setMTime(mTime);
                                item.setTitle(title);
                                item.setContent(content);
                                item.setMsgState(msgState);
                                item.setType(type);

                                itemList.add(item);
                            }
                            // updateVersionState runs only after a successful parse.
                            if (itemList.size() > 0) {
                                mListItems.addAll(itemList);
                            }
                            baojiaAdapter.notifyDataSetChanged();
                            updateVersionState();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report(ApiPaths.subscribeListPath, params, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report(ApiPaths.subscribeListPath, params, e);
                    }
                });
    }

    /**
     * Modules are refreshed in the order they were added. marketModule is also kept in its own
     * field because the market-height methods need its river methods.
     */
    private List<HomeBaseHandler> homeModules = new ArrayList<>();
    private HomeNonferrousHandler marketModule = null;

    /**
     * Only the two ids handled in the switch create a module. Any other id adds nothing.
     */
    private void addHomeModule(int viewId) {
        View view = rootView.findViewById(viewId);
        HomeBaseHandler module = null;
        switch (viewId) {
            case R.id.ll_top:
                module = new HomeTopBarHandler(this, view);
                break;
            case R.id.riverNonferrous:
                marketModule = new HomeNonferrousHandler(this, view);
                module = marketModule;
                break;
        }
        if(module != null) {
            homeModules.add(module);
        }
    }

    /**
     * Runs on LoginEvent, AccountEvent and doRefresh. Null entries are skipped.
     */
    private void refreshHomeModules() {
        int sz = homeModules == null ? 0 : homeModules.size();
        for (int i = 0; i < sz; i++) {
            HomeBaseHandler module = homeModules.get(i);
            if(module != null) {
                module.refresh();
            }
        }
    }

    /**
     * "positionBaojia" is what restoreBaojiaFragments reads back, with 1 as the default when it is
     * absent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", mPosition);
        outState.putInt("positionBaojia", baojiaPosition);
    }

    /**
     * Every view wired with this listener lands here. This includes buttons inside the price
     * popup, which showPricePopup wires to this fragment. The repeat-click check runs first, so a
     * fast second tap on the same view is dropped before any case.
     */
    @Override
    public void onClick(View v) {
        //防止重复点击
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        Intent intent;
        String userId = UserSession.getUserId();
        switch (v.getId()) {
            // Both the show-all button and the more-subs text set "is_day_click" to "y", which
            // updateOfficialConsultLayout resets each new day. The area and product-type ids are
            // -1 when no chart has loaded.
            case R.id.tv_content_all:
            case R.id.tv_more_subs:
                MmkvCache.getInstance().put("is_day_click", "y");
                intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                LogUtil.info("dev", "index0001:" + (subscribeIndexFirst ? 1 : 2));
                intent.putExtra("index", subscribeIndexFirst ? 1 : 2);
                intent.putExtra("home_area_id", selectedAreaId);
                intent.putExtra("home_product_type_id", selectedProductTypeId);
                startActivity(intent);
                break;
            // A button in the price popup. It closes the popup before opening the signed login
            // page in WebH5Activity.
            case R.id.tv_price_pop:
                if (priceDialog != null && priceDialog.isShowing()) {
                    priceDialog.dismiss();
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", RequestSigner.getLoginUrl());
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                startActivity(intent);
                break;
            case R.id.tv_com_pop:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                intent = new Intent(getActivity(), SetCompanyActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            // Starts the login flow and finishes the host activity, so this screen does not stay
            // behind it.
            case R.id.tv_to_login:
                //登录
                if (firstPopupDialog != null && firstPopupDialog.isShowing()) {
                    firstPopupDialog.dismiss();
                }
                CommonUtil.startLoginByType(getActivity());
                getActivity().finish();
                break;
            case R.id.iv_pop_first_cancel:
                if (firstPopupDialog != null) {
                    firstPopupDialog.dismiss();
                }
                break;
            case R.id.iv_price_pop_cancel:
                if (priceDialog != null && priceDialog.isShowing()) {
                    priceDialog.dismiss();
                }
                break;
            // The three tab texts map to positions 3, 1 and 2. selectBaojiaTab ignores a tap on
            // the tab already showing.
            case R.id.tv_recommend_baojia:
                selectBaojiaTab(3);
                break;
            case R.id.tv_pay_baojia:
                selectBaojiaTab(1);
                break;
            case R.id.tv_follow_baojia:
                selectBaojiaTab(2);
                break;
            case R.id.tv_more_videos:
                //观看更多视频
                intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                // Each "more videos" link opens the video list for its own class number: 1, 2 or
                // 3.
                intent.putExtra("liveclass", 1);
                startActivity(intent);
                break;
            case R.id.tv_more_videos_2:
                //观看更多视频2
                intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                intent.putExtra("liveclass", 2);
                startActivity(intent);
                break;
            case R.id.tv_more_videos_3:
                //观看更多视频3
                intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                intent.putExtra("liveclass", 3);
                startActivity(intent);
                break;
            case R.id.img_red_close:
                redLayout.setVisibility(View.GONE);
                break;
            // Uses the "mutual" value from the banner response. "appcrmorderpay" opens the pay
            // screen, and anything else opens the URL stored in the image tag.
            case R.id.iv_red:
                if("appcrmorderpay".equals(redMutual)) {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), NewPayActivity.class);
                    startActivity(intent0);
                } else {
                    openRedLink(userId);
                }
                break;
            case R.id.iv_scan:
                checkCameraAndScan();
                break;
            case R.id.tv_no_vip_subs_title:
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/myordered?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                startActivity(intent);
                break;
            // The product-center page opens only after the browse-log request returns "suc" true.
            // Network errors and parse failures do nothing.
            case R.id.rl_chart_no_subs:
                final Map<String, String> pm = new HashMap<>();
                pm.put("memberId", userId);
                HttpManager.createFormBuilder()
                        .url(ApiConfig.liveApiUrl + "Urlapi/setProductBrowseLog")
                        .params(pm)
                        .build()
                        .enqueue(new ResultCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                handleResponse((String) response, id);
                            }

                            public void handleResponse(String response, int id) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    boolean suc = obj.getBoolean("suc");
                                    if (suc) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), WebH5Activity.class);
                                        intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/myordered?userId=" + userId);
                                        EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
                break;
            // A logged-out user is sent to login and returns without opening anything. Otherwise
            // the message list URL is signed before it is opened.
            case R.id.iv_message:
            case R.id.tv_unread_num:
                if(!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                String aUrl = ApiConfig.h5BaseUrl + "home/Message/navlist/userId/" + userId;
                String url2 = RequestSigner.buildSignedUrl(aUrl, null);
                intent.putExtra("url", url2);
                EventTracker.trackEvent(getActivity(), "weiduxitongxiaoxi", null, 1);
                startActivity(intent);
                break;
            // Shares a fixed title, text, icon and download link through CommonUtil.shareOffer.
            case R.id.iv_share:
                String title = "废品交易上示例";
                String text0 = "更多优质货源，工厂、贸易商采购价格，尽在示例app";
                String iconUrl = "http://img.media.example/app/logo.jpg";
                String url = "http://down.company.example/app";
                CommonUtil.shareOffer(getActivity(), null, title, text0, iconUrl, url);
                break;
            case R.id.tvCompanyMore:
                Activity activity = getActivity();
                if (AppUtils.isActivityAlive(activity)) {
                    intent = new Intent(activity, PriceMarketActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lin_search:
                intent = new Intent(getActivity(), WebH5Activity.class);
                intent.setClass(getActivity(), WebH5Activity.class);
                // The search page gets the user id and isFactory=2 as query parameters.
                intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/market/offerSearch?userId=" + userId + "&isFactory=2");
                startActivity(intent);
                break;
            case R.id.rl_second_hand:
                startActivity(new Intent(getActivity(), SecondHandActivity.class));
                break;
            case R.id.rl_price_official:
                CommonUtil.shareToPlatform(getActivity(),null, false);
                break;
            case R.id.ll_more_subs:
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", CommonUtil.getCircleListUrl());
                startActivity(intent);
                EventTracker.trackEvent(getActivity(), "shangquan", null, 1);
                break;
            // Opens the login-wrapped page of kind "2" with is_today set to "1".
            case R.id.ll_new:
                HashMap<String, String> params = new HashMap<>();
                params.put("is_today", "1");
                String loginUrl = RequestSigner.buildLoginUrl("2", params);
                WebH5Activity.openUrl(getContext(), loginUrl, false);
                break;
            default:
                break;
        }
    }


    /**
     * 加载工厂报价导航，取前四项和“全部”作为分类菜单
     */
    private void refreshWithNavigation() {
        // The request carries no parameters.
        final Map<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "FactoryBaojia/getfactorynavlist")
                .params(params)
                .build()
                .enqueue(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean bean, JsonElement element, int code) {
                        List<PriceMarketMenuBean> dataList = bean.getDataList(PriceMarketMenuBean.class);
                        // Fewer than 5 entries leave the category row unchanged. Otherwise the
                        // list is sorted by PriceMarketMenuBean's natural order, the first four
                        // entries are kept, and an "all" entry takes the id of the last sorted
                        // entry. Example: 7 entries give entries 0 to 3 plus the id of entry 6.
                        if (dataList.size() >= 5) {
                            Collections.sort(dataList);
                            cateList.clear();
                            for (int i = 0; i < 4; i++) {
                                String id = dataList.get(i).getId();
                                String title = dataList.get(i).getTitle();
                                CategoryVo item = new CategoryVo();
                                item.setId(id);
                                item.setName(title);
                                cateList.add(item);
                            }
                            CategoryVo moreItem = new CategoryVo();
                            moreItem.setId(dataList.get(dataList.size() - 1).getId());
                            moreItem.setName("全部");
                            cateList.add(moreItem);
                            cateAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(BaseBean bean, JsonElement element, int code) {
                        LogUtil.error("getMenu", "onError:" + bean.getMsg());
                    }
                }, 4));
    }

    /**
     * The URL comes from the image tag set by the banner response. Before that response the tag is
     * null, which TextUtils.isEmpty treats as empty, so nothing opens.
     */
    private void openRedLink(String userId) {
        String url = (String) redImage.getTag(R.id.red_tag);
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            Intent intent = new Intent();
            if (url.contains("?")) {
                intent.putExtra("url", url + "&userId=" + userId);
            } else {
                intent.putExtra("url", url + "?userId=" + userId);
            }
            intent.setClass(getActivity(), WebH5Activity.class);
            startActivity(intent);
        }
    }

    /**
     * Fetches the ad list and play URL for a live room and then starts the player. The results are
     * written into the VideoVo passed in, so the item held by an adapter gains them too.
     */
    private void openLiveVideo(final VideoVo video) {
        final Map<String, String> params = new HashMap<>();
        if (video == null) {
            ToastUtil.show(getActivity(), "视频出问题了，请稍后再试！");
            return;
        }
        params.put("homeId", String.valueOf(video.getId()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.liveApiUrl + "Live/homeOtherInfo")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // An empty body does nothing. "suc" false shows a toast. A "data"
                            // object, when present, adds the ad list and play URL before the
                            // extras are filled.
                            if (!TextUtils.isEmpty(response)) {
                                LogUtil.info("dev", response);
                                Intent intent = new Intent();
                                JSONObject obj = new JSONObject(response);
                                boolean suc = obj.getBoolean("suc");
                                if (suc) {
                                    if (!obj.isNull("data")) {
                                        JSONObject object = obj.getJSONObject("data");
                                        if (!object.isNull("addList")) {
                                            JSONArray addList = object.getJSONArray("addList");
                                            ArrayList<AdVo> itemList = new ArrayList<>();
                                            for (int i = 0; i < addList.length(); i++) {
                                                JSONObject object2 = addList.getJSONObject(i);
                                                String ad_url = object2.getString("ad_url");
                                                String link_url = object2.getString("link_url");
                                                String mutual2 = object2.getString("mutual");
                                                AdVo adVo = new AdVo();
                                                adVo.setUrl(ad_url);
                                                adVo.setMutual(mutual2);
                                                adVo.setContent(link_url);
                                                itemList.add(adVo);
                                            }
                                            video.setList(itemList);
                                        }
                                        if (!object.isNull("playUrl")) {
                                            String playUrl = object.getString("playUrl");
                                            video.setPlayUrl(playUrl);
                                        }
                                    }
                                    intent.putExtra("camera_id", "" + video.getId());
                                    intent.putExtra("camera_name", video.getName());
                                    intent.putExtra("camera_bg", video.getTop_img());
                                    intent.putExtra("camera_address", video.getAddress());
                                    intent.putExtra("camera_desc", video.getDesc());
                                    intent.putExtra("camera_head_img", video.getHead_img());
                                    if (video.getList() != null) {
                                        intent.putExtra("video_ad_list", video.getList());
                                        intent.putExtra("video_interval_time", video.getAd_play_time());
                                        intent.putExtra("video_ad_interval_time", video.getAd_interval_time());
                                    }
                                    // The play URL is stored encrypted. It is decrypted with
                                    // AesDecryptor, and then the user id is appended.
                                    LogUtil.info("dev", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(video.getPlayUrl()));
                                    String userId = UserSession.getUserId();
                                    if(!TextUtils.isEmpty(video.getPlayUrl()) && !"null".equals(video.getPlayUrl())) {
                                        intent.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(video.getPlayUrl()), userId));
                                        // Only status "1" starts PlayVideoActivity. Any other
                                        // status shows a paused toast, and a missing or "null"
                                        // play URL shows an error toast.
                                        if(video.getStatus().equals("1")) {
                                            intent.setClass(getActivity(), PlayVideoActivity.class);
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.show(getActivity(), "直播已暂停，暂时无法观看");
                                        }
                                    } else {
                                        ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                                    }
                                } else {
                                    ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                                }
                            }
                        } catch (Exception e) {
                            ErrorReporter.report("Live/homeOtherInfo", params, e);
                            LogUtil.info("dev", "JSONException----" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorReporter.report("Live/homeOtherInfo", params, e);
                    }
                });
    }


    /**
     * The child delay of 0.15 is a fraction of each child's animation length, applied in the
     * children's natural order.
     */
    private void showLayoutAnimation(ViewGroup layout) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        controller.setDelay(0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        layout.setLayoutAnimation(controller);
    }

    /**
     * Text-style loader. It finds the first subscribed area and asks requestChartToMsg for that
     * area's latest entry. Success with no data is treated like failure and shows the VIP
     * no-subscription prompt.
     */
    private void loadAreaSubscribeData() {
        String userId = UserSession.getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "area");
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + "showFutures")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.debug("NewMessageFragment", "getSubscribeVipMsgData:" + response);
                        try {
                            if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                CommonUtil.showLoadError(getContext(), "");
                                return;
                            }
                            JSONObject object = new JSONObject(response);
                            int length = 0;
                            JSONArray data = null;
                            if (object.has("data")) {
                                data = object.optJSONArray("data");
                                length = data == null ? 0 : data.length();
                            }
                            int isSuc = object.optInt("isSuc", 0);
                            // data is non-null here because a length above 0 can come only from a
                            // parsed array.
                            if(isSuc == 1 && length > 0) {
                                adjustMarketHeightDown();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject data_itemJsonObject = data.getJSONObject(i);
                                    ChannelCityVo cityVo = new ChannelCityVo();

                                    String is = data_itemJsonObject.getString("is");
                                    // Only the first area entry is used. The name shortening
                                    // matches setAreaNav, although the shortened name is not used
                                    // after this point.
                                    if (is.equals("area")) {
                                        String area_name = data_itemJsonObject.getString("area_name");
                                        int area_id = data_itemJsonObject.getInt("area_id");
                                        cityVo.setArea_id(area_id);
                                        if (area_name.equals("伦敦期货")) {
                                            area_name = "伦敦";
                                        }
                                        if (area_name.equals("上海期货")) {
                                            area_name = "上海";
                                        }
                                        cityVo.setArea_name(area_name);
                                        requestChartToMsg(area_id);

                                        break;
                                    }
                                }

                            } else {
                                showNoSubsVip();
                            }
                            updateVersionState();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("showFutures", params, e);
                            CommonUtil.showLoadError(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtil.showLoadError(getContext(), e.getMessage());
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report("showFutures", params, e);
                    }
                });
    }

    /**
     * Shown when the user has no VIP subscription. It moves the market block through
     * adjustMarketHeightUp and hides every chart view, so that only the VIP prompt is visible.
     */
    private void showNoSubsVip() {
        adjustMarketHeightUp();
        chartLayout.setVisibility(View.GONE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        baojiaRecycler.setVisibility(View.GONE);
        noVipSubsTitleText.setVisibility(View.VISIBLE);
        chartNoSubsLayout.setVisibility(View.GONE);
        noSubsTitleText.setVisibility(View.GONE);
    }

    /**
     * Shown when an area exists but has no chart data. It moves the market block the other way and
     * leaves only the plain no-subscription prompt visible.
     */
    private void showNoSubs() {
        adjustMarketHeightDown();
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        baojiaRecycler.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);

        noVipSubsTitleText.setVisibility(View.GONE);
        chartNoSubsLayout.setVisibility(View.GONE);
        noSubsTitleText.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the show-layout methods leaves exactly one of the five quote lists visible. The
     * table style uses vipBaojiaRecycler with the chart title. They do not touch the
     * no-subscription views, so callers hide those themselves.
     */
    private void showTableLayout() {
        baojiaRecycler.setVisibility(View.GONE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.VISIBLE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.GONE);
    }

    /**
     * The text and default styles both use the plain message list without the chart title.
     */
    private void showTextLayout() {
        baojiaRecycler.setVisibility(View.VISIBLE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
    }

    private void showDefaultLayout() {
        baojiaRecycler.setVisibility(View.VISIBLE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
    }

    /**
     * The simplicity style uses rvVipBaojia03 with the chart title.
     */
    private void showSimplicityLayout() {
        baojiaRecycler.setVisibility(View.GONE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.VISIBLE);
        chartTitleText.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.GONE);
    }

    /**
     * Compares the installed version code with the cached one, which defaults to 0, so a first
     * install counts as new. It then stores the installed code. Only the first call after an
     * upgrade sees "newVersion" true; a second call in the same session finds equal codes and
     * stores false. Example: cached 0 and installed 57 give true, and the next call gives false.
     */
    private void updateVersionState() {
        int versionCode = AppInfoUtil.getVersionCode(getActivity());
        if (versionCode != MmkvCache.getInstance().getInt("VersionCode", 0).intValue()) {
            MmkvCache.getInstance().put("newVersion", true);
            LogUtil.info("dev", "功能引导02:isNewVersion:true");
        } else {
            MmkvCache.getInstance().put("newVersion", false);
            LogUtil.info("dev", "功能引导03:isNewVersion:false");
        }
        MmkvCache.getInstance().put("VersionCode", versionCode);
        boolean ISSAVEPHONECONTACT = MmkvCache.getInstance().getBoolean("ISSAVEPHONECONTACT", false);
        boolean isNewVersion = MmkvCache.getInstance().getBoolean("newVersion", false);
        if (!ISSAVEPHONECONTACT || isNewVersion) {
            MmkvCache.getInstance().getBoolean("show_shangquan", false);
        }
    }

    /**
     * Asks for up to 4 entries but reads only index 0. An empty "data" array makes
     * getJSONObject(0) throw, and the catch shows a load error. The offer text becomes the message
     * content and offerTime becomes its time string.
     */
    private void requestChartToMsg(int id) {
        String userId = UserSession.getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "list");
        params.put("areaId", String.valueOf(id));
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + "showFutures")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.debug("NewMessageFragment", "requestChartToMsg:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int isSuc = object.optInt("isSuc", 0);
                            // The list is cleared and the adapter notified before isSuc is
                            // checked, so a failed response leaves the message block empty.
                            if (mListItems != null) {
                                mListItems.clear();
                                baojiaAdapter.notifyDataSetChanged();
                            }
                            if (isSuc == 1) {
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < 1; i++) {
                                    JSONObject data_itemJsonObject = data.getJSONObject(i);
                                    String title = data_itemJsonObject.getString("title");
                                    String offer = data_itemJsonObject.getString("offer");
                                    long offerTime = data_itemJsonObject.getLong("offerTime");

                                    Msg item = new Msg();
                                    item.setMTime(String.valueOf(offerTime));
                                    item.setTitle(title);
                                    item.setContent(offer);
                                    mListItems.add(item);
                                }
                                baojiaAdapter.notifyDataSetChanged();
                            } else {
                                showNoSubs();
                                LogUtil.info("dev", "Title-VISIBLE-07");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("showFutures", params, e);
                            CommonUtil.showLoadError(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtil.showLoadError(getContext(), e.getMessage());
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report("showFutures", params, e);
                    }
                });
    }

    /**
     * Decides which nearby screen to open. With isSuc 1, type 0 opens the auth screen, type 1 the
     * station map, type 2 the people map, and any other type a "not open yet" toast. isSuc -2
     * opens the station map directly. Other isSuc values and all errors do nothing.
     */
    private void loadNearbyData() {
        final String userId = UserSession.getUserId();
        final Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + "zbsjindex")
                .params(map)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int isSuc = object.getInt("isSuc");
                            if (isSuc == 1) {
                                int type = object.getInt("type");
                                if (type == 0) {
                                    Intent intent = new Intent(getActivity(), ToAuthActivity.class);
                                    startActivity(intent);
                                } else if (type == 1) {
                                    Intent intent = new Intent(getActivity(), BusMapListActivity.class);
                                    intent.putExtra("title", "周边回收站");
                                    startActivity(intent);
                                } else if (type == 2) {
                                    Intent intent = new Intent(getActivity(), PeopleMapListActivity.class);
                                    intent.putExtra("title", "周边回收人员");
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(getContext(), "该功能尚未开放");
                                }
                            } else if (isSuc == -2) {
                                Intent intent = new Intent(getActivity(), BusMapListActivity.class);
                                intent.putExtra("title", "周边回收站");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                    }
                });
    }

    /**
     * Static, so every instance and the static setter share it. It selects index 1 or 2 for
     * SubscribeFiveActivity and is passed to the presenter's menu handling.
     */
    public static boolean subscribeIndexFirst = true;

    public static void setSubscribeIndex(boolean subscribeIndexFirst) {
        NewMessageFragment.subscribeIndexFirst = subscribeIndexFirst;
    }

    /**
     * Skips the transaction when the tab is already selected. onRefresh calls switchBaojiaTab
     * directly to bypass this check.
     */
    private void selectBaojiaTab(int position) {
        if (baojiaPosition == position) {
            return;
        }
        switchBaojiaTab(position);
    }

    /**
     * 恢复子Fragment
     */
    private void restoreBaojiaFragments(Bundle bundle) {
        // After recreation the child FragmentManager has already restored the tab fragments. The
        // fields are bound to them here, by the same tags switchBaojiaTab uses, so later switches
        // show them instead of adding second copies. Table_1 and the default branch look up the
        // same "02" family, while Simplicity_4 looks up the other.
        DataStyle style = MmkvCache.getInstance().getStyle();
        if(style == DataStyle.Table_1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia02");
            if (fragment != null) {
                payFragment02 = (FragmentPayBaojia02) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia02");
            if (fragment != null) {
                followFragment02 = (FragmentFollowBaojia02) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia02");
            if (fragment != null) {
                recommendFragment02 = (FragmentRecommendBaojia02) fragment;
            }
            selectBaojiaTab(bundle.getInt("positionBaojia", 1));

        } else if(style == DataStyle.Simplicity_4) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia");
            if (fragment != null) {
                payFragment = (FragmentPayBaojia) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia");
            if (fragment != null) {
                followFragment = (FragmentFollowBaojia) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia");
            if (fragment != null) {
                recommendFragment = (FragmentRecommendBaojia) fragment;
            }
            selectBaojiaTab(bundle.getInt("positionBaojia", 1));
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia02");
            if (fragment != null) {
                payFragment02 = (FragmentPayBaojia02) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia02");
            if (fragment != null) {
                followFragment02 = (FragmentFollowBaojia02) fragment;
            }
            fragment = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia02");
            if (fragment != null) {
                recommendFragment02 = (FragmentRecommendBaojia02) fragment;
            }
            selectBaojiaTab(bundle.getInt("positionBaojia", 1));
        }
    }

    /**
     * Hides whichever fragments of either family exist. This lets a style change that switches
     * families leave no earlier fragment visible.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (payFragment02 != null) {
            transaction.hide(payFragment02);
        }
        if (followFragment02 != null) {
            transaction.hide(followFragment02);
        }
        if (recommendFragment02 != null) {
            transaction.hide(recommendFragment02);
        }

        if (payFragment != null) {
            transaction.hide(payFragment);
        }
        if (followFragment != null) {
            transaction.hide(followFragment);
        }
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
    }

    /**
     * Records the position, hides every tab fragment and restyles the tabs. It then shows the
     * fragment for the position, or creates and adds it to the shared container under a tag equal
     * to its class name. Simplicity_4 uses the plain family; every other style uses the "02"
     * family. A position outside 1 to 3 leaves every fragment hidden.
     */
    private void switchBaojiaTab(int position) {
        baojiaPosition = position;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideAllFragments(transaction);
        updateBaojiaTabStyle(baojiaPosition);

        if(MmkvCache.getInstance().getStyle() == DataStyle.Simplicity_4) {
            switch (baojiaPosition) {
                case 1:
                    if (payFragment != null) {
                        transaction.show(payFragment);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:1");
                        payFragment = FragmentPayBaojia.newInstance();
                        transaction.add(R.id.fl_container_follow, payFragment, "FragmentPayBaojia");
                    }
                    break;
                case 2:
                    if (followFragment != null) {
                        transaction.show(followFragment);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:2");
                        followFragment = FragmentFollowBaojia.newInstance();
                        transaction.add(R.id.fl_container_follow, followFragment, "FragmentFollowBaojia");
                    }
                    break;
                case 3:
                    if (recommendFragment != null) {
                        transaction.show(recommendFragment);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:3");
                        recommendFragment = FragmentRecommendBaojia.newInstance();
                        transaction.add(R.id.fl_container_follow, recommendFragment, "FragmentRecommendBaojia");
                    }
                    break;
            }
        } else {
            switch (baojiaPosition) {
                case 1:
                    if (payFragment02 != null) {
                        transaction.show(payFragment02);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:4");
                        payFragment02 = FragmentPayBaojia02.newInstance();
                        transaction.add(R.id.fl_container_follow, payFragment02, "FragmentPayBaojia02");
                    }
                    break;
                case 2:
                    if (followFragment02 != null) {
                        transaction.show(followFragment02);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:5");
                        followFragment02 = FragmentFollowBaojia02.newInstance();
                        transaction.add(R.id.fl_container_follow, followFragment02, "FragmentFollowBaojia02");
                    }
                    break;
                case 3:
                    if (recommendFragment02 != null) {
                        transaction.show(recommendFragment02);
                    } else {
                        LogUtil.debug("NewMessageFragment", "fl_container_follow:6");
                        recommendFragment02 = FragmentRecommendBaojia02.newInstance();
                        transaction.add(R.id.fl_container_follow, recommendFragment02, "FragmentRecommendBaojia02");
                    }
                    break;
            }
        }
        // commitAllowingStateLoss keeps a switch made after the state was saved from throwing.
        // Such a switch may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every tab is reset to gray text, a white background and no underline, and then only the
     * chosen one is highlighted. A position outside 1 to 3 leaves all three unselected.
     */
    public void updateBaojiaTabStyle(int position) {
        payTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));
        followTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));
        recommendTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));

        payTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));
        followTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));
        recommendTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));

        payBottomImage.setVisibility(View.GONE);
        followBottomImage.setVisibility(View.GONE);
        recommendBottomImage.setVisibility(View.GONE);

        switch (position) {
            case 1:
                payBottomImage.setVisibility(View.VISIBLE);
                payTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                payTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));
                break;
            case 2:
                followBottomImage.setVisibility(View.VISIBLE);
                followTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                followTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));
                break;
            case 3:
                recommendBottomImage.setVisibility(View.VISIBLE);
                recommendTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                recommendTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));
                break;
        }
    }

    /**
     * Loads the marquee ads with tag "5". An empty body hides the marquee row. Otherwise the row
     * is shown and filled from the JSON array, where "tel" is optional and defaults to an empty
     * string.
     */
    private void loadMsgAd() {
        String userId = UserSession.getUserId();
        final Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("tag", "5");
        HttpManager.createFormBuilder()
                .url(ApiConfig.liveApiUrl + "Urlapi/getAdInfo")
                .params(map)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            LogUtil.info("dev", "getMsgAd --" + response);
                            if (response == null || TextUtils.isEmpty(response)) {
                                voiceLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                if (voiceAdList != null) {
                                    voiceAdList.clear();
                                }
                                voiceLayout.setVisibility(View.VISIBLE);
                            }
                            JSONArray array = new JSONArray(response);
                            JSONObject object;
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                AdVo adVo = new AdVo();
                                int type = object.getInt("type");
                                String tel = "";
                                if (object.has("tel")) {
                                    tel = object.getString("tel");
                                }
                                String content = object.getString("content");
                                String url = object.getString("url");
                                adVo.setType(type);
                                adVo.setTel(tel);
                                adVo.setContent(content);
                                adVo.setUrl(url);
                                voiceAdList.add(adVo);
                            }
                            bindMarqueeAd(marqueeAdView, voiceAdList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                    }
                });
    }

    /**
     * A type-1 ad dials its phone number. Any other type opens its URL with the user id appended,
     * using "&" or "?" as the URL needs, and an empty URL is ignored. The text is drawn in #666666
     * at size 19.
     */
    private void bindMarqueeAd(MarqueeTextView layout, List<AdVo> adVoList){
        AdClickListener myClickListener = new AdClickListener() {
            @Override
            public void onAdClick(View itemView, AdVo adVo, int position) {
                if(adVo.getType() == 1) {
                    AppUtils.callPhone(getContext(), adVo.getTel());
                } else {
                    if (adVo.getUrl() == null || TextUtils.isEmpty(adVo.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebH5Activity.class);
                    String userId = UserSession.getUserId();
                    if (adVo.getUrl().contains("?")) {
                        intent.putExtra("url", adVo.getUrl() + "&userId=" + userId);
                    } else {
                        intent.putExtra("url", adVo.getUrl() + "?userId=" + userId);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onClick(View itemView) {

            }
        };
        layout.setData("#666666", 19, adVoList, myClickListener);
    }

    /**
     * Sets the message badge, the customer-service URL, the reservation name and the cached site
     * URL.
     */
    private void requestUnreadCount() {
        String userId = UserSession.getUserId();
        final Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.futuresApiUrl + ApiPaths.unreadCountPath)
                .params(map)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("NewMessageFragment", "response:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int isSuc = object.getInt("isSuc");
                            if (isSuc == 1) {
                                JSONObject data = object.getJSONObject("data");
                                String noNews = data.getString("noNews");
                                // The count is written before the login check. A logged-out user
                                // then has it forced to "0", which hides the badge. A TextValue
                                // event is posted only for a non-zero count.
                                mTvNuReadNum.setText(noNews);
                                if(!CommonUtil.isUserLogin())
                                    noNews = "0";
                                if (noNews.equals("0")) {
                                    mTvNuReadNum.setVisibility(View.GONE);
                                } else {
                                    EventBus.getDefault().post(new TextValue(noNews));
                                    mTvNuReadNum.setVisibility(View.VISIBLE);
                                }
                                kefuUrl = data.getString("kfurl");
                                reservaName = data.getString("reserva_name");
                                String site_url = data.getString("site_url");
                                // The site URL is split into its base and query parameters, then
                                // rebuilt through buildPriceMarketUrl and cached as
                                // "myWangZhanUrl".
                                if (!TextUtils.isEmpty(site_url)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    String url0 = RequestSigner.parseQueryParams(site_url, map);
                                    String myWangZhanUrl = RequestSigner.buildPriceMarketUrl(url0, map);
                                    MmkvCache.getInstance().put("myWangZhanUrl", myWangZhanUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("NewMessageFragment", "err--" + e.getMessage());
                    }
                });
    }

    private void updateOfficialConsultLayout() {
        if (!CommonUtil.isUserLogin()) {
            officialConsultLayout.setVisibility(View.VISIBLE);
        } else {
            // When the stored day differs from today, the day is updated and "is_day_click" is
            // reset to "n". The "y" written by a more-subs click therefore lasts until the next
            // calendar day.
            long time = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String d = format.format(time);
            String date_time = MmkvCache.getInstance().getString("date_time", "");
            if (!d.equals(date_time)) {
                MmkvCache.getInstance().put("date_time", d);
                MmkvCache.getInstance().put("is_day_click", "n");
            }
            if ("y".equals(MmkvCache.getInstance().getString("is_day_click", ""))) {
                officialConsultLayout.setVisibility(View.VISIBLE);
            } else {
                officialConsultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when loadProductNav has supplied a product id and the fragment is not hidden. It
     * then opens the pay screen for that product with give set to "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginPromptEvent holder) {
        LogUtil.debug("跳转报价", "MaShangXuFeiEvent was hidden:" + hiddenFlag + " productId empty:" + TextUtils.isEmpty(productId));
        if(TextUtils.isEmpty(productId)) {
            return;
        }
        if (!hiddenFlag) {
            TitleVo titleVo = new TitleVo();
            titleVo.setProductId(productId);
            showProductPayInfo(titleVo, "0");
        }
    }

    /**
     * The user id falls back to an empty string if UserManager cannot supply one. On success, the
     * seller, goods and order type are copied into titleVo. Every pay option is collected with
     * only the first preselected, and FollowPayActivity is started with all three extras.
     */
    private void showProductPayInfo(TitleVo titleVo, final String give) {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "";
        }
        final Map<String, String> params = new HashMap<>();
        params.put("fpt", titleVo.getProductId());
        params.put("memberId", userId);

        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Product/getProductPayInfo")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                return;
                            }
                            LogUtil.info("dev", "content==" + response);
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");
                            List<PriceVo> list = new ArrayList<>();
                            if (suc) {
                                JSONObject data = object.getJSONObject("data");

                                String goodId = data.getString("goodId");
                                String goodName = data.getString("goodName");
                                String orderType = data.getString("orderType");
                                String sellerId = data.getString("sellerId");
                                titleVo.setMid(sellerId);
                                titleVo.setPrice_id(goodId);
                                titleVo.setTitle(goodName);
                                titleVo.setFollow_product_type(orderType);

                                JSONArray paylist = data.getJSONArray("paylist");
                                for (int i = 0; i < paylist.length(); i++) {
                                    JSONObject object1 = paylist.getJSONObject(i);
                                    String name = object1.getString("name");
                                    String number = object1.getString("number");
                                    String amount = object1.getString("amount");
                                    String goodPrice = object1.getString("goodPrice");
                                    PriceVo priceVo = new PriceVo();
                                    priceVo.setName(name);
                                    priceVo.setNumber(number);
                                    priceVo.setAmount(amount);
                                    priceVo.setGoodPrice(goodPrice);
                                    if (i == 0) {
                                        priceVo.setSelect(true);
                                    } else {
                                        priceVo.setSelect(false);
                                    }
                                    list.add(priceVo);
                                }
                                Exception exception = new Exception("InformationPriceCenter getProductList test");
                                exception.printStackTrace();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), FollowPayActivity.class);
                                intent.putExtra("vo", titleVo);
                                intent.putExtra("give", give);
                                intent.putExtra("list", (Serializable) list);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Product/getProductPayInfo", params, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorReporter.report("Product/getProductPayInfo", params, e);
                    }
                });
    }

    /**
     * Sends the cached location with the token. The product id is stored only when isSuc is 1, and
     * errors are ignored, so productId stays empty after any failure.
     */
    private void loadProductNav() {
        Map<String, String> map = new HashMap<>();
        map.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        LatLng location = MmkvCache.getInstance().getLocation();
        map.put("lat", String.valueOf(location.latitude));
        map.put("lng", String.valueOf(location.longitude));
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl + "Com/newSelectProNav")
                .params(map)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("dev", "sub---" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("isSuc", 0) == 1) {
                                productId = object.optString("fpt");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLogAddEvent(AppLogAddEvent event) {
        reportAppLog();
    }

    /**
     * Acts only on a reconnect with type 2. The spinner is turned on first. If a refresh is
     * already running, the method returns and leaves the spinner for that refresh's live-list
     * responses to clear. refreshLayout2 is null until initViews runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetworkState event) {
        if (event.isConnected && event.type == 2) {
            if(refreshLayout2 != null) {
                refreshLayout2.setRefreshing(true);
                if (refreshing) {
                    return;
                }
                refreshWithStyle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseBaojiaEvent event) {
        LogUtil.info("dev", "企业报价001");
        selectBaojiaTab(3);
    }

    /**
     * Clears statusBarDark, which doRefresh and showPricePopup check, before reporting the device
     * and refreshing the modules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        LogUtil.error("NewMessageFragment", "LoginEvent");
        statusBarDark = false;
        bannerPresenter.reportTouristDevice("", "");
        refreshHomeModules();
    }

    /**
     * A style change reloads everything through refreshAll, which reads the cached style again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataStyleChangedEvent event) {
        statusBarDark = false;
        refreshAll();
    }

    /**
     * doRefresh also posts this event, so a pull-to-refresh reaches this fragment a second time
     * and re-applies the server's style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CompanyInfoSavedEvent event) {
        refreshShowStyle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseBaojiaSecondEvent event) {
        LogUtil.info("dev", "企业报价002");
        selectBaojiaTab(2);
    }

    /**
     * Type 1 selects the follow tab, and every other type selects the recommend tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeHolder holder) {
        LogUtil.info("dev", "企业报价003");
        if (holder.type == 1) {
            selectBaojiaTab(2);
        } else {
            selectBaojiaTab(3);
        }
    }

    private void showPricePopup() {
        Activity activity = getActivity();

        // Nothing is shown without an activity, or while statusBarDark is set.
        if (activity == null || statusBarDark) {
            return;
        }
        LogUtil.info("dev", "showPricePop");
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_price_pop_layout, null);
        TextView tv_price_pop = (TextView) view.findViewById(R.id.tv_price_pop);
        tv_price_pop.setOnClickListener(this);
        ImageView cancel = (ImageView) view.findViewById(R.id.iv_price_pop_cancel);
        cancel.setOnClickListener(this);

        // The reused dialog is anchored to the bottom and closes on an outside touch. Its content
        // view is set after show.
        Window window = priceDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);

        window.setBackgroundDrawable(new BitmapDrawable());
        priceDialog.setCanceledOnTouchOutside(true);
        if (priceDialog != null && !priceDialog.isShowing()) {
            priceDialog.show();
        }
        // The cancel listener fires on an outside touch or back press, not on the buttons' dismiss
        // calls, so only those paths post BaojiaEvent.
        priceDialog.setOnCancelListener(NewMessageFragment::onPricePopCancel);
        window.setContentView(view);
    }

    private static void onPricePopCancel(DialogInterface di) {
        EventBus.getDefault().post(new BaojiaEvent());
    }

    /**
     * Reloads the banner and the style detail, which goes on to refreshAll and the home config. It
     * also refreshes the modules and sends any pending app log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        statusBarDark = false;
        loadHomeBanner();
        requestShowStyleDetail();
        refreshHomeModules();
        reportAppLog();
    }

    private void refreshShowStyle() {
        // Unlike refreshAll, this path uses the style returned by the server rather than the
        // cached one. An error is only logged.
        FactoryApi.fetchFreeState(new ResponseCallback<DataStyle, String, Void>() {
            @Override
            public void onSuccess(DataStyle resp, Void extra, int code) {
                onStyleLoaded(resp, extra, code);
            }

            @Override
            public void onError(String message, Void data, int code) {
                onStyleError(message, data, code);
            }

            public void onStyleLoaded(DataStyle resp, Void extra, int code) {
                applyShowStyle(resp);
            }

            public void onStyleError(String result, Void result2, int id) {
                LogUtil.error("NewMessageFragment", "requestShowStyle error:" + result);
            }
        });
    }

    /**
     * "smsinfo" selects the plain message block. Every other value, including an empty one,
     * follows the DataStyle.
     */
    private void applyShowStyle(DataStyle style) {
        String orderTypeShow = MmkvCache.getInstance().getString("orderTypeShow", "");
        if ("smsinfo".equals(orderTypeShow)) {
            showSmsInfo();
        } else if ("appinfo".equals(orderTypeShow)) {
            applyDataStyle(style);
        } else {
            applyDataStyle(style);
        }
    }

    private void showSmsInfo() {
        baojiaRecycler.setVisibility(View.VISIBLE);
        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
        noSubsTitleText.setVisibility(View.GONE);
        loadMenuMessages();
    }

    /**
     * Maps each DataStyle to its layout and loader. Table_1 shows the table chart, TableText_3 the
     * text block fed by the area subscription, Simplicity_4 the simplicity chart, and any other
     * style the plain message list.
     */
    private void applyDataStyle(DataStyle style) {
        if(style == DataStyle.Table_1) {
            showTableLayout();
            noSubsTitleText.setVisibility(View.GONE);
            requestTableChart();
        } else if(style == DataStyle.TableText_3) {
            showTextLayout();
            noSubsTitleText.setVisibility(View.GONE);
            loadAreaSubscribeData();
        } else if(style == DataStyle.Simplicity_4) {
            showSimplicityLayout();
            noSubsTitleText.setVisibility(View.GONE);
            requestSimplicityChart();
        } else {
            showDefaultLayout();
            noSubsTitleText.setVisibility(View.GONE);
            loadMenuMessages();
        }
    }

    /**
     * Any earlier instance still showing is dismissed before a new dialog is built, so only one is
     * ever on screen. A tap on the image runs the same handling as a menu item and closes the
     * dialog. The window spans the full screen height and 85% of its width, for example 918 px of
     * 1080, and an outside touch does not close it.
     */
    public void showNewUserPopup(final MenuVo menuVo) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }
        if (newUserDialog != null && newUserDialog.isShowing()) {
            newUserDialog.dismiss();
        }

        newUserDialog = new Dialog(activity);
        newUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogUtil.info("dev", "showNewUserPop01");

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_new_user_layout, null);
        GifImageView activityBg = (GifImageView) view.findViewById(R.id.iv_activity_bg);
        ImageLoader.loadImageNoPlaceholder(getActivity(), menuVo.getIcon(), activityBg);
        activityBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuClick(v, menuVo);
                if (newUserDialog != null && newUserDialog.isShowing()) {
                    newUserDialog.dismiss();
                }
            }
        });
        ImageView cancel = (ImageView) view.findViewById(R.id.iv_activity_bg_pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newUserDialog != null && newUserDialog.isShowing()) {
                    newUserDialog.dismiss();
                }
            }
        });

        newUserDialog.setContentView(view);
        Window window = newUserDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.height = CommonUtil.getScreenHeight(getContext()) * 1;
        lp.width = (int) (CommonUtil.getScreenWidth(getContext()) * 0.85);
        window.setAttributes(lp);

        window.setBackgroundDrawable(new BitmapDrawable());
        newUserDialog.setCanceledOnTouchOutside(false);
        newUserDialog.show();
    }

    /**
     * The optional "info" JSON fills the name, content and address lines. A parse failure leaves
     * them at their layout defaults. The dialog is local, so an earlier one is not dismissed here.
     */
    public void showMessagePopup(final MenuVo menuVo) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }
        Dialog messageDialog = new Dialog(activity);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_message_layout, null);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);

        GifImageView activityBg = (GifImageView) view.findViewById(R.id.iv_activity_bg);
        ImageLoader.loadImageNoPlaceholder(getActivity(), menuVo.getIcon(), activityBg);
        if (!TextUtils.isEmpty(menuVo.getInfo())) {
            try {
                JSONObject object = new JSONObject(menuVo.getInfo());
                String variety_name = object.getString("variety_name");
                tv_name.setText(variety_name);
                if(!TextUtils.isEmpty(variety_name)) {
                    tv_name.setVisibility(View.VISIBLE);
                }
                String variety_info = object.getString("variety_info");
                tv_content.setText(variety_info);
                String title = object.getString("title");
                String title_tips = object.getString("title_tips");
                tv_address.setText(title + title_tips);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Enterprise popups allow three lines of content and all others one.
        if("enterprise".equals(menuVo.getMutual())) {
            tv_content.setMaxLines(3);
        } else {
            tv_content.setMaxLines(1);
        }
        // The image opens the signed jump URL in WebH5Activity with "isTransparent" set to "1" and
        // then closes the dialog.
        activityBg.setOnClickListener(view1 -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                String aUrl = menuVo.getJump_url();
                intent.putExtra("url", RequestSigner.signUrl(aUrl));
                intent.putExtra("isTransparent", "1");
                getActivity().startActivity(intent);
                messageDialog.dismiss();
            });
        ImageView cancel = (ImageView) view.findViewById(R.id.iv_activity_bg_pop_cancel);
        cancel.setOnClickListener(view12 -> {
                messageDialog.dismiss();
            });

        messageDialog.setContentView(view);
        Window window = messageDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            attributes.height = CommonUtil.getScreenHeight(getActivity()) * 1;
            attributes.width = CommonUtil.getScreenWidth(getActivity()) * 1;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setAttributes(attributes);
        }
        messageDialog.show();
    }

    /**
     * Resets the show-all button and the selected chart ids before choosing the layout, so stale
     * ids are not sent if the new chart fails to load. The home config is requested last, on both
     * paths.
     */
    public void refreshAll() {
        showAllButton.setVisibility(View.GONE);
        selectedAreaId = -1;
        selectedProductTypeId = -1;
        String orderTypeShow = MmkvCache.getInstance().getString("orderTypeShow", "");
        if ("smsinfo".equals(orderTypeShow)) {
            showSmsLayout();
        } else {
            showStyleLayout();
        }
        requestHomeConfig();
    }

    /**
     * Unlike the style layouts, this also hides both no-subscription views before loading the
     * message list.
     */
    private void showSmsLayout() {
        baojiaRecycler.setVisibility(View.VISIBLE);

        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
        noSubsTitleText.setVisibility(View.GONE);
        chartNoSubsLayout.setVisibility(View.GONE);
        noVipSubsTitleText.setVisibility(View.GONE);
        loadMenuMessages();
    }

    /**
     * Hides the three no-subscription views first, then picks the layout and loader from the style
     * cached in MmkvCache.
     */
    private void showStyleLayout() {
        noSubsTitleText.setVisibility(View.GONE);
        noVipSubsTitleText.setVisibility(View.GONE);
        chartNoSubsLayout.setVisibility(View.GONE);
        DataStyle style = MmkvCache.getInstance().getStyle();
        if(style == DataStyle.Table_1) {
            showTableLayout();
            requestTableChart();
        } else if(style == DataStyle.TableText_3) {
            showTextLayout();
            loadAreaSubscribeData();
        } else if(style == DataStyle.Simplicity_4) {
            showSimplicityLayout();
            requestSimplicityChart();
        } else {
            showDefaultLayout();
            loadMenuMessages();
        }
    }

    /**
     * Shared by the menu grid and the new-user popup. A repeat tap is dropped, and a menu marked
     * isloginlook 2 sends a logged-out user to login. "livepop" parses its detail JSON into a
     * VideoVo and opens it, "zhoubian" goes through the periphery browse log, "saoyisao" starts
     * the scan flow, and everything else goes to the presenter if the activity is still alive.
     */
    public void handleMenuClick(View view, MenuVo menuVo) {
    	LogUtil.debug("NewMessageFragment", "Clicked Mutual:" + menuVo.getMutual());
        if (RepeatClickUtil.isRepeatClick(view)) {
            return;
        }
        if (menuVo.getIsloginlook() == 2 && !CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        String userId = UserSession.getUserId();
        if (menuVo.getMutual().equals("livepop")) {
            if (menuVo.getDetail() == null) {
                return;
            }
            try {
                VideoVo vo = new Gson().fromJson(menuVo.getDetail(), VideoVo.class);
                if(vo != null) {
                    openLiveVideo(vo);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (menuVo.getMutual().equals("zhoubian")) {
            reportPeripheryBrowse(userId);
        } else if (menuVo.getMutual().equals("saoyisao")) {
            checkCameraAndScan();
        } else {
            if(!AppUtils.isActivityAlive(getActivity())) {
                return;
            }
            bannerPresenter.handleMenuClick(menuVo, subscribeIndexFirst);
        }
    }

    /**
     * Tracks the event and logs the browse on the server. Only a "suc" response continues: without
     * an area name the location dialog appears, and with one the nearby data loads.
     */
    private void reportPeripheryBrowse(final String userId) {
        EventTracker.trackEvent(getActivity(), "zhoubianshangjia", null, 1);
        final Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.liveApiUrl + "Urlapi/setPeripheryBrowseLog")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean suc = obj.getBoolean("suc");
                            if (suc) {
                                if(TextUtils.isEmpty(areaName)) {
                                    showLocationDialog();
                                } else {
                                    loadNearbyData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Urlapi/setPeripheryBrowseLog", params, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("NewMessageFragment", e.getMessage());
                        ErrorReporter.report("Urlapi/setPeripheryBrowseLog", params, e);
                    }
                });
    }

    /**
     * Asks for the camera first and then storage, one permission per request. Each grant re-enters
     * this method through onRequestPermissionsResult, so the scanner opens only once both are
     * granted. The codes 11003 and 11004 are matched in that callback.
     */
    private void checkCameraAndScan() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
        } else {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a scan result returned under code 11002. An http or https result must have a
        // host inside one of two allowed domains; it is then reopened in WebH5Activity with the
        // user id and a signed token built from its query. A "tel:" result opens the dialer, and
        // anything else shows an invalid-code toast.
        if (requestCode == 11002) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("qr_scan_result");
                if(result.startsWith("http") || result.startsWith("https")) {
                    Uri uri = Uri.parse(result);
                    String host = uri.getHost();
                    if(isHostInDomain(host, "company.example") || isHostInDomain(host, "company-net.example")) {
                        LogUtil.info("dev", "=host= " + host);
                        String encodedQuery = uri.getEncodedQuery();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);

                        Map<String, String> kvs = new HashMap<>();
                        String userId = UserSession.getUserId();
                        if(!TextUtils.isEmpty(encodedQuery)) {
                            String []kv_pairs = encodedQuery.split("&");
                            for(String kv_temp: kv_pairs) {
                                // Only pairs that split into exactly two parts are kept. Example:
                                // "a=1&b&c=2=3" keeps only a=1.
                                String []kv_array = kv_temp.split("=");
                                if(kv_array == null || kv_array.length != 2) {
                                    continue;
                                }
                                kvs.put(kv_array[0], kv_array[1]);
                            }
                        }
                        // userId goes into the signed map as well as the URL, so the token covers
                        // it.
                        kvs.put("userId", userId);
                        if (result.contains("?")) {
                            intent.putExtra("url", result + "&userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(kvs));
                        } else {
                            intent.putExtra("url", result + "?userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(kvs));
                        }
                        startActivity(intent);

                    } else {
                        ToastUtil.show(getActivity(), "无效的二维码链接！");
                    }
                } else if(result.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data0 = Uri.parse(result);
                    intent.setData(data0);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "无效的二维码链接！");
                }
            }
        }
    }

    /**
     * A case-insensitive match on the domain itself or any subdomain. For domain d, "m.d" matches
     * and "xd" does not, because the leading dot is required.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * A grant repeats checkCameraAndScan so that the next missing permission is requested in turn.
     * An empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraAndScan();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的相机访问权限");
            }
        } else if(requestCode == 11004) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraAndScan();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的文件读写权限");
            }
        }
    }

    /**
     * Requests coarse and fine location together. When both are granted, nearby data loads; a
     * denial or a "never ask again" choice points the user to the settings dialog.
     */
    private void requestLocationPermission() {
        PermissionRequester requester = new PermissionRequester(getActivity());
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        requester.request(permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                loadNearbyData();
            }

            @Override
            public void onDenied(List<String> denied) {
                showLocationSettingsDialog();
            }

            @Override
            public void onNeverAskAgain(List<String> neverAsk) {
                showLocationSettingsDialog();
            }
        });
    }


    /**
     * Declining stores "ISSAVEPHONECONTACT" as true, which updateVersionState reads. Accepting
     * tries a chain of vendor permission screens. Each failure to start one falls through to the
     * next, ending with the app's own details page in system settings.
     */
    private void showLocationSettingsDialog() {
        new AlertDialog2(getActivity())
                .buildView()
                .setMessage("开启定位服务，就能获取更精准的附近周边内容哦。")
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MmkvCache.getInstance().put("ISSAVEPHONECONTACT", true);
                    }
                })
                .setPositiveButton("打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                        intent.putExtra("extra_pkgname", getActivity().getPackageName());
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            openMeizuPermissionPage();
                        }
                    }
                })
                .show();
    }

    private void showLocationDialog() {
        new AlertDialog2(getActivity())
                .buildView()
                .setMessage("开启定位服务，就能获取更精准的附近周边内容")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocationPermission();
                    }
                })
                .show();
    }

    /**
     * The next vendor screen in the chain. It is tried only after the previous intent failed to
     * start.
     */
    private void openMeizuPermissionPage() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "com.milevik.qixinginfo");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openHuaweiPermissionPage();
        }
    }

    /**
     * The last vendor screen. If it cannot start, the app-details settings screen is opened with
     * no further fallback.
     */
    private void openHuaweiPermissionPage() {
        try {
            Intent huawei_intent = new Intent();
            huawei_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            huawei_intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            startActivity(huawei_intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 默认跳转到系统设置
            Intent intent = buildAppSettingsIntent();
            startActivity(intent);
        }
    }

    /**
     * From API 9 the intent opens the app's details page through a "package" URI. The branch below
     * it applies only to API 8 and older.
     */
    private Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return intent;
    }

    /**
     * Any state other than 1 rebuilds the marquee from the cached text. With a limit of -1, split
     * keeps trailing empty parts, so "text|" gives an empty URL here. An empty cache changes
     * nothing; no request is sent from this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent event) {
        if (event.state != 1) {
            String voice_content = MmkvCache.getInstance().getString("voice_content", "");
            if(!TextUtils.isEmpty(voice_content)) {
                if (voiceAdList != null)
                    voiceAdList.clear();
                String[] nv_array = voice_content.split("\\|", -1);
                AdVo adItem = new AdVo();
                adItem.setContent(nv_array[0]);
                if (nv_array.length >= 2)
                    adItem.setUrl(nv_array[1]);
                adItem.setType(5);
                voiceAdList.add(adItem);
                bindMarqueeAd(marqueeAdView, voiceAdList);
            }
        }
    }

    /**
     * The recommendation badge. It is updated from the cached "recomm_num" both in initViews and
     * whenever RecommNumChangedEvent arrives.
     */
    private TextView unreadText;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommNumChangedEvent event) {
        int recommNum = MmkvCache.getInstance().getInt("recomm_num", 0);
        if (recommNum == 0) {
            unreadText.setText(String.valueOf(0));
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setText("" + recommNum);
            unreadText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 until a chart loads. The value is sent as "home_area_id" from the show-all and more-subs
     * clicks.
     */
    private int selectedAreaId = -1;
    private int selectedProductTypeId = -1;
    
    @Override
	public void onDestroyView() {
        // The cached marquee text is cleared so that the next view creation loads the marquee from
        // the server.
        MmkvCache.getInstance().put("voice_content", "");
		super.onDestroyView();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.error("NewMessageFragment", "onDestroy()");
        // Balances the registration in onActivityCreated and stops the presenter's location
        // updates.
        EventBus.getDefault().unregister(this);
        bannerPresenter.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        LogUtil.error("NewMessageFragment", "onResume()");
        super.onResume();
        // Starts page tracking and re-reads the unread count and the consult-row state on every
        // resume.
        MobclickAgent.onPageStart("NewMessageFragment");
        requestUnreadCount();
        updateOfficialConsultLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.error("NewMessageFragment", "onPause()");
        // Clearing "voice_content" means a cached marquee text only stays for the time the
        // fragment is resumed.
        MmkvCache.getInstance().put("voice_content", "");
        MobclickAgent.onPageEnd("NewMessageFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.error("NewMessageFragment", "onHiddenChanged(" + hidden + ")");
        // Hiding stops location updates. Showing again, or hiding before the presenter exists,
        // resets `refreshing`, so a pull works again even if a refresh never finished.
        if (hidden && bannerPresenter != null) {
            bannerPresenter.stopLocationUpdates();
        } else {
            refreshing = false;
        }
        hiddenFlag = hidden;
    }
    
    public static ObjectAnimator createShakeAnimatorDefault(View view) {
        return createShakeAnimator(view, 1.0f);
    }

    /**
     * A one-second keyframe shake. The view shrinks to 0.9 over the first 20%, grows to 1.1 from
     * 30% to 90%, and returns to 1 at the end. Its rotation alternates between -3 and +3 degrees
     * times the ratio, so a ratio of 2 swings ±6 degrees.
     */
    public static ObjectAnimator createShakeAnimator(View view, float ratio) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f * ratio),
                Keyframe.ofFloat(0.2f, -3f * ratio),
                Keyframe.ofFloat(0.3f, 3f * ratio),
                Keyframe.ofFloat(0.4f, -3f * ratio),
                Keyframe.ofFloat(0.5f, 3f * ratio),
                Keyframe.ofFloat(0.6f, -3f * ratio),
                Keyframe.ofFloat(0.7f, 3f * ratio),
                Keyframe.ofFloat(0.8f, -3f * ratio),
                Keyframe.ofFloat(0.9f, 3f * ratio),
                Keyframe.ofFloat(1f, 0f));

        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, rotateHolder);
        a.setDuration(1000);
        return a;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. Example: 10 dp at a density of
     * 2.75 gives 27.5 + 0.5 = 28. If the density cannot be read, for example with a null context,
     * the dp value is returned unchanged.
     */
    private int dpToPx(Context context, float dp) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }

    /**
     * Fetches the style only as a gate: any success runs doRefresh, which then reads the cached
     * style. An error is only logged.
     */
    public void refreshWithStyle() {
        showAllButton.setVisibility(View.GONE);
        FactoryApi.fetchFreeState(new ResponseCallback<DataStyle, String, Void>() {
            @Override
            public void onSuccess(DataStyle resp, Void extra, int code) {
                onStyleLoaded(resp, extra, code);
            }

            @Override
            public void onError(String message, Void data, int code) {
                onStyleError(message, data, code);
            }

            public void onStyleLoaded(DataStyle resp, Void extra, int code) {
                doRefresh();
            }

            public void onStyleError(String result, Void result2, int id) {
                LogUtil.error("NewMessageFragment", "requestShowStyle error:" + result);
            }
        });
    }

    public void doRefresh() {
        // When statusBarDark is set, a quick login starts, the spinner stops, and nothing is
        // reloaded.
        if(statusBarDark) {
            LoginManager.quickLogin(getActivity());
            refreshLayout2.setRefreshing(false);
            return;
        }
        // Set before any request goes out. The live-list callbacks set it back to false when they
        // stop the spinner.
        refreshing = true;

        loadHomeBanner();
        EventBus.getDefault().post(new HomeRefreshEvent());
        applyOrderShowStyle();

        // This fragment also receives this event, which runs refreshShowStyle as a second style
        // pass alongside applyOrderShowStyle.
        EventBus.getDefault().post(new CompanyInfoSavedEvent());

        // The same cache-or-server choice for the marquee as in initViews.
        String voice_content = MmkvCache.getInstance().getString("voice_content", "");
        if(!TextUtils.isEmpty(voice_content)) {
            if (voiceAdList != null)
                voiceAdList.clear();
            String[] nv_array = voice_content.split("\\|");
            AdVo adItem = new AdVo();
            adItem.setContent(nv_array[0]);
            if (nv_array.length >= 2)
                adItem.setUrl(nv_array[1]);
            adItem.setType(5);
            voiceAdList.add(adItem);
            bindMarqueeAd(marqueeAdView, voiceAdList);
        } else {
            loadMsgAd();
        }

        loadLiveList("1");
        loadLiveList("2");
        loadLiveList("3");
        requestHomeConfig();
        refreshWithNavigation();

        reportAppLog();

        refreshHomeModules();
        bannerPresenter.reportTouristDevice("", "");

        bannerPresenter.onRefresh();
    }

    /**
     * Sends a JSON log request only when AppLogUtil has a pending log type. The response and any
     * error are only logged.
     */
    private void reportAppLog() {
        String logType = AppLogUtil.getPendingLogType(getActivity());
        if(TextUtils.isEmpty(logType)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", logType);

        HttpManager.createJsonBuilder()
                .url(ApiConfig.logApiUrl + "AppLogReport/appLogAdd")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("appLogAdd=dev=", response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("appLogAdd=dev=e", e.toString());
                    }
                });
    }

    /**
     * Same choice as applyShowStyle, but based on the cached style instead of one passed in.
     */
    private void applyOrderShowStyle() {
        String orderTypeShow = MmkvCache.getInstance().getString("orderTypeShow", "");
        if("smsinfo".equals(orderTypeShow)) {
            showSmsChart();
        } else if("appinfo".equals(orderTypeShow)) {
            showStyleChart();
        } else {
            showStyleChart();
        }
    }

    /**
     * Leaves the no-subscription views as they are, unlike showSmsLayout, and then loads the
     * message list.
     */
    private void showSmsChart() {
        baojiaRecycler.setVisibility(View.VISIBLE);

        vipRecyclerZong02.setVisibility(View.GONE);
        vipRecyclerZong03.setVisibility(View.GONE);
        vipBaojiaRecycler.setVisibility(View.GONE);
        rvVipBaojia03.setVisibility(View.GONE);
        chartTitleText.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);

        loadMenuMessages();
    }

    /**
     * Same four-way choice as showStyleLayout, without resetting the no-subscription views first.
     */
    private void showStyleChart() {
        DataStyle style = MmkvCache.getInstance().getStyle();
        if(style == DataStyle.Table_1) {
            showTableLayout();
            requestTableChart();
        } else if(style == DataStyle.TableText_3) {
            showTextLayout();
            loadAreaSubscribeData();
        } else if(style == DataStyle.Simplicity_4) {
            showSimplicityLayout();
            requestSimplicityChart();
        } else {
            showDefaultLayout();
            loadMenuMessages();
        }
    }
    
    @Override
	public void onRefresh() {
    	// A pull during a running refresh is ignored. Otherwise the current tab is re-applied
    	// through switchBaojiaTab, which bypasses the same-tab check in selectBaojiaTab, and a
    	// patch check runs.
    	if(refreshing) {
    		return;
    	}
        refreshWithStyle();
        switchBaojiaTab(baojiaPosition);
        PatchManager.checkPatchOnStart(getActivity());
	}

}

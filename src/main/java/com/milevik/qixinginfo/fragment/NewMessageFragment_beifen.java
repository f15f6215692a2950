/*
 * Builds the app's home screen from many sections that load independently: a banner with a
 * floating red image, a scrolling notice marquee, a configurable menu grid, a category row, two
 * live-video rows, a quote area and a tabbed area of child quote fragments. initViews looks up the
 * views and wires the adapters, then starts form POST requests whose callbacks fill shared lists
 * and notify their adapters; refreshData repeats most of those loads on pull-to-refresh or a
 * network event. The integer "isFree" cached in MmkvCache picks one of four quote layouts and
 * loaders, and the same four-way choice is repeated in initViews, refreshData, loadFreeState and
 * the account and data-style event handlers. EventBus events, registered in onActivityCreated and
 * unregistered in onDestroy, drive tab switches, guide overlays and badge counts, while a single
 * LocationClient fix fills currentLocation for the nearby-recycling menu entry.
 */
package com.milevik.qixinginfo.fragment;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaSecondEvent;
import com.milevik.qixinginfo.beans.RecommNumChangedEvent;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.VoiceEvent;
import com.milevik.qixinginfo.beans.CompanyInfoSavedEvent;
import com.milevik.qixinginfo.beans.NetworkState;
import com.milevik.qixinginfo.beans.OrderHolder;
import com.milevik.qixinginfo.beans.TypeHolder;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaEvent;
import com.milevik.qixinginfo.beans.DataStyleChangedEvent;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.beans.GrayscaleChangeEvent;
import com.milevik.qixinginfo.beans.HomeRefreshEvent;
import com.milevik.qixinginfo.activity.BusMapListActivity;
import com.milevik.qixinginfo.activity.FeedActivity;
import com.milevik.qixinginfo.activity.FuturesActivity;
import com.milevik.qixinginfo.activity.FuturesListActivity;
import com.milevik.qixinginfo.activity.PeopleMapListActivity;
import com.milevik.qixinginfo.activity.PlayVideoActivity;
import com.milevik.qixinginfo.activity.PriceMarketActivity;
import com.milevik.qixinginfo.activity.SecondHandActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.SubscribeActivity;
import com.milevik.qixinginfo.activity.ToAuthActivity;
import com.milevik.qixinginfo.activity.TodayNewsActivity;
import com.milevik.qixinginfo.activity.VideoListActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.adapter.BaojiaAdapter;
import com.milevik.qixinginfo.adapter.CategoryAdapter;
import com.milevik.qixinginfo.adapter.ChartContent02Adapter;
import com.milevik.qixinginfo.adapter.ChartContentAdapter;
import com.milevik.qixinginfo.adapter.MenuAdapter;
import com.milevik.qixinginfo.adapter.VideoHorZAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.bean.MenuVo;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.CategoryVo;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.LocationUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.BCustomerLinearLayout;
import com.milevik.qixinginfo.view.HorizontalRecyclerView;
import com.milevik.qixinginfo.view.AdClickListener;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.milevik.qixinginfo.view.RecycleScrollView;
import com.milevik.qixinginfo.view.ScrollListener;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * 主页面备份
 */
public class NewMessageFragment_beifen extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter for the plain quote list; loadMessageList and loadFutureSummary refill its backing
     * list mListItems and then call notifyDataSetChanged on it.
     */
    private BaojiaAdapter baojiaAdapter;
    /**
     * Backing list of baojiaAdapter; each loader clears it before it parses the response, so a
     * parse failure leaves the list empty until the next load.
     */
    private ArrayList<Msg> mListItems;

    private View rootView;
    /**
     * One list backs both chartAdapter02 and chartAdapter; loadFutureQuotes and
     * loadFutureQuotesSecond each clear and refill it but notify only their own adapter, so the
     * rows that appear depend on which of the two recyclers is visible.
     */
    private ArrayList<ChannelCityContentVo> mChartList;

    private TextView mTvNuReadNum;
    private ImageView mIvScan;
    private ImageView mIvMessage;
    private FullyLinearLayoutManager baojiaLayoutManager;
    private RecyclerView baojiaRecycler;
    private TextView moreSubsText;
    private TextView susTitleText;
    private TextView titleTestText;
    private Dialog dialog;

    /**
     * Taken from the "kfurl" field of the notice-count response in loadNoticeCount and sent as the
     * request URL in startChart; it stays null until that response has arrived at least once.
     */
    private String customerServiceUrl;
    private ImageView customerServiceImage02;
    private TextView noSubsTitle;
    private TextView noVipSubsTitle;
    private Dialog loginDialog;
    private LinearLayout mainLayout;
    private RecyclerView vipBaojiaRecycler;
    private RecyclerView vip03Recycler;
    private LinearLayoutManager vipLayoutManager;
    private LinearLayoutManager vip03LayoutManager;
    private ChartContent02Adapter chartAdapter02;
    private ChartContentAdapter chartAdapter;
    private ImageView shareImage;
    private LinearLayout voiceLayout;
    private MarqueeTextView marqueeText;
    private ImageView voiceNoticeImage;
    private Dialog priceDialog;
    private ImageView img_lianxikefu;
    /**
     * Floating image whose click target is kept in its view tag under R.id.red_tag; initViews
     * starts an endlessly repeating shake on it, and both initBanner and the scroll listener
     * toggle its visibility.
     */
    private ImageView redImage;
    /**
     * Marquee items; filled either from the cached "voice_content" string or from loadMsgAd, and
     * cleared before each refill so items from the two sources never mix.
     */
    private List<AdVo> adList;

    private RectangleIndicator bannerIndicator;
    private Banner banner;
    /**
     * Banner items; addBannerItem appends to this list, so it must exist before initBanner runs,
     * and the banner click handler reads entries from it by position.
     */
    private ArrayList<ADInfo> bannerList;
    /**
     * Holds "longitude,latitude" from the last accepted fix and becomes empty after a rejected
     * one; handleMenuClick asks for location permission while it is null or empty.
     */
    private String currentLocation;
    /**
     * Static, so every instance shares it; 360.0 lies outside the valid range of both latitude and
     * longitude and marks that no fix has been taken yet.
     */
    private static double latitude = 360.0;// 默认没开启定位的纬度
    private static double longitude = 360.0;
    private LocationClient locationClient = null;
    /**
     * Created in the constructor so it already exists when startLocation registers it and when
     * onDestroy or onHiddenChanged unregisters it.
     */
    public BDLocationListener locationListener;
    private RecycleScrollView recyclerScroll;
    private LinearLayout searchLayout;
    private LinearLayout officialConsultLayout;
    private LinearLayout video2Layout;
    private RelativeLayout moreSubsLayout;
    private TextView moreVideosText;
    private TextView moreVideos2Text;
    private RecyclerView video2Recycler;
    /**
     * Static copy of the raw banner response; it is overwritten on every banner load before
     * parsing, even when parsing then fails.
     */
    public static String lastHomeJson = "";
    private BCustomerLinearLayout moveLayout;
    private TextView unreadText;
    /**
     * Mirrors "isShow" from the banner response's "redImg" object: 1 shows the red image and the
     * first customer-service icon, any other value shows the second icon. It starts at 2, so the
     * scroll listener keeps the red image hidden until the response arrives.
     */
    private int redShowState;
    /**
     * Keeps refreshData runs from overlapping; set true when a refresh starts and cleared when a
     * live-list response or error stops the spinner, or when the fragment is shown again.
     */
    private boolean isRefreshing;
    private final String defaultText;

    /**
     * Selected quote tab, 1 to 3; starting at 0 means the first switchBaojiaTab call is never
     * skipped by its same-position check, whichever tab it asks for.
     */
    private int baojiaPosition = 0;
    /**
     * Written to the saved instance state under "position" next to the tab index.
     */
    private int mPosition = 2;

    private FragmentManager childFragmentManager;

    /**
     * The child quote fragments come in two sets: the plain set is used when "isFree" is 4 and the
     * 02 set in every other case. Each fragment is created on first selection, and after
     * recreation restoreFragments finds it again by its tag.
     */
    private FragmentPayBaojia payBaojiaFragment;
    private FragmentFollowBaojia followBaojiaFragment;
    private FragmentRecommendBaojia recommendBaojiaFragment;
    private FragmentPayBaojia02 payBaojia02Fragment;
    private FragmentFollowBaojia02 followBaojia02Fragment;
    private FragmentRecommendBaojia02 recommendBaojia02Fragment;

    private TextView payBaojiaTab;
    private TextView followBaojiaTab;
    private TextView recommendBaojiaTab;
    private ImageView payBottomImage;
    private ImageView followBottomImage;
    private ImageView recommBottomImage;

    private RelativeLayout newArrivalsLayout;
    private VerticalSwipeRefreshLayout refreshLayout;
    private LinearLayout chartLayout;

    private RelativeLayout chartNoSubsLayout;
    private LinearLayout indicatorLayout;
    private TextView progressIndicator;
    private HorizontalRecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    private List<MenuVo> menuList;
    private LinearLayout lineLayout;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    private List<CategoryVo> categoryList;
    private FullyGridLayoutManager menuLayoutManager;
    private FullyGridLayoutManager categoryLayoutManager;

    private LinearLayoutManager videoLayoutManager;
    private VideoHorZAdapter videoAdapter;
    private List<VideoVo> videoList;
    private RecyclerView videoRecycler;
    private Dialog newUserDialog;
    private LinearLayoutManager video2LayoutManager;
    private VideoHorZAdapter video2Adapter;
    private List<VideoVo> video2List;
    private Animation rotateAnimation;

    /**
     * Sets the starting refresh and red-image state and builds the location listener, which
     * records one fix and then stops the client.
     */
    public NewMessageFragment_beifen() {
        defaultText = "";
        redShowState = 2;
        isRefreshing = false;
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                // A fix is accepted only when its location type is not 62, 63 or 67 and does not
                // fall between 162 and 168 inclusive; for example type 161 passes and type 165 is
                // rejected. Rejected fixes clear currentLocation.
                if (62 != location.getLocType() && 63 != location.getLocType() && 67 != location.getLocType()
                        && (161 >= location.getLocType() || location.getLocType() > 168)) {
                    new LatLng(location.getLatitude(), location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    currentLocation = location.getLongitude() + "," + location.getLatitude();
                    LogUtil.i("debug", "suc location.String ==" + location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber());
                } else {
                    // Double.MIN_VALUE is the smallest positive double, not a negative number, so
                    // a rejected fix leaves both coordinates just above zero rather than back at
                    // the 360.0 start value.
                    latitude = Double.MIN_VALUE;
                    longitude = Double.MIN_VALUE;
                    currentLocation = "";
                }
                // Stopping the client inside the callback makes each startLocation call yield one
                // fix rather than continuous updates.
                if (locationClient != null) {
                    locationClient.stop();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every view lookup waits for initViews, which reads rootView
        // after the activity is created.
        rootView = inflater.inflate(R.layout.fragment_new_message, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; every subscriber here runs on the main thread
        // and uses views that initViews looks up just after this call.
        EventBus.getDefault().register(this);
        // Kept so that switchBaojiaTab and switchBaojiaTab02 can open their transactions on the
        // same child manager that restoreFragments searches.
        childFragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);
    }

    /**
     * Marks tab 1 and then goes through the guarded switch, which does nothing to the fragments
     * when tab 1 is already the selected tab.
     */
    private void setCheckedPayBaojia() {
        updateTabStyle(1);
        switchBaojiaTab(1);
    }

    /**
     * Uses switchBaojiaTab02, which has no same-position check, so after the data style changes
     * the container is rebuilt from the fragment set that fits the new "isFree", even when tab 1
     * was already selected.
     */
    private void setCheckedForcePayBaojia() {
        updateTabStyle(1);
        switchBaojiaTab02(1);
    }

    /**
     * Loads the banner images and the red-image settings in one request; the request sends an
     * empty parameter map.
     */
    private void initBanner() {
        HashMap<String, String> params = new HashMap<String, String>();
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW + ApiPaths.API_HOME_PIC);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    lastHomeJson = (String) response;
                    JSONObject json = new JSONObject((String) response);
                    JSONArray homeImgsJa = json.getJSONArray("HomeImgs");
                    List<String> bannerImagesList = new ArrayList<>();

                    // With an empty "HomeImgs" array nothing is added, since addBannerItem skips
                    // empty image URLs, and bannerList is not cleared, so the banner keeps the
                    // entries of the previous load.
                    if (homeImgsJa.length() < 1) {
                        addBannerItem("", "", "");
                    } else {
                        // The old entries are cleared only when at least one new image arrives,
                        // just before the new ones are appended.
                        if (bannerList != null) {
                            bannerList.clear();
                        }
                        JSONObject temp;
                        for (int i = 0; i < homeImgsJa.length(); i++) {
                            temp = homeImgsJa.getJSONObject(i);
                            bannerImagesList.add(temp.getString("url"));
                            // Each item maps "url" to the image shown, "clickUrl" to the link
                            // opened on click and "mutual" to the page type chosen in the click
                            // handler.
                            addBannerItem(temp.getString("url"), temp.getString("clickUrl"), temp.getString("mutual"));
                        }
                    }

                    // A new adapter is set on every load, so a refresh replaces the banner's
                    // contents rather than updating the previous adapter.
                    banner.setAdapter(new BannerImageAdapter<ADInfo>(bannerList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(holder.itemView)
                                    .load(data.getUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(holder.imageView);
                        }
                    }).addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                            .setBannerGalleryEffect(16, 10, 0.95f)
                            .setIndicator(bannerIndicator, false)
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object o, int position) {
                                    Intent intent = new Intent();
                                    // The position indexes bannerList, the same list the adapter
                                    // was built on, so that list must not change between a load
                                    // and a click.
                                    String mutual = bannerList.get(position).getMutual();
                                    String userId = "";
                                    try {
                                        userId = UserManager.getInstance().getUser().getUserId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String url = bannerList.get(position).getContent();
                                    // Only "web" and "phone_charge" pick a target screen; any
                                    // other mutual value leaves the intent without a component,
                                    // and the check before startActivity then starts nothing.
                                    if (mutual.equals("web")) {
                                        intent.setClass(getActivity(), WebH5Activity.class);
                                    } else if (mutual.equals("phone_charge")) {
                                        intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                    }
                                    // The user id is joined with "&" when the link already has a
                                    // query and with "?" otherwise; for example "p?a=1" becomes
                                    // "p?a=1&userId=42" and "p" becomes "p?userId=42". userId
                                    // stays empty when no user can be read.
                                    if (url.contains("?")) {
                                        intent.putExtra("url", url + "&userId=" + userId); //超链接地址
                                    } else {
                                        intent.putExtra("url", url + "?userId=" + userId); //超链接地址
                                    }
                                    if (intent.getComponent() != null) {
                                        startActivity(intent);
                                    }
                                }
                            });
                    // The red-image block is parsed after the banner is set up, so a missing
                    // "redImg" key throws JSONException here and leaves the banner showing with
                    // the red-image state unchanged.
                    JSONObject redObject = json.getJSONObject("redImg");
                    redShowState = redObject.getInt("isShow");
                    String url = redObject.getString("url");
                    String imageUrl = redObject.getString("img");
                    ImageLoader.load(getActivity(), imageUrl, redImage);
                    /**
                     * 0:不显示图片，1：显示图片
                     */
                    if (redShowState == 1) {
                        // The click URL is stored in the view tag only while the image is shown,
                        // and openRedImageLink reads it from there.
                        redImage.setTag(R.id.red_tag, url);
                        redImage.setVisibility(View.VISIBLE);
                        img_lianxikefu.setVisibility(View.VISIBLE);
                        customerServiceImage02.setVisibility(View.GONE);
                    } else {
                        redImage.setVisibility(View.GONE);
                        img_lianxikefu.setVisibility(View.GONE);
                        customerServiceImage02.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("debug", e.getMessage());
            }
        });
    }

    /**
     * Appends one banner entry and skips a null or empty image URL; the click URL and mutual value
     * are stored without any check.
     */
    private void addBannerItem(String item, String url, String mutual) {
        if (item != null && !item.isEmpty()) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(item);
            adInfo.setMutual(mutual);
            adInfo.setContent(url);
            bannerList.add(adInfo);
        }
    }

    /**
     * Performs all one-time setup: builds the dialogs and lists, looks up views, wires adapters
     * and listeners, then starts the network loads. Order matters: each list exists before its
     * adapter and loader, the tab views are found before the first updateTabStyle, and unreadText
     * is found before the unread count is applied.
     */
    private void initViews(Bundle savedInstanceState) {
        // Full turn about the view's centre; type 1 makes the pivot values relative to the view's
        // own size, and a repeat count of 1 plays the 800 ms turn twice.
        rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        //旋转无阻尼
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //动画反复
        rotateAnimation.setRepeatCount(1);
        //保持动画结束时的状态
        rotateAnimation.setFillAfter(true);
        //动画持续时间
        rotateAnimation.setDuration(800);


        // The three dialogs are created once without titles and reused; their content views are
        // set each time the matching pop method shows them.
        priceDialog = new Dialog(getActivity());
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newUserDialog = new Dialog(getActivity());
        newUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceNoticeImage = rootView.findViewById(R.id.iv_voice_notice);
        adList = new ArrayList<>();
        //导航菜单
        menuList = new ArrayList<>();
        //直播列表
        videoList = new ArrayList<>();
        video2List = new ArrayList<>();
        bannerList = new ArrayList<>();
        mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        marqueeText = (MarqueeTextView) rootView.findViewById(R.id.mv_text_ad);
        banner = (Banner) rootView.findViewById(R.id.banner);
        bannerIndicator = (RectangleIndicator) rootView.findViewById(R.id.indicator);
        titleTestText = (TextView) rootView.findViewById(R.id.tv_title_ceshi);
        // The test title is always hidden on this screen.
        titleTestText.setVisibility(View.GONE);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.lin_search);
        searchLayout.setOnClickListener(this);
        img_lianxikefu = (ImageView) rootView.findViewById(R.id.img_lianxikefu);
        img_lianxikefu.setOnClickListener(this);
        customerServiceImage02 = (ImageView) rootView.findViewById(R.id.img_lianxikefu02);
        customerServiceImage02.setOnClickListener(this);
        mTvNuReadNum = (TextView) rootView.findViewById(R.id.tv_unread_num);
        mTvNuReadNum.setOnClickListener(this);
        mIvMessage = (ImageView) rootView.findViewById(R.id.iv_message);
        mIvMessage.setOnClickListener(this);
        officialConsultLayout = (LinearLayout) rootView.findViewById(R.id.lin_guanfang_zixun_dian);
        moreVideosText = (TextView) rootView.findViewById(R.id.tv_more_videos);
        moreVideosText.setOnClickListener(this);
        moreVideos2Text = (TextView) rootView.findViewById(R.id.tv_more_videos_2);
        moreVideos2Text.setOnClickListener(this);
        video2Layout = (LinearLayout) rootView.findViewById(R.id.ll_video_2);
        progressIndicator = (TextView) rootView.findViewById(R.id.pb_indicator);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indic);
        lineLayout = (LinearLayout) rootView.findViewById(R.id.ll_line);
        moveLayout = (BCustomerLinearLayout) rootView.findViewById(R.id.ll_move);
        // Left and right swipes on this layout only show a toast.
        moveLayout.setOnGestureChangeListener(new BCustomerLinearLayout.OnGestureChangeListener() {
            @Override
            public void onLeftSlide() {
                ToastUtil.show(getActivity(), "左滑滑");
            }

            @Override
            public void onRightSlide() {
                ToastUtil.show(getActivity(), "右滑滑");
            }
        });
        redImage = (ImageView) rootView.findViewById(R.id.iv_red);
        redImage.setOnClickListener(this);
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows from the first frame; the first live-list response or error turns it
        // off.
        refreshLayout.setRefreshing(true);

        loginDialog = new Dialog(getActivity());
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The repeat count is set on the returned animator, so each one-second shake cycle starts
        // again at once for as long as the view lives.
        ObjectAnimator shakeAnimator = shakeAnimator(redImage);
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.start();
        //扫一扫
        mIvScan = (ImageView) rootView.findViewById(R.id.iv_scan);
        mIvScan.setOnClickListener(this);
        shareImage = (ImageView) rootView.findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        recyclerScroll = (RecycleScrollView) rootView.findViewById(R.id.recycler_scroll);
        // Swaps the floating icons depending on whether the page is scrolled near its bottom.
        recyclerScroll.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(RecycleScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (recyclerScroll.getScrollY() == 0) {
                    LogUtil.i("debug", "顶部了");
                }
                View containerView = recyclerScroll.getChildAt(0);
                // The view counts as at the bottom when the content's measured height is within
                // 100 px of the visible bottom edge: height 3000, viewport 1200 and scrollY 1750
                // give 1750 + 1200 + 100 = 3050, which reaches 3000. There the red image and first
                // icon are hidden only while the video row is not visible; otherwise nothing
                // changes.
                if (containerView != null && containerView.getMeasuredHeight() <= recyclerScroll.getScrollY() + recyclerScroll.getHeight() + 100) {
                    if (videoRecycler.getVisibility() != View.VISIBLE) {
                        redImage.setVisibility(View.GONE);
                        img_lianxikefu.setVisibility(View.GONE);
                        customerServiceImage02.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Away from the bottom the icons follow redShowState as last set by
                    // initBanner.
                    if (redShowState == 1) {
                        redImage.setVisibility(View.VISIBLE);
                        img_lianxikefu.setVisibility(View.VISIBLE);
                        customerServiceImage02.setVisibility(View.GONE);
                    } else {
                        redImage.setVisibility(View.GONE);
                        img_lianxikefu.setVisibility(View.GONE);
                        customerServiceImage02.setVisibility(View.VISIBLE);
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
        moreSubsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_more_subs);
        moreSubsLayout.setOnClickListener(this);
        newArrivalsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_new);
        newArrivalsLayout.setOnClickListener(this);
        baojiaRecycler.setLayoutManager(baojiaLayoutManager);
        baojiaRecycler.setAdapter(baojiaAdapter);
        baojiaAdapter.notifyDataSetChanged();
        // A tap on any quote row needs a login and otherwise opens the subscription screen; the
        // tapped item and its position are not used.
        baojiaAdapter.setOnItemClickListener(new BaojiaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Msg msg, int pos) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                startActivity(intent);
            }
        });
        chartLayout = (LinearLayout) rootView.findViewById(R.id.ll_chart);
        susTitleText = (TextView) rootView.findViewById(R.id.tv_sus_title);
        noSubsTitle = (TextView) rootView.findViewById(R.id.tv_no_subs_title);
        noSubsTitle.setOnClickListener(this);
        noVipSubsTitle = (TextView) rootView.findViewById(R.id.tv_no_vip_subs_title);
        noVipSubsTitle.setOnClickListener(this);
        chartNoSubsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chart_no_subs);
        chartNoSubsLayout.setOnClickListener(this);
        mChartList = new ArrayList<>();
        vipLayoutManager = new FullyLinearLayoutManager(getActivity());
        // Shares mChartList with chartAdapter below; the two recyclers are never made visible
        // together by the layout branches in this class.
        chartAdapter02 = new ChartContent02Adapter(getActivity(), mChartList);
        vipBaojiaRecycler = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia);
        vipBaojiaRecycler.setLayoutManager(vipLayoutManager);
        vipBaojiaRecycler.setAdapter(chartAdapter02);
        chartAdapter02.notifyDataSetChanged();
        // Same tap rule as the plain quote rows: login first, then the subscription screen.
        chartAdapter02.setOnItemClickListener(new ChartContent02Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityContentVo contentVo, int pos) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                startActivity(intent);
            }
        });
        vip03LayoutManager = new FullyLinearLayoutManager(getActivity());
        chartAdapter = new ChartContentAdapter(getActivity(), mChartList);
        vip03Recycler = (RecyclerView) rootView.findViewById(R.id.rv_vip_baojia03);
        vip03Recycler.setLayoutManager(vip03LayoutManager);
        vip03Recycler.setAdapter(chartAdapter);
        chartAdapter.notifyDataSetChanged();
        chartAdapter.setOnItemClickListener(new ChartContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityContentVo contentVo, int pos) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                startActivity(intent);
            }
        });
        initBanner();
        MmkvCache.getInstance();
        // "isFree" picks the quote layout: 1 shows vipBaojiaRecycler and loads area navigation for
        // chartAdapter02, 3 shows baojiaRecycler with a futures summary, 4 shows vip03Recycler fed
        // through chartAdapter, and any other value, including the default 0, shows baojiaRecycler
        // with the message list.
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.VISIBLE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            loadAreaNavDefault();
        } else if (isFree == 3) {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            loadFutureAreas();
        } else if (isFree == 4) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            loadAreaNavAlt();
        } else {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            loadMessageList();
        }
        payBaojiaTab = (TextView) rootView.findViewById(R.id.tv_pay_baojia);
        payBaojiaTab.setOnClickListener(this);
        followBaojiaTab = (TextView) rootView.findViewById(R.id.tv_follow_baojia);
        followBaojiaTab.setOnClickListener(this);
        recommendBaojiaTab = (TextView) rootView.findViewById(R.id.tv_recommend_baojia);
        recommendBaojiaTab.setOnClickListener(this);
        payBottomImage = (ImageView) rootView.findViewById(R.id.iv_pay_bottom);
        followBottomImage = (ImageView) rootView.findViewById(R.id.iv_follow_bottom);
        recommBottomImage = (ImageView) rootView.findViewById(R.id.iv_recom_bottom);
        // A fresh start selects tab 1; after recreation restoreFragments finds the existing child
        // fragments by tag so they are shown rather than added a second time.
        if (savedInstanceState == null) {
            setCheckedPayBaojia();
        } else {
            restoreFragments(savedInstanceState);
        }
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // 显示报价信息的 轮播语音
        MmkvCache.getInstance();
        // Cached notice text has the form "text" or "text|url" and is split on the pipe;
        // "Sale|page" gives an item with content "Sale" and URL "page", and any pieces after the
        // second are ignored. Type 5 sends taps to the link branch of bindMarqueeAds. With nothing
        // cached, loadMsgAd fetches the notices instead.
        String content = MmkvCache.getInstance().getString("voice_content", "");
        if (!TextUtils.isEmpty(content)) {
            if (adList != null) {
                adList.clear();
            }
            String[] strs = content.split("\\|");
            AdVo msgAdVo = new AdVo();
            msgAdVo.setContent(strs[0]);
            if (strs.length >= 2) {
                msgAdVo.setUrl(strs[1]);
            }
            msgAdVo.setType(5);
            adList.add(msgAdVo);
            bindMarqueeAds(marqueeText, adList);
        } else {
            loadMsgAd();
        }
        MmkvCache.getInstance();
        // Each prompt shows on every build of the view while its flag is false; this class never
        // sets "has_main_info" or "has_offer".
        boolean has_main_info = MmkvCache.getInstance().getBoolean("has_main_info", false);
        if (!has_main_info) {
            showCampInfoPop();
        }
        MmkvCache.getInstance();
        boolean has_offer = MmkvCache.getInstance().getBoolean("has_offer", false);
        if (!has_offer) {
            showPricePop();
        }
        // Attaches the fall-down layout animation to mainLayout; startLocation follows so a fix is
        // requested on every build of the view.
        playLayoutAnimation(mainLayout);
        startLocation();
        unreadText = (TextView) rootView.findViewById(R.id.tv_unread);


        MmkvCache.getInstance();
        int recommNum = MmkvCache.getInstance().getInt("recomm_num", 0);
        // A count of zero hides the badge; any other value is shown as plain text.
        if (recommNum == 0) {
            unreadText.setText("0");
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("" + recommNum);
        }
        //首页菜单
        menuLayoutManager = new FullyGridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
        // The menu grid uses two rows that scroll sideways, and its items come only from
        // loadHomeConfig.
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuRecycler = (HorizontalRecyclerView) rootView.findViewById(R.id.rv_menu);
        menuRecycler.setLayoutManager(menuLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MenuVo menuVo, int pos) {
                handleMenuClick(view, menuVo);
            }
        });
        menuRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The thumb moves in proportion to the horizontal scroll: offset / (range −
                // extent) gives the fraction, which is multiplied by the free track width. With
                // offset 150, range 1000 and extent 400 the fraction is 0.25, and with a 60 px
                // track and a 20 px thumb the thumb moves 40 × 0.25 = 10 px.
                int extent = recyclerView.computeHorizontalScrollExtent(); //控制条长度
                int range = recyclerView.computeHorizontalScrollRange(); //控制条总长度
                int offset = recyclerView.computeHorizontalScrollOffset(); //滑动起点

                float percentage = ((float) offset) / (range - extent);//滑动百分比

                int width = indicatorLayout.getWidth() - progressIndicator.getWidth();//外框长度
                progressIndicator.setTranslationX(width * percentage);
            }
        });
        //商圈
        categoryList = new ArrayList<>();
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.rv_cate);
        // Five columns fit the four server categories plus the local all-categories entry added by
        // loadOtherRecommend.
        categoryLayoutManager = new FullyGridLayoutManager(getActivity(), 5);
        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CategoryVo categoryVo, int pos) {
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                String userId = "";
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setClass(getActivity(), WebH5Activity.class);
                // Id "0" belongs only to the local all-categories entry and opens the search page;
                // any other id opens the offer list filtered by that id as "sid".
                if (categoryVo.getId().equals("0")) {
                    intent.putExtra("url", "http://web.recycle.example/index.php/market/offerSearch?userId=" + userId + "&isFactory=2");
                } else {
                    intent.putExtra("url", "http://web.recycle.example/index.php/market/allOffers?userId=" + userId + "&sid=" + categoryVo.getId() + "&isFactory=2");
                }
                startActivity(intent);
            }
        });
        videoAdapter = new VideoHorZAdapter(getActivity(), videoList);
        videoRecycler = (RecyclerView) rootView.findViewById(R.id.rv_video);
        videoLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        videoRecycler.setLayoutManager(videoLayoutManager);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        // Both video rows open items through openLiveVideo, which fetches playback details before
        // it starts the player.
        videoAdapter.setOnItemClickListener(new VideoHorZAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VideoVo videoVo, int pos) {
                openLiveVideo(videoVo);
            }
        });
        video2Adapter = new VideoHorZAdapter(getActivity(), video2List);
        video2Recycler = (RecyclerView) rootView.findViewById(R.id.rv_video_2);
        video2LayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        video2Recycler.setLayoutManager(video2LayoutManager);
        video2Recycler.setAdapter(video2Adapter);
        video2Adapter.notifyDataSetChanged();
        video2Adapter.setOnItemClickListener(new VideoHorZAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VideoVo videoVo, int pos) {
                openLiveVideo(videoVo);
            }
        });
        // These loads start last, after every list, adapter and view they touch has been created;
        // each answers on its own schedule.
        loadOtherRecommend();
        loadLiveList("1");
        loadLiveList("2");
        loadHomeConfig();
    }

    /**
     * Fetches the home configuration for the current version code and applies it in steps: menu
     * items, grayscale mode, the guide trigger, the stored hosts, live-row visibility and finally
     * the pop-up. Keys are read with getX calls that throw on a missing key, so one absent field
     * skips every later step.
     */
    private void loadHomeConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
        params.put("repair", "0");
        LogUtil.i("debug", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_CONFIG + "config/getNewAppHomeConfig");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    if (!TextUtils.isEmpty(data)) {
                        // The menu list is emptied as soon as a non-empty response arrives, before
                        // "suc" is checked, so an unsuccessful reply leaves the grid with stale
                        // rows until its adapter is next notified.
                        if (menuList != null) {
                            menuList.clear();
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        LogUtil.i("debug", "config---" + data);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            JSONObject allData = jsonObject.getJSONObject("data");
                            JSONArray ja = allData.getJSONArray("menu");
                            // More than eight items shows the scroll indicator row; for example
                            // nine items show it and eight hide it.
                            if (ja.length() > 8) {
                                lineLayout.setVisibility(View.VISIBLE);
                            } else {
                                lineLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonMenuObject = ja.getJSONObject(i);
                                MenuVo menuVo = new MenuVo();
                                menuVo.setIcon(jsonMenuObject.getString("icon"));
                                menuVo.setMark(jsonMenuObject.getString("mark"));
                                menuVo.setMutual(jsonMenuObject.getString("mutual"));
                                menuVo.setTitle(jsonMenuObject.getString("title"));
                                menuVo.setOrder(jsonMenuObject.getInt("order"));
                                menuVo.setJump_url(jsonMenuObject.getString("jump_url"));
                                menuVo.setIsloginlook(jsonMenuObject.getInt("isloginlook"));
                                // "type" and "data" are optional; "data" holds the tab list that
                                // handleMenuClick parses for the "hangqing" entry.
                                if (jsonMenuObject.has("type")) {
                                    menuVo.setType(jsonMenuObject.getInt("type"));
                                }
                                if (jsonMenuObject.has("data")) {
                                    menuVo.setData(jsonMenuObject.getString("data"));
                                }
                                menuList.add(menuVo);
                            }
                            // Sorts ascending by "order", so orders 3, 1, 2 are shown as 1, 2, 3.
                            Collections.sort(menuList, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    MenuVo menuVo01 = (MenuVo) o1;
                                    MenuVo menuVo02 = (MenuVo) o2;
                                    return menuVo01.getOrder() - menuVo02.getOrder();
                                }
                            });
                            menuAdapter.notifyDataSetChanged();
                            JSONObject config = allData.getJSONObject("mourning");
                            String swith = config.getString("switch");
                            // Only the value "off" turns grayscale off; any other value turns it
                            // on, and the GrayscaleChangeEvent is posted in either case.
                            if (swith.equals("off")) {
                                PreferenceStore.setAppGray(getContext(), false);
                            } else {
                                PreferenceStore.setAppGray(getContext(), true);
                            }
                            EventBus.getDefault().post(new GrayscaleChangeEvent());
                            MmkvCache.getInstance();
                            boolean newVersion = MmkvCache.getInstance().getBoolean("newVersion", false);
                            // "newVersion" is written by updateVersionState; after a version
                            // change with no user logged in, this posts OrderHolder(1), which
                            // onEvent answers by showing the menu guide.
                            if (newVersion && !CommonUtil.isUserLogin()) {
                                EventBus.getDefault().post(new OrderHolder(1));
                            }
                            MmkvCache.getInstance();
                            // After a version change the two stored hosts are reset to their
                            // defaults, but only when the stored "interface_head" differs from its
                            // default.
                            String interfaceHead = MmkvCache.getInstance().getString("interface_head", "http://interface.recycle.example");
                            if (newVersion && !interfaceHead.equals("http://interface.recycle.example")) {
                                MmkvCache.getInstance();
                                MmkvCache.getInstance().put("interface_head", "http://interface.recycle.example");
                                MmkvCache.getInstance();
                                MmkvCache.getInstance().put("trade_head", "http://trade.recycle.example");

                            }
                            String noNews = allData.getString("noNews");
                            // Posts the config's "noNews" text as a TextValue event for any
                            // subscriber that shows it.
                            EventBus.getDefault().post(new TextValue(noNews));
                            boolean live_open = allData.getBoolean("live_open");
                            // Shows or hides the second live row and its header together.
                            if (live_open) {
                                video2Recycler.setVisibility(View.VISIBLE);
                                video2Layout.setVisibility(View.VISIBLE);
                            } else {
                                video2Recycler.setVisibility(View.GONE);
                                video2Layout.setVisibility(View.GONE);
                            }

                            JSONObject popup = allData.getJSONObject("popup");
                            int isOpen = popup.getInt("switch");
                            int popupType = popup.getInt("popupType");
                            int howOften = popup.getInt("howOften");
                            String mutual = popup.getString("mutual");
                            String icon = popup.getString("icon");
                            String jump_url = popup.getString("jump_url");
                            int isLogin = popup.getInt("isloginlook");
                            MenuVo popVo = new MenuVo();
                            popVo.setMutual(mutual);
                            popVo.setIcon(icon);
                            popVo.setJump_url(jump_url);
                            popVo.setIsloginlook(isLogin);
                            // The pop-up is skipped when its switch is 2 or right after a version
                            // change; both checks come after all earlier steps have been applied.
                            if (isOpen == 2) {
                                return;
                            }
                            if (newVersion) {
                                return;
                            }
                            // Type 1 shows only while "showLoginActivityPop" is true, and
                            // showNewUserPop sets it false, so the pop-up appears once and then
                            // waits until that flag is set true again.
                            if (popupType == 1) {
                                MmkvCache.getInstance();
                                boolean showLoginActivityPop = MmkvCache.getInstance().getBoolean("showLoginActivityPop", false);
                                if (!showLoginActivityPop) {
                                    return;
                                }
                                showNewUserPop(popVo, popupType);
                            } else if (popupType == 2) {
                                long currentTime = System.currentTimeMillis();
                                MmkvCache.getInstance();
                                // Type 2 repeats every howOften days, measured in milliseconds as
                                // howOften × 24 × 60 × 60 × 1000; 3 days give 259,200,000 ms, and
                                // the 24L keeps the product in long arithmetic. With no stored
                                // time the default 0 makes the gap pass at once.
                                long showLoginTimePop = MmkvCache.getInstance().getLong("showLoginTimePop", 0L);
                                //不是第一次显示的情况下需判断间隔时长
                                boolean flag = currentTime - showLoginTimePop > (howOften * 24L * 60 * 60 * 1000);
                                if (flag) {
                                    showNewUserPop(popVo, popupType);
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i("debug", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            // A failed config request changes nothing on screen.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Loads one live-video row: type "1" fills videoList and videoAdapter, and any other value
     * fills video2List and video2Adapter.
     */
    private void loadLiveList(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("form", "1");
        params.put("liveclass", type);//视频分类id
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Live/findHomeList");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    // Whichever live request answers first turns off the spinner and clears
                    // isRefreshing, so a refresh counts as finished before the remaining loads
                    // have returned.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        LogUtil.i("debug", "----6----refresh");
                        refreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    // The row's list is emptied before the body is checked, so an empty or
                    // unsuccessful response leaves it empty, and its adapter is notified only on
                    // success.
                    if (type.equals("1")) {
                        if (videoList != null && videoList.size() > 0) {
                            videoList.clear();
                        }
                    } else {
                        if (video2List != null && video2List.size() > 0) {
                            video2List.clear();
                        }

                    }
                    String data = (String) response;
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            JSONArray ja = jsonObject.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonMenuObject = ja.getJSONObject(i);
                                VideoVo videoVo = new VideoVo();
                                int videoId = jsonMenuObject.getInt("id");
                                String title = jsonMenuObject.getString("name");
                                String desc = jsonMenuObject.getString("content");
                                String address = jsonMenuObject.getString("address");
                                String topImg = jsonMenuObject.getString("top_img");
                                String num = jsonMenuObject.getString("num");
                                String status = jsonMenuObject.getString("status");
                                long create_time = jsonMenuObject.getLong("create_time");
                                String headImg = jsonMenuObject.getString("head_img");
                                String ad_play_time = jsonMenuObject.getString("ad_play_time");
                                String ad_interval_time = jsonMenuObject.getString("ad_interval_time");
                                videoVo.setAd_play_time(ad_play_time);
                                videoVo.setAd_interval_time(ad_interval_time);
                                videoVo.setId(videoId);
                                videoVo.setName(title);
                                videoVo.setDesc(desc);
                                videoVo.setAddress(address);
                                videoVo.setTop_img(topImg);
                                videoVo.setNum(num);
                                videoVo.setStatus(status);
                                videoVo.setCreate_time(create_time);
                                videoVo.setHead_img(headImg);
                                // Each video goes to the list that matches the requested type,
                                // decided per item by the same test as the clearing above.
                                if (type.equals("1")) {
                                    videoList.add(videoVo);
                                } else {
                                    video2List.add(videoVo);
                                }
                            }
                            if (type.equals("1")) {
                                videoAdapter.notifyDataSetChanged();
                            } else {
                                video2Adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i("debug", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request also stops the spinner, so a network error cannot leave the
                // refresh stuck in the refreshing state.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    LogUtil.i("debug", "----5----refresh");
                    refreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }
        });
    }

    /**
     * Fetches area navigation for the current user; the first entry marked "area" has its quotes
     * loaded into chartAdapter02 and vipBaojiaRecycler shown. Entries before it that are not areas
     * show chartNoSubsLayout until an area entry replaces that state, so with no area entry at all
     * chartNoSubsLayout stays. An isSuc other than 1 shows noVipSubsTitle.
     */
    private void loadAreaNavDefault() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_CONFIG + "Com/selectAreaNav");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    // The literal text "null" counts as no response, the same as an empty body.
                    if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                        JSONObject json = new JSONObject(data);
                        int isSuc = json.getInt("isSuc");
                        JSONArray dataJa = json.getJSONArray("data");
                        if (isSuc == 1) {
                            for (int i = 0; i < dataJa.length(); i++) {
                                JSONObject temp = dataJa.getJSONObject(i);
                                ChannelCityVo cityVo = new ChannelCityVo();
                                if (temp.getString("is").equals("area")) {
                                    String areaName = temp.getString("area_name");
                                    int areaId = temp.getInt("area_id");
                                    cityVo.setArea_id(areaId);
                                    // The two futures-market names are cut to their city part
                                    // before they are placed in the quote title.
                                    if (areaName.equals("伦敦期货")) {
                                        areaName = "伦敦";
                                    }
                                    if (areaName.equals("上海期货")) {
                                        areaName = "上海";
                                    }
                                    cityVo.setArea_name(areaName);
                                    // The area's id and name are handed to loadFutureQuotes, whose
                                    // answer fills the shared chart list and sets the title text.
                                    loadFutureQuotes(areaId, areaName);
                                    chartLayout.setVisibility(View.GONE);
                                    vipBaojiaRecycler.setVisibility(View.VISIBLE);
                                    vip03Recycler.setVisibility(View.GONE);
                                    baojiaRecycler.setVisibility(View.GONE);
                                    susTitleText.setVisibility(View.VISIBLE);
                                    noVipSubsTitle.setVisibility(View.GONE);
                                    chartNoSubsLayout.setVisibility(View.GONE);
                                    noSubsTitle.setVisibility(View.GONE);
                                    // Stops at the first area, so only one area's quotes are ever
                                    // loaded per response.
                                    break;
                                } else {
                                    chartLayout.setVisibility(View.GONE);
                                    vipBaojiaRecycler.setVisibility(View.GONE);
                                    vip03Recycler.setVisibility(View.GONE);
                                    baojiaRecycler.setVisibility(View.GONE);
                                    susTitleText.setVisibility(View.GONE);
                                    chartNoSubsLayout.setVisibility(View.VISIBLE);
                                    noVipSubsTitle.setVisibility(View.GONE);
                                    noSubsTitle.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            chartLayout.setVisibility(View.GONE);
                            vipBaojiaRecycler.setVisibility(View.GONE);
                            vip03Recycler.setVisibility(View.GONE);
                            baojiaRecycler.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            susTitleText.setVisibility(View.GONE);
                            noVipSubsTitle.setVisibility(View.VISIBLE);
                            chartNoSubsLayout.setVisibility(View.GONE);
                            noSubsTitle.setVisibility(View.GONE);
                            json.getString("msg");
                        }
                        // Runs after every parsed response, successful or not, and updates the
                        // stored version flags that loadHomeConfig reads.
                        updateVersionState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Works like loadAreaNavDefault, but it loads quotes through loadFutureQuotesSecond into
     * chartAdapter and shows vip03Recycler; this is the "isFree" 4 path.
     */
    private void loadAreaNavAlt() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_CONFIG + "Com/selectAreaNav");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                        JSONObject json = new JSONObject(data);
                        int isSuc = json.getInt("isSuc");
                        JSONArray dataJa = json.getJSONArray("data");
                        if (isSuc == 1) {
                            for (int i = 0; i < dataJa.length(); i++) {
                                JSONObject temp = dataJa.getJSONObject(i);
                                ChannelCityVo cityVo = new ChannelCityVo();
                                if (temp.getString("is").equals("area")) {
                                    String areaName = temp.getString("area_name");
                                    int areaId = temp.getInt("area_id");
                                    cityVo.setArea_id(areaId);
                                    if (areaName.equals("伦敦期货")) {
                                        areaName = "伦敦";
                                    }
                                    if (areaName.equals("上海期货")) {
                                        areaName = "上海";
                                    }
                                    cityVo.setArea_name(areaName);
                                    loadFutureQuotesSecond(areaId, areaName);
                                    chartLayout.setVisibility(View.GONE);
                                    vipBaojiaRecycler.setVisibility(View.GONE);
                                    vip03Recycler.setVisibility(View.VISIBLE);
                                    baojiaRecycler.setVisibility(View.GONE);
                                    susTitleText.setVisibility(View.VISIBLE);
                                    noVipSubsTitle.setVisibility(View.GONE);
                                    chartNoSubsLayout.setVisibility(View.GONE);
                                    noSubsTitle.setVisibility(View.GONE);
                                    break;
                                } else {
                                    chartLayout.setVisibility(View.GONE);
                                    vipBaojiaRecycler.setVisibility(View.GONE);
                                    vip03Recycler.setVisibility(View.GONE);
                                    baojiaRecycler.setVisibility(View.GONE);
                                    susTitleText.setVisibility(View.GONE);
                                    chartNoSubsLayout.setVisibility(View.VISIBLE);
                                    noVipSubsTitle.setVisibility(View.GONE);
                                    noSubsTitle.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            chartLayout.setVisibility(View.GONE);
                            vipBaojiaRecycler.setVisibility(View.GONE);
                            vip03Recycler.setVisibility(View.GONE);
                            baojiaRecycler.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            susTitleText.setVisibility(View.GONE);
                            noVipSubsTitle.setVisibility(View.VISIBLE);
                            chartNoSubsLayout.setVisibility(View.GONE);
                            noSubsTitle.setVisibility(View.GONE);
                            json.getString("msg");
                        }
                        updateVersionState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Shows a one-page guide that highlights the menu grid with a rectangle over a dark
     * background. When the guide is removed, the page scrolls to its bottom and OrderHolder(2) is
     * posted.
     */
    private void showGuideProduct() {
        com.app.hubert.guide.NewbieGuide.with(this).setLabel("guide1").alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight(menuRecycler, com.app.hubert.guide.model.HighLight.Shape.RECTANGLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000")).setLayoutRes(R.layout.view_guide_product_layout))
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("debug", "--onShowed--");
                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("debug", "--onRemoved--");
                        // The scroll runs 200 ms later on a new Handler, and recyclerScroll is
                        // checked for null again when it fires.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerScroll == null) {
                                    return;
                                }
                                recyclerScroll.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                        // The onEvent handler in this class acts only on orders 1 and 3, so
                        // OrderHolder(2) has no effect on this fragment.
                        EventBus.getDefault().post(new OrderHolder(2));
                    }
                }).show();
    }

    /**
     * Shows a one-page guide that highlights the first video row; onEvent calls it for
     * OrderHolder(3) only while that row is visible.
     */
    private void showGuideVideo() {
        com.app.hubert.guide.NewbieGuide.with(this).setLabel("guide3").alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight(videoRecycler, com.app.hubert.guide.model.HighLight.Shape.RECTANGLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000")).setLayoutRes(R.layout.view_guide_video_layout))
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("debug", "--onShowed--");
                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("debug", "--onRemoved--");
                    }
                }).show();

    }

    /**
     * Requests page 1 with limit 4 and showstyle 2 for one area, then fills mChartList from the
     * "offer" array of the first element of "data" and notifies chartAdapter02.
     */
    private void loadFutureQuotes(int areaId, String areaName) {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("type", "list");
        params.put("areaId", String.valueOf(areaId));
        params.put("mPage", String.valueOf(1));
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        String outlineUrl = ApiUrls.HOST_NEW + "showFutures";
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(outlineUrl);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    int isSuc = json.getInt("isSuc");
                    // The list is emptied before isSuc is checked, so on failure the adapter is
                    // notified with an empty list.
                    if (mChartList != null) {
                        mChartList.clear();
                    }
                    if (isSuc == 1) {
                        JSONArray dataJa = json.getJSONArray("data");
                        // An empty "data" array throws JSONException here, and the catch block
                        // then shows noSubsTitle.
                        JSONObject temp = dataJa.getJSONObject(0);
                        ChannelCityTitleVo titlVo = new ChannelCityTitleVo();
                        temp.getString("areaName");

                        long offerTime = temp.getLong("offerTime");
                        String title = temp.getString("title");
                        String product_name = temp.getString("product_name");
                        titlVo.setTitle(title);
                        titlVo.setProduct_name(product_name);
                        JSONArray offerContentJa = temp.getJSONArray("offer");

                        for (int j = 0; j < offerContentJa.length(); j++) {
                            JSONObject offerJo = offerContentJa.getJSONObject(j);
                            ChannelCityContentVo contentVo = new ChannelCityContentVo();
                            String kind_name = offerJo.getString("kind_name");
                            String price = offerJo.getString("price");
                            String up_down = offerJo.getString("up_down");
                            long add_time = offerJo.getLong("add_time");
                            String unit = offerJo.getString("unit");
                            contentVo.setKind_name(kind_name);
                            contentVo.setPrice(price);
                            contentVo.setChange(up_down);
                            contentVo.setAdd_time(add_time);
                            contentVo.setUnit(unit);
                            // offerTime is copied only when the offer array has at least one
                            // entry; with no offers the title uses whatever value a new
                            // ChannelCityTitleVo starts with.
                            if (j == 0) {
                                titlVo.setOfferTime(offerTime);
                            }
                            mChartList.add(contentVo);
                        }

                        // offerTime arrives in seconds and is multiplied by 1000L to give
                        // milliseconds for DateUtils.formatDate; for example 86,400 s becomes
                        // 86,400,000 ms. The title is date, area name, product name and a fixed
                        // suffix, joined with no separators.
                        susTitleText.setText(
                                DateUtils.formatDate(titlVo.getOfferTime() * 1000L) +
                                        areaName +
                                        titlVo.getProduct_name() +
                                        "行情");
                    } else {
                        // Any isSuc other than 1 hides every quote view, shows noSubsTitle and
                        // shows the server's "msg" as a toast.
                        chartLayout.setVisibility(View.GONE);
                        vipBaojiaRecycler.setVisibility(View.GONE);
                        vip03Recycler.setVisibility(View.GONE);
                        baojiaRecycler.setVisibility(View.GONE);
                        chartLayout.setVisibility(View.GONE);
                        susTitleText.setVisibility(View.GONE);
                        noVipSubsTitle.setVisibility(View.GONE);
                        chartNoSubsLayout.setVisibility(View.GONE);
                        noSubsTitle.setVisibility(View.VISIBLE);
                        String msg = json.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                    }
                    // Notified in every non-exception case, so a failure shows an empty list as
                    // well.
                    chartAdapter02.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure leaves the same hidden state as an unsuccessful response but
                    // shows no toast.
                    LogUtil.i("debug", "e---" + e);
                    chartLayout.setVisibility(View.GONE);
                    vipBaojiaRecycler.setVisibility(View.GONE);
                    vip03Recycler.setVisibility(View.GONE);
                    baojiaRecycler.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.GONE);
                    susTitleText.setVisibility(View.GONE);
                    noVipSubsTitle.setVisibility(View.GONE);
                    chartNoSubsLayout.setVisibility(View.GONE);
                    noSubsTitle.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Twin of loadFutureQuotes that notifies chartAdapter for vip03Recycler; both methods write
     * the same mChartList.
     */
    private void loadFutureQuotesSecond(int areaId, String areaName) {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("type", "list");
        params.put("areaId", String.valueOf(areaId));
        params.put("mPage", String.valueOf(1));
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        String outlineUrl = ApiUrls.HOST_NEW + "showFutures";
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(outlineUrl);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    int isSuc = json.getInt("isSuc");
                    if (mChartList != null) {
                        mChartList.clear();
                    }
                    if (isSuc == 1) {
                        JSONArray dataJa = json.getJSONArray("data");
                        JSONObject temp = dataJa.getJSONObject(0);
                        ChannelCityTitleVo titlVo = new ChannelCityTitleVo();
                        temp.getString("areaName");

                        long offerTime = temp.getLong("offerTime");
                        String title = temp.getString("title");
                        String product_name = temp.getString("product_name");
                        titlVo.setTitle(title);
                        titlVo.setProduct_name(product_name);
                        JSONArray offerContentJa = temp.getJSONArray("offer");
                        for (int j = 0; j < offerContentJa.length(); j++) {
                            JSONObject offerJo = offerContentJa.getJSONObject(j);
                            ChannelCityContentVo contentVo = new ChannelCityContentVo();
                            String kind_name = offerJo.getString("kind_name");
                            String price = offerJo.getString("price");
                            String up_down = offerJo.getString("up_down");
                            long add_time = offerJo.getLong("add_time");
                            String unit = offerJo.getString("unit");
                            contentVo.setKind_name(kind_name);
                            contentVo.setPrice(price);
                            contentVo.setChange(up_down);
                            contentVo.setAdd_time(add_time);
                            contentVo.setUnit(unit);
                            if (j == 0) {
                                titlVo.setOfferTime(offerTime);
                            }
                            mChartList.add(contentVo);
                        }
                        susTitleText.setText(
                                DateUtils.formatDate(titlVo.getOfferTime() * 1000L) +
                                        areaName +
                                        titlVo.getProduct_name() +
                                        "行情");
                    } else {
                        chartLayout.setVisibility(View.GONE);
                        vipBaojiaRecycler.setVisibility(View.GONE);
                        vip03Recycler.setVisibility(View.GONE);
                        baojiaRecycler.setVisibility(View.GONE);
                        chartLayout.setVisibility(View.GONE);
                        susTitleText.setVisibility(View.GONE);
                        noVipSubsTitle.setVisibility(View.GONE);
                        chartNoSubsLayout.setVisibility(View.GONE);
                        noSubsTitle.setVisibility(View.VISIBLE);
                        String msg = json.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                    }
                    chartAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    LogUtil.i("debug", "e---" + e);
                    chartLayout.setVisibility(View.GONE);
                    vipBaojiaRecycler.setVisibility(View.GONE);
                    vip03Recycler.setVisibility(View.GONE);
                    baojiaRecycler.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.GONE);
                    susTitleText.setVisibility(View.GONE);
                    noVipSubsTitle.setVisibility(View.GONE);
                    chartNoSubsLayout.setVisibility(View.GONE);
                    noSubsTitle.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Fetches futures for one area and turns only the first element of "data" into a single Msg
     * for the plain quote list used when "isFree" is 3.
     */
    private void loadFutureSummary(int areaId) {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("type", "list");
        params.put("areaId", String.valueOf(areaId));
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        String outlineUrl = ApiUrls.HOST_NEW + "showFutures";
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(outlineUrl);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    int isSuc = json.getInt("isSuc");
                    // mListItems is emptied before isSuc is checked, so on failure the plain list
                    // ends up empty.
                    if (mListItems != null) {
                        mListItems.clear();
                    }
                    if (isSuc == 1) {
                        JSONArray dataJa = json.getJSONArray("data");
                        // The loop runs exactly once: "offer" becomes the message content and
                        // "offerTime" is stored as text in the message time.
                        for (int i = 0; i < 1; i++) {
                            JSONObject temp = dataJa.getJSONObject(i);
                            String title = temp.getString("title");
                            String offer = temp.getString("offer");
                            long offerTime = temp.getLong("offerTime");

                            Msg msg = new Msg();
                            msg.setMTime(String.valueOf(offerTime));
                            msg.setTitle(title);
                            msg.setContent(offer);

                            mListItems.add(msg);
                        }
                        baojiaAdapter.notifyDataSetChanged();
                    } else {
                        chartLayout.setVisibility(View.GONE);
                        vipBaojiaRecycler.setVisibility(View.GONE);
                        vip03Recycler.setVisibility(View.GONE);
                        baojiaRecycler.setVisibility(View.GONE);
                        chartLayout.setVisibility(View.GONE);
                        susTitleText.setVisibility(View.GONE);
                        noVipSubsTitle.setVisibility(View.GONE);
                        chartNoSubsLayout.setVisibility(View.GONE);
                        noSubsTitle.setVisibility(View.VISIBLE);
                        String msg = json.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                    }
                    chartAdapter02.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Order 1 shows the menu guide and order 3 shows the video guide, the latter only while the
     * video row is visible; any other order is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderHolder event) {
        if (event.order == 1) {
            showGuideProduct();
        } else if (event.order == 3) {
            if (videoRecycler.getVisibility() == View.VISIBLE) {
                showGuideVideo();
            }
        }
    }

    /**
     * Shows the company-info prompt in the shared dialog, centred, with taps on its two views
     * routed through onClick by their ids.
     */
    private void showCampInfoPop() {
        LogUtil.i("debug", "showCampInfoPop");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_com_info_layout, null);
        TextView mTvCompletePop = (TextView) contentView.findViewById(R.id.tv_com_pop);
        mTvCompletePop.setOnClickListener(this);
        ImageView mTvCancelPop = (ImageView) contentView.findViewById(R.id.iv_pop_cancel);
        mTvCancelPop.setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(true);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // The content view is set on the window after show has been called.
        window.setContentView(contentView);
    }

    /**
     * The client is built once, on the application context, with options for coordinates in the
     * gcj02 system; later calls reuse it.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(getActivity().getApplicationContext()); //声明LocationClient类
            locationClient.registerLocationListener(locationListener);//注册监听函数
            locationClient.setLocOption(LocationUtil.getLocationOption("gcj02"));
        }
        // start runs on every call; the listener stops the client again after its first callback.
        locationClient.start();
    }

    /**
     * Loads the most recent message for the plain quote list with curSize 0, count 1 and open 1;
     * the response body is a top-level JSON array.
     */
    private void loadMessageList() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("curSize", String.valueOf(0));
        params.put("count", String.valueOf(1));
        params.put("open", String.valueOf(1));
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW + ApiPaths.API_MESSAGE_LIST);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                String data = (String) response;
                if (mListItems != null) {
                    mListItems.clear();
                }
                ArrayList<Msg> msgList = new ArrayList<>();
                try {
                    // Each element's "sId", "mTime", "title", "content", "msgState" and "type" are
                    // copied into a new Msg; a missing key throws JSONException and leaves the
                    // list empty.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        Msg msg = new Msg();
                        String sId = temp.getString("sId");
                        String mTime = temp.getString("mTime");
                        String title = temp.getString("title");
                        temp.getString("package_id");
                        String content = temp.getString("content");
                        String msgState = temp.getString("msgState");
                        int type = temp.getInt("type");
                        msg.setsId(sId);
                        msg.setMTime(mTime);
                        msg.setTitle(title);
                        msg.setContent(content);
                        msg.setMsgState(msgState);
                        msg.setType(type);
                        msgList.add(msg);
                    }
                    // Rows are added only when parsing succeeded, and updateVersionState runs only
                    // after a full parse.
                    if (msgList.size() > 0) {
                        mListItems.addAll(msgList);
                    }
                    baojiaAdapter.notifyDataSetChanged();
                    updateVersionState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Saves the selected tab under "positionBaojia" for restoreFragments, which defaults it to 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", mPosition);
        outState.putInt("positionBaojia", baojiaPosition);
    }

    /**
     * Taps from the page's own views and from the content of all three dialogs arrive here and are
     * told apart by view id. RepeatClickUtil drops repeated taps before anything else runs.
     */
    @Override
    public void onClick(View v) {
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        // The user id is read without a try block here, unlike the loaders, and is used by most of
        // the cases below.
        String userId = UserManager.getInstance().getUser().getUserId();
        switch (v.getId()) {
            case R.id.img_lianxikefu:
            case R.id.img_lianxikefu02:
                startChart();
                break;
            case R.id.iv_message:
            // Both the message icon and the unread badge need a login and then open the
            // recommendation page for this user.
            case R.id.tv_unread_num: {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", ApiUrls.HOST_NEW_HOME + "home/Message/getRecomBusinessList/id/" + userId + "/type/5");
                startActivity(intent);
                break;
            }
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.iv_pop_first_cancel:
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                break;
            case R.id.iv_price_pop_cancel:
                if (priceDialog != null && priceDialog.isShowing()) {
                    priceDialog.dismiss();
                }
                break;
            case R.id.iv_red:
                openRedImageLink(userId);
                break;
            case R.id.iv_scan:
                openScan();
                break;
            case R.id.iv_share:
                CommonUtil.shareOffer(getActivity(), null, "废品交易上废废", "更多优质货源，工厂、贸易商采购价格，尽在废废app", "http://img.media.example/app/logo.jpg", "http://down.recycle.example/app");
                break;
            case R.id.lin_search: {
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                String searchUserId = "";
                try {
                    searchUserId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "http://web.recycle.example/index.php/market/offerSearch?userId=" + searchUserId + "&isFactory=2");
                startActivity(intent);
                break;
            }
            case R.id.ll_more_subs: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "http://web.recycle.example/index.php/shangquan?userId=" + userId + "&isFactory=2");
                startActivity(intent);
                break;
            }
            case R.id.ll_new: {
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                intent.putExtra("url", ApiUrls.HOST_NEW_TRADE + "/ffv2/offer/newest?userId=" + userId + "&isFactory=2");
                startActivity(intent);
                break;
            }
            // Logs a product-center visit first and opens the order page only when the reply's
            // "suc" is true; on a network error nothing opens.
            case R.id.rl_chart_no_subs: {
                Map<String, String> params = new HashMap<>();
                params.put("memberId", userId);
                PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Urlapi/setProductBrowseLog");
                postRequest.params(params).build().execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            if (new JSONObject((String) response).getBoolean("suc")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebH5Activity.class);
                                intent.putExtra("url", "http://web.recycle.example/index.php/person/myordered?userId=" + userId);
                                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
                break;
            }
            case R.id.rl_price_official:
                CommonUtil.shareToPlatform(getActivity(), null, false);
                break;
            case R.id.rl_second_hand:
                startActivity(new Intent(getActivity(), SecondHandActivity.class));
                break;
            case R.id.tv_com_pop:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startActivity(new Intent(getActivity(), SetCompanyActivity.class));
                break;
            case R.id.tv_follow_baojia:
                switchBaojiaTab(2);
                break;
            // Records "y" for today before opening subscriptions, and
            // refreshOfficialConsultVisibility hides the consult entry until the date changes.
            case R.id.tv_more_subs:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("is_day_click", "y");
                startActivity(new Intent(getActivity(), SubscribeActivity.class));
                break;
            case R.id.tv_more_videos: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                // The int extra "liveclass" holds the same numbers that loadLiveList sends as text
                // for the two rows.
                intent.putExtra("liveclass", 1);
                startActivity(intent);
                break;
            }
            case R.id.tv_more_videos_2: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                intent.putExtra("liveclass", 2);
                startActivity(intent);
                break;
            }
            case R.id.tv_no_vip_subs_title: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "http://web.recycle.example/index.php/person/myordered?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                startActivity(intent);
                break;
            }
            case R.id.tv_pay_baojia:
                switchBaojiaTab(1);
                break;
            case R.id.tv_price_pop: {
                if (priceDialog != null && priceDialog.isShowing()) {
                    priceDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", "http://web.recycle.example/index.php/person/baojia?userId=" + userId);
                EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                startActivity(intent);
                break;
            }
            case R.id.tv_recommend_baojia:
                switchBaojiaTab(3);
                break;
            // Dismisses the login dialog, starts the login flow and finishes the host activity.
            case R.id.tv_to_login:
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                CommonUtil.startLoginByType(getActivity());
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void startChart() {
        // Opens a customer-service chat through the WeChat SDK when the installed app reports a
        // support level at or above the threshold; otherwise a toast tells the user the version is
        // too old. req.url is customerServiceUrl from loadNoticeCount.
        IWXAPI mWxIWXAPI = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        // 微信客服会话需要足够新的微信版本
        if (mWxIWXAPI.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WECHAT_CORP_ID"; // 企业ID
            req.url = customerServiceUrl;
            mWxIWXAPI.sendReq(req);
        } else {
            ToastUtil.show(getContext(), "您当前版本太低，不支持此功能");
        }
    }

    /**
     * 其他的推荐
     */
    private void loadOtherRecommend() {
        // Loads the category row: exactly four server categories followed by a local
        // all-categories entry with id "0".
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("isFactory", "2");
        String outlineUrl = ApiUrls.HOST_NEW_APP + "Urlapi/getOtherRecomm";
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(outlineUrl);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtil.i("debug", (String) response);
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    JSONObject dataJo = json.getJSONObject("data");
                    JSONArray categoryJa = dataJo.getJSONArray("category");
                    if (categoryList != null && categoryList.size() >= 0) {
                        categoryList.clear();
                    }
                    // Reads indexes 0 to 3 without checking the array length; fewer than four
                    // entries throw JSONException, which leaves the list partly filled and the
                    // adapter not notified.
                    for (int i = 0; i < 4; i++) {
                        JSONObject categoryJo = categoryJa.getJSONObject(i);
                        String categoryId = categoryJo.getString("id");
                        String name = categoryJo.getString("name");
                        CategoryVo categoryVo = new CategoryVo();
                        categoryVo.setId(categoryId);
                        categoryVo.setName(name);
                        categoryList.add(categoryVo);
                    }
                    // The local entry is always last, and the category click handler checks for
                    // its id "0".
                    CategoryVo categoryVo = new CategoryVo();
                    categoryVo.setId("0");
                    categoryVo.setName("全部");
                    categoryList.add(categoryVo);
                    categoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    LogUtil.i("debug", "e==" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Opens the link stored in the red image's tag; an empty tag or the text "null" does nothing,
     * and the user id is joined with "&" or "?" depending on whether the link has a query.
     */
    private void openRedImageLink(String userId) {
        String url = (String) redImage.getTag(R.id.red_tag);
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return;
        }
        Intent intent = new Intent();
        if (url.contains("?")) {
            intent.putExtra("url", url + "&userId=" + userId); //超链接地址
        } else {
            intent.putExtra("url", url + "?userId=" + userId); //超链接地址
        }
        intent.setClass(getActivity(), WebH5Activity.class);
        startActivity(intent);
    }

    /**
     * Fetches the extra details for one live item, copies the ads and play URL onto that same
     * VideoVo object held in the row's list, and then builds the player extras. A null item only
     * shows a toast.
     */
    private void openLiveVideo(VideoVo videoVo) {
        Map<String, String> params = new HashMap<>();
        if (videoVo == null) {
            ToastUtil.show(getActivity(), "视频出问题了，请稍后再试！");
            return;
        }
        params.put("homeId", String.valueOf(videoVo.getId()));
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Live/homeOtherInfo");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                String userId = "";
                try {
                    String data = (String) response;
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.i("debug", data);
                        Intent intent = new Intent();
                        JSONObject jsonObject = new JSONObject(data);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            // A null "data", "addList" or "playUrl" keeps whatever values the
                            // VideoVo already holds from an earlier tap.
                            if (!jsonObject.isNull("data")) {
                                JSONObject allData = jsonObject.getJSONObject("data");
                                if (!allData.isNull("addList")) {
                                    JSONArray arrs = allData.getJSONArray("addList");
                                    ArrayList<AdVo> videoAdList = new ArrayList<>();
                                    for (int i = 0; i < arrs.length(); i++) {
                                        JSONObject ad = arrs.getJSONObject(i);
                                        String ad_url = ad.getString("ad_url");
                                        String link_url = ad.getString("link_url");
                                        String mutual = ad.getString("mutual");
                                        AdVo adVo = new AdVo();
                                        adVo.setUrl(ad_url);
                                        adVo.setMutual(mutual);
                                        adVo.setContent(link_url);
                                        videoAdList.add(adVo);
                                    }
                                    videoVo.setList(videoAdList);
                                }
                                if (!allData.isNull("playUrl")) {
                                    String playUrl = allData.getString("playUrl");
                                    videoVo.setPlayUrl(playUrl);
                                }

                            }
                            intent.putExtra("camera_id", "" + videoVo.getId());
                            intent.putExtra("camera_name", videoVo.getName());
                            intent.putExtra("camera_bg", videoVo.getTop_img());
                            intent.putExtra("camera_address", videoVo.getAddress());
                            intent.putExtra("camera_desc", videoVo.getDesc());
                            intent.putExtra("camera_head_img", videoVo.getHead_img());
                            // The ad list and both ad timing values are passed only when the item
                            // has an ad list.
                            if (videoVo.getList() != null) {
                                intent.putExtra("video_ad_list", videoVo.getList());
                                intent.putExtra("video_interval_time", videoVo.getAd_play_time());
                                intent.putExtra("video_ad_interval_time", videoVo.getAd_interval_time());
                            }
                            LogUtil.i("debug", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(videoVo.getPlayUrl()));
                            try {
                                userId = UserManager.getInstance().getUser().getUserId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The stored play URL is decrypted with AesDecryptor and the user id
                            // added through UserIdUrlBuilder; an empty URL or the text "null"
                            // shows an error toast.
                            if (!TextUtils.isEmpty(videoVo.getPlayUrl()) && !"null".equals(videoVo.getPlayUrl())) {
                                intent.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(videoVo.getPlayUrl()), userId));
                                // Only status "1" starts PlayVideoActivity; any other status shows
                                // a paused-stream toast.
                                if (videoVo.getStatus().equals("1")) {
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
                } catch (JSONException e) {
                    LogUtil.i("debug", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 布局动画
     */
    private void playLayoutAnimation(ViewGroup parent) {
        // Sets a fall-down layout animation on the group; each child starts 0.15 of one child
        // animation's duration after the previous one, in normal child order.
        LayoutAnimationController animationController =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        animationController.setDelay(0.15f);
        animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        parent.setLayoutAnimation(animationController);
    }

    /**
     * Asks for the futures area list with type "area" and loads the summary of the first area
     * found; this is the "isFree" 3 path.
     */
    private void loadFutureAreas() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("type", "area");
        params.put("showstyle", "2");
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW + "showFutures");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                        JSONObject json = new JSONObject(data);
                        int isSuc = json.getInt("isSuc");
                        JSONArray dataJa = json.getJSONArray("data");
                        if (isSuc == 1) {
                            for (int i = 0; i < dataJa.length(); i++) {
                                JSONObject temp = dataJa.getJSONObject(i);
                                ChannelCityVo cityVo = new ChannelCityVo();
                                if (temp.getString("is").equals("area")) {
                                    String areaName = temp.getString("area_name");
                                    int areaId = temp.getInt("area_id");
                                    cityVo.setArea_id(areaId);
                                    if (areaName.equals("伦敦期货")) {
                                        areaName = "伦敦";
                                    }
                                    if (areaName.equals("上海期货")) {
                                        areaName = "上海";
                                    }
                                    cityVo.setArea_name(areaName);
                                    // Stops at the first area, so only one summary is ever loaded;
                                    // with no area entries the plain list keeps its old rows.
                                    loadFutureSummary(areaId);
                                    break;
                                }
                            }
                        } else {
                            chartLayout.setVisibility(View.GONE);
                            vipBaojiaRecycler.setVisibility(View.GONE);
                            vip03Recycler.setVisibility(View.GONE);
                            baojiaRecycler.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            susTitleText.setVisibility(View.GONE);
                            noVipSubsTitle.setVisibility(View.VISIBLE);
                            chartNoSubsLayout.setVisibility(View.GONE);
                            noSubsTitle.setVisibility(View.GONE);
                            String msg = json.getString("msg");
                            ToastUtil.show(getActivity(), msg);
                        }
                        // Runs after every parsed response, so "newVersion" is refreshed on this
                        // path as well.
                        updateVersionState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Compares the app's version code with the stored "VersionCode", sets "newVersion" to true
     * when they differ, then stores the current code. With stored 40 and current 41 the first call
     * gives true and stores 41, and the next call gives false. A first run with nothing stored
     * compares with 0 and gives true. Because loadHomeConfig reads "newVersion" asynchronously,
     * the value it sees depends on which response arrives first.
     */
    private void updateVersionState() {
        int versionCode = AppInfoUtil.getVersionCode(getActivity());
        MmkvCache.getInstance();
        if (versionCode != MmkvCache.getInstance().getInt("VersionCode", 0).intValue()) {
            MmkvCache.getInstance();
            MmkvCache.getInstance().put("newVersion", Boolean.valueOf(true));
        } else {
            MmkvCache.getInstance();
            MmkvCache.getInstance().put("newVersion", Boolean.valueOf(false));
        }
        MmkvCache.getInstance();
        MmkvCache.getInstance().put("VersionCode", Integer.valueOf(versionCode));
        MmkvCache.getInstance();
        boolean ISSAVEPHONECONTACT = MmkvCache.getInstance().getBoolean("ISSAVEPHONECONTACT", false);
        MmkvCache.getInstance();
        boolean newVersion = MmkvCache.getInstance().getBoolean("newVersion", false);
        if (!ISSAVEPHONECONTACT || newVersion) {
            MmkvCache.getInstance();
            MmkvCache.getInstance().getBoolean("show_shangquan", false);
        }
    }

    /**
     * Asks the server which nearby page fits this user, then opens it.
     */
    private void checkNearbyRecycle() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW + "zbsjindex");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    int isSuc = json.getInt("isSuc");
                    // isSuc 1 with type 0 opens the authentication screen, type 1 the
                    // recycling-station map and type 2 the recycling-people map; any other type
                    // opens nothing.
                    if (isSuc == 1) {
                        int type = json.getInt("type");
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
                        }

                    } else if (isSuc == -2) {
                        // isSuc -2 also opens the station map; any other isSuc value opens
                        // nothing.
                        Intent intent = new Intent(getActivity(), BusMapListActivity.class);
                        intent.putExtra("title", "周边回收站");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Hides every child quote fragment that exists, from both sets, because the set in use can
     * change with "isFree" and a fragment from the other set may still be attached.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (payBaojia02Fragment != null) {
            ft.hide(payBaojia02Fragment);
        }
        if (followBaojia02Fragment != null) {
            ft.hide(followBaojia02Fragment);
        }
        if (recommendBaojia02Fragment != null) {
            ft.hide(recommendBaojia02Fragment);
        }
        if (payBaojiaFragment != null) {
            ft.hide(payBaojiaFragment);
        }
        if (followBaojiaFragment != null) {
            ft.hide(followBaojiaFragment);
        }
        if (recommendBaojiaFragment != null) {
            ft.hide(recommendBaojiaFragment);
        }
    }

    /**
     * Resets all three tabs to grey text on a white background with their markers hidden, then
     * highlights the given tab in green; any position outside 1 to 3 leaves all three unselected.
     */
    public void updateTabStyle(int position) {
        payBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));
        followBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));
        recommendBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_666));

        payBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));
        followBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));
        recommendBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_white));
        payBottomImage.setVisibility(View.GONE);
        followBottomImage.setVisibility(View.GONE);
        recommBottomImage.setVisibility(View.GONE);
        switch (position) {
            case 1:
                payBottomImage.setVisibility(View.VISIBLE);
                payBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                payBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));

                break;
            case 2:
                followBottomImage.setVisibility(View.VISIBLE);
                followBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                followBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));

                break;
            case 3:
                recommBottomImage.setVisibility(View.VISIBLE);
                recommendBaojiaTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_main_green));
                recommendBaojiaTab.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_home_price_green));

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the marquee notices with tag "5"; an empty body hides the notice bar, and any other
     * reply shows it and replaces adList with the parsed items.
     */
    private void loadMsgAd() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("tag", "5");
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Urlapi/getAdInfo");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtil.i("debug", "getMsgAd --" + response);
                    String data = (String) response;
                    // The bar is hidden only for an empty body; a body that fails to parse leaves
                    // the bar visible with its old items.
                    if (data == null || TextUtils.isEmpty(data)) {
                        voiceLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (adList != null) {
                        adList.clear();
                    }
                    voiceLayout.setVisibility(View.VISIBLE);
                    JSONArray json = new JSONArray(data);
                    // Each element needs "type", "content" and "url"; "tel" is optional and
                    // defaults to empty.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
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
                        adList.add(adVo);
                    }
                    bindMarqueeAds(marqueeText, adList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Binds the items to the marquee; a tap on a type 1 item dials its number, and a tap on any
     * other type opens its URL in the web screen with the user id added.
     */
    private void bindMarqueeAds(MarqueeTextView marqueeView, List<AdVo> list) {
        marqueeView.setData("#666666", 19, list, new AdClickListener() {
            @Override
            public void onAdClick(View item, AdVo contentItem, int position) {
                // Type 1 goes to dialPhone with the stored number even when that number is empty.
                if (contentItem.getType() == 1) {
                    dialPhone(contentItem.getTel());
                } else {
                    if (contentItem.getUrl() == null || TextUtils.isEmpty(contentItem.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebH5Activity.class);
                    String userId = "";
                    try {
                        userId = UserManager.getInstance().getUser().getUserId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (contentItem.getUrl().contains("?")) {
                        intent.putExtra("url", contentItem.getUrl() + "&userId=" + userId); //超链接地址
                    } else {
                        intent.putExtra("url", contentItem.getUrl() + "?userId=" + userId); //超链接地址
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * For any state other than 1, rebuilds the marquee from the cached "voice_content"; when the
     * cache is empty the current marquee is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent event) {
        if (event.state != 1) {
            MmkvCache.getInstance();
            String content = MmkvCache.getInstance().getString("voice_content", "");
            if (!TextUtils.isEmpty(content)) {
                if (adList != null) {
                    adList.clear();
                }
                String[] strs = content.split("\\|");
                AdVo msgAdVo = new AdVo();
                msgAdVo.setContent(strs[0]);
                if (strs.length >= 2) {
                    msgAdVo.setUrl(strs[1]);
                }
                msgAdVo.setType(5);
                adList.add(msgAdVo);
                bindMarqueeAds(marqueeText, adList);
            }
        }
    }

    /**
     * Applies the stored "recomm_num" to the badge, with the same zero rule as in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommNumChangedEvent event) {
        MmkvCache.getInstance();
        int recommNum = MmkvCache.getInstance().getInt("recomm_num", 0);
        if (recommNum == 0) {
            unreadText.setText("0");
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setText("" + recommNum);
            unreadText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to tab 3; nothing happens when tab 3 is already selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseBaojiaEvent event) {
        switchBaojiaTab(3);
    }

    /**
     * Switches to tab 2 through the guarded switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseBaojiaSecondEvent event) {
        switchBaojiaTab(2);
    }

    /**
     * Type 1 selects tab 2 and any other type selects tab 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeHolder event) {
        if (event.type == 1) {
            switchBaojiaTab(2);
        } else {
            switchBaojiaTab(3);
        }
    }

    /**
     * Reruns the four-way quote layout choice from the cached "isFree" and reloads the home
     * config. For values 1 and 4 it also forces tab 1 through setCheckedForcePayBaojia so the
     * child fragments match the new set; unlike initViews it leaves noVipSubsTitle and
     * chartNoSubsLayout as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataStyleChangedEvent event) {
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.VISIBLE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            loadAreaNavDefault();
            setCheckedForcePayBaojia();
        } else if (isFree == 3) {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            loadFutureAreas();
        } else if (isFree == 4) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            loadAreaNavAlt();
            setCheckedForcePayBaojia();
        } else {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            loadMessageList();
        }
        loadHomeConfig();
    }

    /**
     * refreshData posts this same event, so every refresh also rechecks the free state through
     * loadFreeState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CompanyInfoSavedEvent event) {
        loadFreeState();
    }

    /**
     * Shows the price prompt at the bottom of the screen in priceDialog; its two views send their
     * taps to onClick.
     */
    private void showPricePop() {
        LogUtil.i("debug", "showPricePop");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_pop_layout, null);
        TextView mTvCompletePop = (TextView) contentView.findViewById(R.id.tv_price_pop);
        mTvCompletePop.setOnClickListener(this);
        ImageView mTvCancelPop = (ImageView) contentView.findViewById(R.id.iv_price_pop_cancel);
        mTvCancelPop.setOnClickListener(this);
        Window window = priceDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new BitmapDrawable());
        priceDialog.setCanceledOnTouchOutside(true);
        // Shown only when not already showing, but the content view below is set in either case.
        if (priceDialog != null && !priceDialog.isShowing()) {
            priceDialog.show();
        }
        window.setContentView(contentView);
    }

    /**
     * Asks the server for the user's "isFree" value and, only when it differs from the cached one,
     * switches the quote layout and stores the new value. Cached 0 and server 4 show
     * vip03Recycler, call loadAreaNavAlt and store 4; a second call that gets 4 again does
     * nothing. The child tab fragments are not switched here.
     */
    private void loadFreeState() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", userId);
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Urlapi/getIsFreeState");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    String data = (String) response;
                    LogUtil.i("debug", "getIsFree---" + data);
                    JSONObject json = new JSONObject(data);
                    boolean isSuc = json.getBoolean("suc");
                    if (isSuc) {
                        MmkvCache.getInstance();
                        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
                        int isFreeNew = json.getInt("isFree");
                        // When the value is unchanged nothing on screen is touched, so a
                        // successful reply is not a reload.
                        if (isFree != isFreeNew) {
                            if (isFreeNew == 1) {
                                baojiaRecycler.setVisibility(View.GONE);
                                vipBaojiaRecycler.setVisibility(View.VISIBLE);
                                vip03Recycler.setVisibility(View.GONE);
                                chartLayout.setVisibility(View.GONE);
                                susTitleText.setVisibility(View.VISIBLE);
                                noSubsTitle.setVisibility(View.GONE);
                                loadAreaNavDefault();
                            } else if (isFreeNew == 3) {
                                baojiaRecycler.setVisibility(View.VISIBLE);
                                vipBaojiaRecycler.setVisibility(View.GONE);
                                vip03Recycler.setVisibility(View.GONE);
                                chartLayout.setVisibility(View.GONE);
                                susTitleText.setVisibility(View.GONE);
                                noSubsTitle.setVisibility(View.GONE);
                                loadFutureAreas();
                            } else if (isFreeNew == 4) {
                                baojiaRecycler.setVisibility(View.GONE);
                                vipBaojiaRecycler.setVisibility(View.GONE);
                                vip03Recycler.setVisibility(View.VISIBLE);
                                chartLayout.setVisibility(View.GONE);
                                susTitleText.setVisibility(View.VISIBLE);
                                noSubsTitle.setVisibility(View.GONE);
                                loadAreaNavAlt();
                            }  else {
                                baojiaRecycler.setVisibility(View.VISIBLE);
                                vipBaojiaRecycler.setVisibility(View.GONE);
                                vip03Recycler.setVisibility(View.GONE);
                                chartLayout.setVisibility(View.GONE);
                                susTitleText.setVisibility(View.GONE);
                                noSubsTitle.setVisibility(View.GONE);
                                loadMessageList();
                            }
                            MmkvCache.getInstance();
                            MmkvCache.getInstance().put("isFree", Integer.valueOf(isFreeNew));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Reloads the banner and reruns the four-way quote choice, hiding both no-subscription views
     * first so that only the chosen loader decides what shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        initBanner();
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.VISIBLE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            loadAreaNavDefault();
        } else if (isFree == 3) {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            loadFutureAreas();
        } else if (isFree == 4) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            noSubsTitle.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            loadAreaNavAlt();
        } else {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            noSubsTitle.setVisibility(View.GONE);
            chartNoSubsLayout.setVisibility(View.GONE);
            noVipSubsTitle.setVisibility(View.GONE);
            loadMessageList();
        }
    }

    /**
     * Finds existing child fragments by tag, the plain set for "isFree" 4 and the 02 set
     * otherwise, then selects the saved tab. baojiaPosition is 0 on a new instance, so the switch
     * is never skipped here.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            Fragment payBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia02");
            if (payBaojiaFragmentTemp != null) {
                payBaojia02Fragment = (FragmentPayBaojia02) payBaojiaFragmentTemp;
            }
            Fragment followBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia02");
            if (followBaojiaFragmentTemp != null) {
                followBaojia02Fragment = (FragmentFollowBaojia02) followBaojiaFragmentTemp;
            }
            Fragment recommendBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia02");
            if (recommendBaojiaFragmentTemp != null) {
                recommendBaojia02Fragment = (FragmentRecommendBaojia02) recommendBaojiaFragmentTemp;
            }
            // Falls back to tab 1 when no position was saved.
            switchBaojiaTab(savedInstanceState.getInt("positionBaojia", 1));
        } else if (isFree == 4) {
            Fragment payBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia");
            if (payBaojiaFragmentTemp != null) {
                payBaojiaFragment = (FragmentPayBaojia) payBaojiaFragmentTemp;
            }
            Fragment followBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia");
            if (followBaojiaFragmentTemp != null) {
                followBaojiaFragment = (FragmentFollowBaojia) followBaojiaFragmentTemp;
            }
            Fragment recommendBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia");
            if (recommendBaojiaFragmentTemp != null) {
                recommendBaojiaFragment = (FragmentRecommendBaojia) recommendBaojiaFragmentTemp;
            }
            switchBaojiaTab(savedInstanceState.getInt("positionBaojia", 1));
        }  else {
            Fragment payBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentPayBaojia02");
            if (payBaojiaFragmentTemp != null) {
                payBaojia02Fragment = (FragmentPayBaojia02) payBaojiaFragmentTemp;
            }
            Fragment followBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentFollowBaojia02");
            if (followBaojiaFragmentTemp != null) {
                followBaojia02Fragment = (FragmentFollowBaojia02) followBaojiaFragmentTemp;
            }
            Fragment recommendBaojiaFragmentTemp = getChildFragmentManager().findFragmentByTag("FragmentRecommendBaojia02");
            if (recommendBaojiaFragmentTemp != null) {
                recommendBaojia02Fragment = (FragmentRecommendBaojia02) recommendBaojiaFragmentTemp;
            }
            switchBaojiaTab(savedInstanceState.getInt("positionBaojia", 1));
        }
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it hides every child fragment,
     * restyles the tabs, then shows the fragment for the tab or adds a new one under its tag into
     * fl_container_follow. Going to tab 2 with "isFree" 4 adds FragmentFollowBaojia the first time
     * and only shows it afterwards.
     */
    private void switchBaojiaTab(int position) {
        if (baojiaPosition == position) {
            return;
        }
        baojiaPosition = position;
        // All hides, shows and adds go into one transaction, so the swap is committed as a single
        // change.
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        hideFragments(ft);
        updateTabStyle(baojiaPosition);
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        // The "isFree" 1 branch and the default branch both use the 02 set; only 4 uses the plain
        // set.
        if (isFree == 1) {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojia02Fragment != null) {
                        ft.show(payBaojia02Fragment);
                    } else {
                        payBaojia02Fragment = FragmentPayBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojia02Fragment, "FragmentPayBaojia02");
                    }
                    break;
                case 2:
                    if (followBaojia02Fragment != null) {
                        ft.show(followBaojia02Fragment);
                    } else {
                        followBaojia02Fragment = FragmentFollowBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojia02Fragment, "FragmentFollowBaojia02");
                    }
                    break;
                case 3:
                    if (recommendBaojia02Fragment != null) {
                        ft.show(recommendBaojia02Fragment);
                    } else {
                        recommendBaojia02Fragment = FragmentRecommendBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojia02Fragment, "FragmentRecommendBaojia02");
                    }
                    break;

                default:
                    break;
            }
        } else if (isFree == 4) {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojiaFragment != null) {
                        ft.show(payBaojiaFragment);
                    } else {
                        payBaojiaFragment = FragmentPayBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojiaFragment, "FragmentPayBaojia");
                    }
                    break;
                case 2:
                    if (followBaojiaFragment != null) {
                        ft.show(followBaojiaFragment);
                    } else {
                        followBaojiaFragment = FragmentFollowBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojiaFragment, "FragmentFollowBaojia");
                    }
                    break;
                case 3:
                    if (recommendBaojiaFragment != null) {
                        ft.show(recommendBaojiaFragment);
                    } else {
                        recommendBaojiaFragment = FragmentRecommendBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojiaFragment, "FragmentRecommendBaojia");
                    }
                    break;

                default:
                    break;
            }
        }  else {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojia02Fragment != null) {
                        ft.show(payBaojia02Fragment);
                    } else {
                        payBaojia02Fragment = FragmentPayBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojia02Fragment, "FragmentPayBaojia02");
                    }
                    break;
                case 2:
                    if (followBaojia02Fragment != null) {
                        ft.show(followBaojia02Fragment);
                    } else {
                        followBaojia02Fragment = FragmentFollowBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojia02Fragment, "FragmentFollowBaojia02");
                    }
                    break;
                case 3:
                    if (recommendBaojia02Fragment != null) {
                        ft.show(recommendBaojia02Fragment);
                    } else {
                        recommendBaojia02Fragment = FragmentRecommendBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojia02Fragment, "FragmentRecommendBaojia02");
                    }
                    break;

                default:
                    break;
            }
        }
        // commitAllowingStateLoss lets the commit go through even after the host has saved its
        // state, at the cost of that change being left out of the saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same work as switchBaojiaTab without the same-position check, so it always rebuilds the
     * visible fragment for the current "isFree".
     */
    private void switchBaojiaTab02(int position) {
        baojiaPosition = position;
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        hideFragments(ft);
        updateTabStyle(baojiaPosition);
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojia02Fragment != null) {
                        ft.show(payBaojia02Fragment);
                    } else {
                        payBaojia02Fragment = FragmentPayBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojia02Fragment, "FragmentPayBaojia02");
                    }
                    break;
                case 2:
                    if (followBaojia02Fragment != null) {
                        ft.show(followBaojia02Fragment);
                    } else {
                        followBaojia02Fragment = FragmentFollowBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojia02Fragment, "FragmentFollowBaojia02");
                    }
                    break;
                case 3:
                    if (recommendBaojia02Fragment != null) {
                        ft.show(recommendBaojia02Fragment);
                    } else {
                        recommendBaojia02Fragment = FragmentRecommendBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojia02Fragment, "FragmentRecommendBaojia02");
                    }
                    break;

                default:
                    break;
            }
        } else if (isFree == 4) {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojiaFragment != null) {
                        ft.show(payBaojiaFragment);
                    } else {
                        payBaojiaFragment = FragmentPayBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojiaFragment, "FragmentPayBaojia");
                    }
                    break;
                case 2:
                    if (followBaojiaFragment != null) {
                        ft.show(followBaojiaFragment);
                    } else {
                        followBaojiaFragment = FragmentFollowBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojiaFragment, "FragmentFollowBaojia");
                    }
                    break;
                case 3:
                    if (recommendBaojiaFragment != null) {
                        ft.show(recommendBaojiaFragment);
                    } else {
                        recommendBaojiaFragment = FragmentRecommendBaojia.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojiaFragment, "FragmentRecommendBaojia");
                    }
                    break;

                default:
                    break;
            }
        } else {
            switch (baojiaPosition) {
                case 1:
                    if (payBaojia02Fragment != null) {
                        ft.show(payBaojia02Fragment);
                    } else {
                        payBaojia02Fragment = FragmentPayBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, payBaojia02Fragment, "FragmentPayBaojia02");
                    }
                    break;
                case 2:
                    if (followBaojia02Fragment != null) {
                        ft.show(followBaojia02Fragment);
                    } else {
                        followBaojia02Fragment = FragmentFollowBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, followBaojia02Fragment, "FragmentFollowBaojia02");
                    }
                    break;
                case 3:
                    if (recommendBaojia02Fragment != null) {
                        ft.show(recommendBaojia02Fragment);
                    } else {
                        recommendBaojia02Fragment = FragmentRecommendBaojia02.newInstance();
                        ft.add(R.id.fl_container_follow, recommendBaojia02Fragment, "FragmentRecommendBaojia02");
                    }
                    break;

                default:
                    break;
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Stops event delivery and location updates when the fragment is destroyed; the listener is
     * removed before the client is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * MobclickAgent page tracking is paired with onPageEnd in onPause; the unread count and the
     * consult entry are refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewMessageFragment");
        loadNoticeCount();
        refreshOfficialConsultVisibility();
    }

    /**
     * Shows the consult entry once per day until it is tapped; a logged-out user never sees it.
     */
    private void refreshOfficialConsultVisibility() {
        if (CommonUtil.isUserLogin()) {
            // The date is formatted in the device's default time zone, so the day changes at local
            // midnight.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            MmkvCache.getInstance();
            String oldTime = MmkvCache.getInstance().getString("date_time", "");
            if (!currentTime.equals(oldTime)) {
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("date_time", currentTime);
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("is_day_click", "n");
            }
            MmkvCache.getInstance();
            String is_day_click = MmkvCache.getInstance().getString("is_day_click", "");
            // "y" is set by the more-subscriptions tap; INVISIBLE hides the entry but keeps its
            // space in the layout.
            if ("y".equals(is_day_click)) {
                officialConsultLayout.setVisibility(View.INVISIBLE);
            } else {
                officialConsultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            officialConsultLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Clears the cached notice text, so the next build or refresh fetches the notices through
     * loadMsgAd unless the text is written again first.
     */
    @Override
    public void onPause() {
        super.onPause();
        MmkvCache.getInstance();
        MmkvCache.getInstance().put("voice_content", "");
        MobclickAgent.onPageEnd("NewMessageFragment");
    }

    /**
     * Hiding stops location updates; showing the fragment clears isRefreshing so a new pull can
     * start even if a refresh never finished.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(locationListener);
                locationClient.stop();
            }
        } else {
            isRefreshing = false;
        }
    }

    /**
     * Fetches the unread count and the customer-service URL for the current user.
     */
    private void loadNoticeCount() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW + ApiPaths.API_NO_NEWS);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtil.i("debug", "response:" + response);
                try {
                    String data = (String) response;
                    JSONObject json = new JSONObject(data);
                    int state = json.getInt("isSuc");
                    json.getString("msg");
                    if (state == 1) {
                        JSONObject dataJo = json.getJSONObject("data");
                        String noNews = dataJo.getString("noNews");
                        // The server's count is shown before the login check, so a logged-out user
                        // still gets the text set but the badge is then hidden.
                        mTvNuReadNum.setText(noNews);

                        // A logged-out user is treated as having no unread messages, so the badge
                        // is hidden and no TextValue event is posted.
                        if (!CommonUtil.isUserLogin()) {
                            noNews = "0";
                        }
                        if (noNews.equals("0")) {
                            mTvNuReadNum.setVisibility(View.GONE);
                        } else {
                            EventBus.getDefault().post(new TextValue(noNews));
                            mTvNuReadNum.setVisibility(View.VISIBLE);
                        }
                        // Saved only when isSuc is 1; a failed reply keeps the previous URL.
                        customerServiceUrl = dataJo.getString("kfurl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("debug", "err--" + e.getMessage());
            }
        });
    }

    /**
     * Logs a "call_phone" event, then opens the dialer with the number filled in.
     */
    private void dialPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        // ACTION_DIAL only opens the dialer and does not place the call, so no call permission is
        // needed.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + phone));
        startActivity(i);
    }

    /**
     * 稍微晃动以下
     */
    public static ObjectAnimator shakeAnimator(View target) {
        // Uses amplitude 1, which gives a rotation swing of ±3 degrees.
        return shakeAnimator(target, 1f);
    }

    /**
     * Builds a 1000 ms animator with keyframes at every tenth of the duration, that is every 100
     * ms. The scale drops to 0.9 by 20%, holds 1.1 from 30% to 90% and returns to 1 at the end;
     * rotation swings between −3·num and +3·num degrees and ends at 0. With num 2 the swing is ±6
     * degrees.
     */
    public static ObjectAnimator shakeAnimator(View target, float num) {
        Keyframe f0 = Keyframe.ofFloat(0f, 1f);
        Keyframe f1 = Keyframe.ofFloat(0.1f, 0.9f);
        Keyframe f2 = Keyframe.ofFloat(0.2f, 0.9f);
        Keyframe f25 = Keyframe.ofFloat(0.3f, 1.1f);
        Keyframe f30 = Keyframe.ofFloat(0.4f, 1.1f);
        Keyframe f35 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe f45 = Keyframe.ofFloat(0.6f, 1.1f);
        Keyframe f55 = Keyframe.ofFloat(0.7f, 1.1f);
        Keyframe f75 = Keyframe.ofFloat(0.8f, 1.1f);
        Keyframe f85 = Keyframe.ofFloat(0.9f, 1.1f);
        Keyframe f9 = Keyframe.ofFloat(1f, 1f);
        // The same scale keyframes drive both axes, so the view grows and shrinks evenly.
        PropertyValuesHolder scaleCN = PropertyValuesHolder.ofKeyframe(View.SCALE_X,f0, f1, f2, f25,f30, f35, f45, f55, f75, f85, f9);
        PropertyValuesHolder scaleRX = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,f0, f1, f2, f25,f30,f35, f45, f55, f75, f85, f9);

        Keyframe r0 = Keyframe.ofFloat(0f, 0f);
        // Rotation values scale linearly with num, while the scale keyframes ignore it.
        Keyframe r1 = Keyframe.ofFloat(0.1f, -3f * num);
        Keyframe r2 = Keyframe.ofFloat(0.2f, -3f * num);
        Keyframe r3 = Keyframe.ofFloat(0.3f, 3f * num);
        Keyframe r4 = Keyframe.ofFloat(0.4f, -3f * num);
        Keyframe r5 = Keyframe.ofFloat(0.5f, 3f * num);
        Keyframe r6 = Keyframe.ofFloat(0.6f, -3f * num);
        Keyframe r7 = Keyframe.ofFloat(0.7f, 3f * num);
        Keyframe r8 = Keyframe.ofFloat(0.8f, -3f * num);
        Keyframe r9 = Keyframe.ofFloat(0.9f, 3f * num);
        Keyframe rA = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                r0, r1, r2, r3, r4, r5, r6, r7, r8, r9, rA);

        // The caller sets any repeat count; initViews makes this repeat forever.
        return ObjectAnimator.ofPropertyValuesHolder(target, scaleCN, scaleRX, rotate)
                .setDuration(1000);
    }

    /**
     * Clears the cached notice text before the view is torn down, like onPause.
     */
    @Override
    public void onDestroyView() {
        MmkvCache.getInstance();
        MmkvCache.getInstance().put("voice_content", "");
        super.onDestroyView();
    }

    /**
     * Checks the camera permission first and the storage permission second, asking for one at a
     * time with its own request code; onRequestPermissionsResult calls back into this method so
     * the next check runs. With both granted it starts CaptureActivity.
     */
    private void openScan() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
        } else {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        }
    }

    /**
     * Handles only request code 11002 with RESULT_OK and reads the scanned text from the
     * "qr_scan_result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            // Any text starting with "http" passes this test, which covers "https" links as well.
            if (scanResult.startsWith("http") || scanResult.startsWith("https")) {
                Uri uri = Uri.parse(scanResult);
                String host = uri.getHost();
                // The host must equal one of the two domains or be a subdomain of one of them; any
                // other host shows an invalid-link toast.
                if (isHostOfDomain(host, "recycle.example") || isHostOfDomain(host, "recycle-net.example")) {
                    LogUtil.i("debug", "=host= " + host);
                    String query = uri.getEncodedQuery();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebH5Activity.class);
                    Map<String, String> map = new HashMap<>();
                    String userId = UserManager.getInstance().getUser().getUserId();
                    if (!TextUtils.isEmpty(query)) {
                        // Query pairs are split on "&" and "=", and only parts with exactly one
                        // "=" are kept: "a=1&b&c=2=3" keeps a=1 and skips "b" and "c=2=3".
                        String[] s = query.split("&");
                        for (String s1 : s) {
                            String[] s2 = s1.split("=");
                            if (s2 == null || s2.length != 2) {
                                continue;
                            }
                            map.put(s2[0], s2[1]);
                        }

                    }
                    // The current user id replaces any userId taken from the query before the map
                    // is passed to CommonUtil.buildSignedParams, whose result is sent as apiToken.
                    map.put("userId", userId);

                    // The scanned link is kept whole and the user id and token are appended with
                    // "&" or "?" depending on whether it already has a query.
                    if (scanResult.contains("?")) {
                        intent.putExtra("url", scanResult + "&userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(map)); //超链接地址
                    } else {
                        intent.putExtra("url", scanResult + "?userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(map)); //超链接地址
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "无效的二维码链接！");
                }
            } else if (scanResult.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(scanResult));
                startActivity(intent);
            } else {
                ToastUtil.show(getActivity(), "无效的二维码链接！");
            }
        }
    }

    /**
     * Case-insensitive match on a dot boundary: "Shop.Recycle.Example" matches "recycle.example",
     * while "xrecycle.example" does not, because a subdomain must end with "." plus the domain. A
     * null host gives false.
     */
    private static boolean isHostOfDomain(String host, String domain) {
        if (host == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing the same on every device, whatever its language
        // setting.
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * A grant for either request code calls openScan again, which moves on to the next permission
     * or starts the scanner; a denial shows the matching toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScan();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的相机访问权限");
            }
        } else if (requestCode == 11004) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScan();
            } else {
                ToastUtil.show(getActivity(), "请至权限中心打开本应用的文件读写权限");
            }
        }
    }

    /**
     * Skips the pull when a refresh is already running; the spinner stays on until a live-list
     * response turns it off.
     */
    @Override
    public void onRefresh() {
        if (isRefreshing) {
            return;
        }
        refreshData();
    }

    /**
     * Asks for coarse and fine location; a grant runs checkNearbyRecycle, and either kind of
     * denial shows the settings dialog.
     */
    private void requestLocationPermission() {
        new PermissionRequester(getActivity()).request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        checkNearbyRecycle();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        showLocationSettingDialog();
                    }

                    @Override
                    public void onDeniedForever(List<String> deniedList) {
                        showLocationSettingDialog();
                    }
                });

    }

    /**
     * Explains why location is needed; "give up" stores "ISSAVEPHONECONTACT" as true, which
     * updateVersionState reads, and "open" tries a chain of settings screens.
     */
    private void showLocationSettingDialog() {
        new AlertDialog2(getActivity()).buildView().setMessage("开启定位服务，就能获取更精准的附近周边内容哦。").setNegativeButton("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MmkvCache.getInstance();
                // Only the negative button writes this flag; the positive button leaves it as it
                // is.
                MmkvCache.getInstance().put("ISSAVEPHONECONTACT", Boolean.valueOf(true));
            }
        }).setPositiveButton("打开", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 先尝试小米权限编辑页，失败后依次尝试其他厂商的设置页
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                // Each screen in the chain that fails to start hands over to the next:
                // openMeizuSettings, then openHuaweiSettings, then the system app-details screen.
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    openMeizuSettings();
                }
            }
        }).show();
    }

    /**
     * Second screen in the chain; if it cannot start, openHuaweiSettings is tried next.
     */
    private void openMeizuSettings() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Unlike the other screens, this extra carries a fixed package string rather than
        // getPackageName().
        intent.putExtra("packageName", "com.milevik.qixinginfo"); //应用的包名
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openHuaweiSettings();
        }
    }

    /**
     * 适配华为机型
     */
    private void openHuaweiSettings() {
        // Third screen in the chain, started in a new task; on failure the system app-details
        // screen is started from buildAppDetailIntent.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(cn);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // This last start has no try block of its own, so a failure here is not caught in this
            // method.
            startActivity(buildAppDetailIntent());
        }
    }

    /**
     * Builds the intent for the app's system details screen, started in a new task.
     */
    private Intent buildAppDetailIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the application-details settings action with a "package:" URI; older
        // versions open the installed-app-details screen with the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return intent;
    }

    /**
     * Refreshes when the network event reports a connection of type 2; the spinner is shown even
     * when a running refresh makes this call return early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetworkState event) {
        // Events that report no connection, or another type, change nothing.
        if (event.isConnected && event.type == 2) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
                if (isRefreshing) {
                    return;
                }
                refreshData();
            }
        }
    }

    /**
     * Marks a refresh as running and reloads the banner, the quote area for the cached "isFree",
     * the marquee, both live rows, the home config and the categories. It does not reload the
     * unread count or reset the child tabs.
     */
    public void refreshData() {
        isRefreshing = true;
        initBanner();
        // HomeRefreshEvent is posted for other subscribers; this class has no handler for it.
        EventBus.getDefault().post(new HomeRefreshEvent());
        MmkvCache.getInstance();
        int isFree = MmkvCache.getInstance().getInt("isFree", 0);
        if (isFree == 1) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.VISIBLE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            loadAreaNavDefault();
        } else if (isFree == 3) {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            loadFutureAreas();
        } else if (isFree == 4) {
            baojiaRecycler.setVisibility(View.GONE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.VISIBLE);
            loadAreaNavAlt();
        } else {
            baojiaRecycler.setVisibility(View.VISIBLE);
            vipBaojiaRecycler.setVisibility(View.GONE);
            vip03Recycler.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
            susTitleText.setVisibility(View.GONE);
            loadMessageList();
        }
        // This fragment also receives the event it posts, so loadFreeState runs as part of every
        // refresh.
        EventBus.getDefault().post(new CompanyInfoSavedEvent());
        MmkvCache.getInstance();
        String content = MmkvCache.getInstance().getString("voice_content", "");
        if (!TextUtils.isEmpty(content)) {
            if (adList != null) {
                adList.clear();
            }
            String[] strs = content.split("\\|");
            AdVo msgAdVo = new AdVo();
            msgAdVo.setContent(strs[0]);
            if (strs.length >= 2) {
                msgAdVo.setUrl(strs[1]);
            }
            msgAdVo.setType(5);
            adList.add(msgAdVo);
            bindMarqueeAds(marqueeText, adList);
        } else {
            loadMsgAd();
        }
        // The live rows are what end the refresh: their first response or error clears
        // isRefreshing.
        loadLiveList("1");
        loadLiveList("2");
        loadHomeConfig();
        loadOtherRecommend();
    }

    /**
     * 新用户登录后显示的弹窗
     *
     * @param type   类型，1：只弹一次，2：弹窗显示指定天数
     */
    public void showNewUserPop(MenuVo menuVo, int type) {
        // Shows the activity pop-up with its image loaded from the item's icon. Tapping the image
        // runs the item's menu action and closes the pop-up, the cancel button only closes it, and
        // a tap outside does not close it.
        LogUtil.i("debug", "showNewUserPop");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_user_layout, null);
        GifImageView mGivBg = (GifImageView) contentView.findViewById(R.id.iv_activity_bg);
        ImageLoader.load(getActivity(), menuVo.getIcon(), mGivBg);
        // The pop-up's image reuses handleMenuClick, so the same login and mutual rules apply as
        // for a menu tap.
        mGivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleMenuClick(view, menuVo);
                if (newUserDialog != null && newUserDialog.isShowing()) {
                    newUserDialog.dismiss();
                }
            }
        });
        ImageView mIvCancelPop = (ImageView) contentView.findViewById(R.id.iv_activity_bg_pop_cancel);
        mIvCancelPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newUserDialog != null && newUserDialog.isShowing()) {
                    newUserDialog.dismiss();
                }
            }
        });
        Window window = newUserDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Only the two buttons can close the pop-up.
        newUserDialog.setCanceledOnTouchOutside(false);
        if (!newUserDialog.isShowing()) {
            // Both types clear "showLoginActivityPop" before showing; type 2 also records the
            // current time, which loadHomeConfig later uses for its interval check, and type 1
            // writes 0. When the pop-up is already showing, neither flag changes and only the
            // content view is replaced.
            if (type == 1) {
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("showLoginActivityPop", Boolean.valueOf(false));
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("showLoginTimePop", Integer.valueOf(0));
            } else if (type == 2) {
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("showLoginActivityPop", Boolean.valueOf(false));
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("showLoginTimePop", Long.valueOf(System.currentTimeMillis()));
            }
            newUserDialog.show();
        }
        // The content view is set on the window after show, as in the other pop methods.
        window.setContentView(contentView);
    }

    /**
     * Runs the action for one menu item, chosen by its "mutual" string, after a repeat-tap check;
     * an unknown mutual value does nothing.
     */
    public void handleMenuClick(View v, MenuVo menuVo) {
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        // isloginlook 2 sends a logged-out user to login first; any other value lets the action
        // run without a login.
        if (menuVo.getIsloginlook() == 2) {
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(getActivity());
                return;
            }
        }
        // The user id is read without a try block and is used in most branches below.
        String userId = UserManager.getInstance().getUser().getUserId();
        if (menuVo.getMutual().equals("baojia")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PriceMarketActivity.class);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("hangqing")) {
            Intent intent = new Intent();
            // Type 1 opens the futures list; type 2 opens FuturesActivity with the tab titles
            // parsed from the item's "data" JSON array of title, type and tag objects.
            if (menuVo.getType() == 1) {
                intent.setClass(getActivity(), FuturesListActivity.class);
            } else if (menuVo.getType() == 2) {
                // A parse failure keeps only the titles read before it failed, and the "titles"
                // extra is passed only when at least one title was read.
                List<FutureTitleModel> titleList = new ArrayList<>();
                if (!TextUtils.isEmpty(menuVo.getData())) {
                    titleList.clear();
                    try {
                        JSONArray array = new JSONArray(menuVo.getData());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            FutureTitleModel model = new FutureTitleModel();
                            model.setTitle(jsonObject.getString("title"));
                            model.setType(jsonObject.getString("type"));
                            model.setTag(jsonObject.getString("tag"));
                            titleList.add(model);
                        }
                        LogUtil.i("debug", "array--" + array.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.setClass(getActivity(), FuturesActivity.class);
                if (titleList.size() > 0) {
                    intent.putExtra("titles", (Serializable) titleList);
                }
            }
            startActivity(intent);
        } else if (menuVo.getMutual().equals("ershou")) {
            startActivity(new Intent(getActivity(), SecondHandActivity.class));
        } else if (menuVo.getMutual().equals("chanpin")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            intent.putExtra("url", "http://web.recycle.example/index.php/person/myordered?userId=" + userId);
            EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("zhoubian")) {
            // Logs a nearby-page visit first; on success, a missing location leads to the
            // permission request, whose grant runs checkNearbyRecycle, and a known location runs
            // checkNearbyRecycle directly.
            Map<String, String> params = new HashMap<>();
            params.put("memberId", userId);
            PostRequest postRequest = (PostRequest) HttpManager.createFormBuilder().url(ApiUrls.HOST_NEW_APP + "Urlapi/setPeripheryBrowseLog");
            postRequest.params(params).build().execute(new ResultCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    try {
                        String data = (String) response;
                        JSONObject json = new JSONObject(data);
                        boolean isSuc = json.getBoolean("suc");
                        if (isSuc) {
                            // currentLocation is filled only by an accepted location fix, so this
                            // branch depends on the fix requested in initViews.
                            if (TextUtils.isEmpty(currentLocation)) {
                                requestLocationPermission();
                            } else {
                                checkNearbyRecycle();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        } else if (menuVo.getMutual().equals("zixun")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TodayNewsActivity.class);
            intent.putExtra("url", "http://web.recycle.example/index.php/person/baojia?userId=" + userId);
            EventTracker.trackEvent(getActivity(), "baojia", null, 1);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("fenxiang")) {
            CommonUtil.shareOffer(getActivity(), null, "废品交易上废废", "更多优质货源，工厂、贸易商采购价格，尽在废废app", "http://img.media.example/app/logo.jpg", "http://down.recycle.example/app");
        } else if (menuVo.getMutual().equals("jiaoyi")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            Map<String, String> params = new HashMap<>();
            params.put("memberId", userId);
            // The map holds only memberId, and the value CommonUtil.buildSignedParams returns for
            // it is sent as apiToken.
            intent.putExtra("url", ApiUrls.HOST_NEW_TRADE + "/index/index/index?memberId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(params));
            LogUtil.i("debug", ApiUrls.HOST_NEW_TRADE + "/index/index/index?memberId=" + userId);
            EventTracker.trackEvent(getActivity(), "xianshangjiaoyi", null, 1);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("yijian")) {
            startActivity(new Intent(getActivity(), FeedActivity.class));
        } else if (menuVo.getMutual().equals("shipin")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            Map<String, String> params = new HashMap<>();
            params.put("memberId", userId);
            intent.putExtra("url", ApiUrls.HOST_NEW_SPXY + "/play/getPackageList?memberId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(params));
            EventTracker.trackEvent(getActivity(), "feifeishangxueyuan", null, 1);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("saoyisao")) {
            openScan();
        } else if (menuVo.getMutual().equals("web")) {
            LogUtil.i("debug", "debug" + menuVo.getJump_url());
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            Map<String, String> params = new HashMap<>();
            params.put("memberId", userId);
            params.put("userId", userId);
            // The user id appears twice, as memberId and userId, both in the query and in the
            // signed map.
            intent.putExtra("url", menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(params));
            startActivity(intent);
        } else if (menuVo.getMutual().equals("qihuo_web")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            Map<String, String> params = new HashMap<>();
            params.put("memberId", userId);
            params.put("userId", userId);
            params.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
            // The version code goes both into the query and into the map that produces apiToken.
            intent.putExtra("url", menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&apiToken=" + CommonUtil.buildSignedParams(params));
            startActivity(intent);
        } else if (menuVo.getMutual().equals("phone_charge")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebPhoneChargeActivity.class);
            String url = menuVo.getJump_url();
            // The user id is joined with "&" or "?" depending on whether the link already has a
            // query, and no token is added on this path.
            if (url.contains("?")) {
                intent.putExtra("url", url + "&userId=" + userId); //超链接地址
            } else {
                intent.putExtra("url", url + "?userId=" + userId); //超链接地址
            }
            startActivity(intent);
        }
    }

}

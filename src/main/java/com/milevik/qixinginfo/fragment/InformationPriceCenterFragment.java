/*
 * Builds a tabbed price screen whose tabs come from a channel list fetched from the server, and
 * layers renewal prompts, a category banner and newcomer guides on top. onActivityCreated wires
 * the views and the pager adapter, then loadSubscribeType fetches the display type and, on
 * success, calls loadProductNav, which rebuilds cityList, one child fragment per channel and the
 * tabs, and then picks a starting tab. The same channel response sets productId, need_login and
 * the alert fields; these later decide which renewal dialog opens and which toolbar icon shows.
 * Buttons in those dialogs, and BuyNowEvent, go through fetchPayInfo to the payment screen. The
 * banner runs loadUserCategories, then showCategoryDialog, then saveUserMain, after which the
 * channels reload; EventBus events from other screens also trigger reloads and tab selection.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.maps.model.LatLng;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.InforPriceChannelSelectActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.FragmentSubsCityTitleAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.BuyNowEvent;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.beans.GuideDismissEvent;
import com.milevik.qixinginfo.beans.HideLoginBannerEvent;
import com.milevik.qixinginfo.beans.InforPriceRefreshEvent;
import com.milevik.qixinginfo.beans.NamedItem;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.LeftCategoryBean;
import com.milevik.qixinginfo.bean.RightGroupBean;
import com.milevik.qixinginfo.dialog.BaoJiaDengLuPopup;
import com.milevik.qixinginfo.dialog.CategoryPickerDialog;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.NewbieGuideUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/**
 * 资讯页面的主Fragment
 */
public class InformationPriceCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onActivityCreated before any request is sent, so loadProductNav's success path
     * can pass it the fragment and channel lists without a null check.
     */
    private FragmentSubsCityTitleAdapter pagerAdapter;
    /**
     * Becomes visible when the channel request fails and is hidden when it succeeds; the
     * iv_refresh branch of onClick reads this visibility to decide whether a reload is allowed.
     */
    private ImageView refreshIcon;
    private ImageView moreIcon;
    /**
     * Shown only when no renewal alert applies and the cached "is_referral" flag is true; every
     * alert type hides it.
     */
    private ImageView inviteIcon;
    /**
     * Overwritten on each pass of the tab-building loop, so after a load it holds the fragment for
     * the last recognized channel.
     */
    private Fragment currentFragment;
    private TabLayout tabLayout;
    private TextView btnOpen;
    private TextView btnClose;
    /**
     * The three dialogs are created once in initView and reused: each show method inflates a fresh
     * layout into the existing window. noGiftDialog serves alert types 0 and 2, noGiftDialog02
     * serves types 3 and 4, and withGiftDialog serves type 1.
     */
    private Dialog noGiftDialog;
    private Dialog withGiftDialog;
    private Dialog noGiftDialog02;
    /**
     * The renewal icon; its image follows alertType, and a click reopens the dialog that matches
     * the current alertType.
     */
    private ImageView editIcon;
    /**
     * Shown by loadSubscribeType when the user is logged in, has no saved main categories and has
     * not closed the banner today; hidden by btn_close, saveUserMain or HideLoginBannerEvent.
     */
    private LinearLayout loginBanner;
    /**
     * A tip shown by showBaojiaTip and hidden again after ten seconds, or earlier when tapped.
     */
    private LinearLayout baojiaLayout;
    private ViewPager viewPager;
    /**
     * Server timestamps; the dialogs start their countdown at (endTime - nowTime) * 1000
     * milliseconds, so they are treated as seconds. Both are only assigned for alert types 2, 3
     * and 4 when "descri" is present; otherwise they keep earlier values, starting at 0.
     */
    long nowTime;
    long endTime;
    private Animation rotateAnimation;
    private BaoJiaDengLuPopup baoJiaLoginPopup;
    private LoadingDialog loadingDialog;
    /**
     * Filled from the category picker's confirm callback and sent as-is by saveUserMain.
     */
    private String zhuying = "";
    private String zhuyingName = "";
    /**
     * Filled in parallel by loadUserCategories: entry i of leftCategories and group i of
     * rightGroups describe the same top-level category, and both are handed to
     * CategoryPickerDialog.
     */
    private List<LeftCategoryBean> leftCategories = new ArrayList<>();
    private List<RightGroupBean> rightGroups = new ArrayList<>();
    /**
     * Handed to the category picker as its preselection.
     */
    private List<IdNameBean> selectedItems = new ArrayList();
    private List<Fragment> fragments = new ArrayList();
    /**
     * Channels in server order, restricted to the recognized "is" values. Tab i, fragment i and
     * entry i share an index, which onTabSelected and the NamedItem handler rely on.
     */
    private ArrayList<ChannelCityVo> cityList = new ArrayList();
    /**
     * Taken from the first channel item only; "1" shows the login popup on the first successful
     * load and makes iv_more demand login first.
     */
    private String need_login;
    /**
     * Cleared after the first successful channel load, so the login popup can only be triggered
     * once per fragment instance.
     */
    private boolean firstLoad = true;
    private int offset = 0;
    /**
     * Product id from the channel response's "fpt" field; every purchase path returns early while
     * it is empty.
     */
    private String productId = "";
    /**
     * Chosen from the channel response. 1 means the gift dialog, 0 and 2 the first countdown
     * dialog, 3 an icon only, and 4 the second countdown dialog; other values behave as if there
     * were no alert.
     */
    int alertType = 0;
    String alertDesc = "";
    String msg = "";
    /**
     * Set from getSubscribeType. "0" makes the start tab follow the intent's home_area_id; any
     * other non-empty value makes it follow home_product_type_id.
     */
    private String proshowType = "";
    /**
     * hidden and resumed must both allow it before BuyNowEvent starts a purchase, so only the
     * visible, resumed instance acts on the event.
     */
    private boolean hidden = false;
    private boolean resumed = false;
    private View rootView;
    /**
     * Updated by the delayed start-tab selection and by every tab selection, always read from
     * cityList at the tab's index.
     */
    ChannelCityVo selectedCity;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because initView looks its children up later, from onActivityCreated.
        rootView = inflate.inflate(R.layout.fragment_information_mine, container, false);
        return rootView;
    }

    /**
     * Order matters here: initView must find viewPager and tabLayout before the adapter is
     * attached to them. The first load is skipped while the fragment is hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check keeps
        // repeated lifecycle calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        pagerAdapter = new FragmentSubsCityTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        if (!isHidden()) {
            // The start tab is read from the host activity's intent under "position_price", not
            // from the fragment arguments that newInstance fills; it defaults to 3.
            loadSubscribeType(getActivity().getIntent().getIntExtra("position_price", 3));
        }
    }

    private void initView() {
        // The rotation pivots on the view's centre. A repeat count of 1 plays it twice, so a
        // refresh tap spins for 1600 ms, and setFillAfter keeps the final angle.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);//设置动画的过渡时间，上面代表旋转一周的时间
        cityList = new ArrayList<>();
        viewPager = rootView.findViewById(R.id.id_page_vp);
        tabLayout = rootView.findViewById(R.id.tl_title);
        moreIcon = rootView.findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(this);
        inviteIcon = rootView.findViewById(R.id.iv_invite_66);
        inviteIcon.setOnClickListener(this);
        editIcon = rootView.findViewById(R.id.iv_edit);
        editIcon.setOnClickListener(this);
        refreshIcon = rootView.findViewById(R.id.iv_refresh);
        refreshIcon.setOnClickListener(this);
        btnOpen = rootView.findViewById(R.id.btn_open);
        btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        loginBanner = rootView.findViewById(R.id.lin_weidenglu);
        loginBanner.setOnClickListener(this);
        baojiaLayout = rootView.findViewById(R.id.lin_close_baojia);
        baojiaLayout.setOnClickListener(view -> onBaojiaCloseClick(view));
        // These dialogs get a title-less window now; their content is supplied each time one of
        // the show methods runs.
        noGiftDialog = new Dialog(getActivity());
        noGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noGiftDialog02 = new Dialog(getActivity());
        noGiftDialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
        withGiftDialog = new Dialog(getActivity());
        withGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void onBaojiaCloseClick(View view) {
        baojiaLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the position under the same "position_price" key that onActivityCreated and the
     * refresh paths read from the activity intent.
     */
    public static InformationPriceCenterFragment newInstance(int position) {
        Bundle args = new Bundle();
        InformationPriceCenterFragment fragment = new InformationPriceCenterFragment();
        args.putInt("position_price", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Two independent steps. First, an async request whose success calls loadProductNav with the
     * given position, so the channel load only starts after proshowType is known. Second, a
     * synchronous banner check that runs before any response arrives.
     */
    private void loadSubscribeType(int position) {
        String uid = "";
        try {
            // If no user is available, the exception is swallowed and an empty userId is sent.
            uid = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        HttpManager.createJsonBuilder().url(ApiConfig.API_URL + "com/getSubscribeType")
                .params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object result, int id) {
                onSuccess((String) result, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("InformationPriceCenterFragment", e.toString());
                ErrorReporter.report("com/getSubscribeType", params, e);
            }

            public void onSuccess(String response, int id) {
                try {
                    LogUtil.info("InformationPriceCenterFragment", response);
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.getInt("isSuc");
                    object.getString("msg");
                    // Only isSuc == 1 continues to the channel load; any other value or a parse
                    // error leaves the existing tabs untouched, with no toast.
                    if (isSuc == 1) {
                        JSONObject data = object.getJSONObject("data");
                        proshowType = data.optString("proshow_type");
                        loadProductNav(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //增加标题显示规则，未处理情况下。显示 主营修改气泡提示
        boolean isUserMain = MmkvCache.getInstance().getBoolean("is_user_main", false);
        // The date is written by the btn_close click as yyyy-MM-dd. While it equals today's value
        // the banner stays hidden, and it can reappear on the next calendar day. This check only
        // ever shows the banner, never hides it.
        String currentTime = MmkvCache.getInstance().getString("last_zhuying_date", "");
        if (CommonUtil.isUserLogin() && !isUserMain && !currentTime.equals(getTodayDate())) {
            loginBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every call posts its own hide after 10000 ms and earlier posts are not cancelled. For
     * example, calls at 0 s and 6 s hide the tip at 10 s, not 16 s.
     */
    public void showBaojiaTip() {
        baojiaLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler(Looper.getMainLooper());
        //10秒后执行Runnable中的run方法
        handler.postDelayed(() -> hideBaojiaView(), 10000);
    }

    private void hideBaojiaView(){
        baojiaLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the device's default time zone and locale, so "today" follows the local calendar date.
     */
    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date now = new Date();
        return sdf.format(now);
    }

    /**
     * 请求频道列表并创建标签页
     *
     * @param position 默认选中的位置
     */
    private void loadProductNav(int position) {
        // Requests the channel list, rebuilds cityList, the child fragments and the tabs, then
        // selects a start tab and applies the alert settings. The loading dialog is shown on the
        // UI thread because this method is also called from network callbacks, and any previous
        // dialog is dismissed first so only one stays on screen.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(getContext(), R.style.LoadingProgress, "正在拼命加载，请稍后...");
                        loadingDialog.setCancelable(true);
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // An exception while reading the user is swallowed, leaving userId empty.
        String uid = "";
        try {
            uid = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        // The last cached map location is sent as lat/lng; this assumes the cache returns a
        // non-null location.
        LatLng mapCenter = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(mapCenter.latitude));
        params.put("lng", String.valueOf(mapCenter.longitude));
        HttpManager.createFormBuilder().url(ApiConfig.API_URL + "Com/newSelectProNav")
                .params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object result, int id) {
                onSuccess((String) result, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Showing the refresh icon here is what lets a later iv_refresh tap retry the
                // load.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                refreshIcon.setVisibility(View.VISIBLE);
                ErrorReporter.report("Com/newSelectProNav", params, e);
            }

            public void onSuccess(String response, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogUtil.info("hxx", "sub---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing isSuc counts as 0, so the response takes the failure branch below.
                    int isSuc = object.optInt("isSuc", 0);
                    // The lists and tabs are cleared before isSuc is checked, so a failed response
                    // leaves cityList empty.
                    if (cityList != null) {
                        cityList.clear();
                    }
                    if (fragments != null) {
                        fragments.clear();
                    }
                    if (tabLayout != null) {
                        tabLayout.removeAllTabs();
                    }
                    // The data array and msg are required; if either is missing, a JSONException
                    // jumps to the catch, which shows a toast, after the lists were already
                    // cleared.
                    if (isSuc == 1) {//请求成功
                        refreshIcon.setVisibility(View.GONE);
                        DataStyle style = MmkvCache.getInstance().getStyle();
                        JSONArray array = object.getJSONArray("data");
                        //fpt为字符串（产品id）
                        String fpt = object.optString("fpt");
                        // Every channel item receives the same product id, and the same value is
                        // kept for the purchase buttons.
                        productId = fpt;
                        msg = object.getString("msg");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = array.getJSONObject(i);
                            ChannelCityVo vo = new ChannelCityVo();
                            vo.setFpt(fpt);
                            // A first item without need_login throws, which aborts the whole load
                            // with the parse-error toast.
                            if (i == 0) {
                                need_login = object2.getString("need_login");//地区接口存在 need_login 代表是否需要跳登录页
                            }
                            vo.setIpcId(object2.optInt("id"));
                            // Items whose "is" is not one of the three handled values get no tab.
                            // Position keeps the server index i, so it can differ from the tab
                            // index: for items [area, other, area], the tabs are 0 and 1 but the
                            // positions are 0 and 2.
                            String is = object2.getString("is");
                            vo.setIs(is);
                            if (is.equals("area")) {
                                String area_name = object2.getString("area_name");
                                // A non-numeric area_id throws NumberFormatException, which is
                                // caught below with its own toast.
                                vo.setArea_id(Integer.valueOf(object2.getString("area_id")));
                                vo.setArea_name(area_name);
                                vo.setPosition(i);
                                cityList.add(vo);
                            } else if (is.equals("pro_type")) {
                                String area_name = object2.getString("area_name");
                                vo.setArea_id(Integer.valueOf(object2.getString("area_id")));
                                vo.setArea_name(area_name);
                                vo.setPosition(i);
                                cityList.add(vo);
                            } else if (is.equals("analysis")) {
                                // Analysis items use kindid as the id and title as the name, so
                                // the lookups by id and name treat them like regional channels.
                                String kindid = object2.getString("kindid");
                                String title = object2.getString("title");
                                vo.setArea_id(Integer.valueOf(kindid));
                                vo.setArea_name(title);
                                vo.setPosition(i);
                                cityList.add(vo);
                            }
                        }
                        // Tabs are cleared again because the loop below adds exactly one tab per
                        // cityList entry.
                        if (tabLayout != null) {
                            tabLayout.removeAllTabs();
                        }
                        // Each tab's tag is the channel object, and one fragment is built per tab,
                        // so fragments, tabs and cityList stay index-aligned.
                        for (int i = 0; i < cityList.size(); i++) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setTag(cityList.get(i));
                            tab.setText(cityList.get(i).getArea_name());
                            tabLayout.addTab(tab);
                            ChannelCityVo vo = (ChannelCityVo) tab.getTag();
                            if (vo.getIs().equals("area")) {
                                // area and pro_type channels use the same style switch. Table_1
                                // and any unrecognized style both get
                                // InfoFiveTabTitleCityFragment, while TableText_3 and Simplicity_4
                                // get their own classes.
                                if (style == DataStyle.Table_1) {
                                    currentFragment = InfoFiveTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else if (style == DataStyle.TableText_3) {
                                    currentFragment = InfoFiveCityMsgFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else if (style == DataStyle.Simplicity_4) {
                                    currentFragment = InfoFiveTabTitleCity03Fragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else {
                                    currentFragment = InfoFiveTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                }
                                fragments.add(currentFragment);
                            } else if (vo.getIs().equals("pro_type")) {
                                if (style == DataStyle.Table_1) {
                                    currentFragment = InfoFiveTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else if (style == DataStyle.TableText_3) {
                                    currentFragment = InfoFiveCityMsgFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else if (style == DataStyle.Simplicity_4) {
                                    currentFragment = InfoFiveTabTitleCity03Fragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                } else {
                                    currentFragment = InfoFiveTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag(), "价格中心");
                                }
                                fragments.add(currentFragment);
                            } else if (vo.getIs().equals("analysis")) {
                                // An analysis channel whose name equals that fixed title gets
                                // AnalysisFragment; every other analysis channel gets
                                // Analysis2Fragment.
                                if (vo.getArea_name().equals("行情分析")) {
                                    currentFragment = AnalysisFragment.newInstance(1, (ChannelCityVo) tab.getTag(), "");
                                } else {
                                    currentFragment = Analysis2Fragment.newInstance(0, (ChannelCityVo) tab.getTag());
                                }
                                // Counts analysis tabs and is not reset when the lists are
                                // rebuilt.
                                offset++;
                                fragments.add(currentFragment);
                            }
                        }
                        // The adapter receives both lists in the same order, so page i shows
                        // fragment i titled from cityList entry i.
                        pagerAdapter.setData(fragments, cityList);
                        pagerAdapter.notifyDataSetChanged();
                        // The delayed runnable runs after this callback returns, by which time
                        // setupWithViewPager below has rebuilt the tabs from the adapter, so the
                        // selection lands on the final tabs.
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The requested position can be replaced by the channel whose id
                                // matches the home id in the intent. For example, with proshowType
                                // "0", home_area_id 12 and channel ids [5, 12, 7], the tab becomes
                                // 1.
                                int tabPosition = position;
                                if (!TextUtils.isEmpty(proshowType) && getActivity() != null) {
                                    Intent intent = getActivity().getIntent();
                                    int typeId;
                                    if ("0".equals(proshowType)) {
                                        typeId = intent.getIntExtra("home_area_id", -1);
                                    } else {
                                        typeId = intent.getIntExtra("home_product_type_id", -1);
                                    }
                                    if (typeId != -1) {
                                        for (int i = 0; i < cityList.size(); i++) {
                                            if (typeId == cityList.get(i).getArea_id()) {
                                                tabPosition = i;
                                                break;
                                            }
                                        }
                                    }
                                    // Both home ids are reset to -1 after use, so later reloads
                                    // keep their own requested position instead of jumping back to
                                    // the home channel.
                                    intent.putExtra("home_area_id", -1);
                                    intent.putExtra("home_product_type_id", -1);
                                }
                                // An out-of-range position, such as the default 3 with only two
                                // channels, selects nothing and leaves selectedCity at its
                                // previous value.
                                if (cityList.size() > tabPosition) {
                                    tabLayout.getTabAt(tabPosition).select();
                                    selectedCity = cityList.get(tabPosition);
                                }
                                if (selectedCity != null) {
                                    LogUtil.info("hxx", "price01-之后的vo--areaid----" + selectedCity.getArea_id() + "----" + selectedCity.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedCity.getPosition());
                                }
                            }
                        }, 100);
                        // Tab selections map the tab index straight into cityList to track the
                        // chosen channel.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectedCity = cityList.get(tab.getPosition());
                                if (selectedCity != null) {
                                    LogUtil.info("hxx", "price02-之后的vo--areaid----" + selectedCity.getArea_id() + "----" + selectedCity.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedCity.getPosition());
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                        // Keeps one page on each side of the current page alive.
                        viewPager.setOffscreenPageLimit(1);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                        // Ties the tabs to the pager, which repopulates them from the adapter's
                        // pages.
                        tabLayout.setupWithViewPager(viewPager);
                        // On the first load of a channel list that needs login, the login popup
                        // appears and its dismissal then shows the guide. Otherwise the guide
                        // shows while the "more_guide02" flag is still true.
                        if ("1".equals(need_login) && firstLoad == true) {
                            showLoginPopup();
                        } else {
                            if (MmkvCache.getInstance().getBoolean("more_guide02", true)) {
                                showMoreGuide();
                            }
                        }
                        firstLoad = false;
                        // Without "alertType" the edit icon is hidden and alertType keeps its
                        // previous value.
                        if (object.has("alertType")) {
                            alertType = object.getInt("alertType");
                            if (object.has("descri")) {
                                // Only types 2, 3 and 4 refresh the countdown times; type 0 opens
                                // its countdown dialog with whatever times are stored.
                                if (alertType == 2 || alertType == 3 || alertType == 4) {
                                    nowTime = object.getLong("nowTime");
                                    endTime = object.getLong("endTime");
                                }
                                alertDesc = object.getString("descri");
                            }
                            // The shown flags are set by the dialogs themselves, so each dialog
                            // opens automatically once; after that it only opens through the edit
                            // icon. Types 0, 1 and 2 share price_show, and type 3 never opens a
                            // dialog on load.
                            boolean price_show02 = MmkvCache.getInstance().getBoolean("price_show02", false);
                            boolean price_show = MmkvCache.getInstance().getBoolean("price_show", false);
                            if (alertType == 1) {
                                inviteIcon.setVisibility(View.GONE);
                                editIcon.setVisibility(View.VISIBLE);
                                editIcon.setImageResource(R.mipmap.ic_xufei_gift);
                                if (!price_show) {
                                    showWithGiftDialog(msg, alertDesc);
                                }
                            } else if (alertType == 2 || alertType == 0) {
                                inviteIcon.setVisibility(View.GONE);
                                editIcon.setVisibility(View.VISIBLE);
                                editIcon.setImageResource(R.mipmap.ic_xufei_no_gift);
                                if (!price_show) {
                                    showGoOnDialog(msg, alertDesc, nowTime, endTime);
                                }
                            } else if (alertType == 3) {
                                inviteIcon.setVisibility(View.GONE);
                                editIcon.setVisibility(View.VISIBLE);
                                editIcon.setImageResource(R.mipmap.ic_xufei_no_gift02);
                            } else if (alertType == 4) {
                                inviteIcon.setVisibility(View.GONE);
                                editIcon.setVisibility(View.VISIBLE);
                                editIcon.setImageResource(R.mipmap.ic_xufei_no_gift02);
                                if (!price_show02) {
                                    showGoOnDialog02(msg, alertDesc, nowTime, endTime);
                                }
                            } else {
                                // Unknown alert types fall back to the same icon state as a
                                // response without alertType.
                                editIcon.setVisibility(View.GONE);
                                boolean is_referral = MmkvCache.getInstance().getBoolean("is_referral", false);
                                inviteIcon.setVisibility(is_referral ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            editIcon.setVisibility(View.GONE);
                            boolean is_referral = MmkvCache.getInstance().getBoolean("is_referral", false);
                            inviteIcon.setVisibility(is_referral ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        //没有产品列表显示
                        String uid = "";
                        // When there is no channel list, the user's order page opens in the web
                        // screen, and the host activity finishes only if it is still alive.
                        try {
                            uid = UserManager.getInstance().getUser().getUserId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Activity activity = getActivity();
                        if (AppUtils.isActivityAlive(activity)) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebH5Activity.class);
                            intent.putExtra("url", ApiConfig.H5_URL + "index.php/person/myordered?userId=" + uid);
                            EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                            startActivity(intent);
                            activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    // Reaching this catch after the lists were cleared leaves cityList empty,
                    // which makes a refresh tap allowed again.
                    ToastUtil.show(getActivity(), "数据解析错误");
                    e.printStackTrace();
                    ErrorReporter.report("Com/newSelectProNav", params, e);
                } catch (NumberFormatException e) {
                    ToastUtil.show(getActivity(), "数字转换异常");
                    e.printStackTrace();
                    ErrorReporter.report("Com/newSelectProNav", params, e);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Storing today's date keeps loadSubscribeType from showing the banner again until
            // tomorrow. The posted HideLoginBannerEvent also reaches other subscribed instances,
            // and the short tip then appears.
            case R.id.btn_close:
                //标记用户已经寻律主营信息了。
                MmkvCache.getInstance().put ("last_zhuying_date", getTodayDate());
                loginBanner.setVisibility(View.GONE);
                EventBus.getDefault().post(new HideLoginBannerEvent());
                showBaojiaTip();
                break;
            case R.id.iv_more:
                try {
                    // Channel lists that need login send a logged-out user to login instead of the
                    // selector.
                    if ("1".equals(need_login) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }
                    Intent intent = new Intent(getActivity(), InforPriceChannelSelectActivity.class);
                    // The selector receives the current page index and the display type.
                    int position = viewPager.getCurrentItem();
                    LogUtil.info("hxx", "posotion==" + position);
                    intent.putExtra("position_price", position);
                    intent.putExtra("proshow_type", proshowType);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_refresh:
                // Refresh reloads when no channels are loaded or the icon is shown after a failed
                // request.
                if (cityList != null && (cityList.size() == 0 || refreshIcon.getVisibility() == View.VISIBLE)) {
                    //数据为空，旋转按钮，重新请求一次数据
                    if (rotateAnimation != null) {
                        refreshIcon.startAnimation(rotateAnimation);
                    }
                    // Reloads at the position stored in the activity intent, which the NamedItem
                    // handler may have updated. The spin plays whatever the result of the request.
                    loadProductNav(getActivity().getIntent().getIntExtra("position_price", 3));
                }
                break;
            case R.id.iv_edit:
                // Types 3 and 4 both open the second countdown dialog here, although only type 4
                // opens it automatically after a load.
                if (alertType == 1) {
                    showWithGiftDialog(msg, alertDesc);
                } else if (alertType == 2 || alertType == 0) {
                    showGoOnDialog(msg, alertDesc, nowTime, endTime);
                } else if (alertType == 3 || alertType == 4) {
                    showGoOnDialog02(msg, alertDesc, nowTime, endTime);
                }
                break;
            case R.id.iv_no_gift_cancel:
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                break;
            case R.id.tv_buy_now:
                // Here the login check comes before the dialog is dismissed, so a logged-out user
                // leaves the dialog open; the tv_buy_now02 branch dismisses first.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                } else {
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    if (noGiftDialog != null && noGiftDialog.isShowing()) {
                        noGiftDialog.dismiss();
                    }
                    TitleVo vo = new TitleVo();
                    vo.setProductId(productId);
                    fetchPayInfo(vo, "0");
                }
                break;
            case R.id.iv_no_gift_cancel02:
                if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                    noGiftDialog02.dismiss();
                }
                break;
            case R.id.tv_buy_now02:
                if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                    noGiftDialog02.dismiss();
                }
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                } else {
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    TitleVo vo02 = new TitleVo();
                    vo02.setProductId(productId);
                    fetchPayInfo(vo02, "0");
                }

                break;
            case R.id.iv_cancel_with_gift:
                if (withGiftDialog != null && withGiftDialog.isShowing()) {
                    withGiftDialog.dismiss();
                }
                break;
            // Same flow as tv_buy_now but passes "1" as the purchase type.
            case R.id.tv_get_now:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                } else {
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    if (withGiftDialog != null && withGiftDialog.isShowing()) {
                        withGiftDialog.dismiss();
                    }
                    TitleVo vo2 = new TitleVo();
                    vo2.setProductId(productId);
                    fetchPayInfo(vo2, "1");
                }
                break;
            case R.id.iv_invite_66:
                //打开 邀请连接页面
                Intent intent = new Intent();
                // The invite page is opened in the web screen with a URL built by RequestSigner.
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", RequestSigner.buildLoginUrl("referral", null));
                EventTracker.trackEvent(getActivity(), "zhuanjieshao_yaoqingfanxian", null, 1);
                startActivity(intent);
                break;
            case R.id.lin_weidenglu:
                // The first tap fetches categories, and that callback opens the picker; later taps
                // reuse the cached lists.
                if (leftCategories == null || leftCategories.isEmpty()) {
                    loadUserCategories();
                } else {
                    showCategoryDialog();
                }
                break;
        }
    }

    /**
     * Restarts the full chain at position 3, including a fresh proshowType fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InforPriceRefreshEvent event) {
        LogUtil.info("hxx", "价格中心页--InforPriceRefresh-");
        loadSubscribeType(3);
    }

    /**
     * Reloads channels at position 3 without refreshing proshowType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder userHolder) {
        LogUtil.error("InformationPriceCenterFragment", "LoginEvent");
        loadProductNav(3);
    }

    /**
     * Normally returns the pager's current page. It falls back to the intent's position, or to 3
     * without an activity, only for a negative index.
     */
    private int getCurrentPosition() {
        int position = viewPager.getCurrentItem();
        if (position < 0) {
            Activity activity = getActivity();
            if (activity == null) {
                position = 3;//如果没有取到页面，则用3
            } else {
                position = activity.getIntent().getIntExtra("position_price", 3);
            }
        }
        return position;
    }

    /**
     * Reloads while trying to stay on the page the user is viewing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PriceMineRefreshEvent event) {
        loadProductNav(getCurrentPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityChannelHolder holder) {
        loadProductNav(getActivity().getIntent().getIntExtra("position_price", 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    //处理跳转报价的时候。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyNowEvent event) {
        // With a product id present, both countdown dialogs are closed on every instance, but only
        // a visible, resumed instance goes on to fetch payment info.
        LogUtil.debug("跳转报价", "MaShangXuFeiEvent was hidden:" + hidden + " productId empty:" + TextUtils.isEmpty(productId));
        LogUtil.debug("跳转报价", "MaShangXuFeiEvent was hidden==" + resumed);
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (noGiftDialog != null && noGiftDialog.isShowing()) {
            noGiftDialog.dismiss();
        }
        if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
            noGiftDialog02.dismiss();
        }
        if (!hidden && resumed) {
            TitleVo vo = new TitleVo();
            vo.setProductId(productId);
            fetchPayInfo(vo, "0");
        }
    }

    /**
     * Finds the channel by display name, defaulting to 3 when nothing matches. The index is stored
     * in the intent so later intent-based reloads start there, and the tab is selected only if it
     * exists. For example, names [A, B] with pick "C" store 3 but select nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedItem holder) {
        String pickName = holder.getName();
        int pos = 3;//没有匹配的频道时，默认位置为3
        for (int i = 0; i < cityList.size(); i++) {
            if (pickName.equals(cityList.get(i).getArea_name())) {
                pos = i;
                break;
            }
        }
        //先缓存一下位置
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // If the activity has no intent, a new one is created to hold the position.
            if (intent != null) {
                intent.putExtra("position_price", pos);
            } else {
                intent = new Intent();
                intent.putExtra("position_price", pos);
                activity.setIntent(intent);
            }
        }
        //刷新订阅页面
        if (cityList != null && pos >= 0 && pos < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(pos);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Tracks show/hide transitions for the BuyNowEvent check, since onResume and onPause don't
     * fire on hide/show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        LogUtil.debug("跳转报价", "onHiddenChanged:" + this.hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null) {//dialog是添加在Activity里面的。应为fragment销毁了，所以需要同步销毁
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        //清理弹窗
        if (baoJiaLoginPopup != null) {
            baoJiaLoginPopup.dismiss();
            baoJiaLoginPopup = null;
        }
    }

    /**
     * The flag is cleared before showing, so the guide appears at most once even if showing
     * throws. alwaysShow(true) leaves that decision to the flag instead of the guide library's
     * label record.
     */
    private void showMoreGuide() {
        try {
            MmkvCache.getInstance().put("more_guide02", false);
            NewbieGuideUtil.showGuide(NewbieGuide.with(this).setLabel("guide14").alwaysShow(true).addGuidePage(GuidePage.newInstance().addHighLight(moreIcon, HighLight.Shape.CIRCLE, 10).setBackgroundColor(Color.parseColor("#A1000000")).setLayoutRes(R.layout.view_guide_city_more_layout)).setOnGuideChangedListener(new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {
                    LogUtil.info("hxx", "--onShowed--");
                }

                @Override
                public void onRemoved(Controller controller) {
                    LogUtil.info("hxx", "--onRemoved--");
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the popup at most once per fragment lifetime and only for a live activity. Its
     * dismissal broadcasts GuideDismissEvent and then offers the guide, so the two never overlap.
     */
    public void showLoginPopup() {
        if (baoJiaLoginPopup == null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                baoJiaLoginPopup = new BaoJiaDengLuPopup(activity);
                new XPopup.Builder(activity).popupAnimation(PopupAnimation.NoAnimation).asCustom(baoJiaLoginPopup).show();

                baoJiaLoginPopup.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        EventBus.getDefault().post(new GuideDismissEvent());
                        if (MmkvCache.getInstance().getBoolean("more_guide02", true)) {
                            showMoreGuide();
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the dialog content on each call. Literal backslash-r-backslash-n sequences in the
     * server text become real line breaks. The countdown length is (endTime - nowTime) * 1000 ms;
     * for example, now 1000 and end 4600 give 3,600,000 ms, one hour, and the dialog closes itself
     * when it ends.
     */
    private void showGoOnDialog(String msg, String desc, long nowTime, long endTime) {
        if (getActivity() != null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout, null);
            ImageView cancelIcon = contentView.findViewById(R.id.iv_no_gift_cancel);
            cancelIcon.setOnClickListener(this);
            TextView msgText = contentView.findViewById(R.id.tv_no_msg);
            msgText.setText(msg.replace("\\r\\n", "\r\n"));
            TextView descText = contentView.findViewById(R.id.tv_no_desc);
            descText.setText(desc.replace("\\r\\n", "\r\n"));
            TextView nowText = contentView.findViewById(R.id.tv_buy_now);
            nowText.setOnClickListener(this);
            CountdownView countDownView = (CountdownView) contentView.findViewById(R.id.cv_time);
            countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (noGiftDialog != null && noGiftDialog.isShowing()) {
                        noGiftDialog.dismiss();
                    }
                }
            });
            countDownView.start((endTime - nowTime) * 1000);
            // 设置dialog位置居中显示
            Window window = noGiftDialog.getWindow();
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            //去掉dailog的边角
            window.setBackgroundDrawable(new BitmapDrawable());
            noGiftDialog.setCanceledOnTouchOutside(false);
            // The shown flag is written only when the dialog actually opens, which limits the
            // automatic opening after a load to once.
            if (!noGiftDialog.isShowing()) {
                MmkvCache.getInstance().put("price_show", true);
                noGiftDialog.show();
            }
            // Setting the content after show replaces the previous layout in the reused window.
            window.setContentView(contentView);
        }
    }

    /**
     * Same as showGoOnDialog, but for alert types 3 and 4, using the second layout, the "02" view
     * ids and its own flag, price_show02.
     */
    private void showGoOnDialog02(String msg, String desc, long nowTime, long endTime) {
        if (getActivity() != null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout02, null);
            ImageView cancelIcon = contentView.findViewById(R.id.iv_no_gift_cancel02);
            cancelIcon.setOnClickListener(this);
            TextView msgText = contentView.findViewById(R.id.tv_no_msg02);
            msgText.setText(msg.replace("\\r\\n", "\r\n"));
            TextView descText = contentView.findViewById(R.id.tv_no_desc02);
            descText.setText(desc.replace("\\r\\n", "\r\n"));
            TextView nowText = contentView.findViewById(R.id.tv_buy_now02);
            nowText.setOnClickListener(this);
            CountdownView countDownView = (CountdownView) contentView.findViewById(R.id.cv_time02);
            countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                        noGiftDialog02.dismiss();
                    }
                }
            });
            countDownView.start((endTime - nowTime) * 1000);
            // 设置dialog位置居中显示
            Window window = noGiftDialog02.getWindow();
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            //去掉dailog的边角
            window.setBackgroundDrawable(new BitmapDrawable());
            noGiftDialog02.setCanceledOnTouchOutside(false);
            if (!noGiftDialog02.isShowing()) {
                MmkvCache.getInstance().put("price_show02", true);
                noGiftDialog02.show();
            }
            window.setContentView(contentView);
        }
    }

    /**
     * Builds the gift dialog, which has no countdown. The last 16 characters of the message are
     * bolded, and Math.max keeps the span valid for short texts: a 10-character message is bolded
     * entirely. It shares the price_show flag with the first countdown dialog.
     */
    private void showWithGiftDialog(String msg, String desc) {
        if (getActivity() != null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_with_gift_layout, null);
            ImageView cancelIcon = contentView.findViewById(R.id.iv_cancel_with_gift);
            cancelIcon.setOnClickListener(this);
            TextView msgText = contentView.findViewById(R.id.tv_with_msg);
            String msg2 = msg.replace("\\r\\n", "\r\n");
            SpannableString spannableString = new SpannableString(msg2);
            //最后16个字符加粗
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), Math.max(0, msg2.length() - 16), msg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgText.setText(spannableString);
            TextView descText = contentView.findViewById(R.id.tv_with_desc);
            descText.setText(desc.replace("\\r\\n", "\r\n"));
            TextView nowText = contentView.findViewById(R.id.tv_get_now);
            nowText.setOnClickListener(this);
            // 设置dialog位置居中显示
            Window window = withGiftDialog.getWindow();
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            //去掉dailog的边角
            window.setBackgroundDrawable(new BitmapDrawable());
            withGiftDialog.setCanceledOnTouchOutside(false);
            if (!withGiftDialog.isShowing()) {
                MmkvCache.getInstance().put("price_show", true);
                withGiftDialog.show();
            }
            window.setContentView(contentView);
        }
    }

    /**
     * Fetches the purchase options for the product and opens FollowPayActivity with the product
     * object, the purchase type and the option list. An empty or "null" response, or suc false,
     * ends without any message; parse errors are reported.
     */
    private void fetchPayInfo(TitleVo vo, String type) {
        String uid = "";
        try {
            uid = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getProductId());
        params.put("memberId", uid);
        HttpManager.createFormBuilder().url(ApiConfig.API_URL + "Product/getProductPayInfo")
                .params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object result, int id) {
                onSuccess((String) result, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.report("Product/getProductPayInfo", params, e);
            }

            public void onSuccess(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
                        LogUtil.info("hxx", "content==" + response);
                        JSONObject obj = new JSONObject(response);
                        boolean suc = obj.getBoolean("suc");
                        List<PriceVo> priceList = new ArrayList<>();
                        if (suc) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String good_id = dataObj.getString("goodId");
                            String good_name = dataObj.getString("goodName");
                            String order_type = dataObj.getString("orderType");
                            String mId = dataObj.getString("sellerId");
                            // These fields fill the same TitleVo the caller created, so the
                            // payment screen receives the product id together with the seller,
                            // goods id, title and order type.
                            vo.setMid(mId);
                            vo.setPrice_id(good_id);
                            vo.setTitle(good_name);
                            vo.setFollow_product_type(order_type);
                            JSONArray payList = dataObj.getJSONArray("paylist");
                            for (int y = 0; y < payList.length(); y++) {
                                JSONObject object = payList.getJSONObject(y);
                                String name = object.getString("name");
                                String number = object.getString("number");
                                String amount = object.getString("amount");
                                String goodPrice = object.getString("goodPrice");
                                PriceVo vo02 = new PriceVo();
                                vo02.setName(name);
                                vo02.setNumber(number);
                                vo02.setAmount(amount);
                                vo02.setGoodPrice(goodPrice);
                                // The first option is preselected, so the payment screen always
                                // opens with a choice made when the list is non-empty.
                                if (y == 0) {
                                    vo02.setSelect(true);
                                } else {
                                    vo02.setSelect(false);
                                }
                                priceList.add(vo02);
                            }
                            new Exception("InformationPriceCenter getProductList test").printStackTrace();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FollowPayActivity.class);
                            intent.putExtra("vo", vo);
                            intent.putExtra("give", type);//0代表正常购买，1代表赠送
                            intent.putExtra("list", (Serializable) priceList);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report("Product/getProductPayInfo", params, e);
                }
            }
        });
    }

    /**
     * Fields may still be null if the event arrives before initView, hence the guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideLoginBannerEvent event) {
        if (loginBanner == null) {
            return;
        }
        //标记用户已经寻律主营信息了。
        loginBanner.setVisibility(View.GONE);
    }

    /**
     * 加载用户的品种分类
     */
    private void loadUserCategories() {
        // Reuses a loading dialog left from an earlier channel load; none is shown if no load has
        // run yet. The lists are cleared before parsing, so a failure partway leaves partial lists
        // and no picker.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String uid = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        HttpManager.createFormBuilder().url(ApiConfig.USER_API_URL + ApiPaths.GET_USER_INFO)
                .params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object result, int id) {
                onSuccess((String) result, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void onSuccess(String response, int id) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.info("hxx", "getUserInfo response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject message = jsonObject.optJSONObject("data");
                    JSONArray main_list = message.optJSONArray("product_list");
                    leftCategories.clear();
                    rightGroups.clear();
                    for (int i = 0; i < main_list.length(); i++) {
                        JSONObject mainObj = main_list.getJSONObject(i);
                        String product_id = mainObj.getString("id");
                        String product_name = mainObj.getString("name");
                        JSONArray child = mainObj.optJSONArray("child");
                        leftCategories.add(new LeftCategoryBean(product_name, i, Integer.parseInt(product_id)));
                        List<String> itemChildList = new ArrayList<>();
                        List<String> itemChildId = new ArrayList<>();
                        if (child != null && child.length() > 0) {
                            for (int j = 0; j < child.length(); j++) {
                                JSONObject childObj = child.getJSONObject(j);
                                String child_product_id = childObj.getString("id");
                                String child_product_name = childObj.getString("name");
                                // Children whose name is null, the text "null" or empty are
                                // skipped, so names and ids stay paired.
                                if (child_product_name != null && (!child_product_name.equals("null")) && (!child_product_name.isEmpty())) {
                                    itemChildList.add(child_product_name);
                                    itemChildId.add(child_product_id);
                                }
                            }
                        }
                        // A category with no usable children gets one placeholder entry with an
                        // empty id, so every right group has at least one row.
                        if (itemChildList.isEmpty()) {
                            itemChildList.add("暂无子分类");
                            itemChildId.add("");
                        }
                        // Ids must parse as int; a non-numeric id throws and the picker is not
                        // shown.
                        rightGroups.add(new RightGroupBean(product_name, itemChildList, itemChildId, Integer.parseInt(product_id)));
                    }
                    showCategoryDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the stored category selection. On code 200 it hides the banner for good by setting
     * is_user_main, tells other instances and reloads channels at position 3. Otherwise it shows
     * the server message as a toast.
     */
    private void saveUserMain() {
        Map<String, String> params = new HashMap<>();
        String user_id = UserSession.getUserId();
        String user_phone = UserSession.getPhone();
        params.put("userId", user_id);
        params.put("tel", user_phone);
        params.put("zhuying", zhuying);
        params.put("zhuying_name", zhuyingName);
        HttpManager.createJsonBuilder().url(ApiConfig.USER_API_URL + ApiPaths.SAVE_ZHUYING)
                .params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object result, int id) {
                onSuccess((String) result, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.error("hxx", String.valueOf(e.getMessage()));
            }

            public void onSuccess(String response, int id) {
                LogUtil.info("hxx", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show(getActivity(), "已保存");
                        loginBanner.setVisibility(View.GONE);
                        MmkvCache.getInstance().put("is_user_main", true);
                        EventBus.getDefault().post(new HideLoginBannerEvent());
                        //刷新页面
                        loadProductNav(3);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示分类选择弹窗
     */
    public void showCategoryDialog() {
        // The picker allows up to six selections and reports the joined values through
        // onCategorySelected.
        if (leftCategories == null || leftCategories.isEmpty()) {
            ToastUtil.show(getActivity(), "暂无数据");
            return;
        }
        new CategoryPickerDialog(getActivity()).setLeftList(leftCategories).setRightList(rightGroups)
                .setSelectedItems(selectedItems)
                .setMaxCount(6).setCategoryName("品种").setConfirmListener((zhuying, zhuyingName, selectedList) -> onCategorySelected(zhuying, zhuyingName, selectedList)).show();
    }

    /**
     * The fields must be set before saveUserMain, which reads them instead of taking parameters.
     */
    private void onCategorySelected(String zhuying, String zhuyingName, List<IdNameBean> selectedList) {
        this.zhuying = zhuying;
        this.zhuyingName = zhuyingName;
        saveUserMain();
    }
}

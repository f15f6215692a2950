/*
 * Shows a scrollable strip of area and kind tabs loaded from the server, with one child page per
 * tab, a searchable grid that jumps to a tab, and renewal or gift dialogs driven by the same
 * response. onActivityCreated registers with EventBus, builds the views in initView, attaches the
 * pager adapter and calls loadChannels, whose callback rebuilds the shared lists, the child pages
 * and the tabs. The same callback stores alertType, productId, msg, descText, nowTime and endTime,
 * which onClick and the three dialog methods read later. Dialog buttons route through onClick to
 * buyProduct, which fetches pay options and opens the pay screen. The cached DataStyle decides
 * which page type each area tab gets; the switch button flips it and reloads.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.NewChannelSelectActivity;
import com.milevik.qixinginfo.activity.SubscribeActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.ChannelCityAdapter;
import com.milevik.qixinginfo.adapter.FragmentSubsCityTitleAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.BuyNowEvent;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.beans.DataStyleChangedEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.dialog.BaoJiaDengLuPopup;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.NewbieGuideUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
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
 * Implements OnClickListener so a single onClick serves both the fragment's own views and the
 * buttons inside the dialog layouts, because each show dialog method registers this fragment as
 * their listener.
 */
public class NewSubscribeTitleChartCityFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView moreImage, editImage, refreshImage, switchImage;
    private TextView shareText;
    private LoadingDialog loadingDialog;
    private Animation rotateAnimation;
    /**
     * Child pages in the same order as cityItems and the tabs; handleResponse hands both lists to
     * pagerAdapter together, so page i always belongs to title i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Only a scratch reference while handleResponse builds pages; after a load it holds the last
     * page built, not the page on screen.
     */
    private Fragment currentFragment;
    private FragmentSubsCityTitleAdapter pagerAdapter;
    /**
     * Created once in initView and reused on every show; each show method swaps in a freshly
     * inflated layout as the window content.
     */
    private Dialog noGiftDialog, withGiftDialog,noGiftDialog02;
    /**
     * Set by the delayed start selection and by the tab listener in handleResponse; the share
     * click reads its name, is value and id.
     */
    ChannelCityVo selectedCity;
    private LinearLayout cityLayout;
    private BaoJiaDengLuPopup loginPopup;
    /**
     * allCities holds every parsed entry; filteredCities is the very list object given to the grid
     * adapter, so it is cleared and refilled in place rather than reassigned, or the adapter would
     * keep showing the old list.
     */
    private List<ChannelCityVo> allCities, filteredCities;
    private RelativeLayout searchLayout,channelLayout;
    private EditText searchEdit;
    private ImageView deleteImage,popCancelImage;
    private RecyclerView cityRecycler;
    private FullyGridLayoutManager gridLayoutManager;
    private ChannelCityAdapter cityAdapter;
    /**
     * Every parsed entry in response order; an entry's index here equals its tab index, its pager
     * page and the position stored on it.
     */
    private ArrayList<ChannelCityVo> cityItems;
    /**
     * Entries split by their is value: area entries go to areaList, every other value to kindList.
     */
    private List<ChannelCityVo> areaList, kindList;
    /**
     * Counts up by one for each non-area page handleResponse builds; it is not cleared between
     * loads.
     */
    private int offset = 0;
    public int i = 0;
    /**
     * Read from the first data entry of each load; the value "1" pops the login popup and makes
     * the channel-select click require a logged-in user.
     */
    private String need_login;

    /**
     * Keeps the inflated root in rootView, which initView reads for every view lookup, so initView
     * can only run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_subscribe_chat_title_layout, container, false);
        return rootView;
    }

    /**
     * Order matters: initView must create the views and lists before the adapter is attached and
     * before loadChannels fills them. The start tab index comes from the hosting activity's intent
     * extra, defaulting to 3, not from the fragment arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A detached fragment has no activity, and the intent lookups below would fail.
        if (!isAdded()) {
            return;
        }
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        pagerAdapter = new FragmentSubsCityTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // These first tabs are later replaced by setupWithViewPager once a load succeeds.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // A hidden fragment skips the initial load; a CityChannelHolder event or the refresh icon
        // loads it later.
        if (!isHidden()) {
            loadChannels(getActivity().getIntent().getIntExtra("position", 3));
        }

        LogUtil.info("debug","NewSubscribeTitleChartCityFragment---"+getActivity().getIntent().getIntExtra("position",3));
    }

    /**
     * Stores the position in the arguments bundle, which survives fragment re-creation by the
     * system.
     */
    public static NewSubscribeTitleChartCityFragment newInstance(int position) {
        Bundle args = new Bundle();
        NewSubscribeTitleChartCityFragment fragment = new NewSubscribeTitleChartCityFragment();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the refresh animation, the shared lists, the view lookups and the search overlay with
     * its grid and text filter.
     */
    private void initView() {
        //刷新动画
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(1);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotateAnimation.setDuration(800);

        // The lists must exist before the grid adapter is created, because the adapter is given
        // the filteredCities object itself.
        filteredCities = new ArrayList<>();
        allCities = new ArrayList<>();
        cityItems = new ArrayList<>();
        areaList = new ArrayList<>();
        kindList = new ArrayList<>();
        viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_title);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        shareText = (TextView) rootView.findViewById(R.id.tv_edit);
        shareText.setOnClickListener(this);
        editImage = (ImageView) rootView.findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
        refreshImage = (ImageView) rootView.findViewById(R.id.iv_refresh);
        refreshImage.setOnClickListener(this);
        // Each dialog has its title bar removed now, because a window feature must be requested
        // before any content is set.
        noGiftDialog = new Dialog(getActivity());
        noGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noGiftDialog02 = new Dialog(getActivity());
        noGiftDialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
        withGiftDialog = new Dialog(getActivity());
        withGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_c);
        cityLayout.setOnClickListener(this);
        switchImage = (ImageView) rootView.findViewById(R.id.img_qiehuan);
        switchImage.setOnClickListener(this);
        loginPopup = new BaoJiaDengLuPopup(getActivity());
        channelLayout=(RelativeLayout)rootView.findViewById(R.id.rl_channel);
        channelLayout.setOnClickListener(this);
        searchLayout=(RelativeLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        cityRecycler = (RecyclerView) rootView.findViewById(R.id.rv_channel_city);
        // Grid of 4 columns for the search results.
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        cityAdapter = new ChannelCityAdapter(getActivity(), null, filteredCities,20);
        cityRecycler.setLayoutManager(gridLayoutManager);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
        // Picking an entry hides the overlay and selects the tab at the entry's stored position,
        // which is its response index and so its tab index. Clearing the text fires
        // afterTextChanged, which refills the grid with every entry for the next search.
        cityAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo vo, int position) {
                channelLayout.setVisibility(View.GONE);
                tabLayout.getTabAt(vo.getPosition()).select();
                searchEdit.setText("");
                if (KeyboardUtils.isKeyboardShown(getActivity())) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
                }
            }

            @Override
            public void onItemLongClick(View view, ChannelCityVo vo, int position) {

            }

            @Override
            public void onDeleteClick(View view, ChannelCityVo vo, int position) {

            }
        });
        popCancelImage=(ImageView)rootView.findViewById(R.id.iv_pop_cancel);
        popCancelImage.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.et_city_search);
        // Tapping the search field opens the overlay and raises the keyboard.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelLayout.setVisibility(View.VISIBLE);
                showKeyboard(getActivity(), searchEdit);
            }
        });
        deleteImage = (ImageView) rootView.findViewById(R.id.iv_text_delete);
        deleteImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The delete icon is visible only while the field holds text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(filteredCities!=null){
                    filteredCities.clear();
                }
                if(!TextUtils.isEmpty(s.toString())){
                    for (int i=0;i<allCities.size();i++){
                        ChannelCityVo vo=allCities.get(i);
                        String cityName=vo.getArea_name();
                        if(cityName.contains(s.toString())){
                            if(!filteredCities.contains(vo)){
                                filteredCities.add(vo);
                            }
                        }
                    }
                }else{
                    filteredCities.addAll(allCities);
                }
                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows one loading dialog, then posts the user id and device token to the area navigation
     * endpoint. The position is captured by the callback and used only after the tabs are rebuilt.
     */
    private void loadChannels(int position){
        FragmentActivity activity = getActivity();
        // The dialog is shown only while the activity is alive; an earlier dialog is dismissed
        // first so repeated loads never stack two.
        if (AppUtils.isActivityAlive(activity)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(activity, R.style.LoadingProgress, "正在拼命加载，请稍后...");
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        String id = "";
        // Without a logged-in user the lookup throws, and the request goes out with an empty user
        // id.
        try {
            id = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", id);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Com/selectAreaNav");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }


            // On a network failure the refresh icon is shown; its visibility is also what lets the
            // refresh click reload.
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                refreshImage.setVisibility(View.VISIBLE);
            }

            // Parses the navigation response; an absent isSuc counts as 0 and takes the failure
            // branch.
            public void handleResponse(String content, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogUtil.info("debug", "sub---" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    int isSuc = object.optInt("isSuc", 0);
                    // Every list and all tabs are emptied before the result is checked, so a
                    // failed or repeated load never leaves stale tabs behind.
                    if (cityItems != null) {
                        cityItems.clear();
                    }
                    if(kindList!=null){
                        kindList.clear();
                    }
                    if(areaList!=null){
                        areaList.clear();
                    }
                    if(allCities!=null){
                        allCities.clear();
                    }
                    if(filteredCities!=null){
                        filteredCities.clear();
                    }
                    if (fragments != null) {
                        fragments.clear();
                    }
                    if (tabLayout != null) {
                        tabLayout.removeAllTabs();
                    }
                    if (isSuc == 1) {
                        refreshImage.setVisibility(View.GONE);
                        // The style is read once per load, so every area page of one load uses the
                        // same layout.
                        DataStyle style = MmkvCache.getInstance().getStyle();
                        JSONArray datas = object.getJSONArray("data");
                        // Kept in the msg field for the price dialogs and for re-showing them from
                        // the edit icon.
                        msg = object.getString("msg");

                        for (int index = 0; index < datas.length(); index++) {
                            JSONObject json = datas.getJSONObject(index);
                            ChannelCityVo vo = new ChannelCityVo();
                            // Only the first entry carries need_login. The popup is posted to the
                            // UI thread because it is shown from inside the response handler.
                            if (index == 0) {
                                need_login = json.getString("need_login");
                                if ("1".equals(need_login)) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new XPopup.Builder(getActivity())
                                                        .popupAnimation(PopupAnimation.NoAnimation).asCustom(loginPopup)
                                                        .show();
                                            }
                                        });
                                    }

                                }
                            }

                            // For "area" entries the name and id come from area_name and area_id;
                            // other entries map title and kindid into the same two fields, so the
                            // grid and tabs treat both kinds alike.
                            String is = json.getString("is");
                            vo.setIs(is);
                            if (is.equals("area")) {
                                String area_name = json.getString("area_name");
                                int area_id = json.getInt("area_id");
                                vo.setArea_id(area_id);
                                vo.setArea_name(area_name);
                                vo.setPosition(index);
                                areaList.add(vo);
                                allCities.add(vo);
                            } else {
                                int area_id = json.getInt("kindid");
                                String area_name = json.getString("title");
                                vo.setArea_id(area_id);
                                vo.setArea_name(area_name);
                                vo.setPosition(index);
                                kindList.add(vo);
                                allCities.add(vo);
                            }
                            // Every entry, of either kind, becomes a tab, which keeps an entry's
                            // position equal to its tab index.
                            cityItems.add(vo);
                        }
                        // The search grid starts with every entry listed.
                        filteredCities.addAll(allCities);
                        cityAdapter.notifyDataSetChanged();
                        if (tabLayout != null) {
                            tabLayout.removeAllTabs();
                        }
                        // Builds one tab and one page per entry, tagging the tab with its entry.
                        // Area tabs get a page type chosen by the cached style; every other kind
                        // gets an analysis page.
                        for (int index = 0; index < cityItems.size(); index++) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setTag(cityItems.get(index));
                            tab.setText(cityItems.get(index).getArea_name());
                            tabLayout.addTab(tab);
                            if (((ChannelCityVo) tab.getTag()).getIs().equals("area")) {
                                if (style == DataStyle.Table_1) {
                                    currentFragment = SubsTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag());
                                } else if (style == DataStyle.TableText_3) {//图文
                                    currentFragment = SubsCityMsgFragment.newInstance((ChannelCityVo) tab.getTag());
                                } else if (style == DataStyle.Simplicity_4) {//简约
                                    currentFragment = SubsTabTitleCity03Fragment.newInstance((ChannelCityVo) tab.getTag());
                                }
                            } else {
                                currentFragment = AnalysisFragment.newInstance(0, (ChannelCityVo) tab.getTag(), "");
                                offset++;
                            }
                            fragments.add(currentFragment);
                        }
                        // Titles and pages are handed over together so the adapter reports
                        // matching counts and titles.
                        pagerAdapter.setData(fragments, cityItems);
                        pagerAdapter.notifyDataSetChanged();
                        //定位到指定的
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (cityItems.size() > position) {
                                    tabLayout.getTabAt(position).select();
                                    selectedCity = cityItems.get(position);
                                }
                                if (selectedCity != null) {
                                    LogUtil.info("debug", "之后的vo--areaid----" + selectedCity.getArea_id() + "----" +
                                            selectedCity.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedCity.getPosition());
                                }
                            }
                        }, 100);
                        // Keeps selectedCity in step with the tab index, replacing the listener
                        // set by any earlier load; the logged position is the load's start
                        // position, not the tab's.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectedCity = cityItems.get(tab.getPosition());
                                if (selectedCity != null) {
                                    LogUtil.info("debug", "之后的vo--areaid----" + selectedCity.getArea_id() + "----" +
                                            selectedCity.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedCity.getPosition());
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
                        // Links swipes and tab taps, and recreates the tabs from the adapter's
                        // titles.
                        tabLayout.setupWithViewPager(viewPager);
                        // The guide keeps appearing on each load until it is dismissed once, which
                        // stores false under this key.
                        if (MmkvCache.getInstance().getBoolean("more_guide", true)) {
                            showMoreGuide();
                        }
                        // The product id is read whenever alertType is present. Times are read
                        // only for types 2, 3 and 4 and only when a description is present;
                        // otherwise the fields keep values from an earlier load.
                        if (object.has("alertType")) {
                            alertType = object.getInt("alertType");
                            productId = object.getString("fpt");
                            if (object.has("descri")) {
                                if (alertType == 2 || alertType == 3 || alertType == 4) {
                                    nowTime = object.getLong("nowTime");
                                    endTime = object.getLong("endTime");
                                }
                                descText = object.getString("descri");
                            }
                            // These flags are written by the show methods, so each dialog opens by
                            // itself at most once: price_show covers types 0, 1 and 2, and
                            // price_show02 covers type 4.
                            boolean isPriceShow = MmkvCache.getInstance().getBoolean("price_show",false);
                            boolean isPriceShow02 = MmkvCache.getInstance().getBoolean("price_show02",false);
                            if (alertType == 1) {
                                shareText.setVisibility(View.GONE);
                                editImage.setVisibility(View.VISIBLE);
                                editImage.setImageResource(R.mipmap.ic_xufei_gift);
                              if(!isPriceShow){
                                  showPriceWithGiftDialog(msg, descText);
                              }
                            } else if (alertType == 2 || alertType == 0) {
                                shareText.setVisibility(View.GONE);
                                editImage.setVisibility(View.VISIBLE);
                                editImage.setImageResource(R.mipmap.ic_xufei_no_gift);
                              if(!isPriceShow){
                                  showPriceGoOnDialog(msg, descText, nowTime, endTime);
                              }
                            } else if (alertType == 3) {
                                shareText.setVisibility(View.GONE);
                                editImage.setVisibility(View.VISIBLE);
                                editImage.setImageResource(R.mipmap.ic_xufei_no_gift02);
                            } else if (alertType == 4) {
                                shareText.setVisibility(View.GONE);
                                editImage.setVisibility(View.VISIBLE);
                                editImage.setImageResource(R.mipmap.ic_xufei_no_gift02);
                              if(!isPriceShow02){
                                  showPriceGoOnDialog02(msg, descText, nowTime, endTime);
                              }
                            } else {
                                shareText.setVisibility(View.VISIBLE);
                                editImage.setVisibility(View.GONE);
                                shareText.setText("分享\n有礼");
                            }
                        } else {
                            shareText.setVisibility(View.VISIBLE);
                            editImage.setVisibility(View.GONE);
                            shareText.setText("分享\n有礼");
                        }
                    } else {
                        //请求失败时打开订单页面
                        String userId = "";
                        try {
                            userId = UserManager.getInstance().getUser().getUserId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.H5_URL + "index.php/person/myordered?userId=" + userId);
                        EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Highlights the more icon with a circle padded by 10 over a dimmed background, using the
     * guide layout. The label with alwaysShow makes it appear on each call; the removal callback
     * is what stops later loads from calling this. Any failure building the guide is printed and
     * ignored.
     */
    private void showMoreGuide() {
        try {
            Builder builder = NewbieGuide.with(this);
            builder.setLabel("guide15")
                    .alwaysShow(true)
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .addHighLight(moreImage, HighLight.Shape.CIRCLE, 10)//与高亮区域的间距
                                    .setBackgroundColor(Color.parseColor("#A1000000"))
                                    .setLayoutRes(R.layout.view_guide_city_more_layout)
                    );
            builder.setOnGuideChangedListener(new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {
                    LogUtil.info("debug", "--onShowed--");
                }

                @Override
                public void onRemoved(Controller controller) {
                    LogUtil.info("debug", "--onRemoved--");
                    MmkvCache.getInstance().put("more_guide", false);
                }
            });
            NewbieGuideUtil.showGuide(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the lists and tabs at once, then reloads with the start position from the activity
     * intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityChannelHolder holder) {
        if (cityItems != null) {
            cityItems.clear();
        }
        if (fragments != null) {
            fragments.clear();
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        loadChannels(getActivity().getIntent().getIntExtra("position", 3));
    }

    /**
     * After a login the subscribe screen is started and this host activity is finished, so the
     * screen is built afresh for the logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SubscribeActivity.class);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alert state filled by handleResponse and read by onClick and the dialogs; nowTime and
     * endTime are treated as seconds, since the dialogs multiply their difference by 1000.
     */
    long nowTime, endTime;
    private String productId = "";
    int alertType = 0;
    String descText = "";
    String msg = "";
    /**
     * Set in onCreateView; initView reads it for every lookup.
     */
    private View rootView;

    /**
     * One switch for the fragment's views and for the buttons in the dialog layouts, which each
     * show method wires to this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When the first entry demanded login and nobody is logged in, the login screen opens
            // instead. Otherwise the channel select screen gets the current page index and this
            // activity is finished.
            case R.id.iv_more:
            case R.id.ll_c:
                try {
                    if ("1".equals(need_login) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }
                    Intent intent = new Intent(getActivity(), NewChannelSelectActivity.class);
                    int posotion = viewPager.getCurrentItem();
                    LogUtil.info("debug", "posotion==" + posotion);
                    intent.putExtra("position", posotion);
                    startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Re-shows the dialog that matches alertType whatever the show-once flags say; types 3
            // and 4 share the second no-gift dialog.
            case R.id.iv_edit:
                if (alertType == 1) {
                    showPriceWithGiftDialog(msg, descText);
                } else if (alertType == 2 || alertType == 0) {
                    showPriceGoOnDialog(msg, descText, nowTime, endTime);
                } else if (alertType == 3 || alertType == 4) {
                    showPriceGoOnDialog02(msg, descText, nowTime, endTime);
                }
                break;
            // Shares a link for the selected entry; the link carries the entry's is value, its id
            // and the user id, or an empty user id when nobody is logged in.
            case R.id.tv_edit:
                String title = "最新" + selectedCity.getArea_name() + "收购价";
                String userId = "";
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = "https://web.example/index.php/share?type=" + selectedCity.getIs() + "&sourceId=" + selectedCity.getArea_id() + "&userId=" + userId;
                CommonUtil.shareLink(getActivity(), null, title, "分享商户真实收购价获得10天会员。分享官方推荐价格获得10天会员、我要买卖语音广播,尽在示例app", "http://img.example/app/images/logo.jpg", url);
                break;
            // Requires login, then toggles only between Table_1 and Simplicity_4; any other style
            // leaves the click without effect. The cache is written before loadChannels so the
            // reload builds pages of the new type, and the choice is then sent to the server.
            case R.id.img_qiehuan:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                DataStyle style = MmkvCache.getInstance().getStyle();
                if (DataStyle.Table_1 == style) {
                    MmkvCache.getInstance().setStyle(DataStyle.Simplicity_4);
                    EventBus.getDefault().post(new DataStyleChangedEvent());
                    loadChannels(getActivity().getIntent().getIntExtra("position", 3));
                    saveStyleType("4");
                } else if (DataStyle.Simplicity_4 == style) {
                    MmkvCache.getInstance().setStyle(DataStyle.Table_1);
                    EventBus.getDefault().post(new DataStyleChangedEvent());
                    loadChannels(getActivity().getIntent().getIntExtra("position", 3));
                    saveStyleType("1");
                }
                break;
            case R.id.iv_refresh:
                // Refresh reloads when no tabs were built or the icon is shown after a failed
                // load. With a repeat count of 1 the icon turns twice, 800 ms each, 1600 ms in
                // total.
                if (cityItems != null && (cityItems.size() == 0 || refreshImage.getVisibility() == View.VISIBLE)) {
                    if (rotateAnimation != null) {
                        //对ImageView开始添加动画
                        refreshImage.startAnimation(rotateAnimation);
                    }
                    loadChannels(getActivity().getIntent().getIntExtra("position", 3));
                }
                break;
            // These cancel icons live in the dialog layouts and close only their own dialog.
            case R.id.iv_no_gift_cancel:
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                break;
            case R.id.iv_no_gift_cancel02:
                if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                    noGiftDialog02.dismiss();
                }
                break;
            // Requires login and a product id from the last load, then closes the dialog and
            // requests pay info without the gift, passing "0".
            case R.id.tv_buy_now:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                TitleVo vo = new TitleVo();
                vo.setProductId(productId);
                buyProduct(vo, "0");
                break;
            // Here the dialog closes before the login check, so it closes even when the login
            // screen opens.
            case R.id.tv_buy_now02:
                if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                    noGiftDialog02.dismiss();
                }
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                TitleVo vo02 = new TitleVo();
                vo02.setProductId(productId);
                buyProduct(vo02, "0");
                break;
            case R.id.iv_cancel_with_gift:
                if (withGiftDialog != null && withGiftDialog.isShowing()) {
                    withGiftDialog.dismiss();
                }
                break;
            // The gift dialog's button passes "1" as the give value, where the other purchase
            // paths pass "0".
            case R.id.tv_get_now:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                if (withGiftDialog != null && withGiftDialog.isShowing()) {
                    withGiftDialog.dismiss();
                }
                TitleVo giftVo = new TitleVo();
                giftVo.setProductId(productId);
                buyProduct(giftVo, "1");
                break;
            // Clearing the text makes the watcher refill the grid, so the next search starts from
            // the full list.
            case R.id.iv_pop_cancel:
                searchEdit.setText("");
                if(channelLayout!=null){
                    channelLayout.setVisibility(View.GONE);
                }
                if (KeyboardUtils.isKeyboardShown(getActivity())) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
                }
                break;
            case R.id.iv_text_delete:
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                }
                break;
            case R.id.ll_search:
                if(channelLayout!=null){
                    channelLayout.setVisibility(View.VISIBLE);
                    showKeyboard(getActivity(),searchEdit);
                }

                break;
        }
    }

    /**
     * The field is made focusable and given focus first, because the input method only shows the
     * keyboard for the view that holds focus.
     */
    public static void showKeyboard(final Activity activity, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Purchase started from elsewhere through EventBus; it needs a product id from the last load,
     * closes both no-gift dialogs and skips the login check the buttons make.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyNowEvent event) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (noGiftDialog != null && noGiftDialog.isShowing()) {
            noGiftDialog.dismiss();
        }
        if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
            noGiftDialog02.dismiss();
        }
        TitleVo vo = new TitleVo();
        vo.setProductId(productId);
        buyProduct(vo, "0");
    }

    /**
     * Sends the chosen style code as a JSON body with the user id. The local style has already
     * changed before this call, and the reply is only logged, so a failed save leaves the app on
     * the new style.
     */
    private void saveStyleType(String type) {

        Map<String, String> params = new HashMap<>();
        String id = "";
        try {
            id = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", id);
        params.put("style_type", type);
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.STYLE_URL + "ediStyle");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("debug", e.toString());
            }

            public void handleResponse(String content, int id) {
                try {
                    LogUtil.info("debug", content);
                    // isSuc and msg are read but not used; a reply missing them is printed and
                    // ignored.
                    JSONObject object = new JSONObject(content);
                    object.getInt("isSuc");
                    object.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed fragment. The popup
        // and the price dialogs are dismissed so they do not outlive the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginPopup != null) {
            loginPopup.dismiss();
        }
        if (noGiftDialog != null && noGiftDialog.isShowing()) {
            noGiftDialog.dismiss();
        }
        if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
            noGiftDialog02.dismiss();
        }
        if (withGiftDialog != null && withGiftDialog.isShowing()) {
            withGiftDialog.dismiss();
        }
    }

    /**
     * Inflates a fresh layout on every call and wires its cancel and buy buttons to onClick.
     * Literal backslash-r-backslash-n sequences in the server text become real line breaks.
     */
    private void showPriceGoOnDialog(String msg, String desc, long nowTime, long endTime) {
        View pricePopup = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout, null);
        ImageView cancelImg = (ImageView) pricePopup.findViewById(R.id.iv_no_gift_cancel);
        cancelImg.setOnClickListener(this);
        TextView priceMsg = (TextView) pricePopup.findViewById(R.id.tv_no_msg);
        priceMsg.setText(msg.replace("\\r\\n", "\r\n"));
        TextView priceDesc = (TextView) pricePopup.findViewById(R.id.tv_no_desc);
        priceDesc.setText(desc.replace("\\r\\n", "\r\n"));

        TextView buyNowTv = (TextView) pricePopup.findViewById(R.id.tv_buy_now);
        buyNowTv.setOnClickListener(this);
        CountdownView mCvCountdownViewTest = pricePopup.findViewById(R.id.cv_time);
        // When the countdown ends the dialog closes by itself.
        mCvCountdownViewTest.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
            }
        });

        // Seconds to milliseconds: nowTime 1000 and endTime 4600 give 3,600,000 ms, one hour. When
        // neither time was ever read, both are 0 and the duration is 0.
        long endTimes = (endTime - nowTime) * 1000;
        mCvCountdownViewTest.start(endTimes);
        Window window = noGiftDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        // An empty bitmap drawable draws nothing, so only the layout's own shape is visible behind
        // the content.
        window.setBackgroundDrawable(new BitmapDrawable());
        noGiftDialog.setCanceledOnTouchOutside(false);
        // Shown and marked as shown only when not already on screen; the content is set afterwards
        // in either case, so a re-show replaces the old layout.
        if (!noGiftDialog.isShowing()) {
            MmkvCache.getInstance().put("price_show", true);
            noGiftDialog.show();
        }
        window.setContentView(pricePopup);
    }

    /**
     * Same as the first countdown dialog, but with its own dialog, layout, ids and show-once flag
     * price_show02.
     */
    private void showPriceGoOnDialog02(String msg, String desc, long nowTime, long endTime) {
        View pricePopup = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout02, null);
        ImageView cancelImg = (ImageView) pricePopup.findViewById(R.id.iv_no_gift_cancel02);
        cancelImg.setOnClickListener(this);
        TextView priceMsg = (TextView) pricePopup.findViewById(R.id.tv_no_msg02);
        priceMsg.setText(msg.replace("\\r\\n", "\r\n"));
        TextView priceDesc = (TextView) pricePopup.findViewById(R.id.tv_no_desc02);
        priceDesc.setText(desc.replace("\\r\\n", "\r\n"));

        TextView buyNowTv = (TextView) pricePopup.findViewById(R.id.tv_buy_now02);
        buyNowTv.setOnClickListener(this);
        CountdownView mCvCountdownViewTest = pricePopup.findViewById(R.id.cv_time02);
        mCvCountdownViewTest.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (noGiftDialog02 != null && noGiftDialog02.isShowing()) {
                    noGiftDialog02.dismiss();
                }
            }
        });

        long endTimes = (endTime - nowTime) * 1000;
        mCvCountdownViewTest.start(endTimes);
        Window window = noGiftDialog02.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new BitmapDrawable());
        noGiftDialog02.setCanceledOnTouchOutside(false);
        if (!noGiftDialog02.isShowing()) {
            MmkvCache.getInstance().put("price_show02", true);
            noGiftDialog02.show();
        }
        window.setContentView(pricePopup);
    }

    /**
     * Gift dialog without a countdown; it writes the same price_show flag as the first countdown
     * dialog, so showing either one suppresses both automatic shows.
     */
    private void showPriceWithGiftDialog(String msg, String desc) {
        View priceWithPopup = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_with_gift_layout, null);
        ImageView cancelImg = (ImageView) priceWithPopup.findViewById(R.id.iv_cancel_with_gift);
        cancelImg.setOnClickListener(this);
        TextView priceMsg = (TextView) priceWithPopup.findViewById(R.id.tv_with_msg);
        String newMsg = msg.replace("\\r\\n", "\r\n");
        SpannableString spannableString = new SpannableString(newMsg);
        // The last 16 characters are set bold; a 20-character message bolds indexes 4 to 19, and
        // a shorter message is bolded whole.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), Math.max(0, newMsg.length() - 16), newMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 最后16个字符设置加粗
        priceMsg.setText(spannableString);
        TextView priceDesc = (TextView) priceWithPopup.findViewById(R.id.tv_with_desc);
        priceDesc.setText(desc.replace("\\r\\n", "\r\n"));
        TextView getNowTv = (TextView) priceWithPopup.findViewById(R.id.tv_get_now);
        getNowTv.setOnClickListener(this);

        Window window = withGiftDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new BitmapDrawable());
        withGiftDialog.setCanceledOnTouchOutside(false);
        // As in the countdown dialogs, the new layout is set whether or not the dialog was already
        // showing.
        if (!withGiftDialog.isShowing()) {
            MmkvCache.getInstance().put("price_show", true);
            withGiftDialog.show();
        }
        window.setContentView(priceWithPopup);
    }

    /**
     * Posts the product id and member id, and on a successful reply fills the TitleVo with seller,
     * goods id, name and order type. It then opens the pay screen with the TitleVo, the give value
     * and the list of pay options. A network error, an empty or "null" body, or suc false leaves
     * the user where they are.
     */
    private void buyProduct(TitleVo vo, String give) {
        String userIds = "";
        try {
            userIds = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getProductId());
        params.put("memberId", userIds);
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Product/getProductPayInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {

                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String content, int id) {
                try {
                    // The literal text "null" is treated like an empty body and skipped before
                    // parsing.
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        LogUtil.info("debug", "content==" + content);
                        JSONObject response = new JSONObject(content);
                        boolean isSuc = response.getBoolean("suc");
                        List<PriceVo> list = new ArrayList<>();
                        if (isSuc) {
                            JSONObject data = response.getJSONObject("data");
                            String goodId = data.getString("goodId");
                            String goodName = data.getString("goodName");
                            String order_type = data.getString("orderType");
                            String mid = data.getString("sellerId");
                            vo.setMid(mid);
                            vo.setPrice_id(goodId);
                            vo.setTitle(goodName);
                            vo.setFollow_product_type(order_type);
                            // Each pay option becomes a PriceVo, in the server's order.
                            JSONArray payList = data.getJSONArray("paylist");
                            for (int i = 0; i < payList.length(); i++) {
                                JSONObject item = payList.getJSONObject(i);
                                String name = item.getString("name");
                                String number = item.getString("number");
                                String amount = item.getString("amount");
                                String goodPrice = item.getString("goodPrice");
                                PriceVo priceVo = new PriceVo();
                                priceVo.setName(name);
                                priceVo.setNumber(number);
                                priceVo.setAmount(amount);
                                priceVo.setGoodPrice(goodPrice);
                                // Only the first option starts selected, so the pay screen opens
                                // with a default choice.
                                if (i == 0) {
                                    priceVo.setSelect(true);
                                } else {
                                    priceVo.setSelect(false);
                                }
                                list.add(priceVo);
                            }
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FollowPayActivity.class);
                            intent.putExtra("vo", vo);
                            intent.putExtra("give", give);
                            // The cast is needed for the Serializable extra overload; the list is
                            // an ArrayList, which is Serializable.
                            intent.putExtra("list", (Serializable) list);
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}

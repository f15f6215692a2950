/*
 * Loads the user's channel list from the server and shows one tab and one child page per entry in
 * a ViewPager, with an overlay grid that can be searched and that jumps to a tab.
 * onActivityCreated runs initView to wire the views and the live filter, then calls loadCityData.
 * loadCityData parses the response into cityList and its derived lists, builds a matching
 * fragmentList, picks the page type for area entries from the cached isFree value, and selects the
 * starting tab after a short delay. The same response's alertType decides whether a gift dialog, a
 * no-gift dialog or a share button appears, and the buy buttons in those dialogs call
 * fetchPayInfo, which opens FollowPayActivity. A CityChannelHolder event posted on EventBus
 * reloads everything; the fragment registers in onActivityCreated and unregisters in onDestroy.
 */
package com.milevik.qixinginfo.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.NewChannelSelectActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.ChannelCityAdapter;
import com.milevik.qixinginfo.adapter.FragmentSubsCityTitleAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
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
 * 根据城市订阅付费的页面
 */
public class NewSubscribeTitleChartCityFragment_beifen extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;

    public int i = 0;
    /**
     * Every entry from the last successful response, in server order. An entry's index here equals
     * its tab index and its stored position, and fragmentList and the pager adapter are kept in
     * step with it.
     */
    private ArrayList<ChannelCityVo> cityList;

    /**
     * Holds the page fragment most recently built in the tab loop; it is added to fragmentList
     * once per entry.
     */
    private Fragment currentFragment;

    /**
     * Entry of the selected tab. It is set by the delayed first selection and by the tab listener,
     * and the share button reads it to build its title and link.
     */
    ChannelCityVo currentVo;

    private TabLayout tabLayout;

    private FragmentSubsCityTitleAdapter pagerAdapter;

    private View rootView;

    private ImageView moreImage;
    private Dialog noGiftDialog;
    private Dialog giftDialog;

    private LinearLayout cityLayout;

    private ImageView switchImage;

    private RelativeLayout channelLayout;
    private RecyclerView cityRecycler;
    private FullyGridLayoutManager gridLayoutManager;
    private ChannelCityAdapter cityAdapter;
    private List<ChannelCityVo> filteredList;//筛选出来的城市列表
    private List<ChannelCityVo> allCityList;//全部城市列表
    private ImageView popCancelImage;

    private EditText searchEdit;

    private ImageView deleteImage;
    /**
     * areaList gets the entries whose is field equals "area", and titleList gets all other
     * entries. Both are cleared and refilled on each load.
     */
    private List<ChannelCityVo> areaList;
    private List<ChannelCityVo> titleList;

    /**
     * Spin played on the refresh icon while a reload after a failed load is running.
     */
    private Animation refreshAnimation;
    private ImageView refreshView;

    /**
     * Only inflates the layout here. The view lookups happen in initView from onActivityCreated,
     * which needs rootView to be set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_subscribe_chat_title_layout, container, false);
        return rootView;
    }

    /**
     * One child fragment per entry, in the same order as cityList, handed to the pager adapter
     * with it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Incremented once for each non-area tab built in loadCityData, and kept across reloads.
     */
    private int offset = 0;

    /**
     * Product code taken from the response's fpt field when alertType is present. Both buy buttons
     * do nothing while it is empty.
     */
    private String productId = "";
    /**
     * Set from the response. 1 leads to the gift dialog, 2 or 0 to the no-gift dialog, and any
     * other value to the share button. The edit icon reopens the dialog that matches the stored
     * value.
     */
    int alertType = 0;
    String description = "";
    private ImageView editImage;
    String msg = "";
    private LoadingDialog loadingDialog;

    /**
     * initView must run before loadCityData, because the response callback fills the adapter lists
     * and the tab strip that initView creates. Registering with EventBus first lets a channel
     * refresh event reload the page at any time after this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        initView();
        if (!isHidden()) {
            // The host activity's position extra is the tab to open, defaulting to index 3. A
            // hidden fragment skips the first load.
            loadCityData(getActivity().getIntent().getIntExtra("position", 3));
        }
        LogUtil.i("hxx", "NewSubscribeTitleChartCityFragment---" + getActivity().getIntent().getIntExtra("position", 3));
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Rotates the icon about its own center, from 0 to 360 degrees.
        refreshAnimation = new RotateAnimation(
                0,
                360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        // With one repeat the spin plays twice, so a single click gives two turns over 1600 ms.
        refreshAnimation.setRepeatCount(1);//设置动画重复次数
        refreshAnimation.setFillAfter(true);//动画结束后停留在最后一帧
        refreshAnimation.setDuration(800);

        // The lists are created before the grid adapter because the adapter is given filteredList
        // itself. The search filter changes that same list in place and then only calls
        // notifyDataSetChanged.
        filteredList = new ArrayList<>();
        allCityList = new ArrayList<>();
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        titleList = new ArrayList<>();
        // The child fragment manager keeps the tab pages nested under this fragment's lifecycle.
        pagerAdapter = new FragmentSubsCityTitleAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_title);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        shareText = (TextView) rootView.findViewById(R.id.tv_edit);
        shareText.setOnClickListener(this);
        editImage = (ImageView) rootView.findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
        refreshView = (ImageView) rootView.findViewById(R.id.iv_refresh);
        refreshView.setOnClickListener(this);

        // Both dialogs are created once and reused. Each show call inflates a fresh content view
        // and puts it into the same window.
        noGiftDialog = new Dialog(getActivity());
        noGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        giftDialog = new Dialog(getActivity());
        giftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_c);
        cityLayout.setOnClickListener(this);
        switchImage = (ImageView) rootView.findViewById(R.id.img_qiehuan);
        switchImage.setOnClickListener(this);

        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);
        channelLayout.setOnClickListener(this);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);

        cityRecycler = (RecyclerView) rootView.findViewById(R.id.rv_channel_city);
        // Four columns per row in the search overlay grid.
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        cityAdapter = new ChannelCityAdapter(getActivity(), null, filteredList, 20);
        cityRecycler.setLayoutManager(gridLayoutManager);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
        cityAdapter.setOnChannelCityClickListener(new ChannelCityAdapter.ChannelCityClickListener() {
            @Override
            public void onItemClick(View v, ChannelCityVo vo, int position) {
                channelLayout.setVisibility(View.GONE);
                tabLayout.getTabAt(vo.getPosition()).select();

                searchEdit.setText("");
                if (KeyboardUtils.isKeyboardShowing(getActivity())) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
                }
            }

            @Override
            public void onItemLongClick(View v, ChannelCityVo vo, int position) {

            }

            @Override
            public void onDeleteClick(View v, ChannelCityVo vo, int position) {

            }
        });
        popCancelImage = (ImageView) rootView.findViewById(R.id.iv_pop_cancel);
        popCancelImage.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.et_city_search);
        // Tapping the search field opens the overlay, so the grid is visible while the user types.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelLayout.setVisibility(View.VISIBLE);
            }
        });
        deleteImage = (ImageView) rootView.findViewById(R.id.iv_text_delete);
        deleteImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while there is text to clear.
                if (s.length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the grid from allCityList on every edit, keeping entries whose name
                // contains the typed text. String.contains is case-sensitive, so typing "ab" keeps
                // an entry named "xaby" but drops "xAby". The contains check on filteredList stops
                // an entry from being added twice.
                if (filteredList != null) {
                    filteredList.clear();
                }

                if (!TextUtils.isEmpty(s.toString())) {
                    for (int y = 0; y < allCityList.size(); y++) {
                        ChannelCityVo vo = allCityList.get(y);
                        if (vo.getArea_name().contains(s.toString())) {
                            if (!filteredList.contains(vo)) {
                                filteredList.add(vo);
                            }
                        }
                    }
                } else {
                    // Empty text restores the full list.
                    filteredList.addAll(allCityList);
                }

                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void loadCityData(final int position) {
        // A new cancelable loading dialog is created for each load. It is dismissed in both the
        // success and the error path.
        this.loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgress, "正在拼命加载，请稍后...");
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // The request sends only the current user's id, so the server returns that user's own
        // channel list.
        params.put("userId", UserManager.getInstance().getUser().getUserId());

        ((PostRequest) HttpManager.createFormBuilder()
                .url(ApiUrls.BASE_URL + "Com/selectAreaNav"))
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String result = (String) response;
                        handleResponse(result, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a network failure the refresh icon is shown. Clicking it reloads
                        // only while cityList is empty.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        refreshView.setVisibility(View.VISIBLE);
                    }

                    // Parses the response, rebuilds every list, the tabs and the pages, and then
                    // sets up the renewal prompt. Any JSON error is only printed, and the loading
                    // dialog has already been dismissed by then.
                    public void handleResponse(String result, int id) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        LogUtil.i("hxx", "sub---" + result);
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            int isSuc = object.getInt("isSuc");
                            // All lists and tabs are cleared before isSuc is checked, so an
                            // earlier load's data never mixes with this one.
                            if (cityList != null) {
                                cityList.clear();
                            }
                            if (titleList != null) {
                                titleList.clear();
                            }
                            if (areaList != null) {
                                areaList.clear();
                            }
                            if (allCityList != null) {
                                allCityList.clear();
                            }
                            if (fragmentList != null) {
                                fragmentList.clear();
                            }

                            if (tabLayout != null) {
                                tabLayout.removeAllTabs();
                            }

                            if (isSuc == 1) {
                                refreshView.setVisibility(View.GONE);
                                // The cached isFree value, default 0, decides which page class
                                // each area tab gets further below.
                                int isFree = MmkvCache.getInstance().getInt("isFree", 0);
                                JSONArray jsonArray = object.getJSONArray("data");
                                msg = object.getString("msg");

                                // Each array element becomes one entry whose position is its array
                                // index. Area entries take area_name and area_id, while every
                                // other kind stores kindid and title in the same two fields. This
                                // lets the tabs and the search grid treat both kinds alike.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray.getJSONObject(i);
                                    ChannelCityVo vo = new ChannelCityVo();
                                    String is = itemObject.getString("is");
                                    vo.setIs(is);
                                    if (is.equals("area")) {
                                        String name = itemObject.getString("area_name");
                                        int areaId = itemObject.getInt("area_id");
                                        vo.setArea_id(areaId);
                                        vo.setArea_name(name);
                                        vo.setPosition(i);
                                        areaList.add(vo);
                                        allCityList.add(vo);
                                    } else {
                                        int kid = itemObject.getInt("kindid");
                                        String tit = itemObject.getString("title");
                                        vo.setArea_id(kid);
                                        vo.setArea_name(tit);
                                        vo.setPosition(i);
                                        titleList.add(vo);
                                        allCityList.add(vo);
                                    }
                                    cityList.add(vo);
                                }

                                // The search grid starts out showing every entry.
                                filteredList.clear();
                                filteredList.addAll(allCityList);
                                cityAdapter.notifyDataSetChanged();
                                if (tabLayout != null) {
                                    tabLayout.removeAllTabs();
                                }
                                // Adds one tab per entry and tags it with that entry.
                                for (int x = 0; x < cityList.size(); x++) {
                                    TabLayout.Tab tab = tabLayout.newTab();
                                    tab.setTag(cityList.get(x));
                                    tab.setText(cityList.get(x).getArea_name());
                                    tabLayout.addTab(tab);

                                    // For area entries, isFree 1 builds SubsTabTitleCityFragment,
                                    // 3 builds SubsCityMsgFragment and 4 builds
                                    // SubsTabTitleCity03Fragment. The switch button toggles the
                                    // cached value between 1 and 4.
                                    if (((ChannelCityVo) tab.getTag()).getIs().equals("area")) {
                                        if (isFree == 1) {
                                            currentFragment = SubsTabTitleCityFragment.newInstance((ChannelCityVo) tab.getTag());
                                        } else if (isFree == 3) {
                                            currentFragment = SubsCityMsgFragment.newInstance(((ChannelCityVo) tab.getTag()));
                                        } else if (isFree == 4) {
                                            currentFragment = SubsTabTitleCity03Fragment.newInstance((ChannelCityVo) tab.getTag());
                                        }
                                    } else {

                                        // Non-area entries always get an AnalysisFragment page.
                                        currentFragment = AnalysisFragment.newInstance((ChannelCityVo) tab.getTag());
                                        offset++;
                                    }

                                    fragmentList.add(currentFragment);
                                }

                                // The pages and the entries are passed together, so page i and tab
                                // i describe the same entry.
                                pagerAdapter.setData(fragmentList, cityList);
                                // ViewPager treats any limit below 1 as 1, so the pages next to
                                // the current one are still kept alive.
                                viewPager.setOffscreenPageLimit(0);
                                viewPager.setAdapter(pagerAdapter);

                                // Selects the requested tab 100 ms later, after the pager has
                                // attached the tabs. The index is used only if it is inside the
                                // list; for example, the default 3 needs at least four entries.
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cityList.size() > position) {
                                            tabLayout.getTabAt(position).select();
                                            currentVo = cityList.get(position);
                                        }
                                        LogUtil.i("hxx", "之后的vo--areaid----" + currentVo.getArea_id() + "----" + currentVo.getArea_name() + "--位置---" + position + "-----vo的pos---" + currentVo.getPosition());
                                    }
                                }, 100);

                                // Keeps currentVo in step with the visible tab. It reads the tab
                                // position rather than its tag, because the tab strip is rebuilt
                                // below.
                                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        currentVo = cityList.get(tab.getPosition());
                                        LogUtil.i("hxx", "之后的vo--areaid----" + currentVo.getArea_id() + "----" + currentVo.getArea_name() + "--位置---" + position + "-----vo的pos---" + currentVo.getPosition());
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                                // Both calls rebuild the tab strip from the adapter's page titles
                                // and link tab selection to page swipes.
                                tabLayout.setupWithViewPager(viewPager);
                                tabLayout.setTabsFromPagerAdapter(pagerAdapter);

                                // The guide keeps appearing on each load until it has been
                                // dismissed once, because its removal callback clears this flag,
                                // which defaults to true.
                                if (MmkvCache.getInstance().getBoolean("more_guide", true)) {
                                    showMoreGuide();
                                }

                                // alertType and fpt must come together. nowTime and endTime are
                                // read only when alertType is 2 and descri is present; otherwise
                                // they keep their earlier values, which start at 0.
                                if (object.has("alertType")) {
                                    alertType = object.getInt("alertType");
                                    productId = object.getString("fpt");
                                    if (object.has("descri")) {
                                        if (alertType == 2) {
                                            nowTime = object.getLong("nowTime");
                                            endTime = object.getLong("endTime");
                                        }

                                        description = object.getString("descri");
                                    }
                                    // Set to true whenever either dialog is shown, so the
                                    // automatic popup does not appear again while the flag stays
                                    // true. The edit icon can still open the dialog by hand.
                                    boolean isPriceShow = MmkvCache.getInstance().getBoolean("price_show", false);
                                    if (alertType == 1) {
                                        shareText.setVisibility(View.GONE);
                                        editImage.setVisibility(View.VISIBLE);
                                        editImage.setImageResource(R.mipmap.ic_xufei_gift);
                                        if (!isPriceShow) {
                                            showGiftDialog(msg, description);
                                        }
                                    } else if (alertType == 2 || alertType == 0) {
                                        shareText.setVisibility(View.GONE);
                                        editImage.setVisibility(View.VISIBLE);
                                        editImage.setImageResource(R.mipmap.ic_xufei_no_gift);

                                        if (!isPriceShow) {
                                            showNoGiftDialog(msg, description, nowTime, endTime);
                                        }
                                    } else {
                                        // Any other alertType value shows the share button instead
                                        // of the renewal icon.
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
                                // When isSuc is not 1, the user is sent to a web page built from
                                // their user id, an analytics event is recorded, and the host
                                // activity is finished.
                                String memberId = UserManager.getInstance().getUser().getUserId();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebH5Activity.class);
                                intent.putExtra("url", "http://www.recycle.example/index.php/person/myordered?userId=" + memberId);

                                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);

                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示“更多”按钮的引导
     */
    private void showMoreGuide() {
        // alwaysShow(true) makes the guide library show this page on every call, so the more_guide
        // cache flag alone decides whether it appears. It highlights the more icon with a circle
        // padded by 10.
        com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("guide3")
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLight(moreImage, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, 10)
                        .setBackgroundColor(Color.parseColor("#A1000000"))
                        .setLayoutRes(R.layout.view_guide_city_more_layout)
                )
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("hxx", "--onShowed--");
                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        LogUtil.i("hxx", "--onRemoved--");
                        // Clearing the flag here stops later loads from showing the guide again.
                        MmkvCache.getInstance().put("more_guide", false);
                    }
                })
                .show();
    }

    //频道刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityChannelHolder event) {
        // Handles a channel refresh event on the main thread. It drops the current entries, pages
        // and tabs, then reloads from the server using the intent's starting tab.
        if (cityList != null) {
            cityList.clear();
        }
        if (fragmentList != null) {
            fragmentList.clear();
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        pagerAdapter = null;
        loadCityData(getActivity().getIntent().getIntExtra("position", 3));
    }

    private RelativeLayout searchLayout;

    /**
     * One handler serves this fragment's views and the buttons inside both dialogs, because each
     * show method registers this fragment as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                if (alertType == 1) {//提示赠送
                    showGiftDialog(msg, description);
                } else if (alertType == 2 || alertType == 0) {//提示续费
                    showNoGiftDialog(msg, description, nowTime, endTime);
                }
                break;
            case R.id.iv_cancel_with_gift:
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
                break;
            case R.id.tv_get_now:
                // The gift button needs the product code from the last response. It passes give
                // "1" to the payment screen, while the no-gift button passes "0".
                if (TextUtils.isEmpty(productId)) {
                    return;
                }

                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
                TitleVo vo = new TitleVo();
                vo.setProductId(productId);
                fetchPayInfo(vo, "1");
                break;
            case R.id.iv_more:
            case R.id.ll_c:
                // Both the more icon and the city strip open the channel selector with the current
                // page index and then finish this screen.
                Intent intent = new Intent(getActivity(), NewChannelSelectActivity.class);
                int position = viewPager.getCurrentItem();
                LogUtil.i("hxx", "posotion==" + position);
                intent.putExtra("position", position);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.iv_pop_cancel:
                searchEdit.setText("");
                if (channelLayout != null) {
                    channelLayout.setVisibility(View.GONE);
                }
                if (KeyboardUtils.isKeyboardShowing(getActivity())) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
                }
                break;
            case R.id.iv_text_delete:
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                }
                break;
            case R.id.ll_search:
                if (channelLayout != null) {
                    channelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_no_gift_cancel:
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                break;
            case R.id.tv_buy_now:
                if (TextUtils.isEmpty(productId)) {
                    return;
                }

                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                TitleVo vo1 = new TitleVo();
                vo1.setProductId(productId);
                fetchPayInfo(vo1, "0");
                break;
            case R.id.img_qiehuan:
                // Toggles the cached isFree value between 1 and 4 and reloads, which swaps the
                // page class used for area tabs. For example, 1 becomes 4 and area tabs are
                // rebuilt as SubsTabTitleCity03Fragment. Any other value leaves everything
                // unchanged.
                int switchType = MmkvCache.getInstance().getInt("isFree", 0);
                if (1 == switchType) {
                    MmkvCache.getInstance().put("isFree", 4);
                    loadCityData(getActivity().getIntent().getIntExtra("position", 3));
                } else if (4 == switchType) {
                    MmkvCache.getInstance().put("isFree", 1);
                    loadCityData(getActivity().getIntent().getIntExtra("position", 3));
                }
                break;
            case R.id.iv_refresh:
                // Reloads only when no entries are loaded, which is the state after a failed load,
                // the only time this icon is made visible.
                if (cityList != null && cityList.size() == 0) {
                    if (refreshAnimation != null) {
                        refreshView.startAnimation(refreshAnimation);
                    }
                    loadCityData(getActivity().getIntent().getIntExtra("position", 3));
                }
                break;
            case R.id.tv_edit:
                //分享
                String title = "最新" + currentVo.getArea_name() + "收购价";
                String userId1 = UserManager.getInstance().getUser().getUserId();
                String url = "https://wx.recycle.example/index.php/share?type=" + currentVo.getIs() + "&sourceId=" + currentVo.getArea_id() + "&userId=" + userId1;
                CommonUtil.shareOffer(getActivity(), null, title,
                        "分享商户真实收购价获赠10天会员。分享官方推荐价格获赠10天会员、我要买卖语音广播,尽在示例app",
                        "http://img.media.example/app/logo/logo.jpg", url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in onActivityCreated, so events stop reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Read from the response when alertType is 2. The countdown multiplies their difference by
     * 1000, so they are treated as seconds.
     */
    long nowTime, endTime;

    //样式2，没有赠送
    private void showNoGiftDialog(String title, String desc, long nowTime, long endTime) {
        View noGiftView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout, null);
        ImageView ivCancel = (ImageView) noGiftView.findViewById(R.id.iv_no_gift_cancel);
        ivCancel.setOnClickListener(this);
        TextView tvTitle = (TextView) noGiftView.findViewById(R.id.tv_no_msg);
        String replace = title.replace("\\r\\n", "\r\n");

        tvTitle.setText(replace);
        TextView tvDesc = (TextView) noGiftView.findViewById(R.id.tv_no_desc);
        String replace1 = desc.replace("\\r\\n", "\r\n");

        tvDesc.setText(replace1);
        TextView tvBuy = (TextView) noGiftView.findViewById(R.id.tv_buy_now);
        tvBuy.setOnClickListener(this);
        CountdownView noCvTime = (CountdownView) noGiftView.findViewById(R.id.cv_time);
        noCvTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
            }
        });
        // Example: nowTime 1000 and endTime 4600 give 1000 × 3600 = 3,600,000 ms, a one-hour
        // countdown.
        noCvTime.start(1000 * (endTime - nowTime));

        Window window = noGiftDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty drawable replaces the default dialog frame, so only the inflated layout is
        // drawn.
        window.setBackgroundDrawable(new BitmapDrawable());
        noGiftDialog.setCanceledOnTouchOutside(false);
        // price_show is recorded only when the dialog is actually opened here, not when it is
        // already on screen.
        if (!noGiftDialog.isShowing()) {
            MmkvCache.getInstance().put("price_show", true);
            noGiftDialog.show();
        }
        // The content is put in after show, and the new view replaces the window's previous
        // content, so a reopened dialog shows the latest text.
        window.setContentView(noGiftView);
    }

    //样式1，赠送
    private void showGiftDialog(String title, String desc) {
        // Same window setup as the no-gift dialog, without a countdown, and with the end of the
        // message in bold.
        View giftView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_with_gift_layout, null);
        ImageView ivCancel = (ImageView) giftView.findViewById(R.id.iv_cancel_with_gift);
        ivCancel.setOnClickListener(this);
        TextView tvMsg = (TextView) giftView.findViewById(R.id.tv_with_msg);
        String replace = title.replace("\\r\\n", "\r\n");

        SpannableString text = new SpannableString(replace);
        // This bolds the last 16 characters of the message after the line-break conversion. For
        // example, a 30-character message gets characters 14 to 29 in bold. A shorter message is
        // bolded whole.
        text.setSpan(new StyleSpan(Typeface.BOLD), Math.max(0, replace.length() - 16), replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.setText(text);
        TextView tvDesc = (TextView) giftView.findViewById(R.id.tv_with_desc);
        String replace1 = desc.replace("\\r\\n", "\r\n");

        tvDesc.setText(replace1);
        TextView tvGet = (TextView) giftView.findViewById(R.id.tv_get_now);
        tvGet.setOnClickListener(this);
        Window window = giftDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new BitmapDrawable());
        giftDialog.setCanceledOnTouchOutside(false);
        if (!giftDialog.isShowing()) {
            MmkvCache.getInstance().put("price_show", true);
            giftDialog.show();
        }

        window.setContentView(giftView);
    }

    /**
     * 请求购买的信息
     *
     * @param titleVo
     */
    private void fetchPayInfo(final TitleVo titleVo, final String give) {
        String memberId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("fpt", titleVo.getProductId());
        params.put("memberId", memberId);

        ((PostRequest) HttpManager.createFormBuilder()
                .url(ApiUrls.BASE_URL + "Product/getProductPayInfo"))
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String result = (String) response;
                        handleResponse(result, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String result, int id) {
                        try {
                            if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                                LogUtil.i("hxx", "content==" + result);
                                JSONObject jobj = new JSONObject(result);
                                boolean suc = jobj.getBoolean("suc");

                                List<PriceVo> payList = new ArrayList<>();

                                if (suc) {
                                    JSONObject objData = jobj.getJSONObject("data");
                                    String goodId = objData.getString("goodId");
                                    String goodName = objData.getString("goodName");
                                    String orderType = objData.getString("orderType");
                                    String sellerId = objData.getString("sellerId");

                                    titleVo.setMid(sellerId);
                                    titleVo.setPrice_id(goodId);
                                    titleVo.setTitle(goodName);
                                    titleVo.setFollow_product_type(orderType);

                                    JSONArray priceArray = objData.getJSONArray("paylist");
                                    for (int i = 0; i < priceArray.length(); i++) {
                                        JSONObject priceObject = priceArray.getJSONObject(i);
                                        String name = priceObject.getString("name");
                                        String nuber = priceObject.getString("number");
                                        String amount = priceObject.getString("amount");
                                        String price = priceObject.getString("goodPrice");

                                        PriceVo priceVo = new PriceVo();
                                        priceVo.setName(name);
                                        priceVo.setNumber(nuber);
                                        priceVo.setAmount(amount);
                                        priceVo.setGoodPrice(price);

                                        // The first price option is preselected and all the others
                                        // start unselected.
                                        if (i == 0) {
                                            priceVo.setSelect(true);
                                        } else {
                                            priceVo.setSelect(false);
                                        }

                                        payList.add(priceVo);
                                    }

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FollowPayActivity.class);
                                    intent.putExtra("vo", titleVo);
                                    intent.putExtra("give", give);
                                    // The list is an ArrayList, which is Serializable, so it can
                                    // be put into the intent this way.
                                    intent.putExtra("list", (Serializable) payList);

                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Share button set up in initView. It is shown when the response has no alertType, or one
     * other than 0, 1 or 2.
     */
    private TextView shareText;
}

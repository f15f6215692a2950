/*
 * Hosts a tabbed futures screen. On creation it posts a form request for the tab list, builds one
 * fragment per returned channel according to the channel's type, and binds the fragments to a
 * ViewPager through a TabLayout. A second request fetches user details, and the service phone from
 * it feeds the dial button and any fragments built after it arrives. A main-thread handler
 * refreshes the visible page on a repeating interval, but only while the activity is resumed.
 * EventBus carries traffic both ways: search keywords go out as LabelValue events, and an incoming
 * ListPosition event reloads the tabs and selects the given index.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentQiHuoTitleAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.beans.ListPosition;
import com.milevik.qixinginfo.fragment.FuturesFenXi03Fragment;
import com.milevik.qixinginfo.fragment.FuturesHangQing03Fragment;
import com.milevik.qixinginfo.fragment.FuturesHangQingTuiJianFragment;
import com.milevik.qixinginfo.fragment.FuturesJiangTangFragment;
import com.milevik.qixinginfo.fragment.FuturesTabZhengCeJieDuFragment;
import com.milevik.qixinginfo.fragment.HangQingTuiJianNewFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Futures04Activity extends MPermissionsActivity implements View.OnClickListener {

    public static final String TAG = "Futures04Activity";
    private ImageView iv_back;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static, so it outlives this instance and is readable from other classes; onCreate resets it,
     * and both the IME search action and the search button overwrite it before posting.
     */
    public static String searchKeyword = "";
    private ArrayList<ChannelCityVo> channelList;
    private FragmentQiHuoTitleAdapter tabAdapter;
    private Fragment currentFragment;
    private TextView searchInput;     // 搜索输入框

    private TextView searchButton; //搜索按钮

    private ImageView kefuIcon;
    private LinearLayout openAccountLayout;
    private ImageView titleSortButton;

    private String backupAccount;
    private String real_name;
    /**
     * 微信账号
     */
    private String wxAccount;
    private LinearLayout rootLayout;
    /**
     * Milliseconds between refreshes. Building a type-5 tab reassigns it to 10000 or 20000, and
     * the runnable reads it each time it reschedules, so a change applies from the next
     * scheduling.
     */
    private int refreshInterval = 20 * 1000; // 默认20秒

    /**
     * Kept index-aligned with channelList. refreshCurrentFragment looks up the page to refresh by
     * the ViewPager's current item.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Taken from the intent, or 0 when the extra is absent. It is sent with the tab request and
     * passed to type-4 fragments; the value 1 also hides the open-account and sort controls.
     */
    private int navType = 0;
    /**
     * Filled by loadUserInfo. Fragments receive whatever value it holds at the moment the tab
     * response is handled.
     */
    public String kefuPhone = "";

    /**
     * Reports the time summed by onPause to analytics. It unregisters from EventBus only if
     * registered, matching the guarded registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventTracker.trackEventWithDuration(getApplicationContext(),
                "", null, 1, mDuration);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.new_daoqi_red_main));
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_daoqi_new03);
        LogUtil.info("", this.getClass().getSimpleName());

        // The guard matters because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("navType")){
            navType  = intent.getIntExtra("navType", navType);
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        openAccountLayout = findViewById(R.id.lin_yuyuekaihu);
        openAccountLayout.setOnClickListener(this);
        titleSortButton = findViewById(R.id.img_xuanze);
        titleSortButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.ll_parent);

        // High text contrast switches the root background from white to gray.
        boolean isHigh = isHighContrastEnabled(this);
        LogUtil.info("","isHigh---"+isHigh);
        if(isHigh){
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.actionsheet_gray));
        }else{
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        }
        // Because the field is static, a previous screen's keyword would otherwise carry into this
        // one.
        searchKeyword = "";
        kefuIcon = findViewById(R.id.img_wenda_kefu);
        kefuIcon.setOnClickListener(this);

        searchInput = findViewById(R.id.et_content);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索，根据搜索框输入的内容查找
                    searchKeyword = searchInput.getText().toString().trim();
                    EventBus.getDefault().post(new LabelValue(searchKeyword));
                    return true;
                }
                return false;
            }
        });
        // Tapping the field opens the separate search screen instead of editing in place.
        searchInput.setOnClickListener(v->openSearch(v));


        searchButton = findViewById(R.id.tv_sousuo);
        searchButton.setOnClickListener(this);
        viewPager = findViewById(R.id.id_page_vp);
        tabLayout = findViewById(R.id.tl_top);
        channelList = new ArrayList<>();

        // The adapter starts empty and is filled only once the channel response arrives.
        tabAdapter = new FragmentQiHuoTitleAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setTabsFromPagerAdapter(tabAdapter);

        // In navType 1 the open-account and sort controls are hidden, and the search bar's right
        // margin is zeroed so it fills the freed space.
        if(navType==1){
            openAccountLayout.setVisibility(View.GONE);
            View sousuoLayout = findViewById(R.id.lin_sousuo);
            ViewGroup.LayoutParams layoutParams = sousuoLayout.getLayoutParams();
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                sousuoLayout.setLayoutParams(layoutParams);
            }
            findViewById(R.id.iv_more_bg).setVisibility(View.GONE);
            findViewById(R.id.img_xuanze).setVisibility(View.GONE);
        }
        // Index 0 selects the first tab once channels load. The two requests run independently, so
        // their replies can arrive in either order.
        loadChannels(0);
        loadUserInfo();
    }

    private void openSearch(View v) {
        //跳转到搜索页
        PublicSearchInputActivity.start(this, 11, "");

    }

    /**
     * Set both by the delayed initial selection and by the tab listener. It keeps its previous
     * value when a requested position is out of range.
     */
    ChannelCityVo selectedChannel;

    /**
     * 获取topbar的分类数据
     */
    private void loadChannels(int position) {
        Map<String, String> paramsMap = new HashMap<>();
        String uid = "";
        // Any exception while reading the current user leaves uid empty, so the request is still
        // sent.
        try {
            uid = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("userId", uid);
        paramsMap.put("navType", String.valueOf(navType));

        PostRequest postRequest = HttpManager
                .createFormBuilder().url(ApiConfig.BASE_URL
                        + "daoqi/newTypeLise");
        postRequest.params(paramsMap)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("", "sub--Exception-" + e.toString());
            }

            // Runs on whatever thread the callback is delivered on. Every parse error is caught
            // and only logged, which leaves the tab set in whatever partial state it had reached.
            public void handleResponse(String response, int id) {
                LogUtil.info("", "sub---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean(
                            "");
                    // Lists and tabs are cleared before success is checked, so an unsuccessful
                    // reply still empties them.
                    if (channelList != null) {
                        channelList.clear();
                    }
                    if(fragments!=null){
                        fragments.clear();
                    }
                    if (tabLayout != null) {
                        tabLayout.removeAllTabs();
                    }
                    if (success) {
                        JSONArray array = object.getJSONArray("data");
                        object.getString("msg");
                        // getString and getInt throw when a key is missing, which aborts the whole
                        // loop into the catch block. optInt falls back to 0 for a missing type.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject model = array.getJSONObject(i);
                            ChannelCityVo vo = new ChannelCityVo();
                            String menuname = model.getString("menu_name");
                            int aid = model.getInt("");
                            int type = model.optInt("type");
                            String jumpUrl = model.getString("jump_url");

                            vo.setArea_id(aid);
                            vo.setArea_name(menuname);
                            vo.setType(type);
                            vo.setJump_url(jumpUrl);
                            channelList.add(vo);
                        }
                        if (tabLayout != null) {
                            tabLayout.removeAllTabs();
                        }
                        // The titles list comes from the launching intent and is null if that
                        // extra was not supplied. It is handed on to the market fragments.
                        List<FutureTitleModel> titles = (List<FutureTitleModel>) getIntent().getSerializableExtra("titles");

                        for (int i = 0; i < channelList.size(); i++) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setTag(channelList.get(i));
                            tab.setText(channelList.get(i).getArea_name());
                            tabLayout.addTab(tab);
                            ChannelCityVo vo = (ChannelCityVo) tab.getTag();
                            // The channel type picks the fragment class. Type 5 builds the
                            // recommendation page, 1 the market page, 2 the analysis page, 3 the
                            // lecture page and 4 the policy page.
                            if (vo.getType() == 5) {
                                // A cached MMKV flag chooses between the newer recommendation
                                // fragment with a 10 s refresh and the older one with a 20 s
                                // refresh.
                                if(MmkvCache.getInstance().getBoolean("",false)){
                                    refreshInterval = 10 * 1000;
                                    currentFragment = HangQingTuiJianNewFragment.newInstance(vo.getArea_id() + "", titles,kefuPhone);
                                }else{
                                    refreshInterval = 20 * 1000; // 默认20秒
                                    currentFragment = FuturesHangQingTuiJianFragment.newInstance(vo.getArea_id() + "", titles,kefuPhone);
                                }
                            } else if (vo.getType() == 1) {
                                currentFragment = FuturesHangQing03Fragment.newInstance(vo.getArea_id() + "", titles);
                            } else if (vo.getType() == 2) {
                                currentFragment = FuturesFenXi03Fragment.newInstance(vo.getArea_id() + "", "" + vo.getArea_id());
                            } else if (vo.getType() == 3) {
                                currentFragment = FuturesJiangTangFragment.newInstance();
                            } else if (vo.getType() == 4) {
                                currentFragment = FuturesTabZhengCeJieDuFragment.newInstance("" + vo.getArea_id(), "" + vo.getArea_id() ,navType);
                            }

                            fragments.add(currentFragment);
                        }
                        // Both lists are handed over in the same order, so page i shows
                        // fragments.get(i) under channelList.get(i)'s name.
                        tabAdapter.setData(fragments, channelList);
                        tabAdapter.notifyDataSetChanged();

                        // Runs 100 ms later, after setupWithViewPager below has repopulated the
                        // tabs, so the index refers to the adapter's pages. Example: position 3
                        // with only 2 channels skips the selection entirely.
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (channelList.size() > position) {
                                    tabLayout.getTabAt(position).select();
                                    selectedChannel = channelList.get(position);
                                }
                                if (null != selectedChannel) {
                                    LogUtil.info("", "之后的vo--areaid----"
                                            + selectedChannel.getArea_id() + "----"
                                            + selectedChannel.getArea_name() + "" + position + "-----vo的pos---" +
                                            selectedChannel.getPosition()

                                    );
                                }
                            }
                        }, 100);

                        // Each selection looks up its channel by tab index, not by tag, and
                        // reports the channel's area id to analytics.
                        tabLayout
                                .setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab arg0) {

                                    }

                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        selectedChannel = channelList.get(tab.getPosition());
                                        if (null != selectedChannel) {
                                            LogUtil.info("", "之后的vo333--areaid----"
                                                    + selectedChannel.getArea_id() + "----"
                                                    + selectedChannel.getArea_name() + "" + position +
                                                    "-----vo的pos---" +
                                                    selectedChannel.getPosition()

                                            );
                                            HashMap<String, String> maps = new HashMap<>();
                                            maps.put("", selectedChannel.getArea_id() + "");
                                            LogUtil.info("", "" + selectedChannel.getArea_id());
                                            EventTracker.trackEvent(mContext,
                                                    "daoqi_first_fenlei_daohang", maps, 1);
                                        }
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab arg0) {

                                    }
                                });
                        // An unbounded offscreen limit keeps every page's fragment alive. Only the
                        // visible one is refreshed by the timer.
                        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);

                        // 设置TabLayout的模式
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so
                        // the tags set on the manually added tabs above do not survive.
                        tabLayout.setupWithViewPager(viewPager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("", e.toString());
                }
            }
        });
    }


    // 定时器相关变量
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself after every run, forming a loop that only removeCallbacks in onPause or
     * onResume breaks.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshCurrentFragment(); // 刷新当前Fragment
            handler.postDelayed(this, refreshInterval); // 设置下一次刷新
        }
    };

    // 是否为首次resume标志
    private boolean firstResume = true;

    /**
     * 刷新ViewPager中当前页面的Fragment数据
     */
    private void refreshCurrentFragment() {
        LogUtil.error(TAG, "updateShownList:" + System.currentTimeMillis());


        int currentItem = viewPager.getCurrentItem();
        int size = fragments.size();
        // 确保当前索引有效且对应Fragment存在
        if (currentItem >= 0 && currentItem < size) {
            Fragment currentFragment = fragments.get(currentItem);
            // 检查Fragment是否可见且处于resumed状态
            if (currentFragment.isVisible() && currentFragment.isResumed()) {
                // 根据不同Fragment类型调用相应的刷新方法
                if (currentFragment instanceof FuturesHangQing03Fragment) {
                    ((FuturesHangQing03Fragment) currentFragment).refreshCurrentPage();
                } else if (currentFragment instanceof FuturesHangQingTuiJianFragment) {
                    ((FuturesHangQingTuiJianFragment) currentFragment).refreshCurrentPage();
                } else if(currentFragment instanceof HangQingTuiJianNewFragment){
                    ((HangQingTuiJianNewFragment) currentFragment).refreshCurrentFragment();
                }
            }
        }
    }

    /**
     * AccessibilityManager's isHighTextContrastEnabled is not in the public SDK, so it is reached
     * by reflection. The method returns false for a null context, a missing method, a non-Boolean
     * result or an invocation failure.
     */
    public static boolean isHighContrastEnabled(Context context) {
        if (context != null) {
            final AccessibilityManager accessibilityManager = (AccessibilityManager)
                    context.getSystemService(ACCESSIBILITY_SERVICE);

            Method isHighTextContrastEnabledMethod = null;
            if (accessibilityManager != null) {
                try {
                    isHighTextContrastEnabledMethod = accessibilityManager
                            .getClass().getMethod("isHighTextContrastEnabled");
                } catch (NoSuchMethodException e) {
                    LogUtil.info("FAIL",
                            "isHighTextContrastEnabled not found in AccessibilityManager");
                }
            }

            if (isHighTextContrastEnabledMethod != null) {
                try {
                    final Object object = isHighTextContrastEnabledMethod
                            .invoke(accessibilityManager);
                    if (object instanceof Boolean) {
                        return (boolean) object;
                    }
                } catch (Exception e) {
                    LogUtil.info("fail",
                            "isHighTextContrastEnabled invoked with an exception"+   e.getMessage());
                }
            }
        }
        return false;
    }


    /**
     * Delivered on the main thread. It rebuilds the whole tab set from the server and then selects
     * the index carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListPosition listPosition) {
        loadChannels(listPosition.position);
    }

    /**
     * Routes clicks on back, the service icon, open-account, sort and the search button. The
     * search button posts the current trimmed text just as the IME search action does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.img_wenda_kefu:
                dialPhone(kefuPhone);
                break;
            case R.id.lin_yuyuekaihu:
                // 判断是否登录
                if(!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    // 跳转到WebH5Activity并传递userId和flag参数
                    String userId = UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(this, WebH5Activity.class);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("flag", "");
                    map.put("userId", userId);
                    String url = RequestSigner.buildLoginUrl("newuser", map);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            case R.id.img_xuanze:
                startActivity(new Intent(this, NewDaoQiTitleSortActivity.class));
                break;
            case R.id.tv_sousuo:
                //搜索，根据搜索框输入的内容查找
                searchKeyword = searchInput.getText().toString().trim();
                //执行搜索操作
                EventBus.getDefault().post(new LabelValue(searchKeyword));
        }
    }


    /**
     * Fills real_name, wxAccount, backupAccount and kefuPhone from the user-info reply. Failures
     * are only logged or printed.
     */
    private void loadUserInfo() {
        String uid = "";
        try {
            uid = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", uid);
        PostRequest postRequest = HttpManager
                .createFormBuilder().url(ApiConfig.BASE_URL
                        + ApiPaths.USER_INFO);
        postRequest.params(paramsMap)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("", "err--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                LogUtil.info("", "response:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean(
                            "");
                    object.getString("msg");
                    if (success) {

                        JSONObject sobj = object.getJSONObject("data");
                        // getString throws on a missing key, so an absent earlier field leaves
                        // every later field unchanged, kefuPhone included, since it is read last.
                        real_name = sobj.getString("real_name");

                        wxAccount = sobj.getString("wx_account");

                        backupAccount = sobj.getString("");

                        kefuPhone = sobj.getString("kfmobile");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mStartTime is stamped in onResume and mDuration accumulates the time spent resumed across
     * all visits; pauseTime keeps the latest pause moment.
     */
    private long mStartTime;
    private long mDuration = 0;
    private long pauseTime;

    /**
     * Removing callbacks first keeps at most one refresh loop pending, even when resumes repeat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);

        // 启动定时器刷新数据
        handler.removeCallbacks(refreshRunnable); // 先移除可能存在的回调
        // Example: with the default 20000 ms, the first refresh fires 20 s after the first resume,
        // while every later resume refreshes at once and then every interval.
        if (firstResume) {
            firstResume = false;
            // 首次进入，延迟一个刷新周期调用
            handler.postDelayed(refreshRunnable, refreshInterval);
        } else {
            // 非首次进入，立即调用
            handler.post(refreshRunnable);
        }
    }


    /**
     * Adds the resumed span to mDuration and stops the refresh loop. Example: resumed at 1000 and
     * paused at 6000 adds 5000 ms.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        mDuration += pauseTime - mStartTime;
        MobclickAgent.onPause(this);
        // 停止定时器刷新
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 直接弹起拨号页面
     *
     * @param number 要拨打的号码
     */
    private void dialPhone(String number) {
        new Exception("" + number).printStackTrace();
        try {
            EventTracker.trackEvent(mContext, "call_phone", null, 1);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("" + number));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

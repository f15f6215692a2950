/*
 * Shows a three-page futures screen whose tab strip is bound to a ViewPager and opens on the
 * middle page, with a back button, a search box and an account-opening entry. onCreate wires the
 * views, builds the three fragments in page order, binds them through FragmentAdapter, and puts a
 * custom layout on whichever tab is selected. It registers with EventBus in onCreate and
 * unregisters in onDestroy. At startup it also fetches the current user's profile and stores three
 * of its fields.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.FuturesFenXi03Fragment;
import com.milevik.qixinginfo.fragment.FuturesHangQingFragment;
import com.milevik.qixinginfo.fragment.FuturesJiangTangFragment;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Hosts three tabs (行情, 分析, 讲堂) in a ViewPager. Text typed in the search box is not searched here;
 * it is posted as a LabelValue on EventBus for whichever subscriber handles it.
 */
public class Futures02Activity extends MPermissionsActivity implements View.OnClickListener {
    // 页卡内容

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds the pages in display order; index 0..2 matches titles and the tab positions tested in
     * onTabSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private FuturesHangQingFragment hangQingFragment;
    private FuturesFenXi03Fragment fenXiFragment;
    private FuturesJiangTangFragment jiangTangFragment;
    /**
     * Fixed tab labels; one index selects the page, the label and the custom tab layout, e.g.
     * index 1 is 分析 with daoqi_tablayout02.
     */
    private String[] titles = {"行情", "分析", "讲堂"};
    private LinearLayout parentLayout;
    private EditText searchEditText;
    private TextView searchTextView;
    /**
     * Set from the user-info reply in loadUserInfo, as are kfUrl and real_name; all three stay
     * null until a successful reply arrives.
     */
    private String wxAccount;
    private String kfUrl;

    private LinearLayout openAccountLayout;
    private ImageView iv_back;
    private String real_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_daoqi_main));
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_daoqi_new);
        LogUtil.i("dev--类名:", getClass().getSimpleName());
        // The guard prevents a second register call, which EventBus rejects with an exception for
        // a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        openAccountLayout = (LinearLayout) findViewById(R.id.lin_yuyuekaihu);
        openAccountLayout.setOnClickListener(this);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        // When the system's high-contrast text setting reads as on, the root gets the gray
        // background instead of white; any failure to read the setting counts as off.
        boolean high = isHighTextContrast(this);
        LogUtil.i("dev", "isHigh---" + high);
        if (high) {
            parentLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.actionsheet_gray));
        } else {
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
        searchEditText = (EditText) findViewById(R.id.et_content);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so the
                // default editor handling still runs. A blank box still posts a LabelValue with
                // an empty string.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    String s = searchEditText.getText().toString().trim();
                    EventBus.getDefault().post(new LabelValue(s));
                    return true;
                }
                return false;
            }
        });
        searchTextView = (TextView) findViewById(R.id.tv_sousuo);
        searchTextView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) findViewById(R.id.tl_top);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Passes the caller's "titles" extra through unchanged; if the extra is absent,
        // getSerializableExtra yields null and the fragment receives null.
        hangQingFragment =
                FuturesHangQingFragment.newInstance((List) getIntent().getSerializableExtra("titles"));
        fragments.add(hangQingFragment);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        fenXiFragment = FuturesFenXi03Fragment.newInstance("", "");
        fragments.add(fenXiFragment);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        jiangTangFragment = FuturesJiangTangFragment.newInstance();
        fragments.add(jiangTangFragment);
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        // The adapter receives the fragments list and the titles array in the same order, so page
        // i is paired with titles[i].
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        // Opens on page 1 (分析). This selection happens before the tab listener below is added, so
        // it triggers no onTabSelected.
        viewPager.setCurrentItem(1);
        // With only three pages, a limit of 3 keeps every page alive once it is created: from page
        // 0, page 2 is two steps away, and from page 1 both neighbours are one step away, all
        // within the limit.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager clears the tabs added above and recreates them from the adapter, then
        // keeps tab selection and paging in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        // A zero-height indicator hides the underline, so only the custom view set on the selected
        // tab shows which tab is selected.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //在onTabSelected中使用传入的Tab来设置对应的CustomView，这样就有选中状态了
                View view = null;
                // Each selection inflates a fresh view from the layout that matches the position.
                // A position outside 0..2 leaves view null, and setCustomView(null) then just
                // clears any custom view.
                if (tab.getPosition() == 0) {
                    view = LayoutInflater
                            .from(Futures02Activity.this.getApplicationContext())
                            .inflate(R.layout.daoqi_tablayout01, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText(titles[0]);
                } else if (tab.getPosition() == 1) {
                    view = LayoutInflater
                            .from(Futures02Activity.this.getApplicationContext())
                            .inflate(R.layout.daoqi_tablayout02, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText(titles[1]);
                } else if (tab.getPosition() == 2) {

                    view = LayoutInflater
                            .from(Futures02Activity.this.getApplicationContext())
                            .inflate(R.layout.daoqi_tablayout03, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText(titles[2]);
                }
                tab.setCustomView(view);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //在onTabUnselected中通过传入的Tab来设置对应的CustomView为null
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The initially selected page 1 never passed through onTabSelected, so its custom view is
        // set here by hand. Without this, the first tab shown would lack the selected look until
        // the user switches tabs.
        View view = LayoutInflater
                .from(Futures02Activity.this.getApplicationContext())
                .inflate(R.layout.daoqi_tablayout02, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(titles[1]);
        tabLayout.getTabAt(1).setCustomView(view);
        // Starts the request and returns at once; onCreate does not wait for the reply.
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so Umeng analytics can record time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Reads the accessibility high-contrast-text setting by looking up isHighTextContrastEnabled
     * at runtime through reflection. It returns false for a null context, a missing service, a
     * missing method, an exception while invoking, or a non-Boolean result.
     */
    public static boolean isHighTextContrast(Context context) {
        if (context != null) {
            Object isHighTextContrast;

            // GETTING AccessibilityManager
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (am != null) {
                Method getEnabledM = null;
                try {
                    getEnabledM = am.getClass().getMethod("isHighTextContrastEnabled");
                } catch (NoSuchMethodException e) {
                    LogUtil.i("FAIL", "isHighTextContrastEnabled not found in AccessibilityManager");
                }

                if (getEnabledM == null) {
                    return false;
                }

                // INVOKING isHighTextContrastEnabled()
                try {
                    isHighTextContrast = getEnabledM.invoke(am);
                    if (isHighTextContrast instanceof Boolean) {
                        return (Boolean) isHighTextContrast;
                    }
                } catch (Exception e) {
                    LogUtil.i("fail", "isHighTextContrastEnabled invoked with an exception" + e.getMessage());
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the three ids given this listener in onCreate are handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Does the same as the keyboard search key: it posts the trimmed text, even when that
            // text is empty.
            case R.id.tv_sousuo:
                String keyword = searchEditText.getText().toString().trim();
                EventBus.getDefault().post(new LabelValue(keyword));
                break;
            case R.id.lin_yuyuekaihu:
                // A logged-out user is sent to login instead; the account-opening web page opens
                // only for a logged-in user.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    String userId = UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(this, WebH5Activity.class);
                    // The URL carries the user id and the fixed flag ffv2 as query parameters; for
                    // example, user 42 gives h5Url + "/ffv2/Futures/showView?userId=42&flag=ffv2".
                    intent.putExtra("url", ApiUrls.h5Url + "/ffv2/Futures/showView?userId=" + userId + "&flag=ffv2");
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Posts the current user id as a form field to the user-info endpoint. When the reply's "suc"
     * is true, it stores real_name, wx_account and kfurl into fields.
     */
    private void loadUserInfo() {
        String userId = "";
        // If reading the user id throws, the id stays empty and the request is still sent.
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        PostRequest builder = HttpManager.createFormBuilder()
                .url(ApiUrls.userApiUrl + ApiPaths.userInfoPath);
        builder.params(params).build().
                enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        // Casts the response to String and hands it to handleResponse, which does
                        // the parsing.
                        handleResponse((String) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Network or server errors are only logged, and the three fields keep
                        // their previous values.
                        LogUtil.i("dev", "err--" + e.getMessage());
                    }


                    public void handleResponse(String response, int id) {
                        LogUtil.i("dev", "response:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("suc");
                            // The value is discarded, but getString throws when "msg" is missing,
                            // so such a reply falls into the catch and no field is set.
                            jsonObject.getString("msg");
                            if (success) {
                                JSONObject userJsonObject = jsonObject.getJSONObject("data");
                                // The assignments run in order and getString throws on a missing
                                // key, so a reply that lacks kfurl still leaves real_name and
                                // wxAccount updated.
                                real_name = userJsonObject.getString("real_name");
                                wxAccount = userJsonObject.getString("wx_account");
                                kfUrl = userJsonObject.getString("kfurl");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so the subscriber is removed only if it was
        // added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

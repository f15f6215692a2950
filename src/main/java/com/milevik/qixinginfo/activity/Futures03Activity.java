/*
 * Builds a futures screen with a red status bar, a search box, shortcut buttons and a one-page tab
 * pager that shows a FuturesJiangTangFragment. Searches, from either the keyboard's search key or
 * the search text button, are posted on EventBus as a LabelValue holding the trimmed text. Some
 * other buttons open other screens or close this one. The page background depends on the system
 * high-contrast text setting, which is read by reflection. onCreate also starts a user-info
 * request whose callback fills three String fields. EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.FuturesJiangTangFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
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

public class Futures03Activity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout parentLayout, yuyueLayout;
    private EditText searchEditText;
    private TextView searchTextView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Three labels are defined, but only the third one is used, to label the single tab built in
     * onCreate.
     */
    private String[] titles = {"行情", "分析", "讲堂"};
    private FragmentAdapter fragmentAdapter;
    private FuturesJiangTangFragment jiangTangFragment;

    private String real_name;
    private String wxAccount;
    private String kefuUrl;
    private ImageView selectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_daoqi_red_main));
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_daoqi_new03);
        LogUtil.info("lmn--类名:", getClass().getSimpleName());
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        yuyueLayout = (LinearLayout) findViewById(R.id.lin_yuyuekaihu);
        yuyueLayout.setOnClickListener(this);

        selectImage = (ImageView) findViewById(R.id.img_xuanze);
        selectImage.setOnClickListener(this);

        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        // The result is true only when the hidden accessibility method exists and returns true;
        // otherwise the plain white background is used.
        boolean highContrast = isHighTextContrast(this);
        LogUtil.info("lmn", "isHigh---" + highContrast);

        if (highContrast) {
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.actionsheet_gray));
        } else {
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }


        searchEditText = (EditText) findViewById(R.id.et_content);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it;
                // any other action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchEditText.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces is posted as an
                    // empty string, not skipped.
                    EventBus.getDefault().post(new LabelValue(content));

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
        jiangTangFragment = FuturesJiangTangFragment.newInstance();
        fragments.add(jiangTangFragment);

        // A single tab is added by hand, labelled with the third title.
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));

        // The adapter gets one fragment and one matching title, so the pager holds exactly one
        // page.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, new String[]{titles[2]});
        viewPager.setAdapter(fragmentAdapter);
        // With only one page, ViewPager clamps index 1 down to 0, so the pager opens on the
        // lecture page.
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager clears the existing tabs and rebuilds them from the adapter's page
        // titles, so the tab added by hand above is replaced by one with the same label.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The request starts after every view is wired, so its callback only sets fields and never
        // touches a view.
        loadUserInfo();
    }

    //友盟页面跳转
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics page time covers each period when
        // the screen is in the foreground.
        MobclickAgent.onResume(this);
    }


    /**
     * Returns false for a null context, a missing accessibility service, a missing method, a
     * failed call or a non-Boolean result, so callers get true only when the setting is reported
     * as on.
     */
    public static boolean isHighTextContrast(Context context) {
        if (context == null)
            return false;
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Method method = null;

        if (manager != null) {
            // The method is hidden, so it is looked up by reflection
            try {
                method = manager.getClass().getMethod("isHighTextContrastEnabled");
            } catch (NoSuchMethodException e) {
                LogUtil.info("FAIL", "isHighTextContrastEnabled not found in AccessibilityManager");
            }
        }

        if (method != null) {
            try {
                Object value = method.invoke(manager);

                // The instanceof check also rejects a null result before it is unboxed on the next
                // line.
                if (value instanceof Boolean) {
                    return (boolean) value;
                }
            } catch (Exception e) {
                LogUtil.info("fail", "isHighTextContrastEnabled invoked with an exception" + e.getMessage());
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_yuyuekaihu:
                boolean userLoginStatus = CommonUtil.isUserLogin();

                // A user who is not logged in is sent to the login flow, and the early return
                // keeps the H5 page from opening without a user id.
                if (!userLoginStatus) {
                    CommonUtil.startLoginByType(this);
                    return;
                }

                String userId = UserManager.getInstance().getUser().getUserId();

                Intent intent = new Intent(this, WebH5Activity.class);
                // The user id is put straight into the query string; for example, id 42 gives
                // H5_BASE_URL + "/ffv2/Futures/showView?userId=42&flag=ffv2".
                intent.putExtra("url", ApiConfig.H5_BASE_URL + "/ffv2/Futures/showView?userId=" + userId + "&flag=ffv2");
                startActivity(intent);

                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_sousuo:
                // Does the same as the keyboard search action, so the button and the search key
                // post identical events.
                String content = searchEditText.getText().toString().trim();
                EventBus.getDefault().post(new LabelValue(content));
                break;

            case R.id.img_xuanze:
                Intent it = new Intent(this, NewDaoQiTitleSortActivity.class);
                startActivity(it);
                break;


        }
    }


    private void loadUserInfo() {

        String userId = "";
        // If getting the user throws, userId stays the empty string and the request is still sent,
        // carrying that empty value.
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + ApiPaths.USER_INFO_PATH)
                .params(params)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        String resultStr = (String) response;
                        LogUtil.info("lmn", "response:" + resultStr);

                        try {
                            JSONObject obj = new JSONObject(resultStr);
                            // getBoolean and getString throw if the key is missing; the catch
                            // below absorbs that, and the fields keep their earlier values.
                            boolean isSuc = obj.getBoolean("suc");
                            String msg = obj.getString("msg");

                            // The fields change only when "suc" is true; if not, they keep their
                            // previous values, which are null before the first success.
                            if (isSuc) {

                                JSONObject data = obj.getJSONObject("data");
                                real_name = data.getString("real_name");
                                wxAccount = data.getString("wx_account");
                                // The three values are read one at a time, so if "kfurl" is
                                // missing, real_name and wxAccount are already set when the
                                // exception ends the block.
                                kefuUrl = data.getString("kfurl");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, so the three fields stay as they were.
                        LogUtil.info("lmn", "err--" + e.getMessage());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so the subscriber is removed once and no more
        // events reach a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}

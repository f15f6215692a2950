/*
 * Shows a tabbed screen with one page per menu entry fetched from the server, plus a search box
 * whose text is posted as an event. onCreate styles the status bar, pushes the activity onto
 * ActivityStack, registers with EventBus, binds the views and then calls loadMenus. loadMenus
 * posts the current user id. On a successful reply it builds one ZhuanJiaDianPingFragment per
 * "sid" and a tab titled by "menu_name". The pager and tabs are wired only after that reply
 * parses, so the screen stays empty if the request fails or "suc" is false. onDestroy undoes the
 * EventBus registration.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.LabelBox;
import com.milevik.qixinginfo.bean.ZhuanJiaDianPingBean;
import com.milevik.qixinginfo.fragment.ZhuanJiaDianPingFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家点评
 */
public class ZhuanJiaDianPingActivity extends MPermissionsActivity implements View.OnClickListener {
    private EditText searchInput;
    private TextView searchButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentAdapter pagerAdapter;
    private ZhuanJiaDianPingFragment currentFragment;
    /**
     * Filled only by loadMenus, in menu order, so position i here matches titles[i] passed to the
     * adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();//存放多个fragment
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setLightMode(this);
        int color = getResources().getColor(R.color.zhuanjiadianping_zhuangtailan);
        StatusBarUtil.setColor(this, color);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_zhuanjiadianping);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        // Checked first so the same instance is never registered twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventTracker.trackEvent(getApplicationContext(), "zhuanjiadianping", null, 1);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_sousuo);
        searchButton.setOnClickListener(this);
        searchInput = findViewById(R.id.et_content);
        viewPager = findViewById(R.id.id_page_vp);
        tabLayout = findViewById(R.id.tl_top);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        loadMenus();
    }

    private void loadMenus() {
        // If the user lookup below throws, for example because no user is stored, the request
        // still goes out with this initial value.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.ZHUANJIA_DIANPING_MENU);
        request.params(params).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                // The callback hands over an Object, which is cast to String before parsing.
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                // Failures are only logged, so no tabs or pages are created.
                LogUtil.i("hxx", "err--" + e.getMessage());
            }

            public void parseResponse(String response, int id) {
                LogUtil.i("hxx", "response:" + response);
                try {
                    JSONObject caBox = new JSONObject(response);
                    
                    // getBoolean and getString throw JSONException when a key is missing, so a
                    // reply without "suc" or "msg" ends in the catch below and builds nothing.
                    boolean suc = caBox.getBoolean("suc");
                    caBox.getString("msg");
                    List<ZhuanJiaDianPingBean> menus = new ArrayList<>();
                    if (suc) {
                        JSONArray data = caBox.getJSONArray("data");
                        // Sized to the data array so each title lines up by index with the
                        // fragment and tab built in the same iteration.
                        String[] titles = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            ZhuanJiaDianPingBean menu = new ZhuanJiaDianPingBean();
                            JSONObject oneCata = data.getJSONObject(i);
                            menu.setMenu_name(oneCata.getString("menu_name"));
                            menu.setSid(oneCata.getString("sid"));
                            titles[i] = oneCata.getString("menu_name");
                            menus.add(menu);

                            // After the loop this field holds the last fragment built. With an
                            // empty data array it keeps its previous value.
                            currentFragment = ZhuanJiaDianPingFragment.newInstance(oneCata.getString("sid"));
                            fragments.add(currentFragment);
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(titles[i]);
                            tabLayout.addTab(tab);
                        }

                        // fragments and titles are passed together and must stay the same length
                        // and order.
                        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(),
                                fragments, titles);

                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(0);
                        // Keeps up to three pages on each side of the current one alive, so moving
                        // between nearby tabs does not rebuild them.
                        viewPager.setOffscreenPageLimit(3);
                        // setupWithViewPager repopulates the tab strip from the adapter, so the
                        // tabs added in the loop are replaced rather than duplicated.
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
                        tabLayout.setSelectedTabIndicatorHeight(0);//去除下划线

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sousuo:
                // Trimmed text is posted even when it is empty.
                String labelText = searchInput.getText().toString().trim();
                EventBus.getDefault().post(new LabelBox(labelText));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}

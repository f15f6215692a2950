/*
 * Hosts three market-list tabs (外盘, 上海期货, 其他) in a ViewPager and fetches the futures categories
 * from sina/futuresCat in onCreate and again in every onResume. The response's wp, sqs and qt
 * strings are stored in MmkvCache under the same keys, and then a RefreshEvent is posted over
 * EventBus so that subscribers can reread them. The root background colour depends on
 * isHighTextContrast, which probes AccessibilityManager's isHighTextContrastEnabled by reflection
 * and treats every failure as false.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.QiTaFragment;
import com.milevik.qixinginfo.fragment.ShangHaiQiHuoFragment;
import com.milevik.qixinginfo.fragment.WaiPanFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期货
 */
public class FuturesListActivity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;

    /**
     * Order must match tabTitles, because FragmentAdapter receives both lists side by side.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TabLayout tabLayout;
    private WaiPanFragment waiPanFragment;//外盘
    private ShangHaiQiHuoFragment shangHaiFragment;//上海期货
    private QiTaFragment otherFragment;//其他行情
    private String[] tabTitles = {"外盘", "上海期货", "其他"};
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private LinearLayout rootLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_futures_list);

        LogUtil.info("hxx--类名:",getClass().getSimpleName());

        rootLayout = findViewById(R.id.ll_parent);

        // High text contrast gets the grey background; otherwise it is black.
        boolean isHigh = isHighTextContrast(FuturesListActivity.this);
        LogUtil.info("hxx","isHigh---"+isHigh);
        if (isHigh) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.actionsheet_gray));
        } else {
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("行情列表");
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);


        mIvBack.setOnClickListener(this);
        viewPager = findViewById(R.id.id_page_vp);
        tabLayout = findViewById(R.id.tl_top);
        // Normal and selected colours are both white, so the selected tab differs only by its
        // indicator.
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        waiPanFragment = WaiPanFragment.newInstance();
        shangHaiFragment = ShangHaiQiHuoFragment.newInstance();
        otherFragment = QiTaFragment.newInstance();
        fragments.add(waiPanFragment);
        fragments.add(shangHaiFragment);
        fragments.add(otherFragment);

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages and a limit of 1, the middle tab keeps both neighbours alive, while an
        // edge tab drops the far one.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);


        //加载数据
        loadCategories();
    }

    /**
     * The request carries no parameters; the params map stays empty.
     */
    private void loadCategories() {
        HashMap<String, String> map = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "sina/futuresCat")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (!TextUtils.isEmpty(response)) {
                                // getString throws if any of the three keys is missing. Because
                                // all three are read before any write, a partial response caches
                                // nothing and posts no event.
                                String wp = object.getString("wp");
                                String sqs = object.getString("sqs");
                                String qt = object.getString("qt");

                                MmkvCache.getInstance().put("sqs", sqs);
                                MmkvCache.getInstance().put("wp", wp);
                                MmkvCache.getInstance().put("qt", qt);

                                // Posted only after all three keys are written, so subscribers
                                // that reread the cache see the new values.
                                EventBus.getDefault().post(new RefreshEvent());

                            }
                        } catch (JSONException e) {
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
            case R.id.tv_more:
                //更多
                if(!CommonUtil.isUserLogin()) {
                    // Logged-out users go to login, and the H5 page is not opened.
                    CommonUtil.startLoginByType(this);
                    return ;
                }
                String userId = UserManager.getInstance().getUser().getUserId();
                Intent intent = new Intent(this, WebH5Activity.class);
                // The userId is appended to the query string unencoded.
                intent.putExtra("url",ApiConfig.H5_BASE_URL + "/ffv2/Futures/showView?userId="+userId+"&flag=ffv2");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng session calls are paired: onPause here matches onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with the call in onCreate, first entry sends two category requests.
        MobclickAgent.onResume(this);
        //每次进入栏目，都去更新一下数据
        loadCategories();
    }

    /**
     * 判断字体对比度是否增强
     * @param context
     * @return
     */
    public static boolean isHighTextContrast(Context context) {
        // Starts false, so a null context, a missing service, a missing method or a failed call
        // all return false.
        boolean isHighTextContrastEnabled = false;
        if (context == null) {
            return  false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null) {
            return false;
        }
        Method method = null;
        try {
            // Looked up by reflection because the method is not part of the public SDK. On devices
            // without it, the lookup throws and the method stays null.
            method = am.getClass().getMethod("isHighTextContrastEnabled");
        } catch (NoSuchMethodException ex) {
            LogUtil.info("FAIL","isHighTextContrastEnabled not found in AccessibilityManager");
        }
        if(method == null) {
            return false;
        }

        Object retobj = null;
        try {
            // Any exception from invoke is logged and leaves retobj null.
            retobj = method.invoke(am);
        } catch (Exception e) {
            LogUtil.info("fail","isHighTextContrastEnabled invoked with an exception" + e.getMessage());
        }

        // The instanceof check also rejects a null result, so only a real Boolean can change the
        // answer.
        if(retobj instanceof Boolean) {
            isHighTextContrastEnabled = (boolean) retobj;
        }
        return isHighTextContrastEnabled;
    }
}

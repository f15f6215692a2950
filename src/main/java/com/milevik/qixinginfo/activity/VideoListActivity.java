/*
 * Shows four live-video lists as swipeable pages under a tab strip, one VideoListFragment per
 * category code "0" to "3". The page opened first comes from the "liveclass" int extra. The back
 * icon closes the screen, and the search bar opens the shared search input screen in mode 6. Time
 * on screen is added up over each resume and pause pair and reported once, as a duration event,
 * when the activity is destroyed.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.fragment.VideoListFragment;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends MPermissionsActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView mIvBack;
    public TextView searchText;
    private RelativeLayout priceSearchLayout;

    /**
     * Page order here must line up with tabTitles, because both are handed to the adapter together
     * and each index pairs a fragment with a title.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter pagerAdapter;

    private VideoListFragment allFragment;
    private VideoListFragment goodsFragment;
    private VideoListFragment deviceFragment;
    private VideoListFragment marketFragment;
    private String[] tabTitles = {"全部直播", "货场直播", "设备直播", "市场直播"};
    /**
     * Start of the current visible span; onResume sets it and onPause reads it.
     */
    private long mStartTime;
    /**
     * Total milliseconds on screen across all resume and pause pairs; for example, resuming at
     * 1000 and pausing at 4000 adds 3000.
     */
    private long mDuration = 0;
    private long pauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_layout);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_gray));

        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mIvBack.setOnClickListener(this);

        searchText = (TextView) findViewById(R.id.et_search);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) findViewById(R.id.tl_top);

        priceSearchLayout = (RelativeLayout) findViewById(R.id.rl_price_search);
        priceSearchLayout.setOnClickListener(this);

        // Category codes follow the tabTitles order, with "0" for the all-lives tab.
        allFragment = VideoListFragment.newInstance("0");
        goodsFragment = VideoListFragment.newInstance("1");
        deviceFragment = VideoListFragment.newInstance("2");
        marketFragment = VideoListFragment.newInstance("3");

        fragments.add(allFragment);
        fragments.add(goodsFragment);
        fragments.add(deviceFragment);
        fragments.add(marketFragment);


        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The extra is used as a page index and defaults to 0, the first tab.
        int extra = getIntent().getIntExtra("liveclass", 0);
        viewPager.setCurrentItem(extra);
        // Keeps one neighbouring page on each side alive, so moving to an adjacent tab does not
        // rebuild its list.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[3]));

        // Ties tab taps and page swipes together, so selecting either one moves the other.
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // Clear the search text whenever another tab is selected
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab sTab) {
                if (searchText != null) {
                    searchText.setText("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_price_search:
                // Opens the shared search input in mode 6 with no starting text.
                PublicSearchInputActivity.start(this, 6, "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // onPause always follows an onResume, so mStartTime holds this span's start and the
        // difference is the time just spent visible.
        mDuration += (pauseTime - mStartTime);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the accumulated time once per activity, with a count of 1; a screen that was
        // never resumed reports 0.
        EventTracker.trackEventWithDuration(this.getApplicationContext(), "liulanshichang_zhibo_list", null, 1, mDuration);
    }
}

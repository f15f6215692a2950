/*
 * Shows a two-page settings screen: one tab for how information is presented and one for how it is
 * sorted, each backed by its own fragment. initView builds the fragment list and the titles array
 * in the same order, hands both to the pager adapter, and links the tab strip to the pager. The
 * activity stays registered with EventBus for its whole lifetime. Leaving it by the back icon or
 * the system back key posts PriceMineRefreshEvent so other screens can reload.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentStateAdapter;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.fragment.InformationStylePresentFragment;
import com.milevik.qixinginfo.fragment.InformationStyleSortFragment;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StyleVersionSwitchActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentStateAdapter pagerAdapter;
    private String[] titles;
    private Fragment currentFragment;
    private List<Fragment> fragments = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_version_switch);
        LogUtil.i("dev--类名:",getClass().getSimpleName());

        // The isRegistered check stops a repeated onCreate from registering twice, which EventBus
        // rejects with an exception; onDestroy undoes the registration with the same check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        initView();
        initNavigationBar();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initView() {
        viewPager = findViewById(R.id.view_pager02);
        tabLayout = findViewById(R.id.tab02);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // fragments and titles must stay index-aligned: entry 0 is the present-format page and
        // entry 1 the sort page, matching the tab order.
        fragments.clear();
        titles = new String[2];

        InformationStylePresentFragment informationStylePresentFragment= (InformationStylePresentFragment) (currentFragment = InformationStylePresentFragment.newInstance());
        fragments.add(informationStylePresentFragment);
        titles[0]="呈现格式";
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));

        InformationStyleSortFragment informationStyleSortFragment= (InformationStyleSortFragment) (currentFragment = InformationStyleSortFragment.newInstance());
        fragments.add(informationStyleSortFragment);
        titles[1]="分类方式";
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));


        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With only two pages, an offscreen limit of 1 keeps the page that is not on screen alive,
        // so switching tabs does not rebuild either fragment.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);


        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            EventBus.getDefault().post(new PriceMineRefreshEvent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same refresh event is posted on the system back path, so both ways out notify
        // listeners.
        EventBus.getDefault().post(new PriceMineRefreshEvent());
    }
}

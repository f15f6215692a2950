/*
 * Shows the user's chosen channels as scrollable tabs over a ViewPager, with one SubsTabFragment
 * page per channel id. On first display initView reads the user's saved channel list from
 * MmkvCache as a JSON array of objects with "name" and "id". If nothing is saved, it opens
 * ChannelActivity instead. A ChannelPair posted on the EventBus rebuilds the tabs, pages and
 * adapter from its top list and keeps its other list. The more button passes both lists to
 * ChannelActivity, and EventBus registration made in onActivityCreated is undone in onDestroy.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ChannelActivity;
import com.milevik.qixinginfo.adapter.FragmentSubsTitleAdapter;
import com.milevik.qixinginfo.beans.ChannelPair;
import com.milevik.qixinginfo.model.ChannelVo;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeTitleFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Pages for the ViewPager, kept in the same order as the tabs and as topList; emptied and
     * refilled on each ChannelPair event.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentSubsTitleAdapter subsTitleAdapter;
    private TabLayout tabLayout;
    private ImageView moreButton;
    private ViewPager viewPager;
    /**
     * Channels shown as tabs; sent to ChannelActivity together with othersList when the more
     * button is pressed.
     */
    private ArrayList<ChannelVo> topList;
    /**
     * Filled only by onEvent, so it stays empty until a ChannelPair has been received.
     */
    private ArrayList<ChannelVo> othersList;
    /**
     * Holds only the last page created in either build loop.
     */
    private Fragment currentFragment;

    private ArrayList<ChannelVo> channelList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe_title_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before initView means a ChannelPair posted from this point on reaches
        // onEvent.
        EventBus.getDefault().register(this);
        initView();
    }

    public static SubscribeTitleFragment newInstance() {
        Bundle bundle = new Bundle();
        SubscribeTitleFragment fragment = new SubscribeTitleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        topList = new ArrayList<>();
        othersList = new ArrayList<>();
        channelList = new ArrayList<>();
        viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_title);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        try {
            // The cache key joins "top-" with the user id, so user id "42" reads "top-42"; the
            // empty default sends control to the else branch below.
            String userChannelCache = MmkvCache.getInstance().getString("top-" + UserManager.getInstance().getUser().getUserId(), "");
            if (!TextUtils.isEmpty(userChannelCache)) {
                JSONArray channelArray = new JSONArray(userChannelCache);
                JSONObject obj = null;
                // Each element must carry a string "name" and an int "id". A missing key throws
                // JSONException, caught at the end, leaving topList partly filled and no tabs or
                // adapter built.
                for (int i = 0; i < channelArray.length(); i++) {
                    obj = channelArray.getJSONObject(i);
                    String channelName = obj.getString("name");
                    int channelId = obj.getInt("id");
                    ChannelVo channelVo = new ChannelVo();
                    channelVo.setId(channelId);
                    channelVo.setName(channelName);
                    topList.add(channelVo);
                }
                if (tabLayout != null) {
                    tabLayout.removeAllTabs();
                }

                for (int i = 0; i < topList.size(); i++) {

                    TabLayout.Tab tab = tabLayout.newTab();
                    // The tag carries the channel id, which is read back and unboxed to create
                    // this tab's page, so tab and page stay matched by position.
                    tab.setTag(topList.get(i).getId());
                    tab.setText(topList.get(i).getName());


                    currentFragment = SubsTabFragment.newInstance((Integer) tab.getTag());
                    tabLayout.addTab(tab);
                    fragmentList.add(currentFragment);
                }
                // The adapter gets the page list and the channel list, both in the same order as
                // the tabs.
                subsTitleAdapter = new FragmentSubsTitleAdapter(getActivity().getSupportFragmentManager(), fragmentList, topList);

                viewPager.setAdapter(subsTitleAdapter);
                viewPager.setCurrentItem(0);
                // Keeps up to two pages on each side of the visible one alive while swiping.
                viewPager.setOffscreenPageLimit(2);

                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                // setupWithViewPager replaces the tabs with ones built from the adapter, so the
                // adapter must be set on the ViewPager before this call.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabsFromPagerAdapter(subsTitleAdapter);

            } else {
                // With no saved channels the tabs stay empty and the channel screen opens with no
                // list extras.
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it rebuilds views; all three lists are cleared first so
     * nothing from the old set of channels survives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChannelPair channels) {
        if (topList != null) {
            topList.clear();
        }
        if (othersList != null) {
            othersList.clear();
        }
        if (fragmentList != null) {
            fragmentList.clear();
        }

        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        // topList gets copies of the new entries, while the adapter below is given
        // channels.topList itself.
        topList.addAll(channels.topList);
        othersList.addAll(channels.othersList);

        for (int i = 0; i < channels.topList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();

            tab.setTag(channels.topList.get(i).getId());
            tab.setText(channels.topList.get(i).getName());

            currentFragment = SubsTabFragment.newInstance((Integer) tab.getTag());
            tabLayout.addTab(tab);
            fragmentList.add(currentFragment);

        }
        subsTitleAdapter = new FragmentSubsTitleAdapter(getActivity().getSupportFragmentManager(), fragmentList, channels.topList);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(subsTitleAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(subsTitleAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both lists go out as Serializable extras under "top_list" and "others_list";
            // othersList is empty if no ChannelPair has arrived yet.
            case R.id.iv_more: {
                Intent intent =new Intent(getActivity(), ChannelActivity.class);
                Bundle bundle =new Bundle();
                bundle. putSerializable("top_list", topList);
                bundle. putSerializable("others_list", othersList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreated so the bus stops delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}

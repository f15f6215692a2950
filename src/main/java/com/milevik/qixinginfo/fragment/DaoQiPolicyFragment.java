/*
 * Fetches a list of tabs from the server and builds one policy-list child page per tab inside a
 * ViewPager with a scrollable TabLayout. onCreateView inflates the layout and wires the pager
 * adapter. onActivityCreated then calls initData, which posts the request. Its callback rebuilds
 * channelList, fragmentList and the tabs in one pass, so index i of each refers to the same
 * channel. The fragment must be built with newInstance, because initData reads the "mutual"
 * argument without checking for missing arguments.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentQiHuoTitleAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaoQiPolicyFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentQiHuoTitleAdapter pagerAdapter;
    /**
     * Channels parsed from the reply, in tab order. Cleared on every reply that parses as JSON and
     * refilled when suc is true, so it stays aligned with fragmentList.
     */
    private ArrayList<ChannelCityVo> channelList;
    private View rootView;
    /**
     * One DaoQiZhengCeJieDuFragment per channel, in the same order as channelList, and given to
     * the pager adapter together with it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private Fragment currentFragment;//当前添加的fragment

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_zixun_fenxi, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        viewPager = rootView.findViewById(R.id.id_page_vp);
        tabLayout = rootView.findViewById(R.id.tl_top);

        channelList = new ArrayList<>();

        // Uses the child fragment manager because the pages are nested inside this fragment; the
        // adapter receives its pages later through setData in initData's callback.
        pagerAdapter = new FragmentQiHuoTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    /**
     * 获取Fragment实例
     */
    public static DaoQiPolicyFragment newInstance(String data) {
        // The value stored under "mutual" decides navType in initData.
        Bundle bundle = new Bundle();
        bundle.putString("mutual", data);
        DaoQiPolicyFragment fragment = new DaoQiPolicyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs only after the view exists, because its callback uses tabLayout, viewPager
        // and pagerAdapter set in initView.
        initData();
    }


    private void initData() {

        String tempNavType = "";
        Map<String, String> map = new HashMap<>();
        String userId = "";

        // If the user lookup throws, userId keeps its initial value and the request is still sent.
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: "policy" gives navType "0"; any other value, including a missing one (null),
        // gives "2".
        if ("policy".equals(getArguments().getString("mutual"))) {
            tempNavType = "0";

        } else {
            tempNavType = "2";
        }

        map.put("userId", userId);
        map.put("type","policy");
        map.put("navType", tempNavType);

        // Copied into a final local so the anonymous callback can pass it to every child page it
        // creates.
        final String navType  = tempNavType;

        HttpManager.createJsonBuilder().url(ApiConfig.SERVER_ADD + "daoqi/gettabslist").params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx","sub--Exception-"+e.toString());
            }

            public void parseResponse(String result, int mode) {
                LogUtil.i("hxx","sub---"+ result);

                try {
                    final JSONObject obj = new JSONObject(result);
                    boolean suc = obj.getBoolean("suc");

                    // The old channels, pages and tabs are dropped before suc is checked, so a
                    // reply with suc false, or one that throws while fields are read, leaves the
                    // lists and tabs empty.
                    if (channelList != null) {
                        channelList.clear();
                    }

                    if (fragmentList != null) {
                        fragmentList.clear();
                    }

                    if (tabLayout != null) {
                        tabLayout.removeAllTabs();
                    }

                    if (suc) {

                        JSONObject dataObj = obj.getJSONObject("data");

                        final JSONArray array = dataObj.getJSONArray("list");

                        obj.getString("msg");

                        // Index of the tab to select first, used by the delayed selection below.
                        final int position = dataObj.getInt("current_index");

                        // Each entry needs "title" and "id". A missing key throws, the catch at
                        // the bottom takes it, and no tabs are built.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);

                            ChannelCityVo vo = new ChannelCityVo();
                            String area_name = j.getString("title");

                            vo.setArea_id_s(j.getString("id"));
                            vo.setArea_name(area_name);

                            channelList.add(vo);

                        }

                        if (tabLayout != null) {
                            tabLayout.removeAllTabs();
                        }

                        // Tab i, channelList[i] and fragmentList[i] are created together so they
                        // line up; each page gets its channel id and the shared navType.
                        for (int i = 0; i < channelList.size(); i++) {

                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setTag(channelList.get(i));//绑定一个object类型的数据
                            tab.setText(channelList.get(i).getArea_name());
                            tabLayout.addTab(tab);

                            currentFragment = DaoQiZhengCeJieDuFragment.newInstance(channelList.get(i).getArea_id_s() + "", navType);

                            fragmentList.add(currentFragment);
                        }

                        // Gives the pages and channels to the adapter together;
                        // notifyDataSetChanged makes the ViewPager re-read its pages.
                        pagerAdapter.setData(fragmentList, channelList);
                        pagerAdapter.notifyDataSetChanged();

                        // The runnable runs after this method has finished, so the selection
                        // applies to the tabs as rebuilt by setupWithViewPager below. The size
                        // check skips an index past the end: with 3 channels, index 3 is skipped.
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (channelList.size() > position) {
                                    tabLayout.getTabAt(position).select();
                                    currentChannel = channelList.get(position);
                                }

                                if (currentChannel != null) {
                                    LogUtil.i("hxx", "之后的vo--areaid----" + currentChannel.getArea_id() + "----" + currentChannel.getArea_name() + "--位置---" + position + "-----vo的pos---" + currentChannel.getPosition());
                                }

                            }
                        }, 100);

                        // Keeps currentChannel in step when the user changes tabs. The tab
                        // position indexes channelList because both come from the same loop.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                currentChannel = channelList.get(tab.getPosition());
                                if (currentChannel != null) {
                                    LogUtil.i("hxx", "之后的vo--areaid----" + currentChannel.getArea_id() + "----" + currentChannel.getArea_name() + "--位置---" + position + "-----vo的pos---" + currentChannel.getPosition());
                                }

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        // Keeps one page on each side of the visible one alive, so neighbouring
                        // child pages are created and start loading ahead of time.
                        viewPager.setOffscreenPageLimit(1);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                        // Links tabs and pager so taps and swipes stay in sync; done after the
                        // adapter has its data.
                        tabLayout.setupWithViewPager(viewPager);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("hxx", e.toString());

                }

            }
        });
    }

    /**
     * Channel of the selected tab, set by the delayed selection and by the tab listener; in this
     * file it is read only for logging.
     */
    ChannelCityVo currentChannel;
}

/*
 * Shows a scrollable row of tabs over a ViewPager, one tab and one FuturesZiXunFenXi05Fragment
 * page for each channel the server returns. onCreateView inflates the layout and hands an empty
 * pager adapter to the pager. onActivityCreated then sends one asynchronous POST for the channel
 * list. The response callback clears the shared lists, keeps only type-2 channels, and builds a
 * tab and a page for each one. It passes both lists to the adapter, links the tabs to the pager,
 * and after a short delay selects the requested tab.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentQiHuoTitleAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest2;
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

public class DaoQiZiXunFenXiFragment extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentQiHuoTitleAdapter pagerAdapter;
    /**
     * Pages for the pager, kept in the same order as channelList, so page i belongs to channel i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private Fragment currentFragment;
    /**
     * Created in initView and refilled on each response. Its index is the tab position used by the
     * selection listener and by the delayed initial selection.
     */
    private ArrayList<ChannelCityVo> channelList;
    /**
     * Null until the delayed selection or a tab tap sets it. When a rebuild selects nothing, it
     * keeps its previous channel.
     */
    ChannelCityVo selectedChannel;

    public DaoQiZiXunFenXiFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_zixun_fenxi, container, false);
        initView();
        return rootView;
    }

    /**
     * The adapter starts with no pages. Pages exist only after handleResponse calls setData.
     */
    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_top);
        channelList = new ArrayList<>();

        pagerAdapter = new FragmentQiHuoTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    /**
     * The "mutual" value stored here is read back while pages are built. A fragment made without
     * these arguments throws at that point, and the exception ends up in the catch block of
     * handleResponse.
     */
    public static DaoQiZiXunFenXiFragment newInstance(String mutual) {
        Bundle args = new Bundle();
        args.putString("mutual", mutual);
        DaoQiZiXunFenXiFragment fragment = new DaoQiZiXunFenXiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Position 0 asks for the first tab once the channels have loaded.
        loadChannels(0);
    }

    /**
     * position is the tab index to select after the rebuild. The request is asynchronous, so every
     * view change happens later in the callback.
     */
    private void loadChannels(int position) {
        Map<String, String> params = new HashMap<>();
        String userId;
        // Any exception while reading the user id leaves userId empty, and the request is still
        // sent.
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "";
        }
        params.put("userId", userId);
        PostRequest2 builder = HttpManager.createJsonBuilder().url(ApiConfig.daoqiApiUrl + "daoqi/appnavTypeLise");

        builder.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.info("hxx", "sub--Exception-" + e.toString());
            }

            private void handleResponse(String response, int id) {
                LogUtil.info("hxx", "sub---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean succ = jsonObject.getBoolean("suc");

                    // The lists and tabs are cleared before the success flag is checked. A
                    // response with suc false therefore leaves no tabs, while the adapter keeps
                    // the data it was last given.
                    if (channelList != null) channelList.clear();
                    if (fragmentList != null) fragmentList.clear();
                    if (tabLayout != null) tabLayout.removeAllTabs();

                    if (succ) {
                        JSONArray jsonData = jsonObject.getJSONArray("data");
                        // The value is discarded, but getString throws when "msg" is missing. The
                        // catch block then takes over, so no tabs are built.
                        jsonObject.getString("msg");
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject jsonObject1 = jsonData.getJSONObject(i);
                            ChannelCityVo vo = new ChannelCityVo();
                            String sname1 = jsonObject1.getString("menu_name");
                            int sid = jsonObject1.getInt("sid");
                            // optInt yields 0 when "type" is absent, so such items are dropped by
                            // the filter. The other fields use get*, which throws and stops the
                            // whole parse.
                            int type = jsonObject1.optInt("type");
                            String jump_url = jsonObject1.getString("jump_url");
                            vo.setArea_id(sid);
                            vo.setArea_name(sname1);
                            vo.setType(type);
                            vo.setJump_url(jump_url);
                            // Only type-2 channels have a page here, so other types get no tab.
                            if (type != 2) continue;
                            channelList.add(vo);
                        }

                        if (tabLayout != null) tabLayout.removeAllTabs();
                        for (int i = 0; i < channelList.size(); i++) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            // The tag carries the channel object and is read back just below to
                            // choose the page.
                            tab.setTag(channelList.get(i));
                            tab.setText(channelList.get(i).getArea_name());
                            tabLayout.addTab(tab);

                            ChannelCityVo tag = (ChannelCityVo) tab.getTag();
                            // Only type 2 builds a new page. Only type-2 channels are kept in
                            // channelList, so each channel gets its own new page and
                            // fragmentList gets one entry per channel.
                            if (tag.getType() == 2) {
                                String mutual = getArguments().getString("mutual");
                                // The channel's area_id is passed as both of the first two
                                // arguments.
                                currentFragment = FuturesZiXunFenXi05Fragment.newInstance("" + tag.getArea_id(), "" + tag.getArea_id(), mutual);
                            }
                            fragmentList.add(currentFragment);
                        }

                        // The adapter is given the new lists and then told to rebuild its pages
                        // from them.
                        pagerAdapter.setData(fragmentList, channelList);
                        pagerAdapter.notifyDataSetChanged();

                        // The runnable runs 100 ms later, after the rest of this method, including
                        // setupWithViewPager. For example, with position 0 and three channels it
                        // selects tab 0 and sets selectedChannel to channelList[0]. With no
                        // channels it selects nothing.
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (channelList.size() > position) {
                                    tabLayout.getTabAt(position).select();
                                    selectedChannel = channelList.get(position);
                                }

                                if (selectedChannel != null) {
                                    LogUtil.info("hxx", "之后的vo--areaid----" + selectedChannel.getArea_id() + "----" + selectedChannel.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedChannel.getPosition());
                                }
                            }
                        }, 100);

                        // The tab's position is used as an index into channelList, which relies on
                        // the tabs being in channel order. The log prints the position
                        // loadChannels was called with, not the tapped tab's position.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectedChannel = channelList.get(tab.getPosition());
                                if (selectedChannel != null) {
                                    LogUtil.info("hxx", "之后的vo--areaid----" + selectedChannel.getArea_id() + "----" + selectedChannel.getArea_name() + "--位置---" + position + "-----vo的pos---" + selectedChannel.getPosition());
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });

                        // One page on each side of the visible page stays created.
                        viewPager.setOffscreenPageLimit(1);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                        // Links the two views, so tapping a tab changes the page and swiping
                        // changes the tab.
                        tabLayout.setupWithViewPager(viewPager);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("hxx", e.toString());
                }
            }
        });
    }

}

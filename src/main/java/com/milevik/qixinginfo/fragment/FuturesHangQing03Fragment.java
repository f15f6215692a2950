/*
 * Hosts a tabbed pager of Futures03Fragment pages. It also shows a banner carousel and a
 * customer-service hotline row, and can prompt the user to log in. newInstance packs a metal type
 * and a list of FutureTitleModel into the arguments. onActivityCreated reads them back to build
 * one page and one tab per title, then starts async POST requests for the login check, banner
 * images, service contact and ad info. The login check and ad info run only when the title list is
 * non-empty. The response callbacks fill adList and serviceMobile, which the banner click listener
 * and onClick read later.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.adapter.FragmentStateAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.DaoQiDengLuPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesHangQing03Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One page per title, in the same order as list and tabTitles, so a pager index is also an
     * index into list and this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentStateAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Titles taken from the arguments; the tab listener looks them up by tab position, so the
     * order must match fragmentList.
     */
    private List<FutureTitleModel> list;
    private FutureTitleModel currentTitle;
    /**
     * Assigned once per title in the loop, so afterwards it holds the last page created, not the
     * one on screen.
     */
    private Futures03Fragment currentPageFragment;
    private Banner banner;
    /**
     * Filled by the banner response; the banner adapter binds from it and the click listener reads
     * it by the clicked position.
     */
    private ArrayList<ADInfo> adList;
    private final String defaultTag = "";
    private DaoQiDengLuPopup loginPopup;

    private String real_name;
    private String wxAccount;
    private String serviceUrl;
    /**
     * Stays null until the contact request succeeds and reaches the kfmobile field; onClick dials
     * only when it is non-empty.
     */
    private String serviceMobile;
    private LinearLayout serviceLayout;
    private TextView tv_tel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daoqi_hangqing03, container, false);
        return rootView;
    }

    /**
     * The list is stored only when it has at least one item, so an empty or null list leaves
     * "titles" absent. The cast needs a Serializable list implementation such as ArrayList, or it
     * throws ClassCastException.
     */
    public static FuturesHangQing03Fragment newInstance(String metalType, List<FutureTitleModel> list) {
        Bundle bundle = new Bundle();
        bundle.putString("metal_type", metalType);
        if (list != null && list.size() > 0)
            bundle.putSerializable("titles", (Serializable) list);

        FuturesHangQing03Fragment fragment = new FuturesHangQing03Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before checkNeedLogin runs, because that request's callback shows this same popup
        // instance.
        loginPopup = new DaoQiDengLuPopup(getActivity());
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.lin_kefu_tel);
        serviceLayout.setOnClickListener(this);
        tv_tel = (TextView) rootView.findViewById(R.id.tv_tel);

        viewPager = rootView.findViewById(R.id.view_pager02);
        tabLayout = rootView.findViewById(R.id.tab02);
        // Overridden at the later setTabMode call, which switches the strip to scrollable before
        // it is linked to the pager.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // getArguments() is null unless the fragment came from newInstance, and then this line
        // throws; the unchecked cast relies on newInstance having stored a List.
        list = (List<FutureTitleModel>) getArguments().getSerializable("titles");

        if (list != null && list.size() > 0) {
            fragmentList.clear();
            tabTitles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // Only the first title's type is sent to the login check, once per view creation.
                if (i == 0) {
                    checkNeedLogin(list.get(i).getType());
                }
                currentPageFragment = Futures03Fragment.newInstance(list.get(i).getType(), list.get(i).getTag());
                fragmentList.add(currentPageFragment);

                tabTitles[i] = list.get(i).getTitle();
                TabLayout.Tab tab = tabLayout.newTab();
                // The model is attached to the tab, though the selection listener resolves the
                // model through list by position, not through this tag.
                tab.setTag(list.get(i));
                tabLayout.addTab(tab.setText(list.get(i).getTitle()));

            }
        }

        // tabTitles stays null when there are no titles, so the adapter then gets an empty page
        // list and a null title array.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so a neighbouring
        // Futures03Fragment is not rebuilt when swiping back to it.
        viewPager.setOffscreenPageLimit(1);

        // Registered before the strip is linked to the pager, so the selection made during that
        // setup reaches this listener and is swallowed by skipFirstTabEvent.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from the initial setup and is not tracked
                if (skipFirstTabEvent) {
                    skipFirstTabEvent = false;
                    return;
                }
                // Tab position equals list index because tabs and pages were built in list order,
                // so the event carries the tapped title's type.
                currentTitle = list.get(tab.getPosition());
                LogUtil.info("hxx", "之后的model0101--type----" + currentTitle.getType() + "----" + currentTitle.getTitle());
                Map<String, String> attributes = new HashMap<>();
                // Appending "" turns a null type into the text "null" instead of putting a null
                // value in the map.
                attributes.put("type", currentTitle.getType() + "");
                EventTracker.trackEvent(getActivity(), "daoqi_qihuo_shuju_fenlei_lanmu", attributes, 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Linking makes tab taps move the pager and swipes move the tab highlight; the strip's
        // tabs are then filled from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        adList = new ArrayList<>();
        banner = rootView.findViewById(R.id.banner);

        // newInstance always stores this key, so it is read unconditionally; a null metalType is
        // just passed on to the banner request.
        String metalType = getArguments().getString("metal_type");
        loadBanner(banner, metalType);
        loadServiceContact();
        // Reads the first title's tag, so it is sent only when the arguments carry a non-empty
        // titles list.
        if (list != null && !list.isEmpty()) {
            loadAdInfo(list.get(0).getTag());
        }
    }


    /**
     * Reloads only the visible page. The guards make a call before onActivityCreated, with
     * viewPager still null, do nothing, and the same goes for an index outside the page list. With
     * two pages and current item 2, the range check fails and nothing happens.
     */
    public void refreshCurrentPage() {
        int currentIndex = viewPager == null ? -1 : viewPager.getCurrentItem();
        int size = fragmentList == null ? 0 : fragmentList.size();
        if (currentIndex >= 0 && currentIndex < size) {
            Fragment fragment = fragmentList.get(currentIndex);
            if (fragment instanceof Futures03Fragment) {
                ((Futures03Fragment) fragment).initData();
            }
        }
    }

    /**
     * Posts the first title's tag and expects a bare JSON array as the body. Each element needs
     * type, tel, content and url. A missing key throws, and the catch ends parsing at that
     * element.
     */
    private void loadAdInfo(String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);

        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.urlApiBase + "Urlapi/getAdInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String response, int id) {
                try {
                    // A null or empty body is skipped before JSONArray parsing would throw on it.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        LogUtil.info("hxx--content：", response);

                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdVo adVo = new AdVo();
                            int type = jsonObject.getInt("type");
                            String tel = jsonObject.getString("tel");
                            String content = jsonObject.getString("content");
                            String url = jsonObject.getString("url");

                            adVo.setType(type);
                            adVo.setTel(tel);
                            adVo.setContent(content);
                            adVo.setUrl(url);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * True until the first tab selection is consumed; the flag is per fragment instance, so a new
     * instance skips its own first selection again.
     */
    private boolean skipFirstTabEvent = true;

    /**
     * Sends the user id, the tab type and the device token. On code 0 it reads only the first
     * entry of "data", and a need_login value of "1" shows the login popup. An empty data array
     * throws inside the try, so no popup appears. getUser() is not wrapped in a try here, unlike
     * in loadServiceContact.
     */
    private void checkNeedLogin(String type) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.urlApiBase + "sina/getList");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "err--" + e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String response, int id) {
                LogUtil.info("hxx", "err-onResponse-" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject obj0 = jsonArray.getJSONObject(0);
                        // optString yields an empty string for a missing key, so an absent flag
                        // simply means no popup.
                        String needLogin = obj0.optString("need_login");
                        if ("1".equals(needLogin)) {
                            new XPopup.Builder(getActivity())
                                    .popupAnimation(PopupAnimation.NoAnimation)
                                    .asCustom(loginPopup)
                                    .show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadServiceContact() {
        // Falls back to an empty id when the user lookup throws, so the contact request is still
        // sent.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        // Unlike the other requests, this one posts no device token, only the user id.
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.appApiBase + ApiPaths.contactPath);
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "err--" + e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String response, int id) {
                LogUtil.info("hxx", "response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean suc = jsonObject.getBoolean("suc");
                    // The value is discarded, but getString still throws when "msg" is absent,
                    // which skips the data block even when suc is true.
                    jsonObject.getString("msg");
                    if (suc) {
                        JSONObject objData = jsonObject.getJSONObject("data");
                        // The fields are read in order and any missing key throws. If kfurl is
                        // absent, serviceMobile stays null and the hotline label is never updated.
                        real_name = objData.getString("real_name");
                        wxAccount = objData.getString("wx_account");
                        serviceUrl = objData.getString("kfurl");
                        serviceMobile = objData.getString("kfmobile");
                        // Shows the number next to the fixed Chinese prefix; the same number is
                        // what onClick dials.
                        tv_tel.setText("咨询热线:" + serviceMobile);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Drops any entry with a null or empty image url, so the banner never binds an item with no
     * image.
     */
    private void addAdItem(String url, String content, String mutual) {
        if (url == null || url.isEmpty()) return;
        ADInfo adInfo = new ADInfo();
        adInfo.setUrl(url);
        adInfo.setMutual(mutual);
        adInfo.setContent(content);
        adList.add(adInfo);
    }


    /**
     * Posts the fixed tag "31" with the metal type and device token. On code 0 it rebuilds adList
     * from "data" and then installs a fresh adapter, indicator and click listener. The banner is
     * shown only if at least one usable image remains.
     */
    private void loadBanner(Banner mBanner, String metalType) {
        Map<String, String> params = new HashMap<>();
        params.put("tag", "31");
        params.put("metal_type", metalType);
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.appApiBase + "daoqi/getBanner");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String response, int id) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.info("hxx", response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array calls addAdItem with an empty url, which adds
                        // nothing. adList keeps whatever it held before, which on first load is
                        // nothing, so the banner ends up hidden.
                        if (jsonArray.length() < 1) {
                            addAdItem("", "", "");
                        } else {
                            // Cleared before refilling, so a repeated response replaces the items
                            // instead of appending duplicates.
                            if (adList != null) {
                                adList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String url = obj.getString("url");
                                String content = "";
                                // A JSON null or missing clickUrl becomes "", which the click
                                // listener treats as "do nothing".
                                if (!obj.isNull("clickUrl")) {
                                    content = obj.getString("clickUrl");
                                }
                                String mutual = "";
                                // Defaults mutual to "" so the later mutual.equals calls never see
                                // null.
                                if (!obj.isNull("mutual")) {
                                    mutual = obj.getString("mutual");
                                }
                                addAdItem(url, content, mutual);
                            }
                        }

                        // Counts only items that survived the url filter; three entries with empty
                        // urls give size 0 and hide the banner.
                        if (adList.size() >= 1) {
                            mBanner.setVisibility(View.VISIBLE);
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }

                        mBanner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
                            @Override
                            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                bindImage(holder, data, position, size);
                            }

                            public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                // Stops binding once the host activity is no longer alive, so no
                                // image load is started into a finished screen.
                                if (!AppUtils.isActivityAlive(getActivity())) return;
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (holder.imageView == null || holder.itemView == null)
                                    return;
                                if (data.getUrl() != null && !TextUtils.isEmpty(data.getUrl())) {
                                    Glide.with(holder.itemView)
                                            .load(data.getUrl())
                                            .into(holder.imageView);
                                }
                            }
                        }).addBannerLifecycleObserver(getViewLifecycleOwner())//添加生命周期观察者
                                .setIndicator(new RectangleIndicator(getActivity()))
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        Intent intent = new Intent();
                                        String mutual = adList.get(position).getMutual();
                                        LogUtil.info("hxx", "mutual---" + mutual);
                                        String userId = UserManager.getInstance().getUser().getUserId();
                                        String content = adList.get(position).getContent();
                                        if (content == null || TextUtils.isEmpty(content)) return;

                                        //商城+用户id
                                        if (content.contains("mall.example")) {
                                            intent = new Intent();
                                            intent.setClass(getActivity(), WebH5Activity.class);
                                            intent.putExtra("url", content + (content.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId);
                                            startActivity(intent);
                                            return;
                                        }
                                        // Only "phone_charge" routes to WebPhoneChargeActivity;
                                        // "web" and every other value, including "", open
                                        // WebH5Activity.
                                        if (mutual.equals("web")) {
                                            intent.setClass(getActivity(), WebH5Activity.class);
                                        }
                                        //第三方充值
                                        else if (mutual.equals("phone_charge")) {
                                            intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                        } else {
                                            intent.setClass(getActivity(), WebH5Activity.class);
                                        }

                                        // The user id is appended as another query parameter. With
                                        // userId "7", "page?x=1" becomes "page?x=1&userId=7" and
                                        // "page" becomes "page?userId=7".
                                        if (content.contains("?")) {
                                            intent.putExtra("url", content + "&userId=" + userId);
                                        } else {
                                            intent.putExtra("url", content + "?userId=" + userId);
                                        }
                                        startActivity(intent);
                                    }
                                });

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under this fixed
        // page name.
        MobclickAgent.onPageStart("FuturesHangQing03Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesHangQing03Fragment");
    }

    /**
     * Logs a call event and then opens the dialer with the number prefilled; ACTION_DIAL lets the
     * user place the call, so no call permission is needed.
     */
    private void dialServicePhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the hotline row is registered with this listener, in onActivityCreated.
        int id = v.getId();
        if (id == R.id.lin_kefu_tel) {
            // serviceMobile is null until the contact request succeeds; the row dials only once
            // it holds a number.
            if (!TextUtils.isEmpty(serviceMobile)) {
                dialServicePhone(serviceMobile);
            }

        }
    }

}

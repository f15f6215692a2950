/*
 * Shows a tab bar over a ViewPager with one Futures02Fragment page per FutureTitleModel passed in
 * through newInstance, plus an image banner and a support phone row. onActivityCreated finds the
 * views in rootView, builds the pages and tabs, and then sends four independent form requests
 * through HttpManager: a login check for the first tab's type, the banner list, the support
 * contact details and ad info for the first tab's tag. Each response callback writes into fields
 * such as adList and kefuMobile. The banner click handler and onClick read those fields later, so
 * a click before a response arrives finds them empty and does nothing.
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

import androidx.annotation.NonNull;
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
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.dialog.DaoQiDengLuPopup;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.analytics.EventTracker;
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

/**
 * onCreateView must run before onActivityCreated, because every view lookup goes through the
 * rootView it stores.
 */
public class FuturesHangQingFragment extends Fragment implements View.OnClickListener {
    private FragmentAdapter fragmentAdapter;
    private View rootView;
    private Futures02Fragment futures02Fragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages given to FragmentAdapter. Index i matches titles[i] and the i-th FutureTitleModel.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    private final String emptyText = "";
    private Banner banner;
    /**
     * Filled only by the banner response. Banner positions index straight into this list, so its
     * order must match what the adapter shows.
     */
    private ArrayList<ADInfo> adList;
    private LinearLayout linKefuTel;
    private TextView tvTel;
    /**
     * Stays null until a successful support-contact response arrives, and onClick checks for that
     * before dialing.
     */
    private String kefuMobile;
    private String real_name;
    private String wxAccount;
    private String kfUrl;
    /**
     * Created in onActivityCreated before checkNeedLogin is called, so the login-check callback
     * always finds it set.
     */
    private DaoQiDengLuPopup loginPopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_daoqi_hangqing, container, false);
        return rootView;
    }

    /**
     * Builds the fragment with its page titles in the arguments. The cast throws
     * ClassCastException if the list's class does not implement Serializable.
     */
    public static FuturesHangQingFragment newInstance(List list) {
        FuturesHangQingFragment futuresHangQingFragment = new FuturesHangQingFragment();
        Bundle bundle = new Bundle();
        // A null or empty list leaves the "titles" key out, so onActivityCreated reads null and
        // builds no pages or tabs.
        if (list != null && list.size() > 0) {
            bundle.putSerializable("titles", (Serializable) list);
        }
        futuresHangQingFragment.setArguments(bundle);
        return futuresHangQingFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginPopup = new DaoQiDengLuPopup(getActivity());

        linKefuTel = rootView.findViewById(R.id.lin_kefu_tel);
        linKefuTel.setOnClickListener(this);

        tvTel = rootView.findViewById(R.id.tv_tel);

        viewPager = rootView.findViewById(R.id.view_pager02);
        tabLayout = rootView.findViewById(R.id.tab02);
        // Fixed mode gives every tab an equal share of the width instead of letting the row
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // getArguments is non-null when the fragment comes from newInstance, which always sets a
        // bundle even when it holds no titles.
        Bundle bundle = getArguments();
        List<FutureTitleModel> titleModels = (List<FutureTitleModel>) bundle.getSerializable("titles");
        if (titleModels != null && titleModels.size() > 0) {
            fragments.clear();
            titles = new String[titleModels.size()];
            for (int i = 0; i < titleModels.size(); i++) {
                // Only the first tab's type is checked, because page 0 is the one opened first
                // (setCurrentItem(0) below).
                if (i == 0) {
                    checkNeedLogin(titleModels.get(i).getType());
                }
                // This field is overwritten on each pass, so after the loop it holds the last page
                // created.
                futures02Fragment = Futures02Fragment.newInstance(titleModels.get(i).getType(), titleModels.get(i).getTag());
                fragments.add(futures02Fragment);
                titles[i] = titleModels.get(i).getTitle();
                tabLayout.addTab(tabLayout.newTab().setText(titleModels.get(i).getTitle()));
            }
        }
        // With no titles, fragments is empty and titles stays null when the adapter is built.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager rebuilds the tab row from the adapter's page titles and links tab
        // selection to page swipes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);

        adList = new ArrayList<>();
        banner = rootView.findViewById(R.id.banner);
        loadBanner(banner);
        loadKefuInfo();
        // The ad request uses the first tab's tag, so it is sent only when the arguments carry at
        // least one title.
        if (titleModels != null && titleModels.size() > 0) {
            loadAdInfo(titleModels.get(0).getTag());
        }
    }

    /**
     * Posts the tag to Urlapi/getAdInfo. The body must be a top-level JSON array whose objects
     * each carry type, tel, content and url.
     */
    private void loadAdInfo(String tag) {
        String url = ApiUrls.BASE_URL + "Urlapi/getAdInfo";
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        HttpManager.createFormBuilder().url(url)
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
                            // A null or empty body returns before parsing, so new JSONArray never
                            // sees it.
                            if (response == null || TextUtils.isEmpty(response)) return;
                            LogUtil.i("hxx--content：", response);
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                AdVo vo = new AdVo();
                                // getInt and getString throw when a key is missing. That jumps to
                                // the catch, so later elements of the array are not read.
                                int type = object.getInt("type");
                                String tel = object.getString("tel");
                                String content = object.getString("content");
                                String urlVl = object.getString("url");
                                vo.setType(type);
                                vo.setTel(tel);
                                vo.setContent(content);
                                vo.setUrl(urlVl);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the user id, the tab type and the device push token to sina/getList. The login popup
     * is shown only when code is 0 and the first data element has need_login equal to "1".
     */
    private void checkNeedLogin(String type) {
        String userId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        map.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        String url = ApiUrls.BASE_URL + "sina/getList";
        HttpManager.createFormBuilder().url(url)
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "err-onResponse-" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // An empty data array makes getJSONObject(0) throw. The catch then
                                // swallows it, so no popup is shown.
                                JSONObject dataObj = array.getJSONObject(0);
                                // optString returns an empty string when the key is absent, and
                                // converts a numeric 1 to "1", so both 1 and "1" trigger the
                                // popup.
                                String needLogin = dataObj.optString("need_login");
                                if ("1".equals(needLogin)) {//如果等于1需要弹出登录框
                                    new XPopup.Builder(getActivity())
                                            .popupAnimation(PopupAnimation.NoAnimation)
                                            .asCustom(loginPopup)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i("hxx", "err--" + e.getMessage());
                    }
                });
    }

    /**
     * Asks the service endpoint for support contact details and shows the phone number in tvTel.
     */
    private void loadKefuInfo() {
        String userId = "";
        try {
            // If looking up the user throws, userId keeps its initial empty value and the request
            // is still sent.
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.SERVICE_URL + ApiPaths.KEFU_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.createFormBuilder().url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "response:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            // The value is not kept, but getString throws when msg is absent, so a
                            // response without msg skips the data block even when suc is true.
                            jsonObject.getString("msg");
                            if (suc) {
                                // All four keys are required and are assigned in order. If kfurl
                                // is missing, real_name and wxAccount are already updated, while
                                // kfUrl and kefuMobile keep their earlier values and tvTel is not
                                // changed.
                                JSONObject data = jsonObject.getJSONObject("data");
                                real_name = data.getString("real_name");
                                wxAccount = data.getString("wx_account");
                                kfUrl = data.getString("kfurl");
                                kefuMobile = data.getString("kfmobile");
                                // kefuMobile is set only here, from a successful response. The
                                // phone row click dials it once it holds a number.
                                tvTel.setText("咨询客服     " + kefuMobile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i("hxx", "err--" + e.getMessage());
                    }
                });
    }

    /***
     * 添加广告信息，图片地址为空时跳过
     */
    private void addAdInfo(String url, String content, String mutual) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // content holds the click link and mutual holds the handling mode, as loadBanner passes
        // them.
        ADInfo adInfo = new ADInfo();
        adInfo.setUrl(url);
        adInfo.setMutual(mutual);
        adInfo.setContent(content);
        // Entries are appended in response order, which becomes the banner position used by the
        // click handler.
        adList.add(adInfo);
    }

    /***
     * 加载banner
     */
    private void loadBanner(Banner banner) {
        String url = ApiUrls.BASE_URL + "Urlapi/getBanner";
        Map<String, String> params = new HashMap<>();
        params.put("tag", "31");
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));
        HttpManager.createFormBuilder().url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // Expects an object with an integer code and, when code is 0, a data
                            // array of banner entries.
                            JSONObject jsonObject = new JSONObject(response);
                            LogUtil.i("hxx", response);
                            if (jsonObject.getInt("code") == 0) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array.length() < 1) {//如果后台没有设置广告
                                    // addAdInfo returns at once for an empty image URL, so this
                                    // adds nothing. adList keeps what it already held, which is
                                    // empty on the first load.
                                    addAdInfo("", "", "");
                                } else {//如果后台设置了广告
                                    if (adList != null) {
                                        // adList is never null here, because onActivityCreated
                                        // assigns it before loadBanner is called.
                                        adList.clear();//避免广告重复
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // url is required: getString throws when it is missing,
                                        // and the catch skips building the adapter altogether.
                                        // clickUrl and mutual fall back to an empty string when
                                        // they are null or absent.
                                        String imgUrl = object.getString("url");//广告图片url
                                        String content = !object.isNull("clickUrl") ? object.getString("clickUrl") : "";//广告点击链接
                                        String mutual = !object.isNull("mutual") ? object.getString("mutual") : "";//广告处理方式

                                        // Entries with an empty image URL are dropped. The adapter
                                        // and the click handler both read adList, so position n
                                        // refers to the same entry in both.
                                        addAdInfo(imgUrl, content, mutual);
                                    }
                                }
                                BannerImageAdapter imageAdapter = new BannerImageAdapter(adList) {
                                    @Override
                                    public void onBindView(Object holder, Object data, int position, int size) {
                                        ADInfo ad = (ADInfo) data;
                                        bindImage((BannerImageHolder) holder, ad, position, size);
                                    }

                                    public void bindImage(BannerImageHolder holder, ADInfo ad, final int position, int size) {
                                        //直接使用Glide加载
                                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // With no image URL, Glide is not called and the image
                                        // view keeps whatever it showed before.
                                        if (holder.imageView != null && holder.itemView != null && ad.getUrl() != null && !TextUtils.isEmpty(ad.getUrl())) {
                                            Glide.with(holder.itemView)
                                                    .load(ad.getUrl())
                                                    .into(holder.imageView);
                                        }

                                    }
                                };

                                // Attaching the banner to the activity's lifecycle lets the
                                // library start and stop its own playback as the activity moves
                                // between states.
                                banner.setAdapter(imageAdapter)
                                        .addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                                        .setIndicator(new RectangleIndicator(getActivity()))//指示器
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                Intent intent = new Intent();
                                                //页面跳转
                                                String mutual = adList.get(position).getMutual();
                                                LogUtil.i("hxx", "mutual---" + mutual);
                                                String userId = UserManager.getInstance().getUser().getUserId();
                                                String clickUrl = adList.get(position).getContent();

                                                // Entries without a click link do nothing when
                                                // tapped.
                                                if (clickUrl == null || TextUtils.isEmpty(clickUrl)) {
                                                    return;
                                                }

                                                // Only "phone_charge" opens WebPhoneChargeActivity.
                                                // "web", an empty value and any other value open
                                                // WebH5Activity.
                                                if (mutual.equals("web")) {//内部网页链接
                                                    intent.setClass(getActivity(), WebH5Activity.class);
                                                } else if (mutual.equals("phone_charge")) {
                                                    intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                                } else {
                                                    intent.setClass(getActivity(), WebH5Activity.class);
                                                }
                                                // The user id is appended with the right separator.
                                                // For example, "page?b=1" becomes
                                                // "page?b=1&userId=42", and "page" becomes
                                                // "page?userId=42".
                                                if (clickUrl.contains("?")) {
                                                    intent.putExtra("url", clickUrl + "&userId=" + userId);
                                                } else {
                                                    intent.putExtra("url", clickUrl + "?userId=" + userId);
                                                }
                                                startActivity(intent);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls use the same page name so that the analytics library can pair
        // them into one visit.
        MobclickAgent.onPageStart("FuturesHangQingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesHangQingFragment");
    }

    /**
     * Records a call_phone event first. ACTION_DIAL then opens the dialer with the number filled
     * in and leaves placing the call to the user, so no call permission is needed.
     */
    private void callPhone(String kefuTel) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + kefuTel);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the support phone row registers this listener, so lin_kefu_tel is the one id
        // handled.
        switch (v.getId()) {
            case R.id.lin_kefu_tel:
                if (!TextUtils.isEmpty(kefuMobile)) {
                    callPhone(kefuMobile);
                }
                break;
        }
    }
}

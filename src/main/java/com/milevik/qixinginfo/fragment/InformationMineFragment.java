/*
 * Shows the user's subscribed channels as tabs over a ViewPager, and offers renewal, gift and
 * purchase prompts for the subscribed product. Loading runs in two steps: loadSubscriptions asks
 * the server for the display type, then loadMySubscriptions fetches the channel list, rebuilds the
 * channels, tabs and child fragments in parallel, selects a tab after a short delay, and shows the
 * header buttons and pop-up that alertType selects. EventBus events, delivered on the main thread,
 * either reload through loadSubscriptions or only switch tabs. The fragment registers in
 * onActivityCreated and unregisters in onDestroy. The views in the pop-up dialogs send their
 * clicks back to onClick, whose purchase branches call requestPayInfo to fetch the price options
 * and open the payment screen. Fields such as productId, alertType, msg, description and the two
 * timestamps are written by the channel response and read later by the click handlers and dialog
 * builders.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.InforMineChannelSelectActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.FragmentSubsCityTitleAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.beans.BuyNowEvent;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.PositionState;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.beans.ReloadSubscriptionEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener serves both the header icons and the views inflated into the three dialogs,
 * and onClick tells them apart by view id.
 */
public class InformationMineFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds only the child fragment most recently built in the tab loop and serves as a temporary
     * there.
     */
    private Fragment currentFragment;
    /**
     * Kept in step with channels, with one child fragment per channel in the same order, and
     * passed together with channels to the pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentSubsCityTitleAdapter pagerAdapter;
    /**
     * Holds only the response entries whose kind is area, pro_type, smsinfo or analysis, so an
     * index into this list is also a tab index and a page index.
     */
    private ArrayList<ChannelCityVo> channels = new ArrayList<>();
    /**
     * Set from the channel response and read again by the edit button, so a response without
     * alertType leaves the previous value in place.
     */
    int alertType = 0;
    /**
     * Dialog body text, assigned only when the response carries both alertType and descri.
     */
    String description = "";
    String msg = "";
    private String need_login;
    private int offset = 0;
    /**
     * Together with endTime, this is treated as a count of seconds, since the countdown multiplies
     * their difference by 1000. Both are assigned only for alertType 2, 3 or 4 when descri is
     * present.
     */
    long serverNowTime;
    long endTime;

    private ImageView refreshButton;
    private ImageView moreButton;
    private ImageView editButton;
    private ImageView inviteButton;
    private LoadingDialog loadingDialog;
    /**
     * The three dialogs are created once in initView, and every show method replaces their content
     * view before showing.
     */
    private Dialog noGiftDialog;
    private Dialog noGiftDialog02;
    private Dialog giftDialog;
    /**
     * Taken from the response's fpt when alertType is present. The buy and get handlers and
     * BuyNowEvent do nothing while it is empty.
     */
    private String productId= "";
    /**
     * Filled from proshow_type by the first request. It decides which intent extra the delayed tab
     * selection matches, and it is forwarded to the channel-select screen.
     */
    private String type= "";//1是品种，0是区域
    private Animation refreshAnimation;
    /**
     * Updated both by the delayed selection after a load and by the tab listener.
     */
    ChannelCityVo currentChannel;
    /**
     * Mirrors onHiddenChanged so that BuyNowEvent opens payment only from the visible instance.
     */
    private boolean hidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_information_mine, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so the check lets this method
        // run again without failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must run first, because it looks up viewPager and tabLayout, which the next
        // lines use.
        initView();
        pagerAdapter = new FragmentSubsCityTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // At this point the adapter has no data, so the tab strip starts empty until a load
        // finishes.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // A hidden instance does not load here; it waits for a reload event. The start tab comes
        // from the host activity's position_mine extra, or 3 when that extra is absent.
        if(!isHidden()){
            loadSubscriptions(getActivity().getIntent().getIntExtra("position_mine", 3));
        }
    }

    /**
     * First request of a load: it obtains the display type and then hands off to
     * loadMySubscriptions with the same position.
     */
    private void loadSubscriptions(int position) {
        //1。获取所有的区域和品种
        Map<String, String> params = new HashMap<String, String>();

        // If there is no logged-in user, the exception is caught and userId stays an empty string,
        // which is still sent.
        String userId="";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId",userId);
        HttpManager
                .createJsonBuilder()
                .url(ApiConfig.BASE_URL + "com/getSubscribeType")
                .params(params)
                .build()
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtil.info("InformationPriceCenterFragment", e.toString());
                        ErrorReporter.report("com/getSubscribeType" ,params,e);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            LogUtil.info("InformationPriceCenterFragment", response);
                            JSONObject mainObject = new JSONObject(response);
                            // getInt and getString throw when isSuc or msg is missing, and the
                            // catch below then ends the load quietly.
                            int isSuc = mainObject.getInt("isSuc");
                            String msg = mainObject.getString("msg");
                            if(isSuc==1){
                                JSONObject data = mainObject.getJSONObject("data");
                                String proshow_type = data.optString("proshow_type");
                                String is_free = data.optString("is_free");
                                // An empty proshow_type stops the chain here, so the existing tabs
                                // stay as they were and no loading dialog appears.
                                if(proshow_type!=null&&!TextUtils.isEmpty(proshow_type)){
                                    // Stored before the second request because the delayed tab
                                    // selection and the more button later read this field.
                                    type = proshow_type;
                                    loadMySubscriptions(position,proshow_type,is_free);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // Spins the refresh icon around its own center. A repeat count of 1 plays the 800 ms turn
        // twice, 1600 ms in all.
        refreshAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setRepeatCount(1);
        refreshAnimation.setFillAfter(true);//保持停留在动画结束时的状态
        refreshAnimation.setDuration(800);//计量单位是毫秒

        // Starts from an empty list, which lets the refresh button's empty-list check pass before
        // the first load.
        channels = new ArrayList<>();
        viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
        tabLayout = rootView.findViewById(R.id.tl_title);
        moreButton = rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        inviteButton = rootView.findViewById(R.id.iv_invite_66);
        inviteButton.setOnClickListener(this);
        editButton = rootView.findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        refreshButton = rootView.findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);

        // All three dialogs drop the title bar here. Title features have to be requested before
        // any content is set, and the show methods set the content later.
        noGiftDialog = new Dialog(getActivity());
        noGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        noGiftDialog02 = new Dialog(getActivity());
        noGiftDialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);

        giftDialog = new Dialog(getActivity());
        giftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Stores the start position in the fragment arguments. The loading code shown here reads
     * position_mine from the host activity's intent instead.
     */
    public static InformationMineFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        InformationMineFragment fragment = new InformationMineFragment();
        bundle.putInt("position_mine", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Second request of a load: it rebuilds every tab from the server list and then applies the
     * renewal state.
     */
    private void loadMySubscriptions(int position, String type, String is_free) {
        // Without a host activity there is no thread to post to and no context to use, so the load
        // is dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any earlier loading dialog is dismissed first, so that overlapping reloads
                    // leave only one on screen.
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadingProgress,"正在拼命加载，请稍后...");
                    // The dialog is cancelable, which lets the user close it with back while the
                    // request is still pending.
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //1。获取所有的区域和品种
        Map<String, String> params = new HashMap<String, String>();

        String userId="";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId",userId);
        params.put("type", type);
        // Sends the device token and the cached location along with the user id and type. The
        // coordinates are sent as their decimal string forms.
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        LatLng latLng = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));

        HttpManager
                .createFormBuilder()
                .url(ApiConfig.BASE_URL + "Com/mySubscribeType")
                .params(params)
                .build()
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int i) throws Exception {
                        String url = response.request().url().toString();
                        return super.parseNetworkResponse(response, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The dismissal is posted to the UI thread, and isAdded skips it once the
                        // fragment has been detached.
                        if(getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(loadingDialog != null && isAdded()){
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        }
                        // This shows the retry button, whose tap reloads.
                        refreshButton.setVisibility(View.VISIBLE);
                        ErrorReporter.report("Com/mySubscribeType" ,params,e);
                    }

                    @Override
                    public void inProgress(float progress, long total ,int ib) {
                        super.inProgress(progress,total,ib);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The loading dialog is closed the same way before parsing, whatever the
                        // outcome.
                        if(getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(loadingDialog != null && isAdded()){
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        }
                        LogUtil.info("InformationPriceCenterFragment", "sub---"+response);
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            // A missing isSuc defaults to 0 and is handled as a failed response.
                            int isSuc = mainObject.optInt("isSuc", 0);
                            // The lists and tabs are cleared before either branch, so a
                            // non-success response leaves the pager empty rather than showing
                            // stale channels.
                            if (channels != null) {
                                channels.clear();
                            }
                            if (fragments != null) {
                                fragments.clear();
                            }
                            if(tabLayout!=null){
                                tabLayout.removeAllTabs();
                            }
                            if (isSuc != 1) {
                                // On failure, the adapter receives the now-empty lists so that its
                                // pages disappear as well.
                                if (pagerAdapter != null) {
                                    pagerAdapter.setData(fragments, channels);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            } else if(isSuc==1){
                                // Hiding the retry icon also turns off its reload unless the
                                // channel list ends up empty.
                                refreshButton.setVisibility(View.GONE);
                                // The list style is read once per response and applies to every
                                // area and pro_type tab built below.
                                DataStyle style = MmkvCache.getInstance().getStyle();
                                JSONArray data = mainObject.getJSONArray("data");
                                // One fpt value from the top level is copied into every channel.
                                String fpt = mainObject.optString("fpt");
                                msg = mainObject.getString("msg");
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject obj = data.getJSONObject(j);
                                    ChannelCityVo vo = new ChannelCityVo();
                                    vo.setFpt(fpt);
                                    // getString throws when is is missing. The parse then stops at
                                    // the JSONException catch before the adapter is updated,
                                    // leaving the tabs cleared.
                                    String is = obj.getString("is");
                                    vo.setIs(is);
                                    // area and pro_type entries read area_name and area_id.
                                    // smsinfo and analysis entries read title and kindid into the
                                    // same fields.
                                    if(is.equals("area")){
                                        String area_name = obj.getString("area_name");
                                        String area_id = obj.getString("area_id");
                                        // Integer.valueOf throws on a non-numeric id, and the
                                        // NumberFormatException catch below then reports it and
                                        // shows a toast.
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        // The position is the index in the raw data array, not the
                                        // tab index. For example, data [area, other, area] gives
                                        // two tabs whose channels carry positions 0 and 2.
                                        vo.setPosition(j);
                                        channels.add(vo);
                                    }else if (is.equals("pro_type")){
                                        String area_name = obj.getString("area_name");
                                        String area_id = obj.getString("area_id");
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        vo.setPosition(j);
                                        channels.add(vo);
                                    }else if (is.equals("smsinfo")){
                                        String area_name = obj.getString("title");
                                        String area_id = obj.getString("kindid");
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        vo.setPosition(j);
                                        channels.add(vo);
                                    }else if (is.equals("analysis")){//行情分析
                                        String area_name = obj.getString("title");
                                        String area_id = obj.getString("kindid");
                                        vo.setArea_id(Integer.valueOf(area_id));
                                        vo.setArea_name(area_name);
                                        vo.setPosition(j);
                                        channels.add(vo);
                                    }
                                }

                                // Each channel gets exactly one tab and one fragment, which keeps
                                // fragments aligned with channels.
                                for (int j = 0; j < channels.size(); j++) {
                                    TabLayout.Tab tab = tabLayout.newTab();
                                    tab.setTag(channels.get(j));
                                    tab.setText(channels.get(j).getArea_name());
                                    tabLayout.addTab(tab);
                                    //fragments
                                    ChannelCityVo tag = (ChannelCityVo) tab.getTag();
                                    if(tag.getIs().equals("area")){

                                        // Table_1, and any style that is not matched, use
                                        // InfoFiveTabTitleCityFragment. TableText_3 uses
                                        // InfoFiveCityMsgFragment, and Simplicity_4 uses
                                        // InfoFiveTabTitleCity03Fragment.
                                        if(style==DataStyle.Table_1){
                                            currentFragment = InfoFiveTabTitleCityFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }else if (style==DataStyle.TableText_3){
                                            currentFragment = InfoFiveCityMsgFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        } else if (style==DataStyle.Simplicity_4){
                                            currentFragment = InfoFiveTabTitleCity03Fragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }else {
                                            currentFragment = InfoFiveTabTitleCityFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }

                                        fragments.add(currentFragment);
                                    }else if(tag.getIs().equals("pro_type")){
                                        // pro_type tabs follow exactly the same style mapping as
                                        // area tabs.
                                        if(style==DataStyle.Table_1){
                                            currentFragment = InfoFiveTabTitleCityFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }else if (style==DataStyle.TableText_3){
                                            currentFragment = InfoFiveCityMsgFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        } else if (style==DataStyle.Simplicity_4){
                                            currentFragment = InfoFiveTabTitleCity03Fragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }else {
                                            currentFragment = InfoFiveTabTitleCityFragment
                                                    .newInstance((ChannelCityVo) tab.getTag(),"我的订阅");
                                        }

                                        fragments.add(currentFragment);
                                    }else if (tag.getIs().equals("smsinfo")){

                                        // The smsinfo page is created without the channel, so it
                                        // does not receive that channel's id or title.
                                        currentFragment = Subscribe02Fragment.newInstance();
                                        fragments.add(currentFragment);
                                    }else if (tag.getIs().equals("analysis")){//行情分析

                                        // Only a tab whose title equals that exact text gets
                                        // AnalysisFragment with 0. Every other analysis tab gets
                                        // Analysis2Fragment with 1.
                                        if(tag.getArea_name().equals("行情分析")){
                                            currentFragment = AnalysisFragment
                                                    .newInstance(0,(ChannelCityVo) tab.getTag(),"");
                                        }else {
                                            currentFragment = Analysis2Fragment.newInstance(1, (ChannelCityVo) tab.getTag());
                                        }
                                        offset++;

                                        fragments.add(currentFragment);
                                    }
                                }
                                // The adapter receives both lists after the loop, so it never sees
                                // a half-built set.
                                pagerAdapter.setData(fragments, channels);
                                pagerAdapter.notifyDataSetChanged();
                                // The selection is posted to run 100 ms later, after the rest of
                                // this method, including setupWithViewPager, has set up the tabs.
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int pos = position;
                                        if(channels!=null&&!channels.isEmpty()){
                                            // For example, with 3 channels and a requested
                                            // position of 3, pos becomes 2, the last tab.
                                            if (channels.size() <= pos) {//超过TAB最大值
                                                pos = channels.size() - 1;
                                            }
                                            // Paid users (is_free not "0") can be sent to a
                                            // channel by the home screen. Type "0" reads
                                            // home_area_id, and any other type reads
                                            // home_product_type_id.
                                            if(!"0".equals(is_free)&&getActivity() != null&&!TextUtils.isEmpty(InformationMineFragment.this.type)){
                                                Intent intent = getActivity().getIntent();
                                                int merge_area_id = -1;
                                                if("0".equals(InformationMineFragment.this.type)){
                                                     merge_area_id = intent.getIntExtra("home_area_id", -1);
                                                }else {
                                                     merge_area_id = intent.getIntExtra("home_product_type_id", -1);
                                                }
                                                if(merge_area_id!=-1){
                                                    for(int j = 0;j<channels.size();j++){
                                                        // Only a channel of kind area whose id equals the
                                                        // requested id can take over. For example, id 12
                                                        // matching channel 4 selects tab 4 instead of the
                                                        // requested position.
                                                        if(merge_area_id==channels.get(j).getArea_id()&&"area".equals(channels.get(j).getIs())){
                                                            pos = j;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Both extras are reset to -1 after use, so the jump
                                                // from the home screen applies to one load only.
                                                intent.putExtra("home_area_id", -1);
                                                intent.putExtra("home_product_type_id", -1);
                                            }

                                            // When channels is empty the whole block is skipped,
                                            // and no tab is selected or recorded.
                                            tabLayout.getTabAt(pos).select();
                                            currentChannel = channels.get(pos);
                                            if(currentChannel!=null){
                                                LogUtil.info("InformationPriceCenterFragment", "mine01-之后的vo--areaid----"+currentChannel.getArea_id()+"----"+currentChannel.getArea_name()+"--位置---"+position+"-----vo的pos---"+currentChannel.getPosition());
                                            }
                                        }
                                    }
                                }, 100);
                                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        // The tab index maps straight into channels because the
                                        // two lists were built in the same order.
                                        currentChannel = channels.get(tab.getPosition());
                                        if(currentChannel!=null){
                                            LogUtil.info("InformationPriceCenterFragment", "mine02-之后的vo--areaid----"+currentChannel.getArea_id()+"----"+currentChannel.getArea_name()+"--位置---"+position+"-----vo的pos---"+currentChannel.getPosition());
                                        }
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                                // Keeps one page on each side of the current page alive.
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                                tabLayout.setupWithViewPager(viewPager);
                                // Without alertType, the edit icon is hidden and the invite icon
                                // depends on the cached is_referral flag.
                                if(mainObject.has("alertType")){
                                    alertType = mainObject.getInt("alertType");
                                    // getString throws when fpt is missing, and that also aborts
                                    // the renewal setup through the JSONException catch.
                                    productId = mainObject.getString("fpt");

                                    if(mainObject.has("descri")){
                                        if(alertType==2||alertType==3||alertType==4){
                                            // Timestamps are read only for the types whose dialogs
                                            // use a countdown. Other types keep whatever values
                                            // were there before.
                                            serverNowTime = mainObject.getLong("nowTime");
                                            endTime = mainObject.getLong("endTime");
                                        }
                                        description = mainObject.getString("descri");
                                    }
                                    // Showing a dialog sets these flags to true, so each automatic
                                    // pop-up appears at most once while the cached flag stays set.
                                    // The gift dialog and the first renewal dialog share
                                    // price_show.
                                    boolean hasPriceShow = MmkvCache.getInstance().getBoolean("price_show", false);
                                    boolean hasPriceShow02 = MmkvCache.getInstance().getBoolean("price_show02", false);
                                    // 1 shows the gift icon and gift dialog. 0 and 2 show the
                                    // renewal dialog. 3 only swaps the icon. 4 shows the second
                                    // renewal dialog under its own flag. Any other value falls
                                    // back to the invite icon.
                                    if(alertType==1){
                                        inviteButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.VISIBLE);
                                        editButton.setImageResource(R.mipmap.ic_xufei_gift);
                                        if(!hasPriceShow){
                                            showGiftDialog(msg,description);
                                        }
                                    }else if(alertType==2||alertType==0){
                                        inviteButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.VISIBLE);
                                        editButton.setImageResource(R.mipmap.ic_xufei_no_gift);
                                        if(!hasPriceShow){
                                            showGoOnDialog(msg,description,serverNowTime,endTime);
                                        }
                                    }else if(alertType==3){
                                        inviteButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.VISIBLE);
                                        editButton.setImageResource(R.mipmap.ic_xufei_no_gift02);
                                    }else if(alertType==4){
                                        inviteButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.VISIBLE);
                                        editButton.setImageResource(R.mipmap.ic_xufei_no_gift02);
                                        if(!hasPriceShow02){
                                            showGoOnDialog02(msg,description,serverNowTime,endTime);
                                        }
                                    }else {
                                        editButton.setVisibility(View.GONE);
                                        boolean isShow02 = MmkvCache.getInstance().getBoolean("is_referral", false);
                                        inviteButton.setVisibility(isShow02?View.VISIBLE:View.GONE);
                                    }
                                }else {
                                    editButton.setVisibility(View.GONE);
                                    boolean isShow02 = MmkvCache.getInstance().getBoolean("is_referral", false);
                                    inviteButton.setVisibility(isShow02?View.VISIBLE:View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are reported along with the request parameters and then
                            // shown to the user as a toast. Any tabs built before the failure are
                            // not handed to the adapter.
                            ErrorReporter.report("Com/mySubscribeType" ,params,e);
                            ToastUtil.show(getActivity(), "数据解析错误");
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            ErrorReporter.report("Com/mySubscribeType" ,params,e);
                            ToastUtil.show(getActivity(), "数字转换异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the in-app web page with a login URL built for referral and records the tap as
            // a tracking event.
            case R.id.iv_invite_66: // 邀请返现

                Intent intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                intent.putExtra("url", RequestSigner.buildLoginUrl("referral",null));
                EventTracker.trackEvent(getActivity(),"zhuanjieshao_yaoqingfanxian",null,1);
                startActivity(intent);

                break;
            case R.id.iv_edit:
                // A manual tap reopens the same dialogs as the automatic path, but 3 also opens
                // the second renewal dialog and no shown flag is checked.
                if(alertType==1){
                    showGiftDialog(msg,description);
                }else if(alertType==2||alertType==0){
                    showGoOnDialog(msg,description,serverNowTime,endTime);
                }else if(alertType==3||alertType==4){
                    showGoOnDialog02(msg,description,serverNowTime,endTime);
                }

                break;
            case R.id.iv_refresh:
                // Reload is allowed when no channels are loaded or the retry button is shown after
                // a failed request.
                if(channels!=null&&(channels.size()==0||refreshButton.getVisibility()==View.VISIBLE)){
                    // The spin is only visual feedback. The reload itself always starts from the
                    // intent's stored position.
                    if(refreshAnimation!=null) refreshButton.startAnimation(refreshAnimation);
                    loadSubscriptions(getActivity().getIntent().getIntExtra("position_mine", 3));
                }

                break;
            case R.id.iv_more:
                try {
                    // A login is demanded only when need_login is "1". Otherwise the
                    // channel-select screen opens directly with the current page index and the
                    // display type.
                    if ("1".equals(need_login)) {
                        if (!CommonUtil.isUserLogin()) {
                            CommonUtil.startLoginByType(getActivity());
                            return;
                        }
                    }
                    Intent intentMore = new Intent(getActivity(), InforMineChannelSelectActivity.class);
                    int position = viewPager.getCurrentItem();
                    LogUtil.info("InformationPriceCenterFragment", "posotion=="+position);
                    intentMore.putExtra("position_mine", position);
                    intentMore.putExtra("proshow_type", type);
                    startActivity(intentMore);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_no_gift_cancel:
                if(noGiftDialog!=null&&noGiftDialog.isShowing()){
                    noGiftDialog.dismiss();
                }
                break;
            case R.id.iv_no_gift_cancel02:
                if(noGiftDialog02!=null&&noGiftDialog02.isShowing()){
                    noGiftDialog02.dismiss();
                }
                break;
            // This dialog closes before the login check, unlike tv_buy_now, which keeps its dialog
            // open when login or productId stops it.
            case R.id.tv_buy_now02:
                if(noGiftDialog02!=null&&noGiftDialog02.isShowing()){
                    noGiftDialog02.dismiss();
                }
                if(!CommonUtil.isUserLogin()){
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if(TextUtils.isEmpty(productId)) return;

                TitleVo vo = new TitleVo();
                vo.setProductId(productId);
                // Give "0" marks a plain purchase, while the gift button sends "1".
                requestPayInfo(vo,"0");
                break;
            case R.id.tv_buy_now:
                //跳转支付界面
                if(!CommonUtil.isUserLogin()){
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if(TextUtils.isEmpty(productId)) return;
                if(noGiftDialog!=null&&noGiftDialog.isShowing()){
                    noGiftDialog.dismiss();
                }
                TitleVo vo02 = new TitleVo();
                vo02.setProductId(productId);
                requestPayInfo(vo02,"0");
                break;
            case R.id.iv_cancel_with_gift:
                if(giftDialog!=null&&giftDialog.isShowing()){
                    giftDialog.dismiss();
                }
                break;
            // Same checks as buy now, but it is reached from the gift dialog and sends give "1".
            case R.id.tv_get_now:
                //跳转支付界面
                if(!CommonUtil.isUserLogin()){
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if(TextUtils.isEmpty(productId)) return;
                if(giftDialog!=null&&giftDialog.isShowing()){
                    giftDialog.dismiss();
                }
                TitleVo vo01 = new TitleVo();
                vo01.setProductId(productId);
                requestPayInfo(vo01,"1");
                break;
        }
    }

    /**
     * Returns the pager's current page when the pager exists. Otherwise it falls back to the
     * intent's position_mine, and then to 3 when there is no activity.
     */
    private int currentPosition() {
        int position = -1;
        if(viewPager!=null){
            position = viewPager.getCurrentItem();
        }
        if(position<0){
            Activity activity = getActivity();
            if(activity==null){
                position = 3;
            }else {
                position = activity.getIntent().getIntExtra("position_mine", 3);
            }
        }
        return position;
    }

    /**
     * These reload events keep the user on the page currently shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadSubscriptionEvent event) {
        int position = currentPosition();
        loadSubscriptions(position);
    }

    /**
     * The position is written into the activity intent, so later reloads that read position_mine
     * start from it, and an intent is created when the activity has none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionState event) {
        int position = event.getPosition();
        //修改intent里面的值
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.putExtra("position_mine", position);
            } else {
                Intent intentNew = new Intent();
                intentNew.putExtra("position_mine", position);
                activity.setIntent(intentNew);
            }
        }

        // A checked event reloads everything. Otherwise only an existing tab is selected, and an
        // out-of-range position is ignored.
        if (event.isChecked()) {//重新加载
            loadSubscriptions(position);
        } else {
            //查看viewpager 是否有数据
            if (channels != null && position >= 0 && position < tabLayout.getTabCount()) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityRefreshEvent event) {
        int position = currentPosition();
        loadSubscriptions(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PriceMineRefreshEvent event) {
        LogUtil.debug("InformationPriceCenterFragment","onEvent(InforPriceAndMineRefresh event)");
        int position = currentPosition();
        loadSubscriptions(position);
    }

    /**
     * Channel and login changes reload from the intent's stored position rather than the page on
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityChannelHolder event) {
        loadSubscriptions(getActivity().getIntent().getIntExtra("position_mine", 3));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        LogUtil.error("InformationPriceCenterFragment","LoginEvent");
        loadSubscriptions(getActivity().getIntent().getIntExtra("position_mine", 3));
    }
    /**
     * Closes both renewal dialogs and, only while this fragment is visible, requests payment info
     * for the current product.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyNowEvent event) {
        if(TextUtils.isEmpty(productId)) return;

        if(noGiftDialog!=null&&noGiftDialog.isShowing()){
            noGiftDialog.dismiss();
        }
        if(noGiftDialog02!=null&&noGiftDialog02.isShowing()){
            noGiftDialog02.dismiss();
        }
        if(!hidden){
            TitleVo vo = new TitleVo();
            vo.setProductId(productId);
            requestPayInfo(vo,"0");
        }

    }



    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that same state
     * that was returned by {@link #isHidden()}.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracked in a field because the BuyNowEvent handler needs the current hidden state.
        this.hidden = hidden;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog lives in the activity window, so it is dismissed with the fragment.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Pairs with the registration in onActivityCreated, so no events arrive after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds and shows the first renewal dialog. When no inflater is available, nothing is shown
     * and the shown flag is not set.
     */
    private void showGoOnDialog(String msg,String description,long nowTime,long endTime) {
        LayoutInflater layoutInflater = CommonUtils.getInflater(this);
        if(layoutInflater!=null){
            View view = layoutInflater.inflate(R.layout.dialog_price_go_on_layout, null);

            ImageView close = view.findViewById(R.id.iv_no_gift_cancel);
            close.setOnClickListener(this);
            TextView msg01 = view.findViewById(R.id.tv_no_msg);
            String msgStr01 = msg;
            // Server text carries a literal backslash-r-backslash-n sequence, which is turned into
            // a real line break here. For example, "a\\r\\nb" becomes two lines.
            msgStr01 = msgStr01.replace("\\r\\n","\r\n");
            msg01.setText(msgStr01);

            TextView desc = view.findViewById(R.id.tv_no_desc);
            String msgStr02 = description;
            msgStr02 = msgStr02.replace("\\r\\n","\r\n");
            desc.setText(msgStr02);

            TextView buyNow = view.findViewById(R.id.tv_buy_now);
            buyNow.setOnClickListener(this);

            CountdownView countdownView = view.findViewById(R.id.cv_time);
            // When the countdown ends, the dialog closes itself if it is still open.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if(noGiftDialog!=null&&noGiftDialog.isShowing()){
                        noGiftDialog.dismiss();
                    }
                }
            });
            // The seconds between the timestamps become milliseconds. For example, nowTime 1000
            // and endTime 4600 give 3,600,000 ms, which is one hour.
            countdownView.start((endTime - nowTime) * 1000L);

            Window window = noGiftDialog.getWindow();
            //设置弹出动画
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            // Replaces the default dialog background with an empty drawable, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
            noGiftDialog.setCanceledOnTouchOutside(false);
            // The flag is written only when the dialog actually opens. A repeat call while it is
            // open just swaps in the new content view.
            if(!noGiftDialog.isShowing()){
                MmkvCache.getInstance().put("price_show", true);
                noGiftDialog.show();
            }
            // The content is set on every call, so a dialog that is reopened shows the latest text
            // and countdown.
            window.setContentView(view);
        }
    }

    /**
     * Mirrors showGoOnDialog using the 02 layout, the 02 view ids, noGiftDialog02 and its own
     * price_show02 flag.
     */
    private void showGoOnDialog02(String msg,String description,long nowTime,long endTime) {
        LayoutInflater layoutInflater = CommonUtils.getInflater(this);
        if(layoutInflater!=null){
            View view = layoutInflater.inflate(R.layout.dialog_price_go_on_layout02, null);

            ImageView close = view.findViewById(R.id.iv_no_gift_cancel02);
            close.setOnClickListener(this);
            TextView msg01 = view.findViewById(R.id.tv_no_msg02);
            String msgStr01 = msg;
            msgStr01 = msgStr01.replace("\\r\\n","\r\n");
            msg01.setText(msgStr01);

            TextView desc = view.findViewById(R.id.tv_no_desc02);
            String msgStr02 = description;
            msgStr02 = msgStr02.replace("\\r\\n","\r\n");
            desc.setText(msgStr02);

            TextView buyNow = view.findViewById(R.id.tv_buy_now02);
            buyNow.setOnClickListener(this);

            CountdownView countdownView = view.findViewById(R.id.cv_time02);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if(noGiftDialog02!=null&&noGiftDialog02.isShowing()){
                        noGiftDialog02.dismiss();
                    }
                }
            });
            // Uses the same seconds-to-milliseconds conversion as the first renewal dialog.
            countdownView.start((endTime - nowTime) * 1000L);

            Window window = noGiftDialog02.getWindow();
            //设置弹出动画
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            window.setBackgroundDrawable(new BitmapDrawable());
            noGiftDialog02.setCanceledOnTouchOutside(false);
            // Only this dialog sets price_show02, so alertType 4 pops up independently of the
            // other two dialogs.
            if(!noGiftDialog02.isShowing()){
                MmkvCache.getInstance().put("price_show02", true);
                noGiftDialog02.show();
            }

            window.setContentView(view);
        }
    }

    /**
     * Gift variant with no countdown. Its button leads to payment with give "1".
     */
    private void showGiftDialog(String msg,String description) {
        LayoutInflater layoutInflater = CommonUtils.getInflater(this);
        if(layoutInflater!=null){
            View view = layoutInflater.inflate(R.layout.dialog_price_with_gift_layout, null);
            ImageView close = view.findViewById(R.id.iv_cancel_with_gift);
            close.setOnClickListener(this);
            TextView msg01 = view.findViewById(R.id.tv_with_msg);
            String msgStr01 = msg;
            msgStr01 = msgStr01.replace("\\r\\n","\r\n");
            // The line breaks are converted before the span is applied, so lengths count each
            // converted break as two characters rather than four.
            SpannableString spannableString = new SpannableString(msgStr01);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            // Bolds the last 16 characters of the message. A shorter message is bolded whole.
            spannableString.setSpan(span,Math.max(0, msgStr01.length() - 16),msgStr01.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg01.setText(spannableString);

            TextView desc = view.findViewById(R.id.tv_with_desc);
            String msgStr02 = description;
            msgStr02 = msgStr02.replace("\\r\\n","\r\n");
            desc.setText(msgStr02);

            TextView buyNow = view.findViewById(R.id.tv_get_now);
            buyNow.setOnClickListener(this);

            Window window = giftDialog.getWindow();
            //设置弹出动画
            window.setWindowAnimations(R.style.AnimationPriceDialog);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            window.setBackgroundDrawable(new BitmapDrawable());
            giftDialog.setCanceledOnTouchOutside(false);
            if(!giftDialog.isShowing()){
                // Uses the same price_show flag as the first renewal dialog, so showing either one
                // suppresses both automatic pop-ups.
                MmkvCache.getInstance().put("price_show", true);
                giftDialog.show();
            }
            window.setContentView(view);
        }

    }

    /**
     * Fetches the purchase options for vo's product, fills the same vo with the seller, goods id,
     * title and order type, and opens FollowPayActivity.
     */
    private void requestPayInfo(TitleVo vo, String give) {
        String id = "";
        try {
            id = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String,String> map = new HashMap<>();
        // If no user is found, memberId is sent as an empty string.
        map.put("fpt",vo.getProductId());
        map.put("memberId",id);
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.BASE_URL + "Product/getProductPayInfo")
                .params(map)
                .build()
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorReporter.report("Product/getProductPayInfo" ,map,e);
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            // An empty body, or the literal text null, ends the call without any
                            // action.
                            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                                LogUtil.info("InformationPriceCenterFragment","content=="+content);
                                JSONObject jsonObject = new JSONObject(content);
                                // getBoolean throws when suc is missing, and the general catch
                                // below reports that.
                                boolean suc = jsonObject.getBoolean("suc");
                                List<PriceVo> list = new ArrayList<>();
                                if (suc) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    String goodId = dataObject.getString("goodId");
                                    String goodName = dataObject.getString("goodName");
                                    String orderType = dataObject.getString("orderType");
                                    String sellerId = dataObject.getString("sellerId");
                                    vo.setMid(sellerId);
                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);

                                    JSONArray paylist = dataObject.getJSONArray("paylist");
                                    for (int i = 0; i < paylist.length(); i++) {
                                        JSONObject object = paylist.getJSONObject(i);
                                        String name = object.getString("name");
                                        String number = object.getString("number");
                                        String amount = object.getString("amount");
                                        String goodPrice = object.getString("goodPrice");

                                        PriceVo priceVo = new PriceVo();
                                        priceVo.setName(name);
                                        priceVo.setNumber(number);
                                        priceVo.setAmount(amount);
                                        priceVo.setGoodPrice(goodPrice);
                                        // The first payment option starts selected, and all the
                                        // others start unselected.
                                        if (i == 0) {
                                            priceVo.setSelect(true);
                                        } else {
                                            priceVo.setSelect(false);
                                        }
                                        list.add(priceVo);
                                    }

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
                                    intent.putExtra("give", give);
                                    // The list is passed as a Serializable extra; ArrayList
                                    // implements Serializable.
                                    intent.putExtra("list", (Serializable) list);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Product/getProductPayInfo",map,e);
                        }
                    }
                });
    }

}

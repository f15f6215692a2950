/*
 * Shows the buyers a member follows as a horizontal row of tabs, with the selected buyer's notice,
 * follower counts, remarks and price list below it. refreshPayments loads the tab list, and the
 * first buyer's details arrive inline and are bound at once. Tapping another tab calls
 * loadOfferInfo, which fetches that buyer's details and passes them to bindTitleVo. bindTitleVo
 * stores the shown TitleVo as the tag of ivShare, and its id, member id and phone on other views.
 * The click handlers read those tags, so they act on whatever was bound last. The fragment
 * registers with EventBus in onActivityCreated and unregisters in onDestroy; payment, account,
 * login and user events reload the whole list.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessPrecisionActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContent02Adapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleAdapter;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaSecondEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.TypeHolder;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPayBaojia02 extends Fragment implements View.OnClickListener {

    private TextView tvTotalNum;
    private TextView tvTodayNum;
    private RelativeLayout rlNum;
    private AutoScrollTextView tvNotice;
    private TextView tvCircleName;
    private TextView tvBlackTitle;
    private View titleLine;
    private LinearLayout llBlack;
    /**
     * Its tag holds the shown buyer's member id; onClick compares it with the user id and puts it
     * in analytics maps.
     */
    private TextView tvRemarks;
    /**
     * Its tag holds the TitleVo currently on screen, or null before the first bind; nearly every
     * click handler reads the current buyer from here.
     */
    private ImageView ivShare;
    /**
     * Its tag holds the shown buyer's phone number, which the contact dialog prints and callPhone
     * dials.
     */
    private TextView tvComment;
    /**
     * Its tag holds the shown buyer's id, passed as "fId" to the publish screen.
     */
    private TextView tvRelease;
    private TextView tvHistory;
    /**
     * Toggles the price list between a fixed height and full height, using the expanded flag to
     * pick the direction.
     */
    private TextView tvContentAll;

    private View rootView;
    /**
     * Created without a title bar in initView; the pay and cancel click cases only dismiss it when
     * it is showing.
     */
    private Dialog dialog;
    //  标志位，标志已展开
    boolean expanded = false;

    private RecyclerView titleRecycler;
    private LinearLayoutManager layoutManager;
    private BaoJiaTitleAdapter titleAdapter;
    /**
     * The same list object is handed to titleAdapter, so clearing or adding here changes the tabs
     * once notifyDataSetChanged runs.
     */
    private ArrayList<TitleVo> titleList;

    private RecyclerView contentRecycler;
    private LinearLayoutManager contentLayoutManager;
    private BaoJiaContent02Adapter contentAdapter;
    /**
     * Only ever cleared here; the content adapter gets each buyer's offers through setDatas, and
     * bindTitleVo rebinds the list only while this is non-null.
     */
    private ArrayList<BaojiaContentVo> contentList;
    private TextView tvNoFollow;
    /**
     * The most recently requested tab. A response from loadOfferInfo binds only when its TitleVo
     * is this object, so a slow reply for an earlier tab cannot replace a later selection.
     */
    private TitleVo requestedTitleVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_pay_baojia_layout02, container, false);
        return rootView;
    }

    /**
     * Builds the fragment with an empty arguments bundle; none of its code reads any arguments.
     */
    public static FragmentPayBaojia02 newInstance() {
        Bundle args = new Bundle();
        FragmentPayBaojia02 fragment = new FragmentPayBaojia02();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy; from here until then, the
        // onEvent subscribers below can reload the list.
        EventBus.getDefault().register(this);
        initView();
    }


    /**
     * Runs on the main thread because refreshPayments ends up changing views; after a payment the
     * list is reloaded so expiry and contact data are current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        refreshPayments();
    }

    /**
     * Finds the views, wires the listeners and both adapters, starts the first list request and
     * creates the dialog. It needs rootView, so it must run after onCreateView.
     */
    private void initView() {
        tvNoFollow = rootView.findViewById(R.id.tv_no_follow);
        tvNoFollow.setOnClickListener(this);
        tvTotalNum = rootView.findViewById(R.id.tv_totalNum);
        tvTotalNum.setOnClickListener(this);
        tvTodayNum = rootView.findViewById(R.id.tv_todayNum);
        rlNum = rootView.findViewById(R.id.rl_num);
        tvNotice = rootView.findViewById(R.id.tv_notice);
        tvCircleName = rootView.findViewById(R.id.tv_circle_name);
        tvCircleName.setOnClickListener(this);
        tvBlackTitle = rootView.findViewById(R.id.tv_black_title);
        titleLine = rootView.findViewById(R.id.tv_title_line);
        llBlack = rootView.findViewById(R.id.ll_black);
        tvRemarks = rootView.findViewById(R.id.tv_remarks);
        tvRemarks.setOnClickListener(this);
        ivShare = rootView.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        tvComment = rootView.findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(this);
        tvRelease = rootView.findViewById(R.id.tv_release);
        tvRelease.setOnClickListener(this);
        tvHistory = rootView.findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        tvContentAll = rootView.findViewById(R.id.tv_content_all);
        // Hidden at start, and bindTitleVo hides it again for each buyer it shows.
        tvContentAll.setVisibility(View.GONE);
        tvContentAll.setOnClickListener(this);
        titleList = new ArrayList<>();
        titleRecycler = rootView.findViewById(R.id.rv_baojia_title);
        // Horizontal and not reversed, so tabs run left to right in titleList order.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaoJiaTitleAdapter(getActivity(), titleList);
        titleRecycler.setLayoutManager(layoutManager);
        titleRecycler.setAdapter(titleAdapter);
        // The list is still empty here; the call just keeps the adapter in step before the first
        // response fills it.
        titleAdapter.notifyDataSetChanged();

        contentRecycler = rootView.findViewById(R.id.rv_baojia_content);
        contentLayoutManager = new FullyLinearLayoutManager(getActivity());
        contentList = new ArrayList<>();
        contentAdapter = new BaoJiaContent02Adapter(getActivity());
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        // Opens the buyer's price detail page for the tapped offer. The buyer id comes from the
        // shown TitleVo in ivShare's tag, the kind id from the offer, and the user id stays empty
        // if the user lookup throws.
        contentAdapter.setItemClickListener(new BaoJiaContent02Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaojiaContentVo vo, int position) {
                TitleVo tag = (TitleVo) ivShare.getTag();
                Map<String, String> mapTemp = new HashMap<>();
                mapTemp.put("fId", "" + tvRemarks.getTag());
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                String userId = "";
                try {
                    UserVO user = UserManager.getInstance().getUser();
                    userId = user.getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("url", ApiConfig.interfaceHead + "/index.php/ffv2/factory/factorylist?" + "fid=" + tag.getId() + "&kind_id=" + vo.getKindId() + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "maoyishangshougoujiaxiangqing", null, 1);
                startActivity(intent);
            }
        });
        // Sends the detail request first, then clears every tab's chosen flag. bindTitleVo sets
        // the flag on the tapped entry again when its data arrives. onError rebinds the shown
        // entry so that one tab is still highlighted.
        titleAdapter.setClickListener(new BaoJiaTitleAdapter.TitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo vo, int position) {
                try {
                    loadOfferInfo(vo);
                    if (contentList != null) {
                        contentList.clear();
                    }

                    // The flags are cleared only when the reported position lies inside titleList.
                    if (titleList != null && titleList.size() > position) {
                        for (int i = 0; i < titleList.size(); i++) {
                            titleList.get(i).setIsChoosen(false);
                        }
                    }
                    //滑动Recycle
                    titleRecycler.scrollToPosition(position + 1);
                    //刷新适配器
                    titleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The first list load starts from here. The PaySuccess, Account, Login and UserHolder
        // events below start it again later.
        refreshPayments();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Fetches one trader's details and offers, writes them into the given TitleVo in place, then
     * binds it if no later request has been made. Because that object is the titleList entry, the
     * fetched data stays on it. A null argument does nothing.
     */
    private void loadOfferInfo(TitleVo titleVo) {
        if (titleVo == null) {
            return;
        }
        // Record this tab as the latest request before sending, so the callbacks below can tell
        // whether they are stale.
        requestedTitleVo = titleVo;
        // Falls back to an empty member id when no user is logged in and getUser or getUserId
        // throws.
        String userId = "";
        try {
            UserVO user = UserManager.getInstance().getUser();
            userId = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("factoryId", titleVo.getId());
        params.put("productId", titleVo.getProductId());
        //设备标识
        String utDeviceToken = PreferenceStore.getUTDeviceToken(getContext());
        params.put("token", utDeviceToken);
        String url = ApiConfig.apiUrl + "Offer/getFactoryOfferInfo";
        PostRequest postRequest = HttpManager.createFormBuilder().url(url);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The tab click cleared every chosen flag, so rebinding the currently shown buyer
                // restores its highlight. This only happens for the latest request, and only when
                // something was shown before.
                TitleVo shown = (TitleVo) ivShare.getTag();
                if (shown != null && titleVo == requestedTitleVo) {
                    bindTitleVo(shown);
                }
                ToastUtil.show(getActivity(), "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Object response, int id) {

                handleResponse((String) response, id);
            }

            public void handleResponse(String content, int id) {
                try {
                    LogUtil.info("hxx", "content==" + content);
                    JSONObject obj = new JSONObject(content);
                    // getBoolean and getString throw JSONException when the key is missing; the
                    // catch at the end logs it and nothing is rebound.
                    boolean success = obj.getBoolean("suc");
                    String msg = obj.getString("msg");
                    if (success) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        //最后一次详细收购价时间
                        titleVo.setLastpricetime(dataObj.getString("lastpricetime"));
                        //获取电话号码
                        titleVo.setTel(dataObj.getString("tel"));
                        //获取留言
                        titleVo.setRemarks(dataObj.getString("remarks"));
                        //获取商家id
                        titleVo.setMid(dataObj.getString("memberId"));
                        //获取商圈id
                        titleVo.setCircleId(dataObj.getString("cricleId"));
                        //获取社区名称
                        String circleName = "未知商圈";
                        // isNull is true for both a missing key and a JSON null, so either case
                        // keeps the "unknown circle" default.
                        if (!dataObj.isNull("cricleName")) {
                            circleName = dataObj.getString("cricleName");
                        }
                        titleVo.setCircleName(circleName);
                        //获取总粉丝
                        titleVo.setTotalNum(dataObj.getString("totalFollow"));
                        //设置今日粉丝数量
                        titleVo.setTodayNum(dataObj.getString("todayFollow"));
                        // Required here; onClick reads it to choose between the payment flow and
                        // the contact or quotes screens.
                        titleVo.setIsExpire(dataObj.getInt("isExpire"));
                        //设置公告
                        titleVo.setNotice(dataObj.getString("notice"));
                        // optInt yields 0 when the key is absent, and 0 makes the contact button
                        // open the payment flow instead of showing the phone number.
                        titleVo.setIs_show_tel(dataObj.optInt("is_show_tel"));
                        // Offers are rebuilt into a new list rather than appended, so repeated
                        // taps on the same tab do not duplicate prices.
                        JSONArray offerList = dataObj.getJSONArray("offer");
                        ArrayList<BaojiaContentVo> vos = new ArrayList<>();
                        for (int j = 0; j < offerList.length(); j++) {
                            JSONObject childObj = offerList.getJSONObject(j);
                            BaojiaContentVo vo = new BaojiaContentVo();
                            // kindId is optional and becomes an empty string when missing; the
                            // other offer fields are required.
                            vo.setKindId(childObj.optString("kindId"));
                            vo.setKindName(childObj.getString("kindName"));
                            vo.setPrice(childObj.getString("price"));
                            vo.setUnit(childObj.getString("unit"));
                            vo.setAddTime(childObj.getString("addTime"));
                            // up_down is stored as the change value, which the share action later
                            // turns into text with formatChange.
                            vo.setChange(childObj.getString("up_down"));
                            vos.add(vo);
                        }
                        //设置list订单详细列表
                        titleVo.setList(vos);
                        // The data is already stored on titleVo; the screen is updated only if the
                        // user has not picked another tab since.
                        if (titleVo == requestedTitleVo) {
                            bindTitleVo(titleVo);
                        }
                    } else {
                        // Shows the server message as a toast, except for the session-expired
                        // message, which is skipped.
                        if (!"登陆已过期".equals(msg)) {
                            ToastUtil.show(getActivity(), msg);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "e==" + e);
                    e.printStackTrace();
                }
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        refreshPayments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        refreshPayments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        refreshPayments();
    }

    /**
     * 电话、留言访问统计
     */
    private void reportTelStatistics(String mid) {
        String userId = "";
        try {
            UserVO user = UserManager.getInstance().getUser();
            userId = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mid", mid);
        String url = ApiConfig.apiUrl + "Offer/setTelstatictics";
        PostRequest postRequest = HttpManager.createFormBuilder().url(url);
        // Fire and forget: errors are ignored and the response is only logged.
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                LogUtil.info("hxx", response);

            }
        });
    }

    /**
     * Reloads the followed-buyer list. It rebuilds titleList from "nav", fills the first entry
     * from "first", and binds that entry. A null "data" or a missing "nav" switches the screen to
     * the no-follow prompt.
     */
    private void refreshPayments() {
        String userId = "";
        try {
            UserVO user = UserManager.getInstance().getUser();
            userId = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        // Request flag sent as is; its meaning is defined by the server.
        params.put("isFactory", "2");
        String url = ApiConfig.apiUrl + "Offer/getMyPaymentList";
        PostRequest postRequest = HttpManager.createFormBuilder().url(url);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String content, int id) {
                try {
                    LogUtil.info("FragmentPayBaojia02", "pay_content---" + content);
                    JSONObject obj = new JSONObject(content);
                    boolean success = obj.getBoolean("suc");
                    String msg = obj.getString("msg");
                    if (success) {
                        JSONObject dataObj;
                        // The old tabs are removed before the "data" check, so an empty result
                        // also leaves no stale tabs behind.
                        if (titleList != null) {
                            titleList.clear();
                            titleAdapter.notifyDataSetChanged();
                        }
                        // No data at all: a TypeHolder(1) event goes out, the no-follow prompt
                        // appears and every detail section is hidden.
                        if (obj.isNull("data")) {
                            LogUtil.info("hxx", "SkipEvent--1--005");
                            EventBus.getDefault().post(new TypeHolder(1));
                            tvNoFollow.setVisibility(View.VISIBLE);
                            tvNotice.setVisibility(View.GONE);
                            rlNum.setVisibility(View.GONE);
                            ivShare.setVisibility(View.GONE);
                            llBlack.setVisibility(View.GONE);
                            tvBlackTitle.setVisibility(View.GONE);
                            titleLine.setVisibility(View.GONE);
                            return;
                        } else {
                            dataObj = obj.getJSONObject("data");
                            // Data without a nav list takes a similar route, but it leaves the
                            // notice, price title and title line as they were.
                            if (!dataObj.has("nav") || dataObj.isNull("nav")) {
                                LogUtil.info("hxx", "SkipEvent--1--006");
                                EventBus.getDefault().post(new TypeHolder(1));
                                tvNoFollow.setVisibility(View.VISIBLE);
                                rlNum.setVisibility(View.GONE);
                                ivShare.setVisibility(View.GONE);
                                llBlack.setVisibility(View.GONE);
                                return;
                            }
                            // Only a response with a nav list shows the detail sections again, and
                            // it hides the no-follow prompt.
                            tvNotice.setVisibility(View.VISIBLE);
                            rlNum.setVisibility(View.VISIBLE);
                            ivShare.setVisibility(View.VISIBLE);
                            llBlack.setVisibility(View.VISIBLE);
                            tvBlackTitle.setVisibility(View.VISIBLE);
                            titleLine.setVisibility(View.VISIBLE);
                            tvNoFollow.setVisibility(View.GONE);
                        }
                        // Each nav entry becomes a tab carrying only its name, id and product id;
                        // the other details come later from loadOfferInfo when the tab is tapped.
                        JSONArray postList = dataObj.getJSONArray("nav");
                        for (int i = 0; i < postList.length(); i++) {
                            JSONObject posObj = postList.getJSONObject(i);
                            TitleVo vo = new TitleVo();
                            vo.setTitle(posObj.getString("fname"));
                            vo.setId(posObj.getString("id"));
                            vo.setProductId(posObj.getString("productId"));
                            // The product id is also stored as the follow product type, and
                            // loadPayInfo sends that value as "fpt".
                            vo.setFollow_product_type(posObj.getString("productId"));
                            if (contentList != null) {
                                contentList.clear();
                            }
                            titleList.add(vo);
                            titleAdapter.notifyDataSetChanged();
                        }
                        // "first" holds the full details of the first nav entry, copied onto
                        // titleList.get(0). An empty nav array makes get(0) throw, and the catch
                        // below only logs it.
                        JSONObject firstObj = dataObj.getJSONObject("first");
                        //设置默认收购商数据
                        //最后一次详细收购价时间
                        titleList.get(0).setLastpricetime(firstObj.getString("lastpricetime"));
                        //获取电话号码
                        titleList.get(0).setTel(firstObj.getString("tel"));
                        //公告
                        titleList.get(0).setNotice(firstObj.getString("notice"));
                        //获取留言
                        titleList.get(0).setRemarks(firstObj.getString("remarks"));
                        //获取商家id
                        titleList.get(0).setMid(firstObj.getString("memberId"));
                        //获取社区id
                        titleList.get(0).setCircleId(firstObj.getString("cricleId"));
                        //获取社区名称
                        String circleName = "未知商圈";
                        if (!firstObj.isNull("cricleName")) {
                            circleName = firstObj.getString("cricleName");
                        }
                        titleList.get(0).setCircleName(circleName);
                        //获取总粉丝
                        titleList.get(0).setTotalNum(firstObj.getString("totalFollow"));
                        titleList.get(0).setTodayNum(firstObj.getString("todayFollow"));
                        // Unlike loadOfferInfo, this path sets no expiry flag.
                        titleList.get(0).setIs_show_tel(firstObj.optInt("is_show_tel"));
                        JSONArray offerList = firstObj.getJSONArray("offer");
                        ArrayList<BaojiaContentVo> vos = new ArrayList<>();
                        for (int j = 0; j < offerList.length(); j++) {
                            JSONObject childObj = offerList.getJSONObject(j);
                            BaojiaContentVo vo = new BaojiaContentVo();
                            vo.setKindId(childObj.optString("kindId"));
                            vo.setKindName(childObj.getString("kindName"));
                            vo.setPrice(childObj.getString("price"));
                            vo.setUnit(childObj.getString("unit"));
                            vo.setAddTime(childObj.getString("addTime"));
                            vo.setChange(childObj.getString("up_down"));
                            vos.add(vo);
                        }
                        //设置list订单详细列表
                        titleList.get(0).setList(vos);
                        // Shows the first buyer without updating requestedTitleVo.
                        bindTitleVo(titleList.get(0));
                    } else {
                        if (!"登陆已过期".equals(msg)) {
                            ToastUtil.show(getActivity(), msg);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "message--" + e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 加载收购商数据
     */
    private void bindTitleVo(TitleVo vo) {
        // Writes one buyer's fields into the header views and stores the tags the click handlers
        // rely on. The whole block is inside a try, so a missing field skips the remaining views
        // without aborting the list refresh below.
        if (vo != null) {
            try {
                //设置被点击项
                vo.setIsChoosen(true);
                //收购商，收购品的最后时间
                String lastpricetime = vo.getLastpricetime();
                // The header reads as the last price time followed by the "purchase price" label.
                tvBlackTitle.setText(lastpricetime + "收购价");
                //收购商给的留言
                tvRemarks.setText("留言：" + vo.getRemarks());
                tvRemarks.setTag(vo.getMid());

                tvRelease.setTag(vo.getId());

                //设置社区（去掉名称末尾两个字）
                String circleName = vo.getCircleName().substring(0, Math.max(0, vo.getCircleName().length() - 2));
                // Html.fromHtml renders the grey suffix in a different colour from the name; the
                // counts below use the same pattern.
                String circle = circleName + "<font color='#666666'> 商圈</font>";
                tvCircleName.setText(Html.fromHtml(circle));

                //设置总粉丝数量
                String totalFollow = vo.getTotalNum() + "<font color='#666666'> 粉丝</font>";
                tvTotalNum.setText(Html.fromHtml(totalFollow));
                //设置新增粉丝
                String todayFollow = vo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>";
                tvTodayNum.setText(Html.fromHtml(todayFollow));

                //设置公告
                tvNotice.setText("公告：" + vo.getNotice());

                //设置电话
                tvComment.setTag(vo.getTel());
                //分享按钮tag
                ivShare.setTag(vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each newly shown buyer starts with the expand button hidden and the list at wrap-content
        // height, whatever it was showing before.
        if (contentList != null) {
            contentList.clear();
            tvContentAll.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentRecycler.setLayoutParams(lp);
            // The adapter receives the buyer's own offer list.
            contentAdapter.setDatas(vo.getList());
            contentAdapter.notifyDataSetChanged();
        }
        // Redraws the tabs so the chosen flag set above is visible.
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so the destroyed fragment no longer
        // receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page-time tracking under this page name; the matching onPageEnd in onPause
        // closes the interval.
        MobclickAgent.onPageStart("FragmentPayBaojia02");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentPayBaojia02");
    }

    @Override
    public void onClick(View v) {
        UserVO user = UserManager.getInstance().getUser();
        String userId = "";
        try {
            userId = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TitleVo tag = (TitleVo) ivShare.getTag();
        switch (v.getId()) {
            case R.id.tv_remarks: {
                // 加载web页面
                Map<String, String> params = new HashMap<>();
                // Does nothing until a buyer has been shown.
                TitleVo tVo = (TitleVo) ivShare.getTag();
                if (tVo != null) {
                    params.put("fid", tVo.getId());
                } else {
                    return;
                }
                Intent intentTemp = new Intent(getActivity(), WebH5Activity.class);
                // The buyer id goes in as the "fid" parameter, and RequestSigner builds the final
                // page URL from the base path and these parameters.
                intentTemp.putExtra("url", RequestSigner.buildPriceMarketUrl(ApiConfig.h5Url + "pages/h5Login?type=9", params));
                startActivity(intentTemp);
                break;
            }
            case R.id.iv_share:
                try {
                    TitleVo vo = (TitleVo) ivShare.getTag();
                    String title = "";
                    String content = "";
                    if (vo.getList().size() > 1) {
                        // With two or more offers, the title names the first two kinds and the
                        // text lists both. With one offer, only that offer is used. An empty list
                        // throws at get(0), the catch below logs it, and nothing is shared.
                        title = vo.getTitle() + vo.getList().get(0).getKindName() + "、" + vo.getList().get(1).getKindName() + "最新收购价";
                        BaojiaContentVo v1 = vo.getList().get(0);
                        BaojiaContentVo v2 = vo.getList().get(1);
                        content = v1.getKindName() + " " + v1.getPrice() + v1.getUnit() + " " + formatChange(v1.getChange()) + " " + v1.getAddTime()
                                + "\n" + v2.getKindName() + " " + v2.getPrice() + v2.getUnit() + " " + formatChange(v2.getChange()) + " " + v2.getAddTime();
                    } else {
                        title = vo.getTitle() + vo.getList().get(0).getKindName() + "最新收购价";
                        BaojiaContentVo v1 = vo.getList().get(0);
                        content = v1.getKindName() + " " + v1.getPrice() + v1.getUnit() + " " + formatChange(v1.getChange()) + " " + v1.getAddTime();
                    }

                    if (vo.getList() != null) {
                        String headImg = vo.getHeadImg();
                        String sharedImg = "";
                        // A missing image or the literal string "null" falls back to the default
                        // logo.
                        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                            sharedImg = "http://img.company.example/app/logo.jpg";
                        } else {
                            sharedImg = headImg;
                        }
                        String shareUrl = "http://service.company.example/SView/Share/offer.html?u=" + vo.getMid();
                        LogUtil.info("hxx", "title ==" + title + "-----content ==" + content + "-----headImg" + sharedImg + "-----shareUrl" + shareUrl);
                        CommonUtil.shareOffer(getActivity(), null, title, content, sharedImg, shareUrl);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_pop_pay:
                try {
                    // Expiry values 1 and 3 lead to the payment options; any other value opens the
                    // buyer's quotes page. In both cases the dialog is closed afterwards if open.
                    if (tag.getIsExpire() == 1 || tag.getIsExpire() == 3) {
                        loadPayInfo(tag);
                    } else {
                        Map<String, String> mapTemp = new HashMap<>();
                        mapTemp.put("fId", "" + tvRemarks.getTag());
                        EventTracker.trackEvent(getActivity(), "baojia_leave_word", mapTemp, 1);
                        Intent intent = new Intent(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.webUrl + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + tag.getMid());
                        startActivity(intent);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_comment:
                try {
                    // The contact tap is reported to the server first. Then: a user without
                    // main-business info is sent to fill it in; a hidden phone number leads to
                    // payment; the expiry values 1 or 3 also lead to payment; anything else shows
                    // the number in a dialog.
                    boolean has_main_info = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    reportTelStatistics(tag.getMid());
                    if (!has_main_info) {
                        Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                        startActivity(intent);
                    } else {
                        // This check comes before the expiry check, so with is_show_tel 0 the
                        // payment flow opens whatever the expiry value is.
                        if (tag.getIs_show_tel() == 0) {
                            loadPayInfo(tag);
                            return;
                        }
                        if (tag.getIsExpire() == 1 || tag.getIsExpire() == 3) {
                            loadPayInfo(tag);
                        } else {
                            AlertDialog2 dialog2 = new AlertDialog2(getActivity()).buildView()
                                    .setTitle("联系商家")
                                    .setMessage(tvComment.getTag() + "\n\n欢迎合作洽谈")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Reads the phone again from tvComment's tag at press
                                            // time, so it dials the number bound at that moment.
                                            callPhone((String) tvComment.getTag());
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                            dialog2.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_release:
                // 跳转发布页
                if (CommonUtil.isUserLogin()) {
                    Intent intent = new Intent(getActivity(), ReleaseBusinessPrecisionActivity.class);
                    intent.putExtra("fId", "" + tvRelease.getTag());
                    startActivity(intent);
                } else {
                    CommonUtil.startLoginByType(getActivity());
                }
                break;
            case R.id.tv_content_all:
                // 点击展开或收起
                if (expanded) {
                    // 当前是展开状态，将其收起
                    expanded = false;
                    tvContentAll.setText("↓点击查看当前贸易商全部报价↓");
                    LinearLayout.LayoutParams lp = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Collapsed state uses a fixed 835-pixel height, since LayoutParams heights
                    // are in pixels. The expanded state goes back to wrap content.
                    lp.height = 835;
                    contentRecycler.setLayoutParams(lp);
                } else {
                    // 当前是收起状态，将其展开
                    expanded = true;
                    tvContentAll.setText("↑点击收起当前贸易商全部报价↑");
                    LinearLayout.LayoutParams lp = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentRecycler.setLayoutParams(lp);
                }

                break;
            case R.id.tv_history:
                //历史走势记录
                try {
                    // Opens the same quotes page as the non-payment branch of tv_pop_pay. The
                    // buyer name is added to the tracked event.
                    TitleVo tVo = (TitleVo) ivShare.getTag();
                    if (tVo != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("fName", tVo.getTitle());
                        EventTracker.trackEvent(getActivity(), "baojia_history", map, 1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        String url = "";
                        url = ApiConfig.webUrl + "index.php/official/recommendquotes" + "?userId=" + userId + "&uid=" + tVo.getMid();
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_no_follow:
                // The no-follow prompt only posts this event; a subscriber elsewhere reacts to it.
                EventBus.getDefault().post(new EnterpriseBaojiaSecondEvent());
                break;
            case R.id.tv_totalNum:
                // Depends on whether the user publishes offers. With 0 the user is asked to apply.
                // With 1, the fan list opens only when the shown buyer's member id in tvRemarks'
                // tag equals the user's own id; otherwise the user is offered their own fans. Any
                // other value does nothing.
                if (user.getIsOffer() == 0) {
                    showConfirmDialog("发布商户收购价才可查看粉丝联系方式\n是否申请", "确定", "取消", user);
                } else if (user.getIsOffer() == 1) {
                    if (userId.equals(tvRemarks.getTag())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.webUrl + "index.php/person/fanslist?model=baojia&userId=" + userId);
                        startActivity(intent);
                    } else {
                        showConfirmDialog("您无该企业采购价权限\n是否查看自己的粉丝", "查看", "取消", user);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Shows a two-button prompt. The positive button branches on the isOffer value of the user
     * passed in. For 0 it leads to main-business setup (marked with "from" = 1) when that is
     * missing, or to offer authentication when it is present. For 1 it opens the login-URL web
     * page. The negative button adds no action.
     */
    private void showConfirmDialog(String title, String positiveBtnText, String negativeBtnText, UserVO userVo) {
        AlertDialog2 dialog2 = new AlertDialog2(getActivity()).buildView()
                .setMessage(title)
                .setPositiveButton(positiveBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            UserManager.getInstance().getUser().getUserId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (userVo.getIsOffer() == 0) {
                            //需要完成主营信息
                            boolean has_main_info = MmkvCache.getInstance().getBoolean("has_main_info", false);
                            if (!has_main_info) {
                                ToastUtil.show(getActivity(), "请先完善主营");
                                Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BaojiaAuthActivity.class);
                                startActivity(intent);
                            }

                        } else if (userVo.getIsOffer() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebH5Activity.class);
                            intent.putExtra("url", RequestSigner.getLoginUrl());
                            EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton(negativeBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog2.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private void callPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 加载购买商品信息
     */
    private void loadPayInfo(TitleVo vo) {
        String userId = "";
        try {
            UserVO userVO = UserManager.getInstance().getUser();
            userId = userVO.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // For tabs built by refreshPayments, this value equals the buyer's product id.
        params.put("fpt", vo.getFollow_product_type());
        params.put("memberId", userId);

        String url = ApiConfig.apiUrl + "Product/getProductPayInfo";
        PostRequest postRequest = HttpManager.createFormBuilder().url(url);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {

                handleResponse((String) response, id);
            }

            public void handleResponse(String content, int id) {
                try {
                    // An empty body or the literal text "null" is ignored before JSON parsing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    String result = content;
                    if ("null".equals(result)) {
                        return;
                    } else {
                        LogUtil.info("hxx", "content==" + content);
                        JSONObject object = new JSONObject(result);
                        boolean success = object.getBoolean("suc");
                        JSONObject dataObj;
                        List<PriceVo> pays = new ArrayList<>();
                        // A fresh TitleVo carries the good and seller for the payment screen,
                        // separate from the buyer shown in the tabs.
                        TitleVo titleVo = new TitleVo();
                        if (success) {
                            dataObj = object.getJSONObject("data");
                            String goodId = dataObj.getString("goodId");
                            String goodName = dataObj.getString("goodName");
                            String orderType = dataObj.getString("orderType");
                            String sellerId = dataObj.getString("sellerId");
                            titleVo.setMid(sellerId);
                            titleVo.setPrice_id(goodId);
                            titleVo.setTitle(goodName);
                            titleVo.setFollow_product_type(orderType);
                            JSONArray picArray = dataObj.getJSONArray("paylist");

                            for (int j = 0; j < picArray.length(); j++) {
                                JSONObject obj2 = picArray.getJSONObject(j);
                                String name = obj2.getString("name");
                                String number = obj2.getString("number");
                                String amount = obj2.getString("amount");
                                String goodPrice = obj2.getString("goodPrice");
                                PriceVo vv = new PriceVo();
                                vv.setName(name);
                                vv.setNumber(number);
                                vv.setAmount(amount);
                                vv.setGoodPrice(goodPrice);
                                // The first price plan comes preselected and the rest are
                                // unselected, so the payment screen opens with one option chosen.
                                if (j == 0) {
                                    vv.setSelect(true);
                                } else {
                                    vv.setSelect(false);
                                }
                                pays.add(vv);
                            }
                            // Opens only when "suc" is true; on failure nothing is shown. The cast
                            // makes putExtra use its Serializable overload for the ArrayList.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FollowPayActivity.class);
                            intent.putExtra("vo", titleVo);
                            intent.putExtra("list", (Serializable) pays);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Turns a price change into a direction word followed by its absolute value with exactly two
     * decimals: "-1.5" gives "跌1.50", "3" gives "涨3.00", and "0" gives "平0.00". A non-numeric
     * string makes parseDouble throw NumberFormatException, which the share handler's catch
     * absorbs.
     */
    public String formatChange(String num) {
        String str = "######0.00";
        DecimalFormat decimalFormat = new DecimalFormat(str);//格式化小数
        if (Double.parseDouble(num) < 0) {
            return "跌" + decimalFormat.format(Math.abs(Double.parseDouble(num)));
        } else if (Double.parseDouble(num) > 0) {
            return "涨" + decimalFormat.format(Math.abs(Double.parseDouble(num)));
        } else {
            return "平" + decimalFormat.format(Math.abs(Double.parseDouble(num)));
        }
    }
}

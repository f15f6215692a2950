/*
 * Drives the screen for the user's paid price quotes: a horizontal strip of traders on top and the
 * selected trader's header and price list below. loadPayList fetches the paid list, rebuilds the
 * trader strip from "nav", fills the first trader from "first" and passes it to showTitle. Tapping
 * a trader clears the prices and calls loadOfferInfo, whose response is shown only if that trader
 * is still the latest one requested. showTitle copies the trader's fields into views and stores
 * the member id, trader id, phone and whole TitleVo as view tags, which onClick and the item click
 * listener read back later. Pay, account, login and UserHolder events arrive through EventBus and
 * each one reloads the list.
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
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessPrecisionActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContentAdapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleAdapter;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.TypeHolder;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaSecondEvent;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every clickable header view, chosen by view id. Most branches act on
 * whatever trader showTitle last stored in the view tags.
 */
public class FragmentPayBaojia extends Fragment implements View.OnClickListener {

    /**
     * remarksView's tag holds the displayed trader's member id (mid). The remarks link, the fans
     * check and the item click listener read it.
     */
    private TextView noFollowView, totalNumView, todayNumView, remarksView;

    private LinearLayout blackLayout;
    private View titleLineView;
    private AutoScrollTextView noticeView;
    private TextView circleNameView, commentView, blackTitleView, contentAllView;
    private TextView releaseView, historyView;
    /**
     * shareView's tag holds the TitleVo that is currently displayed. It stays null until showTitle
     * first finishes its try block, so handlers that read it may get null.
     */
    private ImageView shareView;

    private RecyclerView titleRecyclerView;
    private LinearLayoutManager titleLayoutManager;
    private BaoJiaTitleAdapter titleAdapter;
    /**
     * The title adapter gets this same list object, so code changes it in place and calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private ArrayList<TitleVo> titles;

    private RecyclerView contentRecyclerView;
    private LinearLayoutManager contentLayoutManager;
    private BaoJiaContentAdapter contentAdapter;
    /**
     * The content adapter shares this list too. showTitle clears it and refills it with the
     * selected trader's offers.
     */
    private ArrayList<BaojiaContentVo> contents;
    /**
     * Holds the trader from the most recent loadOfferInfo call. Callbacks compare against it by
     * identity, so a slow reply for an earlier click cannot overwrite a newer selection.
     */
    private TitleVo requestedTitleVo;

    /**
     * Built without a title bar in initView. The pop-cancel and pop-pay branches dismiss it when
     * it is showing.
     */
    private Dialog dialog;
    private RelativeLayout numLayout;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself. rootView
        // is kept because initView looks up every child through it.
        rootView = inflater.inflate(R.layout.fragment_pay_baojia_layout, container, false);
        return rootView;
    }

    /**
     * A finished payment can add a trader to the paid list, so the whole list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        loadPayList();
    }

    /**
     * Attaches an empty arguments bundle; no arguments are read anywhere in this class.
     */
    public static FragmentPayBaojia newInstance() {
        Bundle bundle = new Bundle();
        FragmentPayBaojia fragment = new FragmentPayBaojia();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. Any event posted before this point
        // is not delivered to this fragment.
        EventBus.getDefault().register(this);
        // Needs rootView from onCreateView, which the fragment lifecycle calls before
        // onActivityCreated.
        initView();
    }

    //初始化视图
    private void initView() {
        noFollowView = (TextView) rootView.findViewById(R.id.tv_no_follow);
        noFollowView.setOnClickListener(this);
        totalNumView = (TextView) rootView.findViewById(R.id.tv_totalNum);
        totalNumView.setOnClickListener(this);
        todayNumView = (TextView) rootView.findViewById(R.id.tv_todayNum);
        numLayout = (RelativeLayout) rootView.findViewById(R.id.rl_num);
        noticeView = (AutoScrollTextView) rootView.findViewById(R.id.tv_notice);
        circleNameView = (TextView) rootView.findViewById(R.id.tv_circle_name);
        circleNameView.setOnClickListener(this);
        blackTitleView = (TextView) rootView.findViewById(R.id.tv_black_title);
        titleLineView = rootView.findViewById(R.id.tv_title_line);
        blackLayout = (LinearLayout) rootView.findViewById(R.id.ll_black);
        remarksView = (TextView) rootView.findViewById(R.id.tv_remarks);
        remarksView.setOnClickListener(this);
        shareView = (ImageView) rootView.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        commentView = (TextView) rootView.findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        releaseView = (TextView) rootView.findViewById(R.id.tv_release);
        releaseView.setOnClickListener(this);

        historyView = (TextView) rootView.findViewById(R.id.tv_history);
        historyView.setOnClickListener(this);

        contentAllView = (TextView) rootView.findViewById(R.id.tv_content_all);
        // Stays hidden until showTitle finds more than eight offers for the selected trader.
        contentAllView.setVisibility(View.GONE);
        contentAllView.setOnClickListener(this);
        //初始化标题
        titles = new ArrayList<>();
        titleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_baojia_title);
        // Horizontal and not reversed, so traders run left to right in list order.
        titleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaoJiaTitleAdapter(getActivity(), titles);
        titleRecyclerView.setLayoutManager(titleLayoutManager);
        titleRecyclerView.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();

        //初始化主体内容
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_baojia_content);
        // The content list is managed by the FullyLinearLayoutManager type, held in the
        // LinearLayoutManager field.
        contentLayoutManager = new FullyLinearLayoutManager(getActivity());
        contents = new ArrayList<>();
        contentAdapter = new BaoJiaContentAdapter(getActivity(), contents);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();

        contentAdapter.setClickListener(new BaoJiaContentAdapter.ContentClickListener() {
            @Override
            public void onItemClick(View view, BaojiaContentVo vo, int position) {
                // The trader comes from shareView's tag, which is the displayed trader, not from
                // the tapped row. The H5 URL combines that trader's id, the tapped row's kind id
                // and the current user id, for example fid=12&kind_id=3&userId=<id>.
                TitleVo titleVo = (TitleVo) shareView.getTag();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fId", remarksView.getTag() + "");
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                String userId = UserManager.getInstance().getUser().getUserId();
                intent.putExtra("url", ApiConfig.H5_URL + "/index.php/ffv2/factory/factorylist?fid=" + titleVo.getId() + "&kind_id=" + vo.getKindId() + "&userId=" + userId);
                EventTracker.trackEvent(getActivity(), "maoyishangshougoujiaxiangqing", null, 1);
                startActivity(intent);
            }
        });

        titleAdapter.setClickListener(new BaoJiaTitleAdapter.TitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo vo, int position) {
                try {
                    // The request runs asynchronously. The lines below run at once: they empty the
                    // old prices and clear every selection flag, and showTitle sets the flag again
                    // when data arrives.
                    loadOfferInfo(vo);
                    if (contents != null) {
                        contents.clear();
                        contentAdapter.notifyDataSetChanged();
                    }

                    // The flags are cleared only when the tapped position is inside the list.
                    // Otherwise the current flags stay as they are.
                    if (titles != null && titles.size() > position) {
                        for (int i = 0; i < titles.size(); i++) {
                            titles.get(i).setIsChoosen(false);
                        }
                    }
                    //滚到指定的item的位置
                    titleRecyclerView.scrollToPosition(position + 1);
                    titleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after both adapters and lists exist, because its callback clears and fills them.
        loadPayList();

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //加载所选贸易商的报价详情
    private void loadOfferInfo(final TitleVo vo) {
        // A null trader sends no request and leaves requestedTitleVo unchanged.
        if (vo == null) return;
        // Set before the request goes out, so a later tap replaces it while this request is still
        // running.
        requestedTitleVo = vo;
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("factoryId", vo.getId());
        params.put("productId", vo.getProductId());
        // Sends the device token from PreferenceStore together with member, factory and product
        // ids.
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Offer/getFactoryOfferInfo")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Error path: the tap had already cleared the prices and the selection
                        // flags. Calling showTitle again with the trader still in shareView's tag
                        // restores both, but only if this is still the latest request.
                        TitleVo shown = (TitleVo) shareView.getTag();
                        if (shown != null && vo == requestedTitleVo) {
                            showTitle(shown);
                        }
                        ToastUtil.show(getActivity(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.i("hxx", "content==" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getString throw if a key is missing. The outer catch
                            // then only logs, and nothing is shown for this tap.
                            boolean suc = jsonObject.getBoolean("suc");
                            String msg = jsonObject.getString("msg");
                            if (suc) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                vo.setLastpricetime(data.getString("lastpricetime"));
                                vo.setTel(data.getString("tel"));
                                vo.setRemarks(data.getString("remarks"));
                                vo.setMid(data.getString("memberId"));
                                // The response key is spelled "cricleId", and the parser must
                                // match that spelling exactly.
                                vo.setCircleId(data.getString("cricleId"));
                                // Fallback label used when cricleName is JSON null. showTitle
                                // later cuts its last two characters.
                                String circleName = "未知商圈";
                                if (!data.isNull("cricleName")) {
                                    circleName = data.getString("cricleName");
                                }
                                vo.setCircleName(circleName);
                                vo.setTotalNum(data.getString("totalFollow"));
                                vo.setTodayNum(data.getString("todayFollow"));
                                vo.setIsExpire(data.getInt("isExpire"));
                                vo.setNotice(data.getString("notice"));
                                // optInt returns 0 when is_show_tel is absent. In the phone branch
                                // of onClick, 0 leads to fetchPayInfo instead of the phone dialog.
                                vo.setIs_show_tel(data.optInt("is_show_tel"));
                                JSONArray offer = data.getJSONArray("offer");
                                List<BaojiaContentVo> list = new ArrayList<>();
                                for (int j = 0; j < offer.length(); j++) {
                                    JSONObject object = offer.getJSONObject(j);
                                    BaojiaContentVo vod = new BaojiaContentVo();
                                    // Only kindId is optional (it becomes "" when missing). Any
                                    // other missing field aborts the whole parse, so a partly
                                    // parsed offer list is never displayed.
                                    vod.setKindId(object.optString("kindId"));
                                    vod.setKindName(object.getString("kindName"));
                                    vod.setPrice(object.getString("price"));
                                    vod.setUnit(object.getString("unit"));
                                    vod.setAddTime(object.getString("addTime"));
                                    vod.setChange(object.getString("up_down"));
                                    list.add(vod);
                                }
                                vo.setList(list);
                                // Example: the user taps trader A, then trader B, and A's reply
                                // arrives last. requestedTitleVo is B, so A's data is stored on
                                // A's object but not displayed.
                                if (vo == requestedTitleVo) {
                                    showTitle(vo);
                                }

                            } else if (!"登陆已过期".equals(msg)) {
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            LogUtil.i("hxx", "e==" + e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        loadPayList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        loadPayList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        loadPayList();
    }

    //发送统计
    private void sendTelStatistics(String mid) {
        // Fire-and-forget: failures are ignored and the response is only logged. onClick calls it
        // on every phone tap before any other check.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mid", mid);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Offer/setTelstatictics")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.i("hxx", response);
                    }
                });
    }

    //获取我的付费报价列表
    private void loadPayList() {
        // Asks for the current user's payment list with isFactory set to "2". The callback
        // rebuilds the whole trader strip.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("isFactory", "2");
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Offer/getMyPaymentList")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.i("FragmentPayBaojia", "pay_content---" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            String msg = jsonObject.getString("msg");
                            if (suc) {
                                // The strip is cleared before parsing, so a reload replaces the
                                // traders instead of adding them again.
                                if (titles != null) {
                                    titles.clear();
                                    titleAdapter.notifyDataSetChanged();
                                }

                                // A JSON-null data field means nothing is followed. TypeHolder(1)
                                // is posted, the "no follow" view is shown, and all header parts
                                // are hidden before returning.
                                if (jsonObject.isNull("data")) {
                                    LogUtil.i("hxx", "SkipEvent--1--002");
                                    EventBus.getDefault().post(new TypeHolder(1));
                                    noFollowView.setVisibility(View.VISIBLE);
                                    noticeView.setVisibility(View.GONE);
                                    numLayout.setVisibility(View.GONE);
                                    shareView.setVisibility(View.GONE);
                                    blackLayout.setVisibility(View.GONE);
                                    blackTitleView.setVisibility(View.GONE);
                                    titleLineView.setVisibility(View.GONE);
                                    return;
                                }

                                JSONObject data = jsonObject.getJSONObject("data");
                                // The trader strip and header become visible only when "nav" is
                                // present and not JSON null.
                                if (data.has("nav") && !data.isNull("nav")) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    numLayout.setVisibility(View.VISIBLE);
                                    shareView.setVisibility(View.VISIBLE);
                                    blackLayout.setVisibility(View.VISIBLE);
                                    blackTitleView.setVisibility(View.VISIBLE);
                                    titleLineView.setVisibility(View.VISIBLE);
                                    noFollowView.setVisibility(View.GONE);
                                    JSONArray nav = data.getJSONArray("nav");
                                    for (int i = 0; i < nav.length(); i++) {
                                        JSONObject object = nav.getJSONObject(i);
                                        TitleVo vo = new TitleVo();
                                        vo.setTitle(object.getString("fname"));
                                        vo.setId(object.getString("id"));
                                        vo.setProductId(object.getString("productId"));
                                        // productId is also stored as the follow product type.
                                        // fetchPayInfo later sends it as "fpt".
                                        vo.setFollow_product_type(object.getString("productId"));

                                        // Clearing inside the loop has the same effect as clearing
                                        // once. The prices are refilled by showTitle below.
                                        if (contents != null) {
                                            contents.clear();
                                        }
                                        titles.add(vo);
                                        titleAdapter.notifyDataSetChanged();
                                    }

                                    // "first" holds full details for the first nav entry only;
                                    // other traders get theirs from loadOfferInfo when tapped. If
                                    // nav is empty, titles.get(0) throws, the catch logs it, and
                                    // the header stays visible but unfilled.
                                    JSONObject first = data.getJSONObject("first");
                                    titles.get(0).setLastpricetime(first.getString("lastpricetime"));
                                    titles.get(0).setTel(first.getString("tel"));
                                    titles.get(0).setNotice(first.getString("notice"));
                                    titles.get(0).setRemarks(first.getString("remarks"));
                                    titles.get(0).setMid(first.getString("memberId"));
                                    titles.get(0).setCircleId(first.getString("cricleId"));
                                    String circleName = "未知商圈";
                                    if (!first.isNull("cricleName")) {
                                        circleName = first.getString("cricleName");
                                    }
                                    titles.get(0).setCircleName(circleName);
                                    titles.get(0).setTotalNum(first.getString("totalFollow"));
                                    titles.get(0).setTodayNum(first.getString("todayFollow"));
                                    titles.get(0).setIs_show_tel(first.optInt("is_show_tel"));
                                    JSONArray offer = first.getJSONArray("offer");
                                    List<BaojiaContentVo> list = new ArrayList<>();
                                    for (int j = 0; j < offer.length(); j++) {
                                        JSONObject object = offer.getJSONObject(j);
                                        BaojiaContentVo vo = new BaojiaContentVo();
                                        vo.setKindId(object.optString("kindId"));
                                        vo.setKindName(object.getString("kindName"));
                                        vo.setPrice(object.getString("price"));
                                        vo.setUnit(object.getString("unit"));
                                        vo.setAddTime(object.getString("addTime"));
                                        vo.setChange(object.getString("up_down"));
                                        list.add(vo);
                                    }
                                    titles.get(0).setList(list);

                                    // Displays the first trader and marks it as selected in the
                                    // strip.
                                    showTitle(titles.get(0));
                                } else {
                                    // "nav" is missing or null: fewer views are hidden here than
                                    // in the no-data branch. The notice, black title and title
                                    // line keep their previous visibility.
                                    LogUtil.i("hxx", "SkipEvent--1--001");
                                    EventBus.getDefault().post(new TypeHolder(1));
                                    noFollowView.setVisibility(View.VISIBLE);
                                    numLayout.setVisibility(View.GONE);
                                    shareView.setVisibility(View.GONE);
                                    blackLayout.setVisibility(View.GONE);
                                }
                            } else if (!"登陆已过期".equals(msg)) {
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            LogUtil.i("hxx", "message--" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows one trader: marks it selected, writes its fields into the header, stores values as
     * tags for onClick, and refills the price list with a height cap when there are many rows.
     */
    private void showTitle(TitleVo vo) {
        if (vo != null) {
            try {
                vo.setIsChoosen(true);
                String lastPriceTime = vo.getLastpricetime();
                // Example: a lastpricetime of "10:30" gives the heading "10:30收购价".
                blackTitleView.setText(lastPriceTime + "收购价");
                remarksView.setText("留言：" + vo.getRemarks());
                // Three tags are set: remarksView gets the trader's member id, releaseView the
                // trader id (sent as fId when publishing), and commentView the phone number.
                remarksView.setTag(vo.getMid());
                releaseView.setTag(vo.getId());
                // Drops the last two characters of the circle name because the label re-appends "
                // 商圈". The fallback "未知商圈" becomes "未知". A name shorter than two characters
                // becomes empty. If anything here throws, the catch below swallows it, so the later
                // text and tags, including the shareView tag, keep the previous trader's values.
                String circleName = vo.getCircleName().substring(0, Math.max(0, vo.getCircleName().length() - 2));
                circleNameView.setText(Html.fromHtml(circleName + "<font color='#666666'> 商圈</font>"));
                // Html.fromHtml shows the count in the default colour and the label after it in
                // grey.
                totalNumView.setText(Html.fromHtml(vo.getTotalNum() + "<font color='#666666'> 粉丝</font>"));
                todayNumView.setText(Html.fromHtml(vo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
                noticeView.setText("公告：" + vo.getNotice());
                commentView.setTag(vo.getTel());
                // Set last, so shareView's tag changes only when every earlier step in this try
                // block succeeded.
                shareView.setTag(vo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With more than eight offers, the list is capped at 1000 pixels high, the toggle is shown
        // and expanded is reset to false. Example: 9 offers are capped; 8 offers use wrap_content
        // and hide the toggle.
        if (contents != null) {
            contents.clear();
            if (vo.getList().size() > 8) {
                contentAllView.setVisibility(View.VISIBLE);
                expanded = false;
                contentAllView.setText("↓点击查看当前贸易商全部报价↓");
                // The new LinearLayout params replace any params set in the layout file, so any
                // margins defined there are lost.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = 1000;
                contentRecyclerView.setLayoutParams(layoutParams);
            } else {
                contentAllView.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentRecyclerView.setLayoutParams(layoutParams);
            }

            // Fills the list object the content adapter holds, then tells the adapter to redraw.
            contents.addAll(vo.getList());
            contentAdapter.notifyDataSetChanged();
        }
        // Redraws the strip so the selection flag set above becomes visible.
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onActivityCreated. After this, the fragment receives no events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause for Umeng page-time statistics.
        MobclickAgent.onPageStart("FragmentPayBaojia");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentPayBaojia");
    }

    /**
     * Whether the capped price list is currently shown at full height. The toggle flips it, and
     * showTitle resets it to false whenever a long list is shown.
     */
    boolean expanded = false;

    @Override
    public void onClick(View v) {

        // Read for every click. titleVo is null until a trader has been displayed.
        UserVO user = UserManager.getInstance().getUser();
        String userId = user.getUserId();
        TitleVo titleVo = (TitleVo) shareView.getTag();

        switch (v.getId()) {
            case R.id.tv_release://立即发布
                if (CommonUtil.isUserLogin()) {
                    Intent intent = new Intent(getActivity(), ReleaseBusinessPrecisionActivity.class);
                    // String concatenation turns a null tag into the text "null" rather than
                    // throwing.
                    intent.putExtra("fId", releaseView.getTag() + "");
                    startActivity(intent);
                } else {
                    CommonUtil.startLoginByType(getActivity());
                }
                break;
            case R.id.tv_history://往期报价
                Intent intent;
                try {
                    TitleVo vo = (TitleVo) shareView.getTag();
                    // Nothing happens until a trader is displayed.
                    if (vo == null) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(getActivity(), WebH5Activity.class);
                    // Opens the recommended-quotes H5 page for the displayed trader's member id.
                    intent.putExtra("url", ApiConfig.WEB_URL + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + vo.getMid());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_pop_pay:
                try {
                    // An isExpire of 1 or 3 goes to fetchPayInfo. Any other value opens the same
                    // quotes page as the history link.
                    if (titleVo.getIsExpire() == 1 || titleVo.getIsExpire() == 3) {
                        fetchPayInfo(titleVo);
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("fId", remarksView.getTag() + "");
                        intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.WEB_URL + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + titleVo.getMid());
                        startActivity(intent);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_totalNum://粉丝弹窗
                // isOffer 0 asks the user to apply. isOffer 1 opens the fans list only when the
                // user's own id equals remarksView's tag, which is the trader's member id. Any
                // other value does nothing.
                if (user.getIsOffer() == 0) {
                    showConfirmDialog("发布商户收购价才可查看粉丝联系方式\n是否申请", "确定", "取消", user);
                } else if (user.getIsOffer() == 1) {//需要去判断当前用户和当前详情页的用户是否为同一个
                    if (!userId.equals(remarksView.getTag())) {
                        showConfirmDialog("您无该企业采购价权限\n是否查看自己的粉丝", "查看", "取消", user);
                    } else {
                        intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.WEB_URL + "index.php/person/fanslist?model=baojia" + "&userId=" + userId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_no_follow:
                // No request is made here; the tap only posts EnterpriseBaojiaSecondEvent.
                EventBus.getDefault().post(new EnterpriseBaojiaSecondEvent());
                break;
            case R.id.iv_share:
                try {
                    TitleVo titleVo1 = (TitleVo) shareView.getTag();
                    String shareTitle;
                    String cpsMsg;
                    // Uses the first two offers when there are more than one, otherwise the first
                    // one. Example line: kind "A", price "2000", unit "元/吨", change "-15" gives "A
                    // 2000元/吨 跌15.00 " followed by the add time.
                    if (titleVo1.getList().size() > 1) {
                        shareTitle = titleVo1.getTitle() + titleVo1.getList().get(0).getKindName() + "、" + titleVo1.getList().get(1).getKindName() + "最新收购价";
                        BaojiaContentVo vo2 = titleVo1.getList().get(0);
                        BaojiaContentVo vo3 = titleVo1.getList().get(1);

                        cpsMsg = vo2.getKindName() + " " + vo2.getPrice() + vo2.getUnit() + " " + formatChange(vo2.getChange()) + " " + vo2.getAddTime() + "\n" +
                                vo3.getKindName() + " " + vo3.getPrice() + vo3.getUnit() + " " + formatChange(vo3.getChange()) + " " + vo3.getAddTime();
                    } else {
                        shareTitle = titleVo1.getTitle() + titleVo1.getList().get(0).getKindName() + "最新收购价";
                        BaojiaContentVo vo0 = titleVo1.getList().get(0);
                        cpsMsg = vo0.getKindName() + " " + vo0.getPrice() + vo0.getUnit() + " " + formatChange(vo0.getChange()) + " " + vo0.getAddTime();
                    }

                    // An empty head image, or the literal text "null", is replaced by the fixed
                    // share logo.
                    if (titleVo1.getList() != null) {
                        String headImg = titleVo1.getHeadImg();
                        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                            headImg = "http://img.example/app/share/logo.jpg";
                        }
                        // The share link carries the trader's member id as parameter u.
                        String url = "http://service.example/SView/Share/offer.html?u=" + titleVo1.getMid();
                        LogUtil.i("hxx", "title ==" + shareTitle + "-----content ==" + cpsMsg + "-----headImg" + headImg + "-----shareUrl" + url);
                        CommonUtil.shareOffer(getActivity(), null, shareTitle, cpsMsg, headImg, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_remarks://留言跳转
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fId", remarksView.getTag() + "");
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                // Uses remarksView's tag, the trader's member id, as uid for the comment page.
                intent.putExtra("url", ApiConfig.WEB_URL + "index.php/person/baojiacomment?uid=" + remarksView.getTag() + "&userId=" + userId);
                startActivity(intent);
                break;
            case R.id.tv_comment://拨打电话

                try {
                    // Read from MmkvCache with false as default. Statistics are sent before this
                    // check, so every tap is recorded even when the user is sent to
                    // SetCompanyActivity.
                    boolean has_main_info = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    sendTelStatistics(titleVo.getMid());
                    if (!has_main_info) {
                        startActivity(new Intent(getActivity(), SetCompanyActivity.class));
                    } else {
                        // Order of checks: isExpire 1 or 3 goes to the pay flow; otherwise
                        // is_show_tel 0 also goes to the pay flow; otherwise a dialog shows the
                        // number stored in commentView's tag.
                        if (titleVo.getIsExpire() == 1 || titleVo.getIsExpire() == 3) {
                            fetchPayInfo(titleVo);
                        } else {
                            if (titleVo.getIs_show_tel() == 0) {
                                fetchPayInfo(titleVo);
                            } else {
                                new AlertDialog2(getActivity())
                                        .buildView()
                                        .setTitle("联系商家")
                                        .setMessage(commentView.getTag() + "\n\n欢迎合作洽谈")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Reads the tag again when the button is pressed, so
                                                // it dials the trader shown at that moment.
                                                callPhone(commentView.getTag() + "");
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_content_all://展开或收起全部报价
                // Flips between the 1000-pixel cap and wrap_content, and switches the label to
                // match.
                if (expanded) {
                    expanded = false;
                    contentAllView.setText("↓点击查看当前贸易商全部报价↓");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = 1000;
                    contentRecyclerView.setLayoutParams(layoutParams);
                } else {
                    expanded = true;
                    contentAllView.setText("↑点击收起当前贸易商全部报价↑");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentRecyclerView.setLayoutParams(layoutParams);
                }
                break;
        }
    }

    /**
     * Whatever message is shown, the positive button opens the login URL from RequestSigner in the
     * H5 screen and records a "baojia" event. The negative button only closes the dialog.
     */
    private void showConfirmDialog(String message, String success, String cancel, final UserVO user) {
        new AlertDialog2(getActivity())
                .buildView()
                .setMessage(message)
                .setPositiveButton(success, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().getUser().getUserId();
                        //跳转H5页面

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", RequestSigner.getLoginUrl());
                        EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                        startActivity(intent);
                    }
                }).setNegativeButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void callPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 获取付费信息,默认选择最上面一个
     *
     * @param vo
     */
    private void fetchPayInfo(final TitleVo vo) {
        // Only the trader's follow product type is taken from vo. The TitleVo sent to
        // FollowPayActivity is built fresh from the response: seller id, good id, good name and
        // order type. Network errors and suc=false end silently.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getFollow_product_type());
        params.put("memberId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty body or the literal text "null" is ignored before any JSON
                            // parsing.
                            if (TextUtils.isEmpty(response) || "null".equals(response))
                                return;

                            LogUtil.i("hxx", "content==" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            List<PriceVo> list = new ArrayList<>();
                            TitleVo titleVo = new TitleVo();

                            if (suc) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String goodId = data.getString("goodId");
                                String goodName = data.getString("goodName");
                                String orderType = data.getString("orderType");
                                titleVo.setMid(data.getString("sellerId"));
                                titleVo.setPrice_id(goodId);
                                titleVo.setTitle(goodName);
                                titleVo.setFollow_product_type(orderType);

                                JSONArray paylist = data.getJSONArray("paylist");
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
                                    // The first pay option arrives already selected, so the pay
                                    // screen has a default choice.
                                    if (i == 0) {
                                        priceVo.setSelect(true);
                                    } else {
                                        priceVo.setSelect(false);
                                    }
                                    list.add(priceVo);
                                }

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), FollowPayActivity.class);
                                intent.putExtra("vo", titleVo);
                                // The list is passed as a Serializable extra, which needs each
                                // PriceVo to be Serializable when the intent is parceled.
                                intent.putExtra("list", (Serializable) list);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Parses the change value as a double and puts 跌, 涨 or 平 before its absolute value for
     * negative, positive or zero. Examples: "-3.5" gives "跌3.50", "12" gives "涨12.00", "0" gives
     * "平0.00". Text that is not a number throws NumberFormatException back to the caller.
     */
    public String formatChange(String value) {
        // The pattern always prints at least one integer digit and exactly two decimals, with
        // DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        if (Double.parseDouble(value) < 0) {
            double v = Math.abs(Double.parseDouble(value));
            return "跌" + decimalFormat.format(v);
        } else if (Double.parseDouble(value) > 0) {
            double v = Math.abs(Double.parseDouble(value));
            return "涨" + decimalFormat.format(v);
        } else {
            double v = Math.abs(Double.parseDouble(value));
            return "平" + decimalFormat.format(v);
        }
    }

}

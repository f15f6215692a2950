/*
 * Drives a screen of followed traders and their purchase-price quotes. A horizontal title list
 * holds the followed factories, and a vertical list holds the offers of the one being shown.
 * loadFollowList fills the titles and the detail of the first entry from one response. Tapping a
 * title calls loadOfferInfo, which fills that title's TitleVo in place. showTitleDetail copies the
 * chosen TitleVo into the header views and stores it in shareIcon's tag, and the click handlers
 * read that tag later, so nothing acts on a factory until a detail has been shown. Pay, account
 * and login events on the bus reload the whole follow list.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessPrecisionActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContent02Adapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleAdapter;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.EnterpriseBaojiaEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.TypeHolder;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.FreePreviewPayInfo;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own header views and for the views inside the pay dialog,
 * so one switch in onClick handles both.
 */
public class FragmentFollowBaojia02
        extends Fragment
        implements View.OnClickListener
{
    /**
     * Made visible only when the follow list comes back empty; tapping it posts
     * EnterpriseBaojiaEvent.
     */
    private TextView noFollowText;
    private RecyclerView titleRecycler;
    private RecyclerView contentRecycler;
    /**
     * Receives titleList in initView; loadFollowList and chooseTitle change that same list object
     * and then call notifyDataSetChanged.
     */
    private BaoJiaTitleAdapter titleAdapter;
    private BaoJiaContent02Adapter contentAdapter;
    private LinearLayoutManager titleLayoutManager;
    private LinearLayoutManager contentLayoutManager;
    /**
     * Besides being the share button, its tag holds the TitleVo currently shown, which most click
     * branches read.
     */
    private ImageView shareIcon;
    /**
     * Its tag holds the member id of the shown factory, which the tv_totalNum branch compares with
     * the logged-in user's id.
     */
    private TextView remarksText;
    private View rootView;
    private TextView totalNumText;
    private TextView todayNumText;
    private TextView commentText;
    /**
     * Its tag holds the id of the shown factory, which is passed to the release screen.
     */
    private TextView releaseText;
    private TextView circleNameText;
    private TextView blackTitleText;
    private TextView contentAllText;
    private ArrayList<TitleVo> titleList;
    private ArrayList<BaojiaContentVo> contentList;
    private View titleLine;
    private ImageView payCancelIcon;
    private TextView payContentText;
    private TextView payActionText;
    /**
     * Created once in initView and reused by every showPayDialog call; the pay dialog's buttons
     * route back into onClick.
     */
    private Dialog dialog;
    /**
     * Only dismissed in the shown code, by the iv_pop_first_cancel and tv_to_login branches of
     * onClick.
     */
    private Dialog firstDialog;
    private AutoScrollTextView noticeText;
    private RelativeLayout numLayout;
    private LinearLayout llBlack;
    private LinearSnapHelper snapHelper;
    private TextView freeFollowText;
    private LinearLayout noticeLayout;
    /**
     * Records the latest TitleVo passed to loadOfferInfo, so that a slow response for an earlier
     * tap can be kept off the screen.
     */
    private TitleVo requestedTitleVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_follow_baojia_layout02, container, false);
        return rootView;
    }

    /**
     * The arguments bundle is empty; it is set only so that getArguments returns a bundle rather
     * than null.
     */
    public static FragmentFollowBaojia02 newInstance()
    {
        Bundle args = new Bundle();
        FragmentFollowBaojia02 fragment = new FragmentFollowBaojia02();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister call in onDestroy; the view setup follows it, and that setup
        // starts the first follow-list request.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Each of the four bus events below triggers a full reload, which rebuilds the title list and
     * shows the first factory again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event)
    {
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event)
    {
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event)
    {
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event)
    {
        loadFollowList();
    }

    /**
     * Runs once per onActivityCreated and needs rootView from onCreateView. It binds views and
     * listeners, builds both adapters, starts the first follow-list load, and creates the two
     * reusable dialogs.
     */
    private void initView()
    {
        noFollowText = rootView.findViewById(R.id.tv_no_follow);
        noFollowText.setOnClickListener(this);

        totalNumText = rootView.findViewById(R.id.tv_totalNum);
        totalNumText.setOnClickListener(this);

        todayNumText = rootView.findViewById(R.id.tv_todayNum);

        freeFollowText = rootView.findViewById(R.id.chakan);
        freeFollowText.setOnClickListener(this);

        numLayout = rootView.findViewById(R.id.rl_num);
        blackTitleText = rootView.findViewById(R.id.tv_black_title);

        llBlack = rootView.findViewById(R.id.ll_black);
        titleLine = rootView.findViewById(R.id.tv_title_line);

        remarksText = rootView.findViewById(R.id.tv_remarks);
        remarksText.setOnClickListener(this);

        shareIcon = rootView.findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);

        noticeText = rootView.findViewById(R.id.tv_notice);

        circleNameText = rootView.findViewById(R.id.tv_circle_name);
        circleNameText.setOnClickListener(this);

        commentText = rootView.findViewById(R.id.tv_comment);
        commentText.setOnClickListener(this);

        releaseText = rootView.findViewById(R.id.tv_release);
        releaseText.setOnClickListener(this);

        historyText = rootView.findViewById(R.id.tv_history);
        historyText.setOnClickListener(this);

        noticeLayout = rootView.findViewById(R.id.ll_notice);

        contentAllText = rootView.findViewById(R.id.tv_content_all);
        // Stays hidden until showTitleDetail receives more than eight offers.
        contentAllText.setVisibility(View.GONE);
        contentAllText.setOnClickListener(this);

        titleList = new ArrayList<>();
        titleRecycler = rootView.findViewById(R.id.rv_baojia_title);
        titleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaoJiaTitleAdapter(getActivity(), titleList);
        titleRecycler.setLayoutManager(titleLayoutManager);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();

        // Snaps the title list so that an item settles in the centre after a fling.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(titleRecycler);

        contentRecycler = (RecyclerView)rootView.findViewById(R.id.rv_baojia_content);
        contentLayoutManager = new FullyLinearLayoutManager(getActivity());
        contentList = new ArrayList<>();
        contentAdapter = new BaoJiaContent02Adapter(getActivity());
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        // The content list does not take part in nested scrolling, so scroll gestures are left to
        // its parent.
        contentRecycler.setNestedScrollingEnabled(false);
        contentAdapter.notifyDataSetChanged();

        // An offer tap first requires login, then chooses between the pay dialog, a product
        // payment and the factory's H5 price list.
        contentAdapter.setItemClickListener(new BaoJiaContent02Adapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, BaojiaContentVo vo, int postion)
            {


                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getContext());
                    return;
                }
                // This is the TitleVo last passed to showTitleDetail; it stays null until the
                // first detail has been shown.
                TitleVo titleVo = (TitleVo)shareIcon.getTag();

                LogUtil.debug("FragmentFollowBaojia02", JsonUtil.toJson(titleVo).toString());

                // This fallback id is kept only when getUser or getUserId throws, because the
                // exception is caught and only logged.
                String memberId = "43733";
                try
                {
                    memberId = UserManager.getInstance().getUser().getUserId();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The branches are checked in order. Example: productId "12" with isExpire 3 shows
                // the pay dialog. productId "0" with isFreeFollow "0" calls openProductPay("0").
                // isFreeFollow "1" with no earlier match opens the H5 list with fid, kind_id and
                // userId.
                if (titleVo != null && titleVo.getProductId() != null && !titleVo.getProductId().equals("0")
                        && (titleVo.getIsExpire() == 1 || titleVo.getIsExpire() == 3))
                {
                    showPayDialog(titleVo);
                }
                else if (!"1".equals(titleVo.getIsFreeFollow()))
                {
                    openProductPay(titleVo.getProductId());
                }
                else
                {
                    Intent intent = new Intent(getContext(), WebH5Activity.class);
                    intent.putExtra("url", ApiConfig.h5BaseUrl + "/index.php/ffv2/factory/factorylist?fid="+titleVo.getId() +"&kind_id=" +vo.getKindId() + "&userId=" + memberId);

                    EventTracker.trackEvent(getContext().getApplicationContext(), "maoyishangshougoujiaxiangqing", null, 1);
                    startActivity(intent);
                }
            }
        });
        // A title tap hands the tapped model and its adapter position to chooseTitle.
        titleAdapter.setClickListener(new BaoJiaTitleAdapter.TitleClickListener()
        {
            @Override
            public void onItemClick(View view, TitleVo model, int position)
            {
                chooseTitle(model, position);
            }
        });

        loadFollowList();
        // Both dialogs drop their title bar; this must be requested before any content is set,
        // which showPayDialog does later.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        firstDialog = new Dialog(getActivity());
        firstDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The offer request starts first. The selection flags are reset so that only the tapped index
     * is marked, then centring is scheduled and the adapter is refreshed. Any exception is logged
     * and the rest of the steps are skipped.
     */
    private void chooseTitle(TitleVo vo, int position)
    {
        try
        {
            loadOfferInfo(vo);
            if (contentList != null)
                contentList.clear();
            // A position outside the list skips re-marking the titles, but centring is still
            // scheduled for it.
            if (titleList != null && titleList.size() > position)
            {
                for (int i = 0; i < titleList.size(); i++)
                {
                    titleList.get(i).setIsChoosen(false);
                }
                titleList.get(position).setIsChoosen(true);
            }
            scheduleCenterTitle(position);
            titleAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posting puts centring in a later main-thread message, after the notifyDataSetChanged call in
     * chooseTitle has run.
     */
    private void scheduleCenterTitle(int position)
    {
        titleRecycler.post(() -> centerTitle(position));
    }

    private void centerTitle(int position)
    {
        // Scrolls the chosen title to the middle of the list
        View targetView = titleAdapter.findItemView(position, titleRecycler);
        // An item that is not currently laid out returns null, and then no scroll happens.
        if (targetView == null)
        {
            return;
        }

        int targetWidth = targetView.getWidth();
        int parentWidth = titleRecycler.getWidth();
        // Example: a parent 1080 wide and an item 200 wide give a centre offset of 440. An item
        // whose left edge is at 700 gets dx 260, and scrolling right by 260 brings its left edge
        // to 440, so the item sits in the middle.
        int contentCenter = (parentWidth - targetWidth) / 2;

        int left = targetView.getLeft();
        int dx = left - contentCenter;

        titleRecycler.smoothScrollBy(dx, 0);
    }

    /**
     * Posts the member, factory, product and device token to the offer endpoint. On success it
     * writes the result into the given TitleVo and redraws only if that TitleVo is still the
     * latest request.
     */
    private void loadOfferInfo(final TitleVo vo)
    {
        if (vo == null) return;
        // Set before the request goes out, so that a later tap replaces it before this response
        // arrives.
        requestedTitleVo = vo;
        String memberId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("factoryId", vo.getId());
        params.put("productId", vo.getProductId());
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        PostRequest postRequest =
                HttpManager.createFormBuilder().post(ApiConfig.apiBaseUrl + "Offer/getFactoryOfferInfo");
        postRequest.params(params).build().execute(new ResultCallback<String>()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                ToastUtil.show(getActivity(), "加载失败，请检查网络后重试");
            }

            @Override
            public void onResult(String response, int id)
            {
                parseResult(response, id);
            }

            public void parseResult(String content, int id)
            {
                try
                {
                    LogUtil.info("hxx", "content==" + content);
                    // The expected reply holds a boolean "suc", a string "msg" and, on success, a
                    // "data" object. A missing required key throws, and the catch below only logs
                    // it.
                    JSONObject result = new JSONObject(content);
                    boolean flag = result.getBoolean("suc");
                    String msg = result.getString("msg");

                    if (flag)
                    {
                        JSONObject data = result.getJSONObject("data");

                        vo.setId(data.getString("id"));
                        vo.setLastpricetime(data.getString("lastpricetime"));

                        vo.setTel(data.getString("tel"));
                        vo.setRemarks(data.getString("remarks"));
                        vo.setMid(data.getString("memberId"));

                        vo.setCircleId(data.getString("cricleId"));
                        String circleName;
                        // A JSON null circle name is replaced by a fixed fallback, which
                        // showTitleDetail then trims like any other name.
                        if (!data.isNull("cricleName"))
                        {
                            circleName = data.getString("cricleName");
                        }
                        else
                        {
                            circleName = "未知商圈";
                        }
                        vo.setCircleName(circleName);
                        vo.setTotalNum(data.getString("totalFollow"));

                        vo.setTodayNum(data.getString("todayFollow"));
                        vo.setIsFreeFollow(data.getString("isFreeFollow"));
                        vo.setIsExpire(data.getInt("isExpire"));
                        vo.setNotice(data.getString("notice"));
                        // optInt yields 0 when the key is absent, and the tv_comment branch treats
                        // 0 as needing a product payment.
                        vo.setIs_show_tel(data.optInt("is_show_tel"));
                        // kindId and need_login are optional (optString gives "" when absent). The
                        // other offer keys are required, so one bad entry aborts the parse and
                        // leaves the TitleVo partly updated.
                        JSONArray commentArray = data.getJSONArray("offer");
                        ArrayList<BaojiaContentVo> commentList = new ArrayList<>();
                        for (int i = 0; i < commentArray.length(); i++)
                        {
                            JSONObject commentData = commentArray.getJSONObject(i);

                            BaojiaContentVo content02Vo = new BaojiaContentVo();

                            content02Vo.setKindId(commentData.optString("kindId"));
                            content02Vo.setKindName(commentData.getString("kindName"));
                            content02Vo.setPrice(commentData.getString("price"));
                            content02Vo.setUnit(commentData.getString("unit"));

                            content02Vo.setAddTime(commentData.getString("addTime"));
                            content02Vo.setChange(commentData.getString("up_down"));
                            content02Vo.setNeed_login(commentData.optString("need_login"));
                            commentList.add(content02Vo);
                        }
                        vo.setList(commentList);
                        // Identity check. Example: the user taps A and then B, and A's reply
                        // arrives last. A's TitleVo is still filled, but B stays on screen.
                        if (vo == requestedTitleVo) showTitleDetail(vo);
                    }
                    else if (!"登陆已过期".equals(msg))
                    {
                        ToastUtil.show(getActivity(), msg);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.info("hxx", "e==" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isFactory is sent as the fixed "2". Only index 0 receives a full detail from this response;
     * the other titles stay bare until they are tapped.
     */
    private void loadFollowList()
    {
        String memberId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("isFactory", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        PostRequest postRequest =
                HttpManager.createFormBuilder().post(ApiConfig.apiBaseUrl + "Offer/getFollowList");
        postRequest.params(params).build().execute(new ResultCallback<String>()
        {
            // Network errors are ignored, so the screen keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int id)
            {
            }

            @Override
            public void onResult(String response, int id)
            {
                parseResult(response, id);
            }

            public void parseResult(String content, int id)
            {
                try
                {
                    LogUtil.info("hxx", "pay_content---" + content);
                    JSONObject result = new JSONObject(content);
                    boolean flag = result.getBoolean("suc");
                    String msg = result.getString("msg");

                    if (flag)
                    {
                        // The titles are cleared on every successful reply, before the empty cases
                        // are checked.
                        if (titleList != null) titleList.clear();
                        if (result.isNull("data"))
                        {
                            LogUtil.info("hxx", "SkipEvent--1--003");
                            // Both empty cases post TypeHolder(2) on the bus and show the
                            // no-follow view. This first case also hides the notice, the dark
                            // title and the divider; the "no nav" case below leaves those three as
                            // they were.
                            EventBus.getDefault().post(new TypeHolder(2));
                            noFollowText.setVisibility(View.VISIBLE);
                            noticeLayout.setVisibility(View.GONE);
                            numLayout.setVisibility(View.GONE);
                            shareIcon.setVisibility(View.GONE);
                            llBlack.setVisibility(View.GONE);
                            blackTitleText.setVisibility(View.GONE);
                            titleLine.setVisibility(View.GONE);
                            return;
                        }
                        JSONObject data = result.getJSONObject("data");
                        if (!data.has("nav") || data.isNull("nav"))
                        {
                            LogUtil.info("hxx", "SkipEvent--2--004");
                            EventBus.getDefault().post(new TypeHolder(2));
                            noFollowText.setVisibility(View.VISIBLE);
                            numLayout.setVisibility(View.GONE);
                            shareIcon.setVisibility(View.GONE);
                            llBlack.setVisibility(View.GONE);
                            return;
                        }
                        numLayout.setVisibility(View.VISIBLE);
                        shareIcon.setVisibility(View.VISIBLE);
                        llBlack.setVisibility(View.VISIBLE);

                        blackTitleText.setVisibility(View.VISIBLE);
                        titleLine.setVisibility(View.VISIBLE);
                        noticeLayout.setVisibility(View.VISIBLE);
                        noFollowText.setVisibility(View.GONE);

                        JSONArray title = data.getJSONArray("nav");
                        // Each nav entry yields a TitleVo holding only its name, id and productId.
                        for (int i = 0; i < title.length(); i++)
                        {
                            JSONObject titleData = title.getJSONObject(i);
                            TitleVo titleVo = new TitleVo();
                            titleVo.setTitle(titleData.getString("fname"));
                            titleVo.setId(titleData.getString("id"));

                            titleVo.setProductId(titleData.getString("productId"));
                            if (contentList != null) contentList.clear();

                            titleList.add(titleVo);
                            titleAdapter.notifyDataSetChanged();
                        }
                        // "first" carries the full detail for titleList[0]. An empty nav array
                        // makes get(0) throw, the catch logs it, and the header views stay visible
                        // with their old text.
                        JSONObject first = data.getJSONObject("first");
                        titleList.get(0).setId(first.getString("id"));
                        titleList.get(0).setLastpricetime(first.getString("lastpricetime"));

                        titleList.get(0).setTel(first.getString("tel"));
                        titleList.get(0).setRemarks(first.getString("remarks"));
                        titleList.get(0).setMid(first.getString("memberId"));

                        titleList.get(0).setCircleId(first.getString("cricleId"));
                        String circleName;
                        if (!first.isNull("cricleName"))
                        {
                            circleName = first.getString("cricleName");
                        }
                        else
                        {
                            circleName = "未知商圈";
                        }

                        titleList.get(0).setCircleName(circleName);
                        titleList.get(0).setTotalNum(first.getString("totalFollow"));
                        titleList.get(0).setTodayNum(first.getString("todayFollow"));
                        titleList.get(0).setIsFreeFollow(first.getString("isFreeFollow"));
                        titleList.get(0).setIsExpire(first.getInt("isExpire"));
                        titleList.get(0).setNotice(first.getString("notice"));
                        titleList.get(0).setIs_show_tel(first.optInt("is_show_tel"));
                        // The offer entries are parsed with the same rules as in loadOfferInfo.
                        JSONArray commentArray = first.getJSONArray("offer");
                        ArrayList<BaojiaContentVo> commentList = new ArrayList<>();
                        for (int i = 0; i < commentArray.length(); i++)
                        {
                            JSONObject commentData = commentArray.getJSONObject(i);

                            BaojiaContentVo content02Vo = new BaojiaContentVo();

                            content02Vo.setKindId(commentData.optString("kindId"));
                            content02Vo.setKindName(commentData.getString("kindName"));
                            content02Vo.setPrice(commentData.getString("price"));
                            content02Vo.setUnit(commentData.getString("unit"));

                            content02Vo.setAddTime(commentData.getString("addTime"));
                            content02Vo.setChange(commentData.getString("up_down"));
                            content02Vo.setNeed_login(commentData.optString("need_login"));
                            commentList.add(content02Vo);
                        }
                        titleList.get(0).setList(commentList);
                        // Nothing has been marked chosen yet on the freshly rebuilt list, so
                        // showTitleDetail's setIsChoosen(true) leaves index 0 as the only chosen
                        // title.
                        showTitleDetail(titleList.get(0));
                    }
                    else if (!"登陆已过期".equals(msg))
                    {
                        ToastUtil.show(getActivity(), msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tracks whether the offer list shows every entry; it is reset to false whenever a list longer
     * than eight arrives.
     */
    boolean contentExpanded = false;

    /**
     * Writes the title's fields into the header views. It stores the title's member id, factory
     * id, phone number and the TitleVo itself in view tags, which onClick reads later.
     */
    private void showTitleDetail(TitleVo vo)
    {
        if (vo != null)
        {
            vo.setIsChoosen(true);
            String dateTime = vo.getLastpricetime();
            blackTitleText.setText(dateTime + "收购价");
            remarksText.setText("留言：" + vo.getRemarks());

            try
            {
                remarksText.setTag(vo.getMid());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            releaseText.setTag(vo.getId());
            String tempCircleName = "";
            try
            {
                // Drops the last two characters of the circle name before a grey suffix is
                // appended. Example: "abcde" becomes "abc". A name shorter than two characters
                // throws, and the text falls back to "".
                tempCircleName = vo.getCircleName().substring(0, vo.getCircleName().length() - 2);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Html.fromHtml renders the font tag, so only the suffix appears in grey.
            circleNameText.setText(Html.fromHtml(tempCircleName + "<font color='#666666'> 商圈</font>"));
            totalNumText.setText(Html.fromHtml(vo.getTotalNum() + "<font color='#666666'> 粉丝</font>"));
            todayNumText.setText(Html.fromHtml(vo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
            // The chakan branch of onClick and toggleFreeFollow compare the button text with this
            // exact non-free label, so the strings must stay identical.
            if ("1".equals(vo.getIsFreeFollow()))
            {
                freeFollowText.setText("取消免费查看");
            }
            else
            {
                freeFollowText.setText("设为免费查看");
            }

            noticeText.setText("" + vo.getNotice());
            commentText.setTag(vo.getTel());
            shareIcon.setTag(vo);
        }
        // More than eight offers collapse the list to eight and show the expand link. For example,
        // 10 offers show 8 plus the link, and 8 offers show all 8 with no link. -1 is the same
        // value the expand toggle uses for its expanded state.
        if (contentList != null)
        {
            LogUtil.error("FragmentFollowBaojia02", "setBaojiaContent change height...");
            contentList.clear();
            if (vo.getList().size() > 8)
            {
                contentAllText.setVisibility(View.VISIBLE);
                contentExpanded = false;
                contentAllText.setText("↓点击查看当前贸易商全部报价↓");
                contentAdapter.setMaxCount(8);
            }
            else
            {
                contentAllText.setVisibility(View.GONE);
                contentAdapter.setMaxCount(-1);
            }
            contentAdapter.setDatas(vo.getList());
            contentAdapter.notifyDataSetChanged();
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the subscriptions registered in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page-start and page-end analytics calls are paired by the same page name across resume
        // and pause.
        MobclickAgent.onPageStart("FragmentFollowBaojia02");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentFollowBaojia02");
    }

    /**
     * Reads the user and the shown TitleVo before the switch. iv_pop_cancel and tv_pop_pay belong
     * to the pay dialog's layout; the other ids are header views.
     */
    @Override
    public void onClick(View view)
    {
        UserVO uv = UserManager.getInstance().getUser();
        String memberId = uv.getUserId();

        TitleVo tag = (TitleVo)shareIcon.getTag();
        switch (view.getId())
        {
            case R.id.iv_pop_cancel:
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                break;
            case R.id.iv_pop_first_cancel:
                if (firstDialog != null) firstDialog.dismiss();
                break;
            case R.id.tv_to_login:
                if (firstDialog != null && firstDialog.isShowing()) firstDialog.dismiss();
                CommonUtil.startLoginByType(getActivity());
                getActivity().finish();
                break;
            case R.id.tv_no_follow:
                EventBus.getDefault().post(new EnterpriseBaojiaEvent());
                break;
            // For an isOffer of 0 it offers to apply. For 1 it opens the user's own fan list only
            // when the shown factory's member id equals the user's id, and otherwise it asks
            // whether to view the user's own fans. Any other isOffer value does nothing.
            case R.id.tv_totalNum:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (uv.getIsOffer() == 0)
                {
                    showConfirmDialog("发布商户收购价才可查看粉丝联系方式\n是否申请", "确定", "取消", uv);
                }
                else if (uv.getIsOffer() == 1)
                {
                    if (memberId.equals(remarksText.getTag()))
                    {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/fanslist?model=baojia" + "&userId=" + memberId);
                        startActivity(intent);
                    }
                    else
                    {
                        showConfirmDialog("您无该企业采购价权限\n是否查看自己的粉丝", "查看", "取消", uv);
                    }
                }
                break;
            // Sharing needs at least one offer. The title and content use the first offer, or the
            // first two when there are more. Each content line is kind, price plus unit, formatted
            // change and add time.
            case R.id.iv_share:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                TitleVo share = (TitleVo)shareIcon.getTag();
                String shareTitle;
                String shareContent;
                if (share.getList() == null || share.getList().isEmpty()) break;
                if (share.getList().size() > 1)
                {
                    shareTitle = share.getTitle() + share.getList().get(0).getKindName() + "、" + share.getList().get(1).getKindName() + "最新收购价";
                    BaojiaContentVo vo01 = share.getList().get(0);
                    BaojiaContentVo vo02 = share.getList().get(1);
                    shareContent = vo01.getKindName() + " " + vo01.getPrice() + vo01.getUnit() + " " + formatPriceChange(vo01.getChange()) + " " + vo01.getAddTime() + "\n" + vo02.getKindName() + " " + vo02.getPrice() + vo02.getUnit() + " " + formatPriceChange(vo02.getChange()) + " " + vo02.getAddTime();
                }
                else
                {
                    shareTitle = share.getTitle() + share.getList().get(0).getKindName() + "最新收购价";
                    BaojiaContentVo vo01 = share.getList().get(0);
                    shareContent = vo01.getKindName() + " " + vo01.getPrice() + vo01.getUnit() + " " + formatPriceChange(vo01.getChange()) + " " + vo01.getAddTime();
                }
                if (share.getList() != null)
                {
                    String headImg = share.getHeadImg();
                    // Uses a default image when the head image is empty or is the literal string
                    // "null".
                    if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) headImg = "http://img.app-host.example/app/logo/logo.jpg";
                    try
                    {
                        String shareUrl = "http://service.app-host.example/SView/Share/offer.html?u=" + share.getMid();
                        LogUtil.info("hxx", "title ==" + shareTitle + "-----content ==" + shareContent + "-----headImg" + headImg + "-----shareUrl" + shareUrl);
                        CommonUtil.shareOffer(getActivity(), null, shareTitle, shareContent, headImg, shareUrl);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            // Here the tag comes from shareIcon, not from the payActionText tag set in
            // showPayDialog. An isExpire of 1 or 3 goes to payment; other values open the
            // recommended-quotes page.
            case R.id.tv_pop_pay:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (tag != null && (tag.getIsExpire() == 1 || tag.getIsExpire() == 3))
                {
                    openProductPay(tag.getProductId());
                }
                else
                {
                    try
                    {
                        Map<String, String> map = new HashMap<>();
                        map.put("fId", remarksText.getTag() + "");
                        EventTracker.trackEvent(getActivity(), "baojia_leave_word", map, 1);
                        Intent intent = new Intent(getActivity(), WebH5Activity.class);
                        intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + memberId + "&uid=" + tag.getMid());
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // The pay dialog closes after either branch.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                break;
            case R.id.tv_comment:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                if (tag == null) return;
                // The number is offered only if phone display is allowed (non-zero) and the title
                // is not in expire state 1 or 3; otherwise the product payment flow opens.
                if(tag.getIs_show_tel() == 0){
                    openProductPay(tag.getProductId());
                    return;
                }
                if (tag != null && (tag.getIsExpire() == 1 || tag.getIsExpire() == 3))
                {
                    openProductPay(tag.getProductId());
                }
                else
                {
                    new AlertDialog2(getActivity()).buildView().setTitle("联系商家")
                            .setMessage("联系我时，请说明是在废废看到的，谢谢")
                            .setPositiveButton("拨打", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    // The number dialled comes from commentText's tag, which
                                    // showTitleDetail set from the shown title.
                                    AppUtils.callPhone(getActivity(), (String)commentText.getTag());

                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                }
                            }).show();
                }
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                break;
            // If no detail has been shown, the tag is null and the + "" concatenation passes the
            // string "null" as fId.
            case R.id.tv_release:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), ReleaseBusinessPrecisionActivity.class);
                intent.putExtra("fId", releaseText.getTag() + "");
                startActivity(intent);
                break;
            case R.id.tv_history:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                TitleVo tlie = (TitleVo)shareIcon.getTag();
                if (tlie != null)
                {
                    try
                    {
                        Map<String, String> map = new HashMap<>();
                        map.put("fName", tlie.getTitle());
                        EventTracker.trackEvent(getActivity(), "baojia_history", map, 1);
                        Intent tintent = new Intent();
                        tintent.setClass(getActivity(), WebH5Activity.class);
                        String userId = UserManager.getInstance().getUser().getUserId();
                        tintent.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + tlie.getMid());
                        startActivity(tintent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            // The label text, which reflects the current free-view state, decides which
            // confirmation dialog to show.
            case R.id.chakan:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                if ("设为免费查看".equals(freeFollowText.getText().toString().trim()))
                {
                    showEnableFreeDialog();
                }
                else
                {
                    showDisableFreeDialog();
                }

                break;
            case R.id.tv_remarks:
                if (!CommonUtil.isUserLogin())
                {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                TitleVo mtitleVo = (TitleVo)shareIcon.getTag();
                HashMap<String, String> params = new HashMap<>();
                // The fixed type 9 and the factory id go into RequestSigner, which builds the
                // final H5 URL.
                int productType = 9;
                if (mtitleVo == null)
                {
                    return;
                }
                params.put("fid", mtitleVo.getId());
                String gotoJumpH5 = RequestSigner.buildPriceMarketUrl(ApiConfig.loginH5Url + "pages/h5Login?type=" + productType, params);

                Intent mintent = new Intent(getActivity(), WebH5Activity.class);
                mintent.putExtra("url", gotoJumpH5);
                startActivity(mintent);
                break;
            // Switches between eight rows and all rows (-1) and flips the link text; the adapter
            // is then refreshed to apply the new count.
            case R.id.tv_content_all:
                if (contentExpanded)
                {
                    contentExpanded = false;
                    contentAllText.setText("↓点击查看当前贸易商全部报价↓");
                    contentAdapter.setMaxCount(8);
                }
                else
                {
                    contentExpanded = true;
                    contentAllText.setText("↑点击收起当前贸易商全部报价↑");
                    contentAdapter.setMaxCount(-1);
                }
                contentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Confirming calls toggleFreeFollow for the shown title; it is the same call as for disabling,
     * so the server request is identical and only the prompt differs.
     */
    private void showEnableFreeDialog()
    {
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否开通该企业免费查看报价功能")
                .setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TitleVo tag = (TitleVo)shareIcon.getTag();
                        toggleFreeFollow(tag);
                    }
                }).show();
    }

    private void showDisableFreeDialog()
    {
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能")
                .setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TitleVo tag = (TitleVo)shareIcon.getTag();
                        toggleFreeFollow(tag);
                    }
                }).show();
    }

    /**
     * Sends the factory id to setFreeFactory. When the success data is "0", it flips the label and
     * isFreeFollow and stores the updated TitleVo back in shareIcon's tag. Every success then
     * refetches the offer info.
     */
    private void toggleFreeFollow(TitleVo titleVo)
    {
        if (titleVo == null)
        {
            return;
        }
        FactoryApi.setFreeFactory(null, titleVo.getId(), new BaseBeanCallback()
                {
                    @Override
                    public void onSuccess(BaseBean baseBean, JsonElement jsonElement, int id)
                    {

                        String data = baseBean.getData(String.class);

                        if("0".equals(data)){
                            if ("设为免费查看".equals(freeFollowText.getText().toString().trim()))
                            {
                                freeFollowText.setText("取消免费查看");
                                titleVo.setIsFreeFollow("1");
                            }
                            else
                            {
                                freeFollowText.setText("设为免费查看");
                                titleVo.setIsFreeFollow("0");
                            }

                            shareIcon.setTag(titleVo);

                        }

                        // The refetch updates the screen only if this TitleVo is still the latest
                        // one requested in loadOfferInfo.
                        loadOfferInfo(titleVo);
                    }

                    @Override
                    public void onError(BaseBean baseBean, JsonElement jsonElement, int id)
                    {
                        ToastUtil.show(getContext(), baseBean.getMsg());

                        int dataType = baseBean.getDataType();

                        // For error data type 16, the reply carries the product type to pay for,
                        // and that product's payment flow is opened.
                        if(dataType == 16){
                            FreePreviewPayInfo data = baseBean.getData(FreePreviewPayInfo.class);
                            if(data!=null){
                                openProductPay(data.getFollow_product_type());
                            }
                        }
                    }
                }
        );
    }

    /**
     * The positive button branches on the isOffer value of the UserVO passed in at call time. For
     * 0 it opens the auth screen when MMKV holds has_main_info, and otherwise the company setup
     * screen with from=1. For 1 it opens the fan list.
     */
    private void showConfirmDialog(String text, String activeText, String cancelText, final UserVO userVo)
    {
        new AlertDialog2(getActivity()).buildView().setMessage(text).setPositiveButton(activeText, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String memberId = UserManager.getInstance().getUser().getUserId();
                if (userVo.getIsOffer() == 0)
                {
                    if (MmkvCache.getInstance().getBoolean("has_main_info", false))
                    {
                        Intent mIntent = new Intent();
                        mIntent.setClass(getActivity(), BaojiaAuthActivity.class);
                        startActivity(mIntent);
                    }
                    else
                    {
                        ToastUtil.show(getActivity(), "请先完善主营");
                        Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                }
                else if (userVo.getIsOffer() == 1)
                {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), WebH5Activity.class);
                    mIntent.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/fanslist?model=baojia" + "&userId=" + memberId);
                    startActivity(mIntent);
                }
            }
        }).setNegativeButton(cancelText, new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        }).show();
    }

    /**
     * Requests payment info for the product with an empty first argument; FollowPayCallback
     * receives this fragment.
     */
    private void openProductPay(String productId)
    {
        ProductApi.getPayInfoForMember("", productId, new FollowPayCallback(this));
    }

    /**
     * The sign picks the prefix and the absolute value is printed with two decimals. Examples:
     * "-1.5" gives "跌1.50", "2" gives "涨2.00", "0" gives "平0.00". A non-numeric string throws
     * NumberFormatException and null throws NullPointerException.
     */
    public String formatPriceChange(String change)
    {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");

        String priceStr = "";

        if (Double.parseDouble(change) < 0.00d)
        {
            priceStr = "跌" + decimalFormat.format(Math.abs(Double.parseDouble(change)));
        }
        else if (Double.parseDouble(change) > 0.00d)
        {
            priceStr = "涨" + decimalFormat.format(Math.abs(Double.parseDouble(change)));
        }
        else
        {
            priceStr = "平" + decimalFormat.format(Math.abs(Double.parseDouble(change)));
        }
        return priceStr;
    }

    /**
     * Bound in initView with the other header views; its click opens the recommended-quotes page
     * for the shown title.
     */
    private TextView historyText;

    /**
     * Builds a fresh content view on every call and puts it in the shared dialog. isExpire 1 means
     * unpaid and 3 means expired. 201 to 203 show the days left as isExpire minus 200, so 202
     * shows 2. Any other value leaves the layout's own text.
     */
    public void showPayDialog(TitleVo vo)
    {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_layout, null);
        payCancelIcon = dialogView.findViewById(R.id.iv_pop_cancel);
        payCancelIcon.setOnClickListener(this);
        payContentText = dialogView.findViewById(R.id.tv_pop_content);
        LogUtil.info("hxx", "vo.getIsStop() ==" + vo.getIsStop());

        payActionText = dialogView.findViewById(R.id.tv_pop_pay);

        switch (vo.getIsExpire())
        {
            case 1:
                payContentText.setText("您关注的" + vo.getTitle() + "报价\n尚未缴费,请缴费后查看");
                payActionText.setText("立即缴费");
                break;
            case 3:
                payContentText.setText("您关注的" + vo.getTitle() + "报价\n已经到期,请及时续费");
                payActionText.setText("立即续费");
                break;
            case 201:
            case 202:
            case 203:
                payContentText.setText("您关注的" + vo.getTitle() + "报价\n仅剩" + (vo.getIsExpire() - 200) + "天,请及时续费");
                payActionText.setText("我知道了");
                break;
        }
        // Stores the TitleVo on the pay button, which then routes its click to the tv_pop_pay
        // branch of onClick.
        payActionText.setTag(vo);
        payActionText.setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        // A BitmapDrawable with no bitmap draws nothing, so the default dialog frame does not show
        // behind the inflated layout.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside do not close the dialog; only the cancel icon or the pay button closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) dialog.show();
        // Content is set on the window after show, so each call replaces the previous dialog view
        // with the one inflated above.
        window.setContentView(dialogView);
    }
}

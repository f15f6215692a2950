/*
 * Shows the purchase-price (报价) page for the trading firms the user follows: a horizontal row of
 * followed firms on top, and below it the selected firm's header stats, notice, remarks and offer
 * list. loadFollowList fetches the follow list and builds the title row, then fills the first
 * firm's details from the same response; tapping another title calls loadFactoryOffer, which fills
 * that TitleVo in place and passes it to fillTitleData. fillTitleData writes a TitleVo into the
 * header views and stores it, with its ids and phone, as view tags. onClick and the adapter
 * listeners read those tags back, so the tags are the fragment's record of the firm on screen.
 * EventBus payment, login and account events reload the list, and locked content is routed to the
 * pay dialog or to payForProduct.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessPrecisionActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContentAdapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.ProductApi;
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
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.JsonUtil;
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
 * Implements View.OnClickListener so that one onClick serves both the header views and the buttons
 * inside the inflated pay dialog, dispatching on the view id.
 */
public class FragmentFollowBaojia extends Fragment implements View.OnClickListener {
    private RecyclerView titleRecyclerView;
    private LinearLayoutManager titleLayoutManager;
    private BaoJiaTitleAdapter titleAdapter;
    /**
     * The same list instance is handed to BaoJiaTitleAdapter, so the title row changes only by
     * clearing or adding here and then calling notifyDataSetChanged. Each TitleVo entry also keeps
     * the firm details once they have been loaded.
     */
    private ArrayList<TitleVo> titleList;
    private RecyclerView contentRecyclerView;
    private LinearLayoutManager contentLayoutManager;
    private BaoJiaContentAdapter contentAdapter;
    /**
     * Shared in the same way with BaoJiaContentAdapter; fillTitleData replaces its contents with
     * the offers of the firm being shown.
     */
    private ArrayList<BaojiaContentVo> contentList;
    private TextView tvNoFollow;
    private RelativeLayout rlNum;
    private TextView tvBlackTitle;
    private LinearLayout llBlack;
    private TextView tvRemarks;
    private TextView tvComment;
    private TextView tvHistory;
    /**
     * Created without a title bar in initView; the iv_pop_first_cancel and tv_to_login cases in
     * onClick dismiss it.
     */
    private Dialog loginDialog;
    private View rootView;
    private TextView tvTodayNum;
    /**
     * The label of tvFreeCheck doubles as state. The chakan click and toggleFreeFollow compare its
     * text with "设为免费查看" to decide which direction the free-view setting is going.
     */
    private TextView tvFreeCheck, tvTotalNum;
    /**
     * 报价超出折叠数量时显示的展开/收起按钮
     */
    private TextView tvContentAll;
    /**
     * 标记商圈报价展开和收起
     */
    boolean isExpanded = false;
    private ImageView ivPopCancel;
    private TextView tvPopContent, tvPopPay;
    /**
     * A single pay dialog, created in initView and reused by each showPayDialog call. The
     * iv_pop_cancel, tv_comment and tv_pop_pay cases dismiss it.
     */
    private Dialog dialog;
    private TextView tvRelease;
    private ImageView ivShare;
    private View titleLine;
    private AutoScrollTextView tvNotice;
    private TextView tvCircleName;
    /**
     * Holds the TitleVo most recently passed to loadFactoryOffer. A reply for any other firm is
     * stored in that firm's TitleVo but is not displayed.
     */
    private TitleVo requestedTitleVo;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment host adds the returned view to the
        // container itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_follow_baojia_layout, viewGroup, false);
        return this.rootView;
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static FragmentFollowBaojia newInstance() {
        Bundle bundle = new Bundle();
        FragmentFollowBaojia followFactory = new FragmentFollowBaojia();
        followFactory.setArguments(bundle);
        return followFactory;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, which keeps the four onEvent
        // handlers live while the fragment exists. initView then binds the views and starts the
        // first load.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Each of the four handlers ignores the event's contents and only reloads the follow list. A
     * payment, account change, login or UserHolder post therefore rebuilds the titles and shows
     * the first firm again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        // 加载关注列表
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        // 加载关注列表
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // 加载关注列表
        loadFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        // 加载关注列表
        loadFollowList();
    }

    //初始化页面
    private void initView() {
        // Views given a listener here are routed to onClick by id. tvTodayNum, rlNum, llBlack,
        // titleLine and tvNotice only display data.
        tvNoFollow = rootView.findViewById(R.id.tv_no_follow);
        tvNoFollow.setOnClickListener(this);

        tvTotalNum = rootView.findViewById(R.id.tv_totalNum);
        tvTotalNum.setOnClickListener(this);
        tvTodayNum = rootView.findViewById(R.id.tv_todayNum);
        tvFreeCheck = rootView.findViewById(R.id.chakan);
        tvFreeCheck.setOnClickListener(this);
        rlNum = rootView.findViewById(R.id.rl_num);
        tvBlackTitle = rootView.findViewById(R.id.tv_black_title);
        llBlack = rootView.findViewById(R.id.ll_black);
        titleLine = rootView.findViewById(R.id.tv_title_line);
        tvRemarks = rootView.findViewById(R.id.tv_remarks);
        tvRemarks.setOnClickListener(this);
        ivShare = rootView.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        tvNotice = rootView.findViewById(R.id.tv_notice);
        tvCircleName = rootView.findViewById(R.id.tv_circle_name);
        tvCircleName.setOnClickListener(this);
        tvComment = rootView.findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(this);
        tvRelease = rootView.findViewById(R.id.tv_release);
        tvRelease.setOnClickListener(this);
        tvHistory = rootView.findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        /*商圈报价数量超出最大展示数量，出现折叠收起按钮*/
        tvContentAll = rootView.findViewById(R.id.tv_content_all);
        tvContentAll.setVisibility(View.GONE);
        tvContentAll.setOnClickListener(this);

        titleList = new ArrayList();
        titleRecyclerView = rootView.findViewById(R.id.rv_baojia_title);
        // Titles scroll horizontally. The content list below turns nested scrolling off, so it
        // does not take scroll gestures itself.
        titleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaoJiaTitleAdapter(getActivity(), titleList);
        titleRecyclerView.setLayoutManager(titleLayoutManager);
        titleRecyclerView.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();

        contentRecyclerView = rootView.findViewById(R.id.rv_baojia_content);
        contentLayoutManager = new FullyLinearLayoutManager(getActivity());
        contentList = new ArrayList();
        contentAdapter = new BaoJiaContentAdapter(getActivity(), contentList);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setNestedScrollingEnabled(false);
        contentAdapter.notifyDataSetChanged();

        // Decides what tapping an offer does: log in, pay, or open the firm's buyer list for that
        // offer kind.
        contentAdapter.setClickListener(new BaoJiaContentAdapter.ContentClickListener() {
            @Override
            public void onItemClick(View view, BaojiaContentVo contentVo, int position) {


                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getContext());
                    return;
                }
                // The firm is read from the ivShare tag set by fillTitleData, not from the clicked
                // offer; only the offer's kindId is used.
                TitleVo titleVo = (TitleVo) ivShare.getTag();
                LogUtil.debug("FragmentFollowBaojia", JsonUtil.toJson(titleVo).toString());
                String userId;
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 获取用户失败时使用默认用户id
                    userId = "43733";
                }
                // Example: productId "12" with isExpire 3 opens showPayDialog. productId "0" with
                // isFreeFollow "0" goes to payForProduct. A firm that is not locked and has
                // isFreeFollow "1" opens the web page.
                if (titleVo != null && titleVo.getProductId() != null && !titleVo.getProductId().equals("0")
                        && (titleVo.getIsExpire() == 1 || titleVo.getIsExpire() == 3)) {
                    showPayDialog(titleVo);
                } else if (!"1".equals(titleVo.getIsFreeFollow())) {
                    payForProduct(titleVo.getProductId());
                } else {//跳转webview(报价商家列表页面)
                    Intent intent = new Intent(getContext(), WebH5Activity.class);
                    // The page URL carries the firm id, the tapped offer's kindId and the user id.
                    // An analytics event is recorded before the activity starts.
                    intent.putExtra("url", ApiConfig.hostUrl + "/index.php/ffv2/factory/factorylist?fid=" + titleVo.getId() + "&kind_id=" + contentVo.getKindId() + "&userId=" + userId);
                    EventTracker.trackEvent(getContext().getApplicationContext(), "maoyishangshougoujiaxiangqing", null, 1);
                    startActivity(intent);
                }
            }
        });

        titleAdapter.setClickListener(new BaoJiaTitleAdapter.TitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo titleVo, int position) {
                // 加载所选商圈的报价数据
                try {
                    // The request starts first; the content list is cleared right after, so the
                    // previous firm's offers vanish until this firm's reply arrives.
                    loadFactoryOffer(titleVo);

                    if (contentList != null) {
                        contentList.clear();
                        contentAdapter.notifyDataSetChanged();
                    }
                    if (titleList != null) {
                        // Selection flags are cleared only when position lies inside the list.
                        // fillTitleData sets the flag back to true on the firm whose reply is
                        // shown.
                        if (titleList.size() > position) {
                            for (int i = 0; i < titleList.size(); i++) {
                                titleList.get(i).setIsChoosen(false);
                            }
                        }
                    }
                    // Asks for position + 1 to be made visible, which brings the tab after the
                    // tapped one into view. Tapping index 3 scrolls until index 4 shows.
                    titleRecyclerView.scrollToPosition(position + 1);
                    titleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The follow list is requested first; the two dialogs are then prepared without title
        // bars.
        loadFollowList();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog = new Dialog(getActivity());
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //获取某个商圈的报价数据
    private void loadFactoryOffer(final TitleVo titleVo) {
        // Returns before requestedTitleVo changes, so a null firm leaves the current display
        // untouched.
        if (titleVo == null) {
            return;
        }
        // Set before sending, so that a reply for an earlier firm arriving later fails the
        // identity check below.
        requestedTitleVo = titleVo;
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);//用户id
        params.put("factoryId", titleVo.getId());
        params.put("productId", titleVo.getProductId());
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        PostRequest builder = HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Offer/getFactoryOfferInfo");
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResult(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", "content==" + response);
                    JSONObject object = new JSONObject(response);
                    // getBoolean, getString, getInt and getJSONArray throw JSONException on a
                    // missing key. The catch below only logs it, so the firm may be partly updated
                    // but is not shown.
                    boolean suc = object.getBoolean("suc");
                    String msg = object.getString("msg");

                    if (suc) {

                        JSONObject first = object.getJSONObject("data");

                        titleVo.setLastpricetime(first.getString("lastpricetime"));
                        titleVo.setTel(first.getString("tel"));
                        titleVo.setRemarks(first.getString("remarks"));
                        titleVo.setMid(first.getString("memberId"));
                        titleVo.setCircleId(first.getString("cricleId"));
                        // The keys are read with the "cricle" spelling exactly as written. A JSON
                        // null name becomes "未知商圈" instead of throwing.
                        String circName = first.isNull("cricleName") ? "未知商圈" : first.getString("cricleName");
                        titleVo.setCircleName(circName);
                        titleVo.setTotalNum(first.getString("totalFollow"));
                        titleVo.setTodayNum(first.getString("todayFollow"));
                        titleVo.setIsFreeFollow(first.getString("isFreeFollow"));
                        titleVo.setIsExpire(first.getInt("isExpire"));
                        titleVo.setNotice(first.getString("notice"));
                        // optInt and optString give 0 or "" when the key is absent, so
                        // is_show_tel, kindId and need_login can be missing without aborting the
                        // parse.
                        titleVo.setIs_show_tel(first.optInt("is_show_tel"));
                        JSONArray offerArray = first.getJSONArray("offer");

                        ArrayList<BaojiaContentVo> datas = new ArrayList<>();
                        // Each offer entry becomes one BaojiaContentVo. An empty "offer" array
                        // yields an empty list, which fillTitleData shows with the fold button
                        // hidden.
                        for (int e = 0; e < offerArray.length(); e++) {
                            JSONObject item = offerArray.getJSONObject(e);
                            BaojiaContentVo contentVo = new BaojiaContentVo();
                            contentVo.setKindId(item.optString("kindId"));
                            contentVo.setKindName(item.getString("kindName"));
                            contentVo.setPrice(item.getString("price"));
                            contentVo.setUnit(item.getString("unit"));
                            contentVo.setAddTime(item.getString("addTime"));
                            contentVo.setChange(item.getString("up_down"));
                            contentVo.setNeed_login(item.optString("need_login"));
                            datas.add(contentVo);
                        }
                        titleVo.setList(datas);
                        // Identity comparison with the latest request. If the user taps firm A and
                        // then firm B, and A's reply comes second, A's TitleVo is filled but B
                        // stays on screen.
                        if (titleVo == requestedTitleVo) {
                            fillTitleData(titleVo);
                        }
                    } else {
                        // A "登陆已过期" message is not toasted; any other server message is shown as a
                        // toast.
                        if (!"登陆已过期".equals(msg)) {
                            ToastUtil.show(getActivity(), msg);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "e==" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A network failure only toasts; the cleared content list stays empty until
                // another title is tapped.
                ToastUtil.show(getActivity(), "加载失败，请检查网络后重试");
            }

        });
    }

    //获取关注列表
    private void loadFollowList() {
        String userId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);//用户id
        // The follow-list request sends the member id, isFactory "2" and the device token.
        params.put("isFactory", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        PostRequest builder = HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Offer/getFollowList");
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResult(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", "pay_content---" + response);
                    JSONObject object = new JSONObject(response);
                    boolean suc = object.getBoolean("suc");
                    String msg = object.getString("msg");
                    if (suc) {
                        // The title list is cleared on every successful reply before branching, so
                        // both empty-state branches leave the row empty.
                        if (titleList != null) titleList.clear();

                        // A JSON null "data" posts TypeHolder(2), switches to the no-follow view
                        // and hides all header parts, returning before any field is read.
                        if (object.isNull("data")) {
                            LogUtil.info("hxx", "SkipEvent--2--007");
                            EventBus.getDefault().post(new TypeHolder(2));
                            tvNoFollow.setVisibility(View.VISIBLE);
                            titleRecyclerView.setVisibility(View.GONE);
                            tvNotice.setVisibility(View.GONE);
                            rlNum.setVisibility(View.GONE);
                            ivShare.setVisibility(View.GONE);
                            llBlack.setVisibility(View.GONE);
                            tvBlackTitle.setVisibility(View.GONE);
                            titleLine.setVisibility(View.GONE);
                            return;
                        }
                        JSONObject object1 = object.getJSONObject("data");
                        // The user counts as following firms only when "nav" is present and not
                        // JSON null.
                        if (object1.has("nav")&&!object1.isNull("nav")) {//有关注
                            rlNum.setVisibility(View.VISIBLE);
                            ivShare.setVisibility(View.VISIBLE);
                            llBlack.setVisibility(View.VISIBLE);
                            tvBlackTitle.setVisibility(View.VISIBLE);
                            titleLine.setVisibility(View.VISIBLE);
                            tvNotice.setVisibility(View.VISIBLE);
                            tvNoFollow.setVisibility(View.GONE);
                            titleRecyclerView.setVisibility(View.VISIBLE);

                            /**
                             * 第一次遍历
                             * 遍历"nav"-->并赋值
                             */
                            JSONArray navArray = object1.getJSONArray("nav");
                            // Each nav item supplies only title, id and productId. Its other
                            // details stay unset until "first" or a later loadFactoryOffer fills
                            // them.
                            for (int e = 0; e < navArray.length(); e++) {
                                JSONObject object_item = navArray.getJSONObject(e);
                                TitleVo titleVo = new TitleVo();
                                titleVo.setTitle(object_item.getString("fname"));
                                titleVo.setId(object_item.getString("id"));
                                titleVo.setProductId(object_item.getString("productId"));
                                if (contentList != null) contentList.clear();
                                titleList.add(titleVo);
                                titleAdapter.notifyDataSetChanged();
                            }

                            /**
                             * 第二次遍历
                             * 遍历"first"-目前是一个item-->并赋值
                             */

                            JSONObject first = object1.getJSONObject("first");
                            // "first" carries the full details and offers of one firm, and they
                            // are written into index 0. This relies on that firm being the first
                            // nav entry.
                            titleList.get(0).setLastpricetime(first.getString("lastpricetime"));
                            titleList.get(0).setTel(first.getString("tel"));
                            titleList.get(0).setRemarks(first.getString("remarks"));
                            titleList.get(0).setMid(first.getString("memberId"));
                            titleList.get(0).setCircleId(first.getString("cricleId"));
                            String circName = first.isNull("cricleName") ? "未知商圈" : first.getString("cricleName");
                            titleList.get(0).setCircleName(circName);
                            titleList.get(0).setTotalNum(first.getString("totalFollow"));
                            titleList.get(0).setTodayNum(first.getString("todayFollow"));
                            titleList.get(0).setIsFreeFollow(first.getString("isFreeFollow"));
                            titleList.get(0).setIsExpire(first.getInt("isExpire"));
                            titleList.get(0).setNotice(first.getString("notice"));
                            titleList.get(0).setIs_show_tel(first.optInt("is_show_tel"));
                            JSONArray offerArray = first.getJSONArray("offer");

                            ArrayList<BaojiaContentVo> datas = new ArrayList<>();
                            for (int e = 0; e < offerArray.length(); e++) {
                                JSONObject item = offerArray.getJSONObject(e);
                                BaojiaContentVo contentVo = new BaojiaContentVo();
                                contentVo.setKindId(item.optString("kindId"));
                                contentVo.setKindName(item.getString("kindName"));
                                contentVo.setPrice(item.getString("price"));
                                contentVo.setUnit(item.getString("unit"));
                                contentVo.setAddTime(item.getString("addTime"));
                                contentVo.setChange(item.getString("up_down"));
                                contentVo.setNeed_login(item.optString("need_login"));
                                datas.add(contentVo);
                            }
                            titleList.get(0).setList(datas);
                            // Shows the first firm straight from this reply, without a second
                            // request and without changing requestedTitleVo.
                            fillTitleData(titleList.get(0));
                        } else {//无关注
                            // This branch hides fewer views than the null-data branch: tvNotice,
                            // tvBlackTitle and titleLine keep whatever visibility they had.
                            LogUtil.info("hxx", "SkipEvent--2--008");
                            EventBus.getDefault().post(new TypeHolder(2));
                            tvNoFollow.setVisibility(View.VISIBLE);
                            titleRecyclerView.setVisibility(View.GONE);
                            rlNum.setVisibility(View.GONE);
                            ivShare.setVisibility(View.GONE);
                            llBlack.setVisibility(View.GONE);
                        }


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

            // A failed follow-list request is not reported; the page keeps its previous state.
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }

        });
    }

    //填充头部数据
    private void fillTitleData(TitleVo titleVo) {
        if (titleVo != null) {
            // Marks this firm as the chosen title; the notifyDataSetChanged at the end lets the
            // title adapter show the flag.
            titleVo.setIsChoosen(true);

            String tt = titleVo.getLastpricetime();
            tvBlackTitle.setText(tt + "收购价");
            tvRemarks.setText("留言：" + titleVo.getRemarks());
            // Tags set here are read elsewhere. The tvRemarks tag is the firm's member id (remarks
            // page and fans check), the tvRelease tag is the firm id, the tvComment tag is the
            // phone, and the ivShare tag is the whole TitleVo.
            tvRemarks.setTag(titleVo.getMid());
            tvRelease.setTag(titleVo.getId());//发布设置的id

            // Drops the last two characters of the circle name before " 商圈" is appended. The null
            // fallback "未知商圈" becomes "未知", shown as "未知 商圈". A name shorter than two
            // characters shows as empty.
            String circleNameStr = titleVo.getCircleName().substring(0, Math.max(0, titleVo.getCircleName().length() - 2));
            tvCircleName.setText(Html.fromHtml(circleNameStr + "<font color='#666666'> 商圈</font>"));
            // Counts are inserted as received, followed by a grey suffix rendered through
            // Html.fromHtml.
            tvTotalNum.setText(Html.fromHtml(titleVo.getTotalNum() + "<font color='#666666'> 粉丝</font>"));
            tvTodayNum.setText(Html.fromHtml(titleVo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
            // The label follows isFreeFollow, and onClick later reads this label to pick the
            // enable or cancel dialog.
            if ("1".equals(titleVo.getIsFreeFollow())) {
                tvFreeCheck.setText("取消免费查看");
            } else {
                tvFreeCheck.setText("设为免费查看");
            }
            tvNotice.setText("公告：" + titleVo.getNotice());
            tvComment.setTag(titleVo.getTel());
            ivShare.setTag(titleVo);
        }
        if (contentList != null) {
            contentList.clear();
            // Folding example: 12 offers show the button and pass 8 to setMaxCount, and tapping
            // expands to all 12. With 8 offers or fewer the button hides and -1 is passed.
            if (titleVo.getList().size() > 8) {//如果该商圈的报价超过折叠数量，则设置全部展示和折叠功能
                tvContentAll.setVisibility(View.VISIBLE);
                // Reset so that each firm with more than eight offers starts collapsed, even if
                // the previous firm was expanded.
                isExpanded = false;
                tvContentAll.setText("↓点击查看当前贸易商全部报价↓");
                contentAdapter.setMaxCount(8);
            } else {
                tvContentAll.setVisibility(View.GONE);
                contentAdapter.setMaxCount(-1);
            }
            contentList.addAll(titleVo.getList());
            contentAdapter.notifyDataSetChanged();
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this page is visible for
        // analytics.
        MobclickAgent.onPageStart("FragmentFollowBaojia");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentFollowBaojia");
    }

    //按钮的设置功能
    @Override
    public void onClick(View v) {

        // The user and the current firm are read once before the switch, and every case shares
        // them. titleVo1 is null until fillTitleData has run.
        UserVO userVO = UserManager.getInstance().getUser();
        String userid = userVO.getUserId();
        TitleVo titleVo1 = (TitleVo) ivShare.getTag();

        switch (v.getId()) {
            /**
             * 取消免费查看 -- "设为免费查看"
             */
            case R.id.chakan: {
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }


                // The current label, set by fillTitleData or toggleFreeFollow, chooses the dialog.
                // Both dialogs end in the same toggleFreeFollow call.
                String text = tvFreeCheck.getText().toString().trim();
                if ("设为免费查看".equals(text)) {
                    showEnableFreeDialog();
                } else {
                    showCancelFreeDialog();
                }
                break;
            }
            /**
             * 关闭缴费弹窗
             */
            case R.id.iv_pop_cancel: {
                // The pay dialog's close icon is routed here because showPayDialog sets this
                // fragment as its listener.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            }
            /**
             * 没有登陆过的对话框上的取消
             */
            case R.id.iv_pop_first_cancel: {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                break;
            }
            /**
             * 分享
             */
            case R.id.iv_share: {


                //分享
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                // Share text example: a firm titled "X" with offers "铜" and "铝" gets the title
                // "X铜、铝最新收购价", and the body holds one line per offer with price, unit, formatted
                // change and time.
                TitleVo data = (TitleVo) ivShare.getTag();
                String title = "";
                String content = "";
                // The share text names the first two offers when there are more than one,
                // otherwise only the first. An empty list shares nothing.
                if (data.getList() == null || data.getList().isEmpty()) {
                    break;
                }
                if (data.getList().size() > 1) {

                    title = data.getTitle() + data.getList().get(0).getKindName() + "、" + data.getList().get(1).getKindName() + "最新收购价";
                    BaojiaContentVo basic = data.getList().get(0);
                    BaojiaContentVo extra = data.getList().get(1);
                    content = basic.getKindName() + " " + basic.getPrice() + basic.getUnit() + " " + formatChange(basic.getChange()) + " " + basic.getAddTime() + "\n"
                            + extra.getKindName() + " " + extra.getPrice() + extra.getUnit() + " " + formatChange(extra.getChange()) + " " + extra.getAddTime();
                } else {
                    title = data.getTitle() + data.getList().get(0).getKindName() + "最新收购价";
                    BaojiaContentVo basic = data.getList().get(0);
                    content = basic.getKindName() + " " + basic.getPrice() + basic.getUnit() + " " + formatChange(basic.getChange()) + " " + basic.getAddTime();
                }
                if (data.getList() != null) {
                    // The head image falls back to a fixed logo when the URL is empty or the
                    // literal text "null". The share link carries the firm's member id.
                    String url = data.getHeadImg();
                    String headImg = "";
                    if (TextUtils.isEmpty(url) || "null".equals(url)) {
                        headImg = "http://img.shop.example/app/logo.jpg";
                    } else {
                        headImg = url;
                    }
                    String midStr = data.getMid();
                    String shareUrl = "http://service.shop.example/SView/Share/offer.html?u=" + midStr;
                    LogUtil.info("hxx", "title ==" + title + "-----content ==" + content + "-----headImg" + headImg + "-----shareUrl" + shareUrl);
                    CommonUtil.shareOffer(getActivity(), null, title, content, headImg, shareUrl);
                }
                break;
            }

            /**
             * 打电话给商圈管理员(备注那个企业的联系方式)
             */
            case R.id.tv_comment: {
                try {
                    if (!CommonUtil.isUserLogin()) {
                        //跳转至登录页面
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }

                    // The phone tap is reported before any check, so every tap by a logged-in user
                    // is counted whatever happens next.
                    boolean haveMainInfo = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    reportTelStatistics(titleVo1.getMid());
                    // Checks run in order: no main company info opens SetCompanyActivity;
                    // is_show_tel 0 pays; isExpire 1 or 3 pays. Only after all three does the
                    // dialog show the phone from the tvComment tag.
                    if (!haveMainInfo) {
                        startActivity(new Intent(getActivity(), SetCompanyActivity.class));
                    } else {
                        if (titleVo1.getIs_show_tel() == 0) {
                            payForProduct(titleVo1.getProductId());
                            return;
                        }
                        if (titleVo1.getIsExpire() == 1 || titleVo1.getIsExpire() == 3) {
                            payForProduct(titleVo1.getProductId());
                        } else {
                            new AlertDialog2(getActivity())
                                    .buildView()
                                    .setTitle("联系商家")
                                    .setMessage(tvComment.getTag() + "\n\n欢迎合作洽谈")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callPhone((String) tvComment.getTag());
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                        // Closes the pay dialog if it is up; the is_show_tel 0 path returns before
                        // reaching this.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            /**
             * 展开收起功能
             */
            case R.id.tv_content_all: {
                // Toggles between a cap of 8 and -1, matching the sizes fillTitleData chose, and
                // flips the button text.
                if (isExpanded) {//收起
                    isExpanded = false;
                    tvContentAll.setText("↓点击查看当前贸易商全部报价↓");
                    contentAdapter.setMaxCount(8);
                } else {//展开
                    isExpanded = true;
                    tvContentAll.setText("↑点击收起当前贸易商全部报价↑");
                    contentAdapter.setMaxCount(-1);
                }
                break;
            }

            /**
             * 查看某个具体商户在最近的时间内的报价
             */
            case R.id.tv_history: {
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                // The history page is keyed by the current user id and the firm's member id from
                // the stored TitleVo; nothing opens when no firm has been shown.
                TitleVo titleVo = (TitleVo) ivShare.getTag();
                if (titleVo != null) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), WebH5Activity.class);
                    String userId = UserManager.getInstance().getUser().getUserId();
                    intent1.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + titleVo.getMid());
                    startActivity(intent1);
                }
                break;
            }
            case R.id.tv_no_follow: {
                // The empty-state text posts EnterpriseBaojiaEvent and takes no other action here.
                EventBus.getDefault().post(new EnterpriseBaojiaEvent());
                break;
            }
            /**
             * 缴费弹窗按钮
             */
            case R.id.tv_pop_pay: {
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                // Locked firms (isExpire 1 or 3) go to payment. For any other value, including the
                // 201–203 reminders, the button opens the firm's recent-quotes page and the dialog
                // is closed.
                if (titleVo1.getIsExpire() == 1 || titleVo1.getIsExpire() == 3) {
                    payForProduct(titleVo1.getProductId());
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("fId", tvRemarks.getTag() + "");
                    Intent intent = new Intent(getActivity(), WebH5Activity.class);
                    intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/official/recommendquotes?userId=" + userid + "&uid=" + titleVo1.getMid());
                    startActivity(intent);
                }
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            }
            /**
             * 为该商户发布信息
             */
            case R.id.tv_release: {
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                Intent intent = new Intent(getActivity(), ReleaseBusinessPrecisionActivity.class);
                // Passes the firm id stored on tvRelease by fillTitleData as a string extra.
                intent.putExtra("fId", tvRelease.getTag() + "");
                startActivity(intent);
                break;
            }
            /**
             * 打开该商户的留言页面
             */
            case R.id.tv_remarks: {
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("fId", tvRemarks.getTag() + "");
                Intent intent = new Intent(getActivity(), WebH5Activity.class);
                // The remarks page uses the firm's member id from the tvRemarks tag together with
                // the current user id.
                intent.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/baojiacomment?uid=" + tvRemarks.getTag() + "&userId=" + userid);
                startActivity(intent);
                break;
            }
            /**
             * 点击这个地方去登录
             */
            case R.id.tv_to_login: {
                if (loginDialog != null && loginDialog.isShowing())
                    loginDialog.dismiss();
                CommonUtil.startLoginByType(getActivity());
                // The host activity is finished after the login screen starts.
                getActivity().finish();
                break;
            }
            /**
             * 查看粉丝，需有报价权限
             */
            case R.id.tv_totalNum: {
                // 判断有没有登陆
                if (!CommonUtil.isUserLogin()) {
                    //跳转至登录页面
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                //判断有没有申请报价权限
                if (userVO.getIsOffer() == 0) {
                    showOfferDialog("发布商户收购价才可查看粉丝联系方式\n是否申请", "确定", "取消", userVO);
                } else if (userVO.getIsOffer() == 1) {//已申请--跳转至webview进行查看粉丝，--限定的是当前用户的粉丝，并非所述商户的粉丝
                    // Compares the user id with the firm's member id stored on tvRemarks. On a
                    // mismatch the dialog offers the user's own fans instead.
                    if (!userid.equals(tvRemarks.getTag())) {
                        showOfferDialog("您无该企业采购价权限\n是否查看自己的粉丝", "查看", "取消", userVO);
                        return;
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), WebH5Activity.class);
                    intent1.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/fanslist?model=baojia&userId=" + userid);
                    startActivity(intent1);
                }
                break;
            }
        }
    }

    private void showEnableFreeDialog() {
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否开通该企业免费查看报价功能")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo titleVo = (TitleVo) ivShare.getTag();
                        // Reads the firm at confirm time, not when the dialog opened.
                        toggleFreeFollow(titleVo);
                    }
                }).show();
    }

    private void showCancelFreeDialog() {
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo titleVo = (TitleVo) ivShare.getTag();
                        toggleFreeFollow(titleVo);
                    }
                }).show();
    }

    private void toggleFreeFollow(TitleVo titleVo) {
        // The same setFreeFactory call serves both enabling and cancelling; which way it went is
        // inferred from the current label.
        if (titleVo == null) return;
        FactoryApi.setFreeFactory(null, titleVo.getId(), new BaseBeanCallback(){
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement element, int requestCode) {
                String data = baseBean.getData(String.class);
                // Only data "0" flips the label and isFreeFollow, then stores the TitleVo back on
                // ivShare. Any success then re-requests the firm's offers, which refreshes the
                // header from the server.
                if ("0".equals(data)){
                    String stt=tvFreeCheck.getText().toString().trim();
                    if ("设为免费查看".equals(stt)){
                        tvFreeCheck.setText("取消免费查看");
                        titleVo.setIsFreeFollow("1");
                    }else {
                        tvFreeCheck.setText("设为免费查看");
                        titleVo.setIsFreeFollow("0");
                    }
                    ivShare.setTag(titleVo);
                }
                loadFactoryOffer(titleVo);
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement element, int requestCode) {
                ToastUtil.show(getContext(),baseBean.getMsg());
                // 需付费才能设为免费查看
                if (baseBean.getDataType()== 16){
                    FreePreviewPayInfo freePreviewPayInfo = baseBean.getData(FreePreviewPayInfo.class);
                    if (freePreviewPayInfo!=null) {
                        payForProduct(freePreviewPayInfo.getFollow_product_type());
                    }
                }
            }
        });
    }

    private void reportTelStatistics(String memberId) {

        // Reports which firm's phone was requested. The reply is only logged, and a failure is
        // dropped.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mid", memberId);

        PostRequest builder = HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Offer/setTelstatictics");
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResult(Object response, int id) {
                String content = (String) response;
                handleResponse(content, id);
            }

            public void handleResponse(String response, int id) {
                LogUtil.info("hxx", response);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 弹出对话框
     *
     * @param msgCon     文本内容
     * @param ensureTxt  确定
     * @param cancelTxt  取消
     * @param userInfo   用户信息
     */
    private void showOfferDialog(String msgCon, String ensureTxt, String cancelTxt, final UserVO userInfo) {
        // The positive action branches on the isOffer value of the UserVO passed in, not on a
        // fresh read. For 0 it opens SetCompanyActivity with from=1 when main info is missing,
        // otherwise BaojiaAuthActivity. For 1 it opens the fans list.
        new AlertDialog2(getActivity())
                .buildView().setMessage(msgCon).setPositiveButton(ensureTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().getUser().getUserId();
                if (userInfo.getIsOffer() == 0) {
                    boolean haveMainInfo = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    if (!haveMainInfo) {
                        ToastUtil.show(getActivity(), "请先完善主营");
                        Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BaojiaAuthActivity.class);
                        startActivity(intent);
                    }

                } else if (userInfo.getIsOffer() == 1) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), WebH5Activity.class);
                    intent1.putExtra("url", ApiConfig.webBaseUrl + "index.php/person/fanslist?model=baojia&userId=" + userId);
                    startActivity(intent1);
                }
            }
        }).setNegativeButton(cancelTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    private void payForProduct(String productId) {
        // Every payment path ends here. An empty first argument is passed, and FollowPayCallback
        // receives this fragment.
        ProductApi.getPayInfoForMember("", productId, new FollowPayCallback(this));
    }

    public String formatChange(String change) {

        // Shows the magnitude with two decimals behind a word for the direction: "-1.5" gives
        // "跌1.50", "2" gives "涨2.00", "0" gives "平0.00".
        DecimalFormat df = new DecimalFormat("######0.00");

        if (Double.parseDouble(change) < 0) {
            return "跌" + df.format(Math.abs(Double.parseDouble(change)));
        } else if (Double.parseDouble(change) > 0) {
            return "涨" + df.format(Math.abs(Double.parseDouble(change)));
        } else {
            return "平" + df.format(Math.abs(Double.parseDouble(change)));
        }
    }


    /**
     * 权限弹窗
     */
    public void showPayDialog(TitleVo vo) {
        // A fresh layout is inflated on each call and placed into the one shared dialog. Its close
        // and pay buttons report to this fragment's onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_layout, null);
        ivPopCancel = view.findViewById(R.id.iv_pop_cancel);
        ivPopCancel.setOnClickListener(this);
        tvPopContent = view.findViewById(R.id.tv_pop_content);
        LogUtil.info("hxx", "vo.getIsStop() ==" + vo.getIsStop());
        tvPopPay = view.findViewById(R.id.tv_pop_pay);

        // isExpire picks the text. Values 1 and 3 prompt payment or renewal, and 201 to 203 warn
        // of the days left; any other value keeps the layout's default text.
        switch (vo.getIsExpire()) {
            case 1:
                tvPopContent.setText("您关注的" + vo.getTitle() + "报价\n尚未缴费,请缴费后查看");
                tvPopPay.setText("立即缴费");
                break;
            case 201:
            case 202:
            case 203:
                // The days left are isExpire minus 200: 202 shows "仅剩2天".
                tvPopContent.setText("您关注的" + vo.getTitle() + "报价\n仅剩" + (vo.getIsExpire() - 200) + "天,请及时续费");
                tvPopPay.setText("我知道了");
                break;

            case 3:
                tvPopContent.setText("您关注的" + vo.getTitle() + "报价\n已经到期,请及时续费");
                tvPopPay.setText("立即续费");
                break;
        }

        // The firm is stored on the pay button, but the tv_pop_pay case in onClick reads the firm
        // from the ivShare tag instead.
        tvPopPay.setTag(vo);
        tvPopPay.setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);//居中显示
        window.setAttributes(params);
        // The window is centred and given a plain drawable background, and outside touches do not
        // cancel it, so only the close icon or pay button dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The view is installed after show on every call, so repeated calls on the shared dialog
        // display the latest inflated layout.
        window.setContentView(view);
    }
}

/*
 * Shows one news item chosen by the "newsid" intent extra: its HTML body in a WebView, the title,
 * time and author, a comment list, and two lists built from the server's hot list. onCreate wires
 * the views and loads the hot list once, and onResume reloads the detail with refresh true each
 * time the screen comes back. Deleting or posting a comment reloads with refresh false, so only
 * the comments and the gating change. The detail response fills the shared fields title, isPay,
 * productId and infos, which the share, subscribe and WebView-tap handlers read later. The body is
 * gated: when the user is logged out or is_pay is "1" the WebView is cut to 500dp and linAll is
 * shown; otherwise it gets full height and a tap opens the image viewer.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DetailHotAdapter;
import com.milevik.qixinginfo.adapter.InformationDetailsAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.InformationDetailsBean;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.KeyboardUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.SlowRepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tvTitle;
    private RecyclerView rv;
    private InformationDetailsAdapter adapter;
    private ScrollView sv;
    private WebView webView;
    private String title;
    private TextView tvFabu, tvTime, tvOpen, tvZuozhe;
    private EditText etText;
    private LinearLayout linFenxiang, linMore, linAll, linSousuo;
    /**
     * Starts at "1", the value that selects the clipped subscribe layout. It is replaced only when
     * a detail response carries an "info" object.
     */
    private String isPay = "1";
    private RecyclerView rvAnalysis, rvAnalysis2;
    /**
     * Backs rvAnalysis, and mListItems2 backs rvAnalysis2. loadHotList appends to both, and the
     * click handlers index them by adapter position, so each list must stay in step with its
     * adapter.
     */
    private ArrayList<DaoQiFenXiBean> mListItems;
    private ArrayList<DaoQiFenXiBean> mListItems2;
    private DetailHotAdapter hotAdapter;
    private DetailHotAdapter adapter2;
    /**
     * Holds the "newsid" extra, which loadNewsDetail and loadHotList both write here. shareNews
     * builds its share path from it.
     */
    private String newsId;
    /**
     * Null until a detail response with refresh true runs extractImageInfos. The WebView tap
     * handler passes the whole list to the image viewer.
     */
    private List<ADInfo> infos;
    /**
     * Empty until a detail response sets it. The lin_more click sends it as "fpt" to the pay-info
     * request.
     */
    private String productId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark status-bar icons on the red status-bar colour set on the next line.
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources()
                .getColor(R.color.new_daoqi_red_main));
        // Registers this instance with the shared ActivityStack.
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_information_details);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sv = (ScrollView) findViewById(R.id.scrollView);
        webView = (WebView) findViewById(R.id.webView);
        rv = (RecyclerView) findViewById(R.id.recyclerView);
        tvFabu = (TextView) findViewById(R.id.tv_fabu);
        tvFabu.setOnClickListener(this);
        etText = (EditText) findViewById(R.id.etText);
        tvTime = (TextView) findViewById(R.id.tv_time);
        linFenxiang = (LinearLayout) findViewById(R.id.lin_fenxiang);
        linFenxiang.setOnClickListener(this);
        linMore = (LinearLayout) findViewById(R.id.lin_more);
        linMore.setOnClickListener(this);
        linAll = (LinearLayout) findViewById(R.id.lin_all);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvZuozhe = (TextView) findViewById(R.id.tv_zuozhe);
        rvAnalysis = (RecyclerView) findViewById(R.id.rv_analysis);
        rvAnalysis2 = (RecyclerView) findViewById(R.id.rv_analysis2);
        linSousuo = (LinearLayout) findViewById(R.id.lin_sousuo);
        // Opens the search input screen with the arguments 11 and an empty string.
        linSousuo.setOnClickListener(v -> {
            PublicSearchInputActivity.start(this,11,"");
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        adapter = new InformationDetailsAdapter(mContext);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
        // The comment list does not scroll on its own; it moves with the ScrollView sv.
        // scrollToComments depends on this when it scrolls sv to the list's top.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        // A delete click sends the comment's id to deleteComment. A click on any other part of an
        // item only dismisses the soft keyboard.
        adapter.setItemClickListener(new InformationDetailsAdapter.InformationDetailsClickListener() {
            @Override
            public void onDeleteClick(View mView, InformationDetailsBean mData, int position) {
                deleteComment(mData.getId());
            }

            @Override
            public void onItemClick(View mView, InformationDetailsBean mData, int position) {
                if (KeyboardUtils.isSoftInputShown(mContext)) {
                    KeyboardUtils.hideSoftInput(mContext, etText);
                }
            }
        });
        // Both lists must exist before loadHotList, because its callback appends to them.
        mListItems = new ArrayList<>();
        mListItems2 = new ArrayList<>();
        // The hot list is requested once per instance. The article itself is loaded in onResume.
        loadHotList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example after the login screen or
        // FollowPayActivity. The login state and is_pay are re-read each time, and the header and
        // WebView are redrawn.
        loadNewsDetail(true);
    }

    /**
     * Posts the comment id with type "0" as JSON to daoqi/deletePosts. Only a "status" of true
     * gives feedback: a toast, then a reload with refresh false, which leaves the article and its
     * scroll position alone. A false status, a missing key or a network error is only logged.
     */
    private void deleteComment(String id) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", id);
        paramMap.put("type", "0");
        PostRequest2 postFormBuilder2 =
                HttpManager.createJsonBuilder()
                        .url(ApiConfig.BASE_URL + "daoqi/deletePosts");
        postFormBuilder2.params(paramMap).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object mData, int aid) {
                        handleResponse((String) mData, aid);
                    }

                    @Override
                    public void onError(Call mCall, Exception mE, int aid) {
                        LogUtil.info("hxx", "Exception:" + mE.toString());
                    }

                    public void handleResponse(String mData, int aid) {
                        LogUtil.info("hxx", "content:" + mData);
                        try {
                            JSONObject jsonObject = new JSONObject(mData);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                ToastUtil.show(mContext, "删除评论成功");
                                loadNewsDetail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void loadNewsDetail(boolean isRefresh) {

        // Stays empty when getting the user throws, because the catch takes any exception. A
        // logged-out request therefore sends an empty userId instead of failing.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-read from the intent on every load, so the field always matches the extra this
        // activity was started with.
        newsId = getIntent().getStringExtra("newsid");

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("newsid", newsId);
        PostRequest postFormBuilder =
                HttpManager.createFormBuilder()
                        .url(ApiConfig.BASE_URL + "daoqi/newsDetail");
        postFormBuilder.params(paramMap).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object mData, int aid) {
                        handleResponse((String) mData, aid);
                    }

                    @Override
                    public void onError(Call mCall, Exception mE, int aid) {
                        LogUtil.info("hxx", "Exception:" + mE.toString());
                        ToastUtil.show(mContext, "加载失败，请稍后重试");
                    }

                    public void handleResponse(String mData, int aid) {
                        LogUtil.info("hxx", "content:" + mData);
                        try {
                            JSONObject jsonObject = new JSONObject(mData);
                            // getBoolean throws if "suc" is absent, and the catch below then
                            // leaves the screen unchanged.
                            boolean suc = jsonObject.getBoolean("suc");
                            if (suc) {

                                JSONObject objData = jsonObject.getJSONObject("data");

                                // "info" is optional, but "data" and "posts" are required. Without
                                // info, content and time stay empty while title, isPay and
                                // productId keep their values from the last load.
                                JSONObject info = objData.optJSONObject("info");
                                String content = "";

                                String addTimeDate = "";
                                String authorbak = "";
                                if (info != null) {
                                    title = info.optString("title");
                                    content = info.optString("content");
                                    isPay = info.optString("is_pay");
                                    productId = info.optString("product_id");
                                    addTimeDate = info.optString("addtime_date");
                                    authorbak = info.optString("authorbak");
                                }

                                // Each post must carry all six string keys. One missing key
                                // throws, which aborts the whole parse and leaves the old comment
                                // list on screen.
                                JSONArray jsonArray = objData.getJSONArray("posts");
                                List<InformationDetailsBean> data = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String head_img = object.getString("head_img");
                                    String content2 = object.getString("content");
                                    String real_name = object.getString("real_name");
                                    String userid = object.getString("userid");
                                    String created_at = object.getString("created_at");
                                    String id = object.getString("id");
                                    InformationDetailsBean b = new InformationDetailsBean();
                                    b.setReal_name(real_name);
                                    b.setHead_img(head_img);
                                    b.setContent(content2);
                                    b.setUserid(userid);
                                    b.setCreated_at(created_at);
                                    b.setId(id);
                                    data.add(b);
                                }
                                // Only a full refresh redraws the header and reloads the WebView.
                                // A reload after a comment change keeps the page as it is.
                                if (isRefresh) {
                                    tvTitle.setText(title);
                                    tvTime.setText(addTimeDate);
                                    tvZuozhe.setText(authorbak);
                                    // Runs before the page loads so that infos matches the current
                                    // content. The unlocked tap handler reads infos.
                                    extractImageInfos(content);
                                    // With a null base URL the page is loaded against about:blank,
                                    // so only absolute image and link URLs in the content resolve.
                                    webView.loadDataWithBaseURL(null, wrapHtml(content), "text/html", "UTF-8", null);
                                }
                                // Logged out: the WebView is cut to 500dp and linAll is shown.
                                // tvOpen keeps whatever text it already had.
                                if (!CommonUtil.isUserLogin()) {
                                    webView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View mView, MotionEvent mMotionEvent) {
                                            // Consuming ACTION_MOVE stops drags inside the cut-off
                                            // WebView. Down and up events return false, so taps
                                            // still reach it.
                                            if (mMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.height = CommonUtil.dp2px(mContext, 500);
                                    webView.setLayoutParams(lp);
                                    linAll.setVisibility(View.VISIBLE);
                                } else {
                                    // Logged in but is_pay is "1": the same 500dp cut and drag
                                    // block, plus the subscribe prompt in tvOpen.
                                    if ("1".equals(isPay)) {
                                        webView.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View mView, MotionEvent mMotionEvent) {
                                                if (mMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                                    return true;
                                                }
                                                return false;
                                            }
                                        });
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        lp.height = CommonUtil.dp2px(mContext, 500);
                                        webView.setLayoutParams(lp);
                                        linAll.setVisibility(View.VISIBLE);
                                        tvOpen.setText("点击订阅");
                                    } else {
                                        webView.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View mView, MotionEvent mMotionEvent) {
                                                // Unlocked: on ACTION_UP with at least one extracted
                                                // image, the image viewer opens at position 0 with
                                                // the full infos list. Returning false lets the
                                                // WebView still handle every event itself.
                                                if (mMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                                                    LogUtil.info("hxx", "点击按下");
                                                    LogUtil.info("hxx", "size:" + infos.size());
                                                    if (infos != null && infos.size() > 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("position", 0);
                                                        intent.putExtra("infos", (Serializable) infos);
                                                        intent.setClass(mContext, ImageBigClearActivity.class);
                                                        mContext.startActivity(intent);
                                                        ((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
                                                    }
                                                }
                                                return false;
                                            }
                                        });
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Restores full height. This matters when a resume after
                                        // login or payment moves a page out of the gated 500dp
                                        // state, because the old layout params would otherwise
                                        // remain.
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        webView.setLayoutParams(lp);
                                        linAll.setVisibility(View.GONE);
                                    }
                                }
                                LogUtil.info("hxx", "data02:" + data.size());
                                // The comment list is replaced as a whole on every successful
                                // load, refresh or not.
                                adapter.setDataList(data);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wraps a fragment in an HTML page with a device-width viewport and zoom disabled. Images and
     * tables are capped at 100% width, so wide content shrinks to the screen instead of scrolling
     * sideways. The content is inserted as is, without escaping.
     */
    public static String wrapHtml(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>table{max-width: 100%; width:auto; height:auto;}</style></head><body>"
                + content + "</body></html>";
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lin_fenxiang:
                shareNews();
                break;
            case R.id.lin_more:
                // Subscribing requires login; otherwise the login flow starts and nothing else
                // happens.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                // Only productId is set here. loadPayInfo fills in the seller, goods id, title and
                // order type from its response.
                TitleVo titleVo = new TitleVo();
                titleVo.setProductId(productId);
                loadPayInfo(titleVo);
                break;
            case R.id.tv_fabu:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                // Returns early when SlowRepeatClickUtil flags this click as a repeat of a recent
                // one, so a second quick tap sends no further post request.
                if (SlowRepeatClickUtil.isSlowRepeatClick(mView)) {
                    return;
                }
                hideKeyboard();

                submitComment();
                break;
        }

    }

    private void hideKeyboard() {
        if (KeyboardUtils.isSoftInputShown(mContext)) {
            KeyboardUtils.hideSoftInput(mContext, etText);
        }
    }

    private void shareNews() {
        // The decor view's drawing cache supplies a screenshot of the current window as the share
        // image. Before the first detail response arrives, title is still null.
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        Bitmap bmp = cv.getDrawingCache();
        // title is passed as both the title and the description. The path ends with the current
        // newsId.
        CommonUtil.shareBitmap(this, title, title, "pagesD/qihuo/info_details_new?id=" + newsId, bmp);
    }

    private void submitComment() {
        // The input is trimmed, so whitespace-only text counts as empty and gets a toast with no
        // request.
        String content = etText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入评论内容");
            return;
        }
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newsId = getIntent().getStringExtra("newsid");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userid", userId);
        paramMap.put("content", content);
        paramMap.put("pid", "0");
        // The news id gets the prefix "4.", so newsid "123" is sent as aid "4.123". reply_id
        // repeats the poster's own userId, and pid is fixed at "0".
        paramMap.put("aid", "4." + newsId);
        paramMap.put("reply_id", userId);
        PostRequest2 postFormBuilder2 =
                HttpManager.createJsonBuilder()
                        .url(ApiConfig.BASE_URL + "daoqi/posts");
        postFormBuilder2.params(paramMap).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object mData, int aid) {
                        handleResponse((String) mData, aid);
                    }

                    @Override
                    public void onError(Call mCall, Exception mE, int aid) {
                        LogUtil.info("hxx", "Exception:" + mE.toString());
                    }

                    public void handleResponse(String mData, int aid) {
                        LogUtil.info("hxx", "content:" + mData);
                        try {
                            JSONObject jsonObject = new JSONObject(mData);
                            boolean status = jsonObject.getBoolean("status");
                            // On success the input is cleared, the comments reload without
                            // touching the article, and the view scrolls to the list. A false
                            // status or a network error is only logged.
                            if (status) {
                                ToastUtil.show(mContext, "评论成功");
                                etText.setText("");
                                loadNewsDetail(false);
                                scrollToComments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posted to sv's message queue so it runs after layout work already pending. It then
     * smooth-scrolls to rv's top offset within its parent.
     */
    private void scrollToComments() {
        sv.post(new Runnable() {
            @Override
            public void run() {
                int offset = rv.getTop();
                sv.smoothScrollTo(0, offset);
            }
        });
    }

    public void extractImageInfos(String content) {
        // 正则匹配图片
        String imgRegex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        Pattern imgPattern = Pattern.compile(imgRegex, Pattern.CASE_INSENSITIVE);
        Matcher imgMatcher = imgPattern.matcher(content);

        // 存储图片信息的列表
        infos = new ArrayList<>();

        while (imgMatcher.find()) {
            String imgUrl = imgMatcher.group();
            // 从img标签中提取出src属性值
            String srcRegex = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
            Pattern srcPattern = Pattern.compile(srcRegex);
            Matcher srcMatcher = srcPattern.matcher(imgUrl);
            while (srcMatcher.find()) {
                String srcValue = srcMatcher.group(1);
                // 创建一个自定义对象来存储图片信息
                ADInfo imageInfo = new ADInfo();
                imageInfo.setUrl(srcValue);
                infos.add(imageInfo);
            }
        }
    }

    /**
     * Asks Product/getProductPayInfo for the payment options of productId on behalf of the current
     * user, who is empty if none can be read. A successful response opens FollowPayActivity with
     * the filled TitleVo and the price list.
     */
    private void loadPayInfo(TitleVo titleVo) {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> paramMap2 = new HashMap<String, String>();
        paramMap2.put("fpt", titleVo.getProductId());
        paramMap2.put("memberId", userId);
        PostRequest postFormBuilder2 =
                HttpManager.createFormBuilder()
                        .url(ApiConfig.BASE_URL +
                                "Product/getProductPayInfo");
        postFormBuilder2.params(paramMap2).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object mData, int aid) {
                        handleResponse((String) mData, aid);
                    }

                    @Override
                    public void onError(Call mCall, Exception mE, int aid) {
                        ErrorReporter.report("Product/getProductPayInfo", paramMap2, mE);
                    }

                    public void handleResponse(String mData, int aid) {
                        try {
                            // An empty body or the literal text "null" is dropped silently before
                            // any parsing.
                            if (TextUtils.isEmpty(mData) || "null".equals(mData)) {
                                return;
                            }
                            LogUtil.info("hxx", "content==" + mData);
                            JSONObject jsonObject = new JSONObject(mData);
                            boolean suc = jsonObject.getBoolean("suc");
                            List<PriceVo> list = new ArrayList<>();
                            // When suc is false nothing happens. When it is true, the data fields
                            // and every paylist key are required. Any missing key throws, and the
                            // throw is reported below with the request parameters, the same way as
                            // a network error.
                            if (suc) {
                                JSONObject objData = jsonObject.getJSONObject("data");
                                String goodId = objData.getString("goodId");
                                String goodName = objData.getString("goodName");
                                String orderType = objData.getString("orderType");
                                String sellerId = objData.getString("sellerId");
                                titleVo.setMid(sellerId);
                                titleVo.setPrice_id(goodId);
                                titleVo.setTitle(goodName);
                                titleVo.setFollow_product_type(orderType);
                                JSONArray paylist = objData.getJSONArray("paylist");
                                for (int i = 0; i < paylist.length(); i++) {
                                    JSONObject objectI = paylist.getJSONObject(i);
                                    String name = objectI.getString("name");
                                    String number = objectI.getString("number");
                                    String amount = objectI.getString("amount");
                                    String goodPrice = objectI.getString("goodPrice");
                                    PriceVo priceVo = new PriceVo();
                                    priceVo.setName(name);
                                    priceVo.setNumber(number);
                                    priceVo.setAmount(amount);
                                    priceVo.setGoodPrice(goodPrice);
                                    // The first price option is pre-selected and all later ones
                                    // are cleared. An empty paylist still opens the pay screen,
                                    // with an empty list.
                                    if (i == 0) {
                                        priceVo.setSelect(true);
                                    } else {
                                        priceVo.setSelect(false);
                                    }
                                    list.add(priceVo);
                                }
                                Intent intent = new Intent();
                                intent.setClass(InformationDetailsActivity.this, FollowPayActivity.class);
                                intent.putExtra("vo", titleVo);
                                intent.putExtra("list", (Serializable) list);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            ErrorReporter.report("Product/getProductPayInfo", paramMap2, e);
                        }
                    }
                });

    }

    /**
     * Requests daoqi/get_hot_list for this news id. On success the entries are appended to
     * mListItems and mListItems2, and an adapter is attached to each RecyclerView; until then
     * neither has an adapter. Network errors are ignored.
     */
    private void loadHotList() {
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        newsId = getIntent().getStringExtra("newsid");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("id", newsId);
        PostRequest postFormBuilder =
                HttpManager.createFormBuilder()
                        .url(ApiConfig.BASE_URL +
                                "daoqi/get_hot_list");
        postFormBuilder.params(paramMap).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object mData, int aid) {
                        handleResponse((String) mData, aid);
                    }

                    @Override
                    public void onError(Call mCall, Exception mE, int aid) {
                    }

                    public void handleResponse(String mData, int aid) {
                        LogUtil.info("hxx", "content:" + mData);
                        try {
                            LogUtil.info("hxx--response:", mData);
                            JSONObject jsonObject = new JSONObject(mData);
                            boolean suc = jsonObject.getBoolean("suc");
                            // Its value is unused, but getString throws when "msg" is missing, and
                            // that aborts the parse before either list is filled.
                            jsonObject.getString("msg");
                            if (suc) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                JSONArray hotList = jsonData.getJSONArray("hot_list");
                                for (int i = 0; i < hotList.length(); i++) {
                                    JSONObject o = hotList.getJSONObject(i);
                                    String id = o.getString("id");
                                    String title = o.getString("title");

                                    DaoQiFenXiBean bean = new DaoQiFenXiBean();
                                    bean.setId(id);
                                    bean.setTitle(title);
                                    mListItems.add(bean);
                                }

                                hotAdapter = new DetailHotAdapter(InformationDetailsActivity.this, mListItems);
                                rvAnalysis.setLayoutManager(new LinearLayoutManager(InformationDetailsActivity.this ));
                                rvAnalysis.setAdapter(hotAdapter);
                                rvAnalysis.setNestedScrollingEnabled(false);
                                hotAdapter.setListener((view, position) -> openHotNews(view, position));

                                // Reads the same "hot_list" array a second time, so rvAnalysis2
                                // shows the same entries as rvAnalysis but through its own list
                                // and adapter objects.
                                JSONArray hotList2 = jsonData.getJSONArray("hot_list");
                                for (int i = 0; i < hotList2.length(); i++) {
                                    JSONObject o = hotList2.getJSONObject(i);
                                    String id = o.getString("id");
                                    String title = o.getString("title");

                                    DaoQiFenXiBean bean = new DaoQiFenXiBean();
                                    bean.setId(id);
                                    bean.setTitle(title);
                                    mListItems2.add(bean);
                                }

                                adapter2 = new DetailHotAdapter(InformationDetailsActivity.this, mListItems2);
                                rvAnalysis2.setLayoutManager(new LinearLayoutManager(InformationDetailsActivity.this ));
                                rvAnalysis2.setAdapter(adapter2);
                                rvAnalysis2.setNestedScrollingEnabled(false);
                                adapter2.setListener((view, position) -> openSecondHotNews(view, position));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Records a tracking event with mType "2" and the tapped id, then starts a new
                    // instance of this activity for that id. The "" + prefix turns a null id into
                    // the text "null".
                    private void openHotNews(View view, int position) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("mType", "2");
                        stringStringMap.put("newsid", mListItems.get(position).getId());
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", stringStringMap, 1);
                        intent.putExtra("newsid", "" + mListItems.get(position).getId());
                        mContext.startActivity(intent);
                    }

                    // Does the same as openHotNews, but indexes mListItems2, which is the list
                    // that backs rvAnalysis2.
                    private void openSecondHotNews(View view, int position) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("mType", "2");
                        stringStringMap.put("newsid", mListItems2.get(position).getId());
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", stringStringMap, 1);
                        intent.putExtra("newsid", "" + mListItems2.get(position).getId());
                        mContext.startActivity(intent);
                    }
                });

    }
}

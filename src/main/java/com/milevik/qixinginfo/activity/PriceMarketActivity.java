/*
 * Builds a price-market screen from several independent POST requests: banners, the latest offers,
 * follow notices, star merchants, a merchant title strip with the chosen merchant's offer detail,
 * and two market price tables called changjiang and baotai. initView attaches each RecyclerView to
 * an adapter that wraps a field list. Each loader later clears and refills its list and notifies
 * the adapter, so initView must run before any loader. The shown merchant's detail is kept as the
 * tag of ivShare and its follow state as an Integer tag on ivFollow, and click handlers read those
 * tags to choose between a pay dialog, a payment, a follow request or a web page. Swipe refresh, a
 * RefreshEvent and the tv_more view all rerun the loaders, and onResume/onPause add up viewing
 * time that onDestroy reports.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.FreeViewApi;
import com.milevik.qixinginfo.api.BaseCallback;
import com.milevik.qixinginfo.api.PayHelper;
import com.milevik.qixinginfo.api.callback.PayCallback;
import com.milevik.qixinginfo.adapter.BaoJiaNewContentAdapter;
import com.milevik.qixinginfo.adapter.BaojiaNewAdapter;
import com.milevik.qixinginfo.adapter.BaojiaStarAdapter;
import com.milevik.qixinginfo.adapter.BaotaiContentAdapter;
import com.milevik.qixinginfo.adapter.BaotaiTitleAdapter;
import com.milevik.qixinginfo.adapter.FurthersContentAdapter;
import com.milevik.qixinginfo.adapter.FurthersTitleAdapter;
import com.milevik.qixinginfo.adapter.NewTitleAdapter;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.bean.BaojiaNew;
import com.milevik.qixinginfo.bean.BaojiaNewContentVo;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.FreePreviewPayInfo;
import com.milevik.qixinginfo.bean.NewOfferVo;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.AppUrls;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.BaojiaStar;
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.model.BaotaiTitleVo;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.milevik.qixinginfo.view.AdClickListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view and pop-up button here and as the
 * swipe-refresh listener, so both onClick and onRefresh dispatch over the whole screen.
 */
public class PriceMarketActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvAllNewBaojia, tvAllBaojia, tvAllBusinessBaojia, tvMoreNew;
    private VerticalSwipeRefreshLayout refreshLayout;

    private Banner banner;
    /**
     * Banner entries in server order, filled by addAdItem; a banner click uses its position as an
     * index into this list, so it must stay in step with the adapter given to the banner.
     */
    private ArrayList<ADInfo> adList;
    private RecyclerView rvNewPriceTitle;
    private LinearSnapHelper snapHelper;

    private LinearLayoutManager titleLayoutManager;
    private NewTitleAdapter titleAdapter;
    /**
     * Merchant titles shown in the horizontal strip; the isChoosen flag on each entry marks the
     * highlighted merchant, and the adapter holds this same list object.
     */
    private List<TitleVo> merchantTitles;

    private RecyclerView rvBusinessPriceContent;
    private FullyLinearLayoutManager contentLayoutManager;
    private BaoJiaNewContentAdapter contentAdapter;
    /**
     * Offer rows of the currently shown merchant; showOfferDetail replaces the whole content, and
     * loadMerchantTitles clears it before requesting another merchant.
     */
    private ArrayList<NewOfferVo> offers;

    /**
     * dialog is built once in initView and reused by showPayDialog, which swaps in a fresh content
     * view each time it is shown.
     */
    private Dialog dialog, payDialog;
    private TextView tvPrice, tvAverage, tvExtent, tvCircleName, tvTodayNum, tvFreeView, tvTotalNum,
            tvUpdateTime, tvChangjiangHistory, tvBlackTitle, tvPopContent, tvPopPay, tvBaotaiTitle, tvBaotaiHistory;
    /**
     * ivShare's tag carries the shown merchant's BaojiaNewContentVo and ivFollow's tag carries 1
     * (not followed) or 2 (followed); many click paths depend on both tags.
     */
    private ImageView ivShare, ivChangjiangShare, ivBaotaiShare, ivFollow, ivPopCancel;

    private RecyclerView rvChangjiangTitle, rvChangjiangContent, rvBaotaiTitle, rvBaotaiContent, rvBaojiaStar, rvBaojiaNew;
    private FurthersTitleAdapter changjiangTitleAdapter;
    private ArrayList<FurthersTitleVo> changjiangTitles;
    private FurthersContentAdapter changjiangContentAdapter;
    private ArrayList<FurthersContentVo> changjiangContents;
    private BaotaiTitleAdapter baotaiTitleAdapter;
    private ArrayList<BaotaiTitleVo> baotaiTitles;
    private BaotaiContentAdapter baotaiContentAdapter;
    private ArrayList<BaotaiContentVo> baotaiContents;
    private LinearLayoutManager changjiangContentLayoutManager, changjiangTitleLayoutManager,
            baotaiTitleLayoutManager, baotaiContentLayoutManager;
    private BaojiaStarAdapter starAdapter;
    private List<BaojiaStar> stars;
    private FullyGridLayoutManager starLayoutManager;

    private BaojiaNewAdapter newAdapter;
    private List<BaojiaNew> newOffers;
    private FullyLinearLayoutManager newLayoutManager;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout rlTitle, rlPriceSearch;

    private LinearLayout llFeizhi;

    private final String defaultTitleId = "";
    private List<AdVo> mList;
    private MarqueeTextView marqueeTv;

    /**
     * mDuration sums the milliseconds between each onResume and the onPause that follows it;
     * pauseTime and mStartTime hold the latest timestamps.
     */
    private long pauseTime, mStartTime, mDuration = 0;

    // 处理支付与授权结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 1 carries a payment result map and what 2 an authorization result map;
            // any other value is ignored.
            int what = msg.what;
            if (what == 1) {
                // Status is compared against a fixed string: a match shows the success toast, and
                // any other status, including null, shows the failure toast.
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtil.show(PriceMarketActivity.this, "支付成功");
                } else {
                    ToastUtil.show(PriceMarketActivity.this, "支付失败");
                }
            } else if (what == 2) {
                AuthResult authResult = new AuthResult((Map) msg.obj, true);
                // Authorization counts as successful only when both the status and the result code
                // match their expected strings; the auth code is shown in the toast either way.
                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtil.show(PriceMarketActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                } else {
                    ToastUtil.show(PriceMarketActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                }
            }
        }
    };


    /**
     * Views are bound before the status bar is styled and before initData starts requests, because
     * every response handler touches views and adapters created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_market_layout);
        LogUtil.i("debug--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(), "shanghubaojia", null, 1);
        // Must precede initData: the loaders call notifyDataSetChanged on adapters that only exist
        // after this call.
        initView();
        com.leaf.library.StatusBarUtil.setDarkMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));
        initData();
    }

    /**
     * The data lists are allocated first because each adapter is built around the list object
     * itself; later loaders mutate these same objects, so assigning a new list to one of these
     * fields would detach it from its adapter.
     */
    private void initView() {
        adList = new ArrayList<>();
        mList = new ArrayList<>();
        merchantTitles = new ArrayList<>();
        offers = new ArrayList<>();
        newOffers = new ArrayList<>();
        stars = new ArrayList<>();
        marqueeTv = (MarqueeTextView) findViewById(R.id.mv_text_ad);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("企业报价");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        tvAllNewBaojia = (TextView) findViewById(R.id.tv_all_new_baojia);
        tvAllNewBaojia.setOnClickListener(this);
        tvAllBaojia = (TextView) findViewById(R.id.tv_all_baojia);
        tvAllBaojia.setOnClickListener(this);
        tvAllBusinessBaojia = (TextView) findViewById(R.id.tv_all_business_baojia);
        tvAllBusinessBaojia.setOnClickListener(this);
        tvMoreNew = (TextView) findViewById(R.id.tv_more_new);
        tvMoreNew.setOnClickListener(this);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows from the start and is turned off only by the banner request, on either
        // its response or its error.
        refreshLayout.setRefreshing(true);
        banner = (Banner) findViewById(R.id.banner);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAverage = (TextView) findViewById(R.id.tv_aver);
        tvExtent = (TextView) findViewById(R.id.tv_extent);
        tvCircleName = (TextView) findViewById(R.id.tv_circle_name);
        tvTodayNum = (TextView) findViewById(R.id.tv_todayNum);
        tvFreeView = (TextView) findViewById(R.id.chakan);
        tvFreeView.setOnClickListener(this);
        tvTotalNum = (TextView) findViewById(R.id.tv_totalNum);
        tvUpdateTime = (TextView) findViewById(R.id.tv_time);
        ivShare = (ImageView) findViewById(R.id.tv_share);
        ivShare.setOnClickListener(this);
        ivFollow = (ImageView) findViewById(R.id.tv_follow);
        ivFollow.setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlTitle.setOnClickListener(this);
        rvNewPriceTitle = (RecyclerView) findViewById(R.id.rv_new_price_title);
        // Horizontal strip; LinearSnapHelper below snaps a title to the centre when a fling ends.
        titleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new NewTitleAdapter(this, merchantTitles);
        rvNewPriceTitle.setLayoutManager(titleLayoutManager);
        rvNewPriceTitle.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        titleAdapter.setOnItemClickListener(new NewTitleAdapter.TitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo titleVo, int position) {
                selectTitle(titleVo, position);
            }
        });
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvNewPriceTitle);
        rvBusinessPriceContent = (RecyclerView) findViewById(R.id.rv_business_price_content);
        contentLayoutManager = new FullyLinearLayoutManager(this);
        contentAdapter = new BaoJiaNewContentAdapter(this, offers);
        rvBusinessPriceContent.setLayoutManager(contentLayoutManager);
        rvBusinessPriceContent.setAdapter(contentAdapter);
        rvBusinessPriceContent.setHasFixedSize(false);
        contentAdapter.notifyDataSetChanged();
        // Tapping an offer row requires login. An offer with a product id other than null or "0"
        // and an isExpire of 1 or 3 opens the pay dialog. A merchant whose isFreeFollow is not "1"
        // starts a payment. Otherwise the factory list page opens for the merchant fid and the row
        // kindId.
        contentAdapter.setOnItemClickListener(new BaoJiaNewContentAdapter.OfferClickListener() {
            @Override
            public void onItemClick(View view, NewOfferVo offerVo, int position) {
                /** 显示报价详情 */
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                // The merchant detail comes from ivShare's tag, set by showOfferDetail, so this
                // path relies on a detail having been shown before any row can be tapped.
                BaojiaNewContentVo vo = (BaojiaNewContentVo) ivShare.getTag();
                // Each offer carries the productId and isExpire of its merchant, copied in by
                // parseOfferDetail, so this check matches the one on the merchant header.
                if (offerVo != null && offerVo.getProductId() != null && !offerVo.getProductId().equals("0") && (offerVo.getIsExpire() == 1 || offerVo.getIsExpire() == 3)) {
                    showPayDialog(vo);
                    return;
                }
                // Anything other than "1", including null, counts as not free to view and goes to
                // payment.
                if (!"1".equals(vo.getIsFreeFollow())) {
                    payProduct(vo.getProductId());
                    return;
                }
                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                // When the user or their id cannot be read, the exception is printed and a fixed
                // fallback id is used instead; the same pattern recurs in each method that needs a
                // user id.
                String userId;
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                    userId = "43733";
                }
                intent.putExtra("url", "https://trade.recycle.example/index.php/ffv2/factory/factorylist?fid=" + vo.getFid() + "&kind_id=" + offerVo.getKindId() + "&userId=" + userId);
                EventTracker.trackEvent(getApplicationContext(), "maoyishangshougoujiaxiangqing", null, 1);
                startActivity(intent);
            }
        });

        // Created once with no title bar; showPayDialog fills it later, and the pop-up cancel and
        // pay buttons dismiss it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tvChangjiangHistory = (TextView) findViewById(R.id.tv_changjiang_history);
        tvChangjiangHistory.setOnClickListener(this);
        ivChangjiangShare = (ImageView) findViewById(R.id.tv_changjiang_share);
        ivChangjiangShare.setOnClickListener(this);
        ivBaotaiShare = (ImageView) findViewById(R.id.tv_baotai_share);
        ivBaotaiShare.setOnClickListener(this);
        llFeizhi = (LinearLayout) findViewById(R.id.ll_whole_feizhi);
        llFeizhi.setOnClickListener(this);
        rlPriceSearch = (RelativeLayout) findViewById(R.id.rl_price_search);
        rlPriceSearch.setOnClickListener(this);
        tvBlackTitle = (TextView) findViewById(R.id.tv_black_title);
        changjiangTitles = new ArrayList<>();
        rvBaojiaStar = (RecyclerView) findViewById(R.id.rv_baojia_star);
        // Star merchants are laid out four per row.
        starLayoutManager = new FullyGridLayoutManager(this, 4);
        starAdapter = new BaojiaStarAdapter(this, stars);
        rvBaojiaStar.setLayoutManager(starLayoutManager);
        rvBaojiaStar.setAdapter(starAdapter);
        starAdapter.notifyDataSetChanged();
        // A star tap opens the quote page for that star's mid together with the current user id;
        // no login check is made on this path.
        starAdapter.setOnItemClickListener(new BaojiaStarAdapter.StarClickListener() {
            @Override
            public void onItemClick(View view, BaojiaStar baojiaStar, int position) {
                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                String userId;
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                    userId = "43733";
                }
                intent.putExtra("url", "https://app.recycle.example/index.php/official/recommendquotes?userId=" + userId + "&uid=" + baojiaStar.getMid());
                startActivity(intent);
            }
        });
        rvBaojiaNew = (RecyclerView) findViewById(R.id.rv_baojia_new);
        newLayoutManager = new FullyLinearLayoutManager(this);
        newAdapter = new BaojiaNewAdapter(this, newOffers);
        rvBaojiaNew.setLayoutManager(newLayoutManager);
        rvBaojiaNew.setAdapter(newAdapter);
        newAdapter.notifyDataSetChanged();
        newAdapter.setOnItemClickListener(new BaojiaNewAdapter.BaojiaNewClickListener() {
            @Override
            public void onItemClick(View view, BaojiaNew baojiaNew, int position) {
                Intent intent = new Intent(PriceMarketActivity.this, WebH5Activity.class);
                String userId;
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                    userId = "43733";
                }
                intent.putExtra("url", "https://app.recycle.example/index.php/official/recommendquotes?userId=" + userId + "&uid=" + baojiaNew.getMid());
                startActivity(intent);
            }
        });
        rvChangjiangTitle = (RecyclerView) findViewById(R.id.rv_changjiang_title);
        changjiangTitleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        changjiangTitleAdapter = new FurthersTitleAdapter(this, changjiangTitles);
        rvChangjiangTitle.setLayoutManager(changjiangTitleLayoutManager);
        rvChangjiangTitle.setAdapter(changjiangTitleAdapter);
        changjiangTitleAdapter.notifyDataSetChanged();
        rvChangjiangContent = (RecyclerView) findViewById(R.id.rv_changjiang_content);
        changjiangContentLayoutManager = new FullyLinearLayoutManager(this);
        changjiangContents = new ArrayList<>();
        changjiangContentAdapter = new FurthersContentAdapter(this, changjiangContents);
        rvChangjiangContent.setLayoutManager(changjiangContentLayoutManager);
        rvChangjiangContent.setAdapter(changjiangContentAdapter);
        changjiangContentAdapter.notifyDataSetChanged();
        // Selecting a changjiang title clears the shown rows, stores the title as the share and
        // history target, highlights it, rewrites the header for its type, then shows its rows.
        // showChangjiangContent does the same for the first title; both must be changed together.
        changjiangTitleAdapter.setOnItemClickListener(new FurthersTitleAdapter.FurthersTitleClickListener() {
            @Override
            public void onItemClick(View view, FurthersTitleVo furthersTitleVo, int position) {
                if (changjiangContents != null) {
                    changjiangContents.clear();
                }
                // The tag is read later by the share and history clicks, so it always follows the
                // last tapped title.
                ivChangjiangShare.setTag(furthersTitleVo);
                // The flags are reset only when the reported position lies inside the list; with 3
                // titles a position of 5 leaves the old highlight in place.
                if (changjiangTitles != null && changjiangTitles.size() > position) {
                    for (int i = 0; i < changjiangTitles.size(); i++) {
                        changjiangTitles.get(i).setIsChoose(false);
                    }
                }
                // Type 1 titles are daily quotes with high/low, average and change headings and
                // visible share/history controls; other types are weekly ranges whose headings
                // swap to weekly averages and weekly change, and those controls are hidden.
                if (changjiangTitles.contains(furthersTitleVo)) {
                    furthersTitleVo.setIsChoose(true);
                    if (furthersTitleVo.getType() == 1) {
                        tvBlackTitle.setText(furthersTitleVo.getTitleName() + "\n" + DateUtils.formatDate(furthersTitleVo.getAddTime()));
                        tvPrice.setText("最高/最低价");
                        tvAverage.setText("均价");
                        tvExtent.setText("涨跌");
                        ivChangjiangShare.setVisibility(View.VISIBLE);
                        tvChangjiangHistory.setVisibility(View.VISIBLE);
                    } else {
                        tvBlackTitle.setText(furthersTitleVo.get_name() + furthersTitleVo.getTitleName() + "\n" + DateUtils.formatDate(furthersTitleVo.getDate_start()) + "~" + DateUtils.formatDate(furthersTitleVo.getDate_end()));
                        tvPrice.setText("上周均价");
                        tvExtent.setText("本周均价");
                        tvAverage.setText("上周涨跌");
                        ivChangjiangShare.setVisibility(View.GONE);
                        tvChangjiangHistory.setVisibility(View.GONE);
                    }
                }
                // Rows are taken from the title's own list, built in loadChangjiangData, so no
                // request is made on selection.
                changjiangContents.addAll(furthersTitleVo.getContentVoList());
                // Scrolling to the next index keeps the neighbour of the tapped title in view;
                // tapping index 2 scrolls to 3.
                rvChangjiangTitle.scrollToPosition(position + 1);
                changjiangContentAdapter.notifyDataSetChanged();
                changjiangTitleAdapter.notifyDataSetChanged();
            }
        });
        // Rows only demand login here; a logged-in tap has no further effect in this handler.
        changjiangContentAdapter.setOnItemClickListener(new FurthersContentAdapter.FurthersContentClickListener() {
            @Override
            public void onItemClick(View view, FurthersContentVo furthersContentVo, int position) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
            }
        });

        tvBaotaiTitle = (TextView) findViewById(R.id.tv_baotai_title);
        tvBaotaiHistory = (TextView) findViewById(R.id.tv_baotai_history);
        tvBaotaiHistory.setOnClickListener(this);
        baotaiTitles = new ArrayList<>();
        rvBaotaiTitle = (RecyclerView) findViewById(R.id.rv_baotai_title);
        baotaiTitleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        baotaiTitleAdapter = new BaotaiTitleAdapter(this, baotaiTitles);
        rvBaotaiTitle.setLayoutManager(baotaiTitleLayoutManager);
        rvBaotaiTitle.setAdapter(baotaiTitleAdapter);
        baotaiTitleAdapter.notifyDataSetChanged();
        rvBaotaiContent = (RecyclerView) findViewById(R.id.rv_baotai_content);
        baotaiContentLayoutManager = new FullyLinearLayoutManager(this);
        baotaiContents = new ArrayList<>();
        baotaiContentAdapter = new BaotaiContentAdapter(this, baotaiContents);
        rvBaotaiContent.setLayoutManager(baotaiContentLayoutManager);
        rvBaotaiContent.setAdapter(baotaiContentAdapter);
        baotaiContentAdapter.notifyDataSetChanged();
        // Mirrors the changjiang title handler for baotai: clear rows, tag the share icon, reset
        // and set the highlight, rewrite the header, show the title's rows and scroll one past it.
        baotaiTitleAdapter.setOnItemClickListener(new BaotaiTitleAdapter.BaotaiTitleClickListener() {
            @Override
            public void onItemClick(View view, BaotaiTitleVo baotaiTitleVo, int position) {
                if (baotaiContents != null) {
                    baotaiContents.clear();
                }
                ivBaotaiShare.setTag(baotaiTitleVo);
                if (baotaiTitles != null && baotaiTitles.size() > position) {
                    for (int i = 0; i < baotaiTitles.size(); i++) {
                        baotaiTitles.get(i).setIsChoose(false);
                    }
                }
                if (baotaiTitles.contains(baotaiTitleVo)) {
                    baotaiTitleVo.setIsChoose(true);
                    // The header puts the unit in parentheses and then the date string exactly as
                    // the server sent it, without DateUtils formatting.
                    tvBaotaiTitle.setText(baotaiTitleVo.getTitleName() + "(" + baotaiTitleVo.getUnit() + ")\n" + baotaiTitleVo.getAddTime());
                }
                baotaiContents.addAll(baotaiTitleVo.getContentVoList());
                rvBaotaiTitle.scrollToPosition(position + 1);
                baotaiContentAdapter.notifyDataSetChanged();
                baotaiTitleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts seven independent requests; responses may come back in any order, and each one
     * touches only its own list and views, except that the merchant nav may chain a second detail
     * request.
     */
    private void initData() {
        loadBanners();
        loadNewOffers();
        loadFollowNotices();
        loadBaojiaStars();
        loadMerchantNav();
        loadChangjiangData();
        loadBaotaiData();
    }

    /**
     * The title is highlighted and its detail fetched only if position is in range and the entry
     * at that position equals titleVo; any mismatch still clears every highlight but fetches
     * nothing.
     */
    private void selectTitle(TitleVo titleVo, int position) {
        if (titleVo == null) {
            return;
        }
        // With 4 titles, a position of 4 fails this check and the method does nothing, not even a
        // reset.
        if (merchantTitles != null && merchantTitles.size() > position) {
            for (int i = 0; i < merchantTitles.size(); i++) {
                merchantTitles.get(i).setIsChoosen(false);
            }

            if (titleVo.equals(merchantTitles.get(position))) {
                titleVo.setIsChoosen(true);
                loadOfferDetail(titleVo, position);
            }
        }
    }

    /**
     * Fills cVo with the merchant fields from data and appends one NewOfferVo to offerList per
     * entry of the offer array. Returns true on success; returns false when cVo is null, when
     * offerList is null and offers exist, or when any required key is missing, in which case cVo
     * and offerList may already be partly filled and callers throw them away.
     */
    private boolean parseOfferDetail(String id, JSONObject data, BaojiaNewContentVo cVo, List<NewOfferVo> offerList) {
        if (cVo == null) {
            return false;
        }
        try {
            String fname = data.getString("fname");
            String lastpricetime = data.getString("lastpricetime");
            String cricleId = data.getString("cricleId");
            String memberId = data.getString("memberId");
            String cricleName = data.getString("cricleName");
            String totalFollow = data.getString("totalFollow");
            String todayFollow = data.getString("todayFollow");
            String isFreeFollow = data.getString("isFreeFollow");
            LogUtil.i("debug", "isFreeFollow：" + isFreeFollow);
            String productId = data.getString("productId");
            // getInt also fails on a missing or non-numeric value, which ends parsing through the
            // JSONException branch.
            int isExpire = data.getInt("isExpire");
            int isFollow = data.getInt("isFollow");
            cVo.setFname(fname);
            cVo.setLastpricetime(lastpricetime);
            cVo.setCricleId(cricleId);
            cVo.setMemberId(memberId);
            cVo.setCricleName(cricleName);
            cVo.setTotalFollow(totalFollow);
            cVo.setTodayFollow(todayFollow);
            cVo.setIsFreeFollow(isFreeFollow);
            cVo.setProductId(productId);
            cVo.setIsExpire(isExpire);
            cVo.setFid(id);
            cVo.setIsFollow(isFollow);
            // isNull is true for both a missing key and a JSON null, so a merchant without offers
            // still parses and returns true with an empty list.
            if (!data.isNull("offer")) {
                JSONArray kindArray = data.getJSONArray("offer");
                for (int j = 0; j < kindArray.length(); j++) {
                    // Checked inside the loop, so a null offerList only fails when the array has
                    // at least one entry.
                    if (offerList == null) {
                        return false;
                    }
                    JSONObject offerItem = kindArray.getJSONObject(j);
                    String kindName = offerItem.getString("kindName");
                    String price = offerItem.getString("price");
                    String unit = offerItem.getString("unit");
                    String addTime = offerItem.getString("addTime");

                    String status = offerItem.getString("status");
                    String num = offerItem.getString("num");
                    // optString gives an empty string for a missing kindId instead of failing,
                    // unlike the other offer fields.
                    String kindId = offerItem.optString("kindId");
                    NewOfferVo oVo = new NewOfferVo();
                    oVo.setKindName(kindName);
                    oVo.setPrice(price);
                    // Each offer is stamped with the merchant's productId and isExpire so the
                    // offer row click can run the expiry check without the merchant object.
                    oVo.setProductId(productId);
                    oVo.setIsExpire(isExpire);
                    oVo.setUnit(unit);
                    oVo.setAddTime(addTime);

                    oVo.setStatus(status);
                    oVo.setNum(num);
                    oVo.setKindId(kindId);
                    offerList.add(oVo);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies offerList into the shared offers list, sets the follow icon and tag, stores vo as
     * ivShare's tag for later clicks, fills the header texts and refreshes the strip and rows. The
     * label set on tvFreeView is later read back as the free-view state by onClick and
     * toggleFreeView, so those strings must stay identical.
     */
    private void showOfferDetail(int position, BaojiaNewContentVo vo, List<NewOfferVo> offerList) {
        if (offers != null) {
            offers.clear();
            offers.addAll(offerList);
        }

        // isFollow 0 maps to tag 1 (not followed); any other value maps to tag 2, which the follow
        // click treats as already followed.
        if (vo.getIsFollow() == 0) {
            ivFollow.setImageResource(R.mipmap.ic_price_follow_no);
            ivFollow.setTag(1);
        } else {
            ivFollow.setImageResource(R.mipmap.ic_price_follow_yes);
            ivFollow.setTag(2);
        }
        ivShare.setTag(vo);
        tvUpdateTime.setText(vo.getLastpricetime() + "收购价");
        // Drops the last two characters of the circle name before adding the grey label; a
        // 6-character name shows its first 4. The name must be at least two characters long.
        String homeName = vo.getCricleName().substring(0, vo.getCricleName().length() - 2);
        tvCircleName.setText(Html.fromHtml(homeName + "<font color='#666666'> 商圈</font>"));
        tvTotalNum.setText(Html.fromHtml(vo.getTotalFollow() + "<font color='#666666'> 粉丝</font>"));
        tvTodayNum.setText(Html.fromHtml(vo.getTodayFollow() + "<font color='#666666'> 新增粉丝</font>"));
        // Only "1" counts as free viewing; any other value offers to turn it on.
        if ("1".equals(vo.getIsFreeFollow())) {
            tvFreeView.setText("取消免费查看");
        } else {
            tvFreeView.setText("设为免费查看");
        }
        // Scrolls one past the chosen title so the next title stays visible; loadOfferDetail may
        // scroll again after this.
        rvNewPriceTitle.scrollToPosition(position + 1);
        contentAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the titles with the default title id, which leads loadMerchantTitles down its
     * show-first-merchant path.
     */
    private void loadMerchantNav() {
        loadMerchantTitles(defaultTitleId);
    }

    /**
     * Rebuilds the merchant strip, then shows a detail for title_id. If title_id matches no title
     * (index -1) or the first one (index 0), the detail bundled in data.first is parsed and shown
     * at once and the first title is highlighted. Otherwise rows are cleared and selectTitle
     * fetches that merchant's detail by a second request. Example: toggleFreeView passing the fid
     * of the third title gives index 2 and an extra request.
     */
    private void loadMerchantTitles(final String title_id) {
        Map<String, String> paramMap = new HashMap<>();
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        // The member id lets the server fill per-user fields such as isFollow and isFreeFollow in
        // the response.
        paramMap.put("memberId", userId);
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getLatestOfferMerchant");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.i("debug", "content--" + response);
                    int code = jsonObject.getInt("code");
                    // Any non-zero code only toasts the server msg and leaves the strip as it was.
                    if (code == 0) {
                        int index = 0;
                        if (merchantTitles != null) {
                            merchantTitles.clear();
                        }
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray navArray = dataObj.getJSONArray("nav");
                        // id2 keeps the first nav entry's id, because the bundled first detail
                        // carries no id of its own and parseOfferDetail stores it as the fid.
                        String id2 = "";
                        for (int i = 0; i < navArray.length(); i++) {
                            JSONObject nav = navArray.getJSONObject(i);
                            TitleVo tVo = new TitleVo();
                            tVo.setId(nav.getString("id"));
                            if (i == 0) {
                                id2 = nav.getString("id");
                            }
                            tVo.setTitle(nav.getString("fname"));
                            tVo.setKind(nav.getString("kind"));
                            tVo.setPrice_id(nav.getString("productId"));
                            merchantTitles.add(tVo);
                        }
                        titleAdapter.notifyDataSetChanged();

                        // Must run after the strip is rebuilt, since it searches the freshly
                        // filled merchantTitles.
                        index = indexOfTitle(title_id);
                        // Both -1 and 0 take this branch; with -1, showOfferDetail scrolls to
                        // position 0.
                        if (index <= 0) {
                            JSONObject firstObj = dataObj.getJSONObject("first");
                            BaojiaNewContentVo cVo = new BaojiaNewContentVo();
                            List<NewOfferVo> offerList = new ArrayList<>();
                            boolean result = parseOfferDetail(id2, firstObj, cVo, offerList);
                            if (result) {
                                showOfferDetail(index, cVo, offerList);
                            } else {
                                ToastUtil.show(PriceMarketActivity.this, "解析JSON数据出错！");
                            }
                            if (merchantTitles != null) {
                                for (int i = 0; i < merchantTitles.size(); i++) {
                                    // Highlights exactly the first title, matching the bundled
                                    // detail just shown.
                                    merchantTitles.get(i).setIsChoosen(i == 0);
                                }
                            }
                            titleAdapter.notifyDataSetChanged();
                        } else {
                            if (offers != null) {
                                offers.clear();
                            }
                            contentAdapter.notifyDataSetChanged();
                            // Goes through selectTitle so the highlight and the detail request
                            // follow the same rules as a user tap.
                            selectTitle(merchantTitles.get(index), index);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(PriceMarketActivity.this, msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("debug", "error-----" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear search over merchantTitles by id; the first match wins when ids repeat, and -1 comes
     * back for an empty id, a null list or no match.
     */
    private int indexOfTitle(String id) {
        if (!TextUtils.isEmpty(id) && merchantTitles != null) {
            int count = merchantTitles.size();
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(id, merchantTitles.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取最新商家报价列表
     */
    private void loadNewOffers() {
        // Sends no parameters. The list is cleared before the code is checked, but the adapter is
        // told about it only in the success branch; the header count is wrapped in a red font tag
        // and rendered through Html.fromHtml.
        Map<String, String> paramMap = new HashMap<>();
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getLatestOfferInfo");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("debug", "newerr--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.i("debug", "new--" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    // Done before the code check, so a non-zero code leaves newOffers empty in
                    // memory.
                    if (newOffers != null) {
                        newOffers.clear();
                    }
                    if (code == 0) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        String count = data.getString("count");
                        // A count of 12 renders as the prefix text, a red 12, and the suffix text.
                        String all = "今日已有<font color='#ff0000'>" + count + "</font>条报价";
                        tvAllNewBaojia.setText(Html.fromHtml(all));
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            BaojiaNew vo = new BaojiaNew();
                            String kind_name = obj.getString("kind_name");
                            String fid = obj.getString("fid");
                            String add_time = obj.getString("add_time");
                            String fname = obj.getString("fname");
                            String mid = obj.getString("mid");
                            String cricle_home_id = obj.getString("cricle_home_id");
                            String title = obj.getString("title");
                            String kind = obj.getString("kind");
                            vo.setKind_name(kind_name);
                            vo.setFid(fid);
                            vo.setFname(fname);
                            vo.setMid(mid);
                            vo.setCricle_home_id(cricle_home_id);
                            vo.setTitle(title);
                            vo.setKind(kind);
                            vo.setAdd_time(add_time);
                            newOffers.add(vo);
                        }
                        newAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObj.getString("msg");
                        ToastUtil.show(PriceMarketActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取明星报价列表
     */
    private void loadBaojiaStars() {
        // data.list is an object rather than an array, so its keys are iterated and each value
        // parsed as one star; the follower count for a star comes from data.follow, looked up by
        // that star's fid.
        Map<String, String> paramMap = new HashMap<>();
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getOfferStarInfo");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (stars != null) {
                        stars.clear();
                    }
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject list = data.getJSONObject("list");
                        // Keys are visited in the order the JSONObject iterator returns them,
                        // which sets the grid order.
                        Iterator iterator = list.keys();
                        while (iterator.hasNext()) {
                            BaojiaStar b = new BaojiaStar();
                            JSONObject star = list.getJSONObject((String) iterator.next());
                            int fid = star.getInt("fid");
                            int mid = star.getInt("mid");
                            String fname = star.getString("fname");
                            String head_img = star.getString("head_img");
                            b.setFid(fid);
                            b.setMid(mid);
                            b.setFname(fname);
                            // The head image is stored only when the value is not a JSON null,
                            // leaving the bean's own default otherwise.
                            if (!star.isNull("head_img")) {
                                b.setHead_img(head_img);
                            }
                            // The follow object is keyed by fid as a string: fid 12 reads
                            // follow.getInt("12"). A missing entry throws and stops the loop.
                            JSONObject follow = data.getJSONObject("follow");
                            b.setFollow(follow.getInt(String.valueOf(fid)));
                            stars.add(b);
                        }
                        starAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(PriceMarketActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取最新关注信息
     */
    private void loadFollowNotices() {
        // Each follow record becomes one marquee line with the user name followed by the followed
        // merchant name in red; the marquee is updated only when the code is 0.
        Map<String, String> paramMap = new HashMap<>();
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getLatestFollowInfo");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                LogUtil.i("debug", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (mList != null) {
                        mList.clear();
                    }
                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String real_name = obj.getString("real_name");
                            String fname = obj.getString("fname");
                            AdVo vo = new AdVo();
                            // The red font tag is HTML markup; the marquee view is given the raw
                            // string and is expected to render it.
                            String content = real_name + "成功关注了<font color='#ff0000'>" + fname + "</font>";
                            vo.setContent(content);
                            mList.add(vo);
                        }
                        // mList is the same object that was just cleared and refilled, so the
                        // marquee receives the whole new set.
                        setupMarquee(marqueeTv, mList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the notice list to the marquee view with a text colour and a fixed numeric setting;
     * the list is not copied here.
     */
    private void setupMarquee(MarqueeTextView tv, List<AdVo> mList) {
        tv.setData("#333333", 21, mList, new AdClickListener() {
            @Override
            public void onAdClick(View v, AdVo obj, int position) {

            }

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fetches the banner ads, rebuilds the banner adapter over adList and installs a click
     * handler. This is the only loader that stops the refresh spinner, on both response and error.
     */
    private void loadBanners() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("tag", "4");
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getBanner");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Without this, a failed banner request would leave the pull-to-refresh spinner
                // running.
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            public void handleResponse(String response, int id) {
                try {
                    // The spinner stops before parsing, so a JSON error does not keep it running.
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.i("debug", response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty array is passed to addAdItem with an empty url, which returns
                        // at once; adList is not cleared on this path, so the banner is rebuilt
                        // from whatever adList already held.
                        if (data.length() < 1) {
                            // 没广告条数据的情况
                            addAdItem("", "", "");
                        } else {
                            // adList is cleared only when new items are about to be added, keeping
                            // list indexes and banner positions aligned.
                            if (adList != null) {
                                adList.clear();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                String url = item.getString("url");
                                // clickUrl and mutual default to an empty string when missing or
                                // JSON null; only url is required.
                                String clickUrl = "", mutual = "";
                                if (!item.isNull("clickUrl"))
                                    clickUrl = item.getString("clickUrl");
                                if (!item.isNull("mutual"))
                                    mutual = item.getString("mutual");
                                addAdItem(url, clickUrl, mutual);
                            }
                        }
                        // A new adapter is built on each response, wrapping the same adList
                        // object, and the banner is tied to this activity's lifecycle.
                        banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
                            @Override
                            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                bindImage(holder, data, position, size);
                            }

                            // FIT_XY stretches each image to the banner's full size regardless of
                            // its aspect ratio.
                            public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(holder.itemView)
                                        .load(data.getUrl())
                                        .into(holder.imageView);
                            }
                        }).addBannerLifecycleObserver(PriceMarketActivity.this)
                                .setIndicator(new RectangleIndicator(PriceMarketActivity.this))
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        // The click decodes its target from adList at the same
                                        // position: content is the click url, and mutual picks the
                                        // activity that opens it.
                                        Intent intent = new Intent();
                                        String mutual = adList.get(position).getMutual();
                                        LogUtil.i("debug", "mutual---" + mutual);
                                        String userId;
                                        try {
                                            userId = UserManager.getInstance().getUser().getUserId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            userId = "43733";
                                        }

                                        String content = adList.get(position).getContent();
                                        // Links containing a specific shop host open
                                        // WebNormalActivity with memberId and userId both set to
                                        // the current id, and skip the mutual logic.
                                        if (content.contains("shop.recycle.example")) {
                                            Intent intent1 = new Intent();
                                            intent1.setClass(mContext, WebNormalActivity.class);
                                            // The joiner depends on an existing query: a content
                                            // with "?a=1" gets "&memberId=…", and one without "?"
                                            // gets "?memberId=…".
                                            intent1.putExtra("url", content + (content.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId);
                                            mContext.startActivity(intent1);
                                            return;
                                        }
                                        // "phone_charge" selects WebPhoneChargeActivity; "web" and
                                        // every other value, including empty, open WebH5Activity.
                                        if (mutual.equals("web")) {
                                            intent.setClass(PriceMarketActivity.this, WebH5Activity.class);
                                        } else if (mutual.equals("phone_charge")) {
                                            intent.setClass(PriceMarketActivity.this, WebPhoneChargeActivity.class);
                                        } else {
                                            intent.setClass(PriceMarketActivity.this, WebH5Activity.class);
                                        }
                                        // Appends userId with "&" when the url already has a query
                                        // and with "?" otherwise.
                                        if (content.contains("?")) {
                                            intent.putExtra("url", content + "&userId=" + userId);
                                        } else {
                                            intent.putExtra("url", content + "?userId=" + userId);
                                        }
                                        startActivity(intent);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes every click by view id. The user id is read once at the top, falling back to a fixed
     * id, and is shared by all cases that build urls. Several cases read the merchant detail from
     * ivShare's tag, so they act on whichever merchant showOfferDetail or toggleFreeView last
     * stored.
     */
    @Override
    public void onClick(View view) {
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Dismisses the pay dialog; payDialog is checked too and dismissed only if it is
            // non-null and showing.
            case R.id.iv_pop_cancel:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                break;
            // Pays for the product of the merchant held in ivShare's tag, then closes the pay
            // dialog; logged-out users are sent to login first and the dialog stays open.
            case R.id.tv_pop_pay:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                BaojiaNewContentVo vo = (BaojiaNewContentVo) ivShare.getTag();
                payProduct(vo.getProductId());
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.tv_follow:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // A null tag means no merchant detail has been shown yet, so there is nothing to
                // follow.
                if (ivFollow.getTag() == null) {
                    return;
                }
                // Tag 1 means not followed and sends a follow request; tag 2 runs the same expiry
                // check as the offer rows and then opens the merchant's quote page.
                int isFollow = (int) ivFollow.getTag();
                if (isFollow == 1) { // 没关注
                    BaojiaNewContentVo vo1 = (BaojiaNewContentVo) ivShare.getTag();
                    followProduct(vo1);
                } else {
                    // Reuses the vo variable declared in the pay case, which shares this switch's
                    // scope.
                    vo = (BaojiaNewContentVo) ivShare.getTag();
                    if (vo != null && vo.getProductId() != null && !vo.getProductId().equals("0") && (vo.getIsExpire() == 1 || vo.getIsExpire() == 3)) {
                        showPayDialog(vo);
                        return;
                    }
                    Intent intent = new Intent(this, WebH5Activity.class);
                    intent.putExtra("url", "https://app.recycle.example/index.php/official/recommendquotes?userId=" + userId + "&uid=" + vo.getMemberId());
                    startActivity(intent);
                }
                break;
            // Reruns every loader, the same set that swipe refresh and initData start.
            case R.id.tv_more:
                loadBanners();
                loadNewOffers();
                loadMerchantNav();
                loadFollowNotices();
                loadBaojiaStars();
                loadChangjiangData();
                loadBaotaiData();
                break;
            case R.id.tv_more_new:
                Intent intent1 = new Intent();
                intent1.setClass(this, WebH5Activity.class);
                intent1.putExtra("url", AppUrls.H5_BASE_URL + "/ffv2/offer/getLatestOfferInfo?userId=" + userId);
                startActivity(intent1);
                break;
            case R.id.tv_all_new_baojia:
                // 进入最新报价列表页面
                Intent intent2 = new Intent(this, WebH5Activity.class);
                intent2.putExtra("url", AppUrls.H5_BASE_URL + "/ffv2/offer/newest?userId=" + userId);
                startActivity(intent2);
                break;
            case R.id.tv_all_baojia:
                // 进入报价列表页面
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                intent1 = new Intent(this, WebH5Activity.class);
                intent1.putExtra("url", "https://app.recycle.example/index.php/person/baojia?userId=" + userId);
                EventTracker.trackEvent(getApplicationContext(), "baojia", null, 1);
                startActivity(intent1);
                break;
            case R.id.tv_all_business_baojia:
                // 全部企业报价
                intent1 = new Intent(this, WebH5Activity.class);
                intent1.putExtra("url", "https://app.recycle.example/index.php/market/alloffers?userId=" + userId);
                startActivity(intent1);
                break;
            // Shares the shown merchant using its name and last price time; a null tag makes the
            // tap do nothing.
            case R.id.tv_share:
                vo = (BaojiaNewContentVo) ivShare.getTag();
                if (vo == null) {
                    break;
                }
                String title = vo.getFname();
                String content = vo.getFname() + vo.getLastpricetime() + "的报价";
                // headImg starts empty, so the default logo below is the image that is always
                // used.
                String headImg = "";
                LogUtil.i("debug", "headImg" + headImg);
                // 分享商户报价
                if (TextUtils.isEmpty(headImg)) {
                    headImg = "http://img.media.example/app/logo/app_logo.jpg";
                }
                // The share link identifies the merchant by its member id.
                CommonUtil.shareOffer(this, null, title, content, headImg, "http://service.media.example/SView/Share/offer.html?u=" + vo.getMemberId());
                break;
            // Shares the baotai title last stored on ivBaotaiShare, which is the first title after
            // loading or the last tapped one.
            case R.id.tv_baotai_share:
                BaotaiTitleVo baoVo = (BaotaiTitleVo) ivBaotaiShare.getTag();
                if (baoVo != null) {
                    if (baoVo.getTitleName() != null) {
                        String name = baoVo.getTitleName();
                        // Strips either of the two price-label phrases from the title before it is
                        // used in the share title and text.
                        if (name.contains("收购价格") || name.contains("销售价格")) {
                            name = name.replace("收购价格", "").replace("销售价格", "");
                        }
                        CommonUtil.shareOffer(this, null, name + "保太集团收购价", name + baoVo.getAddTime() + "收购价", "http://img.media.example/app/logo/app_logo.jpg", "https://wx.recycle.example/s.php/share?i=baotai&category=" + baoVo.getOriginid() + "&userId=" + userId);
                    }
                }
                break;
            // Opens the history screen with the tagged title's name when one exists; with no tag
            // the screen is still opened, just without a name extra.
            case R.id.tv_changjiang_history:
                FurthersTitleVo furVo = (FurthersTitleVo) ivChangjiangShare.getTag();
                Intent history = new Intent();
                if (furVo != null) {
                    if (furVo.getTitleName() != null)
                        history.putExtra("name", furVo.getTitleName());
                }
                history.setClass(this, FurthersHistoryActivity.class);
                startActivity(history);
                break;
            case R.id.tv_baotai_history:
                BaotaiTitleVo vo2 = (BaotaiTitleVo) ivBaotaiShare.getTag();
                Intent intent3 = new Intent();
                if (vo2 != null) {
                    if (vo2.getTitleName() != null)
                        intent3.putExtra("name", vo2.getTitleName());
                }
                intent3.setClass(this, BaotaiHistoryActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_changjiang_share:
                FurthersTitleVo furthersTitleVo = (FurthersTitleVo) ivChangjiangShare.getTag();
                if (furthersTitleVo != null) {
                    if (furthersTitleVo.getTitleName() != null) {
                        CommonUtil.shareOffer(this, null, furthersTitleVo.getTitleName() + "长江市场的报价", furthersTitleVo.getTitleName() + DateUtils.formatDate(furthersTitleVo.getAddTime()) + "的收购价", "http://img.media.example/app/logo/app_logo.jpg", "https://wx.recycle.example/s.php/share?i=changjiang&name=" + furthersTitleVo.getTitleName() + "&userId=" + userId);
                    }
                }
                break;
            case R.id.rl_price_search:
                intent1 = new Intent();
                intent1.setClass(this, WebH5Activity.class);
                intent1.putExtra("url", "https://app.recycle.example/index.php/market/offerSearch?userId=" + userId);
                startActivity(intent1);
                break;
            // Needs login, then checks the status of a fixed product id to choose between an
            // upgrade offer and PaperActivity.
            case R.id.ll_whole_feizhi:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                checkProductStatus("17");
                break;
            // The current label text decides which dialog opens, since tvFreeView's text is the
            // only record of the free-view state on screen.
            case R.id.chakan:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                // Compared with the exact label set in showOfferDetail and toggleFreeView; any
                // other text opens the cancel dialog.
                String data = tvFreeView.getText().toString().trim();
                if ("设为免费查看".equals(data)) {
                    showOpenFreeDialog();
                } else {
                    showCancelFreeDialog();
                }
                break;
            // Same gating as an offer row tap, but it opens the merchant's quote page. Any
            // exception in this block, for instance from a missing tag, is printed and the click
            // ends quietly.
            case R.id.rl_title:
                try {
                    if (CommonUtil.isUserLogin()) {
                        vo = (BaojiaNewContentVo) ivShare.getTag();
                        if (vo != null && vo.getProductId() != null && !vo.getProductId().equals("0") && (vo.getIsExpire() == 1 || vo.getIsExpire() == 3)) {
                            showPayDialog(vo);
                            return;
                        }
                        if (!"1".equals(vo.getIsFreeFollow())) {
                            payProduct(vo.getProductId());
                            return;
                        }
                        Intent intent = new Intent(this, WebH5Activity.class);
                        intent.putExtra("url", "https://app.recycle.example/index.php/official/recommendquotes?userId=" + userId + "&uid=" + vo.getMemberId());
                        startActivity(intent);
                    } else {
                        CommonUtil.startLoginByType(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fetches one merchant's offer detail, keyed by the title's id as factoryId and its price id
     * as productId, and shows it through parseOfferDetail and showOfferDetail. Network errors are
     * ignored.
     */
    private void loadOfferDetail(final TitleVo titleVo, final int selectPosition) {
        Map<String, String> paramMap = new HashMap<>();
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }

        paramMap.put("memberId", userId);
        // The title id is also kept as the fid of the parsed detail, so a later toggleFreeView
        // reloads with the same merchant selected.
        paramMap.put("factoryId", titleVo.getId());
        paramMap.put("productId", titleVo.getPrice_id());
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getLatestOfferMerchantInfo");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                LogUtil.i("debug", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Both success and server-error paths end by scrolling and refreshing below;
                    // only a JSON error skips that.
                    if (code == 0) {
                        String id2 = titleVo.getId();
                        JSONObject data = jsonObject.getJSONObject("data");
                        BaojiaNewContentVo cVo = new BaojiaNewContentVo();
                        List<NewOfferVo> offerList = new ArrayList<>();
                        boolean result = parseOfferDetail(id2, data, cVo, offerList);
                        if (result) {
                            showOfferDetail(selectPosition, cVo, offerList);
                        } else {
                            ToastUtil.show(PriceMarketActivity.this, "解析JSON数据出错！");
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(PriceMarketActivity.this, msg);
                    }
                    // Runs after showOfferDetail's scroll to selectPosition + 1; the later call
                    // sets the final position, selectPosition.
                    rvNewPriceTitle.scrollToPosition(selectPosition);
                    contentAdapter.notifyDataSetChanged();
                    titleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    LogUtil.i("debug", "error-----" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns one banner entry into an ADInfo and appends it to adList, storing the click url as the
     * content.
     */
    private void addAdItem(String url, String clickUrl, String mutual) {
        // An empty or null image url is skipped, which is how the no-banner case adds nothing.
        if (url == null || url.isEmpty())
            return;
        ADInfo ad = new ADInfo();
        ad.setUrl(url);
        ad.setMutual(mutual);
        ad.setContent(clickUrl);
        adList.add(ad);
    }

    /**
     * 获取长江市场数据
     */
    public void loadChangjiangData() {
        // Requests the changjiang table from its own absolute url and rebuilds the titles and
        // rows. The response has no code field, so only an empty body or a JSON error stops the
        // update.
        Map<String, String> paramMap = new HashMap<>();
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url("https://app.recycle.example/web.php/api/futuresindex");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                try {
                    // An empty body returns before anything is cleared, leaving the current table
                    // on screen.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(response);
                    // Rows are cleared and the row adapter notified at once; the title adapter is
                    // notified only after the loop.
                    if (changjiangTitles != null) {
                        changjiangTitles.clear();
                    }
                    if (changjiangContents != null) {
                        changjiangContents.clear();
                        changjiangContentAdapter.notifyDataSetChanged();
                    }
                    JSONArray data = jsonObj.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        List<FurthersContentVo> fList = new ArrayList<>();
                        FurthersTitleVo vo = new FurthersTitleVo();
                        String name = obj.getString("name");
                        // The presence of "_name" marks a weekly entry (type 2) with a start date,
                        // end date and current date; entries without it are daily (type 1) with a
                        // single date.
                        if (obj.has("_name")) {
                            String _name = obj.getString("_name");
                            vo.setTitleName(name);
                            vo.set_name(_name);
                            vo.setType(2);
                            long date_start = obj.getLong("date_start");
                            long date_end = obj.getLong("date_end");
                            long data_this = obj.getLong("data_this");
                            vo.setDate_start(date_start);
                            vo.setDate_end(date_end);
                            vo.setAddTime(data_this);
                            JSONArray dataArray = obj.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject item = dataArray.getJSONObject(j);
                                FurthersContentVo fVo = new FurthersContentVo();
                                fVo.setType(2);
                                fVo.setName(item.getString("name"));
                                // Weekly rows reuse the daily fields: last week's average goes
                                // into high_price, this week's average into average_price and last
                                // week's change into extent, while low_price stays unset.
                                fVo.setHigh_price(item.getString("lw_average_price"));
                                fVo.setUnit(item.getString("unit"));
                                fVo.setAverage_price(item.getString("tw_average_price"));
                                fVo.setExtent(item.getString("lw_extent"));
                                fVo.setNeed_login(item.optString("need_login"));
                                fList.add(fVo);
                            }
                        } else {
                            vo.setTitleName(name);
                            vo.setType(1);
                            long date = obj.getLong("date");
                            vo.setAddTime(date);
                            JSONArray dataArray = obj.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject item = dataArray.getJSONObject(j);
                                FurthersContentVo fVo = new FurthersContentVo();
                                fVo.setType(1);
                                fVo.setName(item.getString("name"));
                                fVo.setLow_price(item.getString("low_price"));
                                fVo.setHigh_price(item.getString("high_price"));
                                fVo.setUnit(item.getString("unit"));
                                fVo.setAverage_price(item.getString("average_price"));
                                fVo.setExtent(item.getString("extent"));
                                fVo.setNeed_login(item.optString("need_login"));
                                fList.add(fVo);
                            }
                        }
                        // Each title keeps its own row list so that a later title tap can show it
                        // without a request.
                        vo.setContentVoList(fList);
                        changjiangTitles.add(vo);
                    }
                    changjiangTitleAdapter.notifyDataSetChanged();
                    // With no titles nothing is selected and the rows stay empty.
                    if (changjiangTitles.size() >= 1) {
                        showChangjiangContent(changjiangTitles.get(0).getContentVoList());
                    }
                } catch (JSONException e) {
                    LogUtil.i("debug", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the first changjiang title: tags the share icon with it, writes the header for its
     * type, highlights it and copies dataList into the rows. Requires a non-empty
     * changjiangTitles; the caller checks the size first.
     */
    private void showChangjiangContent(List<FurthersContentVo> dataList) {
        ivChangjiangShare.setTag(changjiangTitles.get(0));
        // Header and visibility rules match the title click handler: type 1 gets daily headings
        // with share and history visible, and any other type gets weekly headings with both
        // hidden.
        if (changjiangTitles.get(0).getType() == 1) {
            tvBlackTitle.setText(changjiangTitles.get(0).getTitleName() + "\n" + DateUtils.formatDate(changjiangTitles.get(0).getAddTime()));
            tvPrice.setText("最高/最低价");
            tvAverage.setText("均价");
            tvExtent.setText("涨跌");
            ivChangjiangShare.setVisibility(View.VISIBLE);
            tvChangjiangHistory.setVisibility(View.VISIBLE);
        } else {
            tvBlackTitle.setText(changjiangTitles.get(0).get_name() + changjiangTitles.get(0).getTitleName() + "\n" + DateUtils.formatDate(changjiangTitles.get(0).getDate_start())
                    + "~" + DateUtils.formatDate(changjiangTitles.get(0).getDate_end()));
            tvPrice.setText("上周均价");
            tvExtent.setText("本周均价");
            tvAverage.setText("上周涨跌");
            ivChangjiangShare.setVisibility(View.GONE);
            tvChangjiangHistory.setVisibility(View.GONE);
        }

        // Clears every highlight, then sets only the first, so exactly one title is chosen.
        if (changjiangTitles != null) {
            for (int i = 0; i < changjiangTitles.size(); i++) {
                changjiangTitles.get(i).setIsChoose(false);
            }
            changjiangTitles.get(0).setIsChoose(true);
        }
        if (changjiangContents != null) {
            changjiangContents.clear();
            changjiangContents.addAll(dataList);
            changjiangContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取保太数据
     */
    public void loadBaotaiData() {
        // Requests the baotai table and rebuilds titles and rows when the code is 0; an empty
        // body, a non-zero code or a network error leaves the current table as it is.
        Map<String, String> paramMap = new HashMap<>();
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "baot");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                LogUtil.i("debug", "baotai--" + response);
                try {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Titles and rows are cleared only after a successful code, unlike the
                    // changjiang loader, which clears before any code could be read.
                    if (code == 0) {
                        if (baotaiTitles != null) {
                            baotaiTitles.clear();
                        }
                        if (baotaiContents != null) {
                            baotaiContents.clear();
                            baotaiContentAdapter.notifyDataSetChanged();
                        }
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            List<BaotaiContentVo> cList = new ArrayList<>();
                            BaotaiTitleVo tVo = new BaotaiTitleVo();
                            String name = item.getString("title");
                            String originId = item.getString("originid");
                            String unit = item.getString("unit");
                            // The date is stored as the raw string and shown unformatted in the
                            // header.
                            tVo.setAddTime(item.getString("date"));
                            tVo.setTitleName(name);
                            tVo.setUnit(unit);
                            tVo.setOriginid(originId);
                            JSONArray dataArray = item.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject obj = dataArray.getJSONObject(j);
                                BaotaiContentVo cVo = new BaotaiContentVo();
                                cVo.setName(obj.getString("name"));
                                // yprice fills low_price, price fills high_price and updown fills
                                // extent for the baotai content adapter.
                                cVo.setLow_price(obj.getString("yprice"));
                                cVo.setHigh_price(obj.getString("price"));
                                cVo.setExtent(obj.getString("updown"));
                                cList.add(cVo);
                            }
                            tVo.setContentVoList(cList);
                            baotaiTitles.add(tVo);
                        }
                        baotaiTitleAdapter.notifyDataSetChanged();
                        // An empty data array leaves both lists empty and the share tag untouched.
                        if (baotaiTitles.size() >= 1) {
                            showBaotaiContent(baotaiTitles.get(0).getContentVoList());
                            // Tags the share icon with the first title after the rows are shown,
                            // so share and history act on it until another title is tapped.
                            ivBaotaiShare.setTag(baotaiTitles.get(0));
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i("debug", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the first baotai title's header, highlights only that title and copies the given rows
     * into baotaiContents. Requires a non-empty baotaiTitles, as checked by the caller.
     */
    private void showBaotaiContent(List<BaotaiContentVo> baotaiContentVoList) {
        // The header combines the title, the unit in parentheses and the raw date on a second
        // line.
        tvBaotaiTitle.setText(baotaiTitles.get(0).getTitleName() + "(" + baotaiTitles.get(0).getUnit() + ")" + "\n" + baotaiTitles.get(0).getAddTime());

        if (baotaiTitles != null) {
            for (int i = 0; i < baotaiTitles.size(); i++) {
                baotaiTitles.get(i).setIsChoose(false);
            }
            baotaiTitles.get(0).setIsChoose(true);
        }
        if (baotaiContents != null) {
            baotaiContents.clear();
            baotaiContents.addAll(baotaiContentVoList);
            baotaiContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a follow request for the given merchant's member id and, on success, flips the follow
     * icon and tag to the followed state. A null vo is ignored.
     */
    private void followProduct(BaojiaNewContentVo vo) {
        if (vo == null) {
            return;
        }
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }

        Map<String, String> paramMap = new HashMap<>();
        // Sent as form parameters through formParams, unlike the other requests here, which use
        // params.
        paramMap.put("userId", userId);
        paramMap.put("uid", vo.getMemberId());
        paramMap.put("type", "0");
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url("https://app.recycle.example/index.php/official/recommendquotes");
        // The reply is read as a status boolean plus a reason string, not the code/msg pair the
        // other endpoints return.
        request.formParams(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("debug", "e--" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                LogUtil.i("debug", "content==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String reason = jsonObject.getString("reason");
                    if (status) {
                        ivFollow.setImageResource(R.mipmap.ic_price_follow_yes);
                        // Tag 2 makes the next follow tap open the quote page instead of following
                        // again.
                        ivFollow.setTag(2);
                    } else {
                        ToastUtil.show(PriceMarketActivity.this, reason);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before turning free viewing off; confirming passes the merchant in
     * ivShare's tag to toggleFreeView, and the negative button has an empty handler.
     */
    private void showCancelFreeDialog() {
        new AlertDialog2(mContext).buildView().setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaojiaNewContentVo vo = (BaojiaNewContentVo) ivShare.getTag();
                toggleFreeView(vo);
            }
        }).show();
    }


    /**
     * Asks for confirmation before turning free viewing on; the confirmed action is the same
     * toggleFreeView call as the cancel dialog.
     */
    private void showOpenFreeDialog() {
        new AlertDialog2(mContext).buildView().setMessage("你是否开通该企业免费查看报价功能").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaojiaNewContentVo vo = (BaojiaNewContentVo) ivShare.getTag();
                toggleFreeView(vo);
            }
        }).show();
    }

    /**
     * Asks the server to flip free viewing for the merchant's fid. On success with status "0" the
     * label and vo.isFreeFollow flip locally; with any other status they stay as they were. Either
     * way the titles reload with that fid, so the same merchant is shown again with fresh data.
     */
    private void toggleFreeView(final BaojiaNewContentVo vo) {
        if (vo == null) {
            return;
        }
        // The first argument is passed as null; results come back through onSuccess or onFailure.
        FreeViewApi.switchFreeFollow(null, vo.getFid(), new BaseCallback<BaseBean>() {
            @Override
            public void onFailure(BaseBean data, int showDataType) {
                handleFailure(data, showDataType);
            }

            @Override
            public void onSuccess(BaseBean data, int showDataType) {
                handleSuccess(data, showDataType);
            }

            public void handleSuccess(BaseBean dataObj, int showDataType) {
                // The payload is read as a plain string status; only "0" counts as a completed
                // switch.
                String status = dataObj.getData(String.class);
                // The local flip is chosen from the current label text, so the label and
                // isFreeFollow stay consistent: "1" after turning on, "0" after turning off.
                if ("0".equals(status)) {
                    String data = tvFreeView.getText().toString().trim();
                    if ("设为免费查看".equals(data)) {
                        tvFreeView.setText("取消免费查看");
                        vo.setIsFreeFollow("1");
                    } else {
                        tvFreeView.setText("设为免费查看");
                        vo.setIsFreeFollow("0");
                    }
                    ivShare.setTag(vo);
                }
                // Reloading with the fid makes indexOfTitle find this merchant, so it stays
                // selected after the strip is rebuilt.
                loadMerchantTitles(vo.getFid());
            }

            public void handleFailure(BaseBean dataObj, int showDataType) {
                ToastUtil.show(PriceMarketActivity.this, dataObj.getMsg());
                // A failure whose data type is 16 carries pay info, and its follow product type is
                // handed straight to payProduct; other failures only toast the message.
                if (dataObj.getDataType() == 16) {
                    FreePreviewPayInfo payInfo = dataObj.getData(FreePreviewPayInfo.class);
                    if (payInfo != null) {
                        payProduct(payInfo.getFollow_product_type());
                    }
                }
            }
        });
    }


    /**
     * Fills the shared dialog with a freshly inflated pay view for vo and shows it centred and not
     * cancellable by an outside touch. The cancel and pay buttons route back to onClick.
     */
    public void showPayDialog(BaojiaNewContentVo vo) {
        // A new view is inflated on every call, so the pop-up fields always point at the latest
        // view.
        View payView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_layout, null);
        ivPopCancel = (ImageView) payView.findViewById(R.id.iv_pop_cancel);
        ivPopCancel.setOnClickListener(this);
        tvPopContent = (TextView) payView.findViewById(R.id.tv_pop_content);
        int isExpire = vo.getIsExpire();
        // isExpire 1 shows the unpaid message and 3 the expired message; any other value keeps the
        // layout's default text.
        switch (isExpire) {
            case 1:
                tvPopContent.setText("您关注的" + vo.getFname() + "报价\n尚未缴费,请及时缴费");
                break;
            case 3:
                tvPopContent.setText("您关注的" + vo.getFname() + "报价\n已经到期,请及时续费");
                break;
        }
        tvPopPay = (TextView) payView.findViewById(R.id.tv_pop_pay);
        // The tag is set, but the pay click reads the merchant from ivShare's tag instead.
        tvPopPay.setTag(vo);
        tvPopPay.setOnClickListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Replaces the dialog window's background with an empty BitmapDrawable.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The content view is set on the window after show, so a dialog that is already open swaps
        // to the new view in place.
        dialogWindow.setContentView(payView);
    }

    /**
     * Runs on the main thread and reloads every section, as initData does at startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        initData();
    }

    /**
     * Asks for the user's status on product_id and chooses the next step: status 1 or 3 offers an
     * upgrade that pays for the same product, and any other status opens PaperActivity. A non-zero
     * code or a network error does nothing.
     */
    private void checkProductStatus(final String product_id) {
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("productId", product_id);
        paramMap.put("memberId", userId);
        paramMap.put("type", "2");
        PostRequest request = (PostRequest) HttpManager.createFormBuilder().url(AppUrls.BASE_URL + "Urlapi/getMyProductStatus");
        request.params(paramMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                LogUtil.i("debug", "content == " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int productStatus = data.getInt("productStatus");
                        // These are the same two isExpire-style values the pay dialog treats as
                        // needing payment.
                        if (productStatus == 1 || productStatus == 3) {
                            showUpgradeDialog("是否升级为\n全国各地品种不限量查看", product_id);
                        } else {
                            Intent intent = new Intent(PriceMarketActivity.this, PaperActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示升级提示框
     */
    private void showUpgradeDialog(String msg, final String product_id) {
        // Titled confirmation dialog: the positive button starts payment for product_id, and the
        // negative button has an empty handler.
        new AlertDialog2(PriceMarketActivity.this).buildView().setTitle("平台友情提示")
                .setMessage(msg)
                .setPositiveButton("前往开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payProduct(product_id);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * Starts payment for productId with an empty first argument; the outcome is handled by a
     * PayCallback bound to this activity.
     */
    private void payProduct(String productId) {
        PayHelper.pay("", productId, new PayCallback(PriceMarketActivity.this));
    }

    /**
     * Reruns all seven loaders; they complete independently, and the spinner stops when the banner
     * request ends.
     */
    @Override
    public void onRefresh() {
        loadBanners();
        loadNewOffers();
        loadMerchantNav();
        loadFollowNotices();
        loadBaojiaStars();
        loadChangjiangData();
        loadBaotaiData();
    }

    /**
     * Marks the start of a visible period for the duration tally.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }


    /**
     * Adds the time since the last onResume: resuming at 1000 ms and pausing at 4000 ms adds 3000,
     * and each resume/pause pair adds its own span.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        mDuration += pauseTime - mStartTime;
    }

    /**
     * Reports the accumulated viewing time once, when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.trackEventWithDuration(getApplicationContext(), "liulanshichang_qiyebaojia", null, 1, mDuration);
    }
}

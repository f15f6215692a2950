/*
 * Shows one futures contract's quote screen: fields are first filled from the "vo" intent extra,
 * then refreshed by polling sina/getInfo, with five chart and history tabs below. initData drives
 * the polling chain. Each good response updates the TextViews, colours them by the sign of updown,
 * flashes the latest price when it changes, posts a sticky KlineHolder over EventBus, and
 * schedules the next call on the shared handler through refreshRunnable. The navigation bar's
 * right item toggles the watchlist through addPick or delPick, and both report back through
 * setPicked. onDestroy removes the pending runnable and unregisters from EventBus.
 */
package com.milevik.qixinginfo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SimpleFragmentPagerAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.BackPressedEvent;
import com.milevik.qixinginfo.beans.KlineHolder;
import com.milevik.qixinginfo.bean.CodeBaseBean;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.qihuo.FuturesHistoryFragment;
import com.milevik.qixinginfo.fragment.qihuo.KLineChartFragment;
import com.milevik.qixinginfo.fragment.qihuo.TimeLineChartFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FuturesDetailActivity  extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;

    TextView tvOpen; // 今开
    TextView tvYclose; // 昨收
    TextView tvHigh; // 最高
    TextView tvLow; // 最低
    private TextView tvOpenInterest; //持仓
    private TextView tvVolume; // 成交量

    TextView tvClose; // 最新
    TextView tvUpdown; // 涨跌点
    TextView tvUpdownRate; // 涨跌%

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so the
     * delayed initData calls run on the main thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the most recently scheduled poll. Each reschedule overwrites it, and it is the
     * one runnable that onDestroy can remove.
     */
    private Runnable refreshRunnable;
    /**
     * Milliseconds, so 60000 means one request per 60 s, counted from each successful response
     * or network error rather than from the previous request.
     */
    private int refreshInterval = 60000;//一分钟刷新一次

    /**
     * Read by togglePick to choose between delPick and addPick. It changes only in setPicked, from
     * the server's is_pick or from a successful add or delete.
     */
    private boolean isPicked = false;//是否自选
    private static final String TAG = "FuturesDetailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_futhur_detail_layout);

        LogUtil.info("hxx--类名:",getClass().getSimpleName());


        //统计行情详情查看
        Map<String, String> typeParam = new HashMap<>();
        // Concatenating "" turns a missing extra into the text "null" rather than a null map
        // value.
        typeParam.put("typeId",getIntent().getStringExtra("id")+"");
        EventTracker
                .trackEvent(mContext, "qihuo_detail", typeParam, 1);

        // The check keeps a repeated onCreate path from registering this subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must run before initData, because the network callbacks write to the TextViews
        // that initView looks up.
        initNavigationBar();
        initView();
        initData();

    }

    /**
     * Each call sends one request, and a response with code 0 or a network error schedules the
     * next call. A nonzero code or a JSONException ends the polling while the screen stays
     * open.
     */
    private void initData() {
        // Captured once per request and read only by the next scheduled run's log line. The
        // elapsed time it logs is roughly refreshInterval plus the response latency.
        final long startTime = System.currentTimeMillis();
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id",getIntent().getStringExtra("id"));
        params.put("type", "5");
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "sina/getInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback hands over the raw response body, which is parsed below as
                        // a JSON string.
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A late error after onDestroy would otherwise schedule a new poll that
                        // nothing removes.
                        if (isDestroyed()) {
                            return;
                        }
                        refreshRunnable = new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        };
                        // Retries wait the full interval; errors get no faster retry.
                        handler.postDelayed(refreshRunnable, refreshInterval);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Any nonzero code falls through, so nothing is updated and nothing is
                            // rescheduled.
                            if(code==0){
                                JSONObject data = obj.getJSONObject("data");

                                // Only open, high, close, low, yclose, updown and price_limit are
                                // overwritten. Name, open_interest and mvl keep the values from
                                // the launching screen's extra, so tvOpenInterest and tvVolume
                                // never change while polling.
                                FuturesModel vo = (FuturesModel) getIntent().getSerializableExtra("vo");
                                vo.setOpen(data.getString("open"));
                                vo.setHigh(data.getString("high"));
                                vo.setClose(data.getString("close"));
                                vo.setLow(data.getString("low"));
                                vo.setYclose(data.getString("yclose"));
                                vo.setUpdown(data.getString("updown"));
                                vo.setPrice_limit(data.getString("price_limit"));

                                setTitleName(vo.getName());
                                tvOpen.setText(vo.getOpen());
                                tvYclose.setText(vo.getYclose());
                                tvHigh.setText(vo.getHigh());
                                tvLow.setText(vo.getLow());
                                tvOpenInterest.setText(vo.getOpen_interest());
                                tvVolume.setText(vo.getMvl());

                                // A missing is_pick counts as not picked, which resets the button
                                // to "加入自选".
                                boolean isPick = data.optBoolean("is_pick",false);
                                setPicked(isPick);

                                // updown falls back to 0.0 when it does not parse, as in initView.
                                if(CommonUtil.parseDoubleOrDefault(vo.getUpdown(), 0.0)>0) { // 涨

                                    //修改背景改变动画
                                    if(!vo.getClose().equals(FuturesDetailActivity.this.tvClose.getText().toString())) {
                                        // Compares against the text still on screen, which works
                                        // only because tvClose is updated last. For example, if
                                        // "3500" is shown, close is "3502" and updown is positive,
                                        // the background flashes red; if close is still "3500",
                                        // there is no flash.
                                        flashBackground(tvClose, 0xFFF18080, 0xFFF6B4B4);
                                    }
                                    FuturesDetailActivity.this.tvClose.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                                    FuturesDetailActivity.this.tvUpdown.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                                    FuturesDetailActivity.this.tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                                    tvUpdown.setText("↑" + vo.getUpdown());
                                    tvUpdownRate.setText("↑" + vo.getPrice_limit() + "%");

                                } else if(CommonUtil.parseDoubleOrDefault(vo.getUpdown(), 0.0)==0) { // 不涨不跌
                                    // Reached when updown is exactly 0 or fails to parse: grey
                                    // text, no arrow and no flash.
                                    FuturesDetailActivity.this.tvClose.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                                    FuturesDetailActivity.this.tvUpdown.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                                    FuturesDetailActivity.this.tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                                    tvUpdown.setText(vo.getUpdown()+"");
                                    tvUpdownRate.setText(vo.getPrice_limit() + "%");

                                } else { // 跌
                                    // Falling price: green flash under the same changed-value rule
                                    // as the rising branch.
                                    if(!vo.getClose().equals(FuturesDetailActivity.this.tvClose.getText().toString())) {
                                        flashBackground(tvClose, 0xFFABEF91, 0xFFBFEDAC);
                                    }
                                    FuturesDetailActivity.this.tvClose.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                                    FuturesDetailActivity.this.tvUpdown.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                                    FuturesDetailActivity.this.tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                                    tvUpdown.setText("↓" + (vo.getUpdown()));
                                    tvUpdownRate.setText("↓" + vo.getPrice_limit() + "%");
                                }
                                tvClose.setText(vo.getClose());//最后设置，上面需用旧值比较

                                //发送事件
                                KlineHolder holder = null;
                                // Builds one chart point from the quote: close from close, volume
                                // from mvl, open from yclose, and time from seconds to
                                // milliseconds (time 60 gives 60000). optDouble yields NaN for a
                                // missing field, but getLong throws if time is missing, which
                                // skips the reschedule below.
                                com.vinsonguo.klinelib.model.HisData data1 = new com.vinsonguo.klinelib.model.HisData();
                                data1.setClose(data.optDouble("close"));
                                data1.setVol(data.optLong("mvl"));
                                data1.setOpen(data.optDouble("yclose"));
                                data1.setDate(data.getLong("time")*1000);
                                holder = new KlineHolder(data1);
                                // postSticky keeps this latest holder for subscribers that
                                // register later, and each poll replaces it.
                                EventBus.getDefault().postSticky(holder);

                                refreshRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.info("hxx","--time--"+ (System.currentTimeMillis()-startTime));
                                        initData();
                                    }
                                };
                                // Same guard as onError, so a response that arrives after
                                // destruction does not restart polling.
                                if (!isDestroyed()) {
                                    handler.postDelayed(refreshRunnable, refreshInterval);
                                }
                            }

                        } catch (JSONException e) {
                            // A JSONException also skips the reschedule, and any views already
                            // updated keep their new values.
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Sends the intent's id to sina/pickAdd. A parsed response with code 0 marks the item picked,
     * and any parsed response shows its message. A network error is only logged and leaves
     * isPicked unchanged.
     */
    private void addPick(){
        String id = getIntent().getStringExtra("id");
        HashMap<String,String> map = new HashMap<>();
        map.put("id", id);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "sina/pickAdd")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.debug(TAG,"addPick onError:"+e.getMessage());
                        e.printStackTrace();
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.debug(TAG,"addPick onResponse:"+response);
                        CodeBaseBean baseBean = JsonUtil.parseBean(JsonUtil.parse(response), CodeBaseBean.class);
                        // A null bean means the body did not parse, so there is neither a state
                        // change nor a toast.
                        if(baseBean!=null && baseBean.getCode()==0){
                            setPicked(true);
                        }
                        if(baseBean!=null){
                            ToastUtil.showIfActive(FuturesDetailActivity.this, baseBean.getMsg());
                        }
                    }

                });
    }


    /**
     * Mirror of addPick against sina/pickDel. On code 0 it clears the picked state, and errors are
     * only logged.
     */
    private void delPick(){
        String id = getIntent().getStringExtra("id");
        HashMap<String,String> map = new HashMap<>();
        map.put("id", id);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "sina/pickDel")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.debug(TAG,"delPick onError:"+e.getMessage());
                        e.printStackTrace();
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.debug(TAG,"delPick onResponse:"+response);
                        CodeBaseBean baseBean = JsonUtil.parseBean(JsonUtil.parse(response), CodeBaseBean.class);
                        if(baseBean!=null && baseBean.getCode()==0){
                            setPicked(false);
                        }
                        if(baseBean!=null){
                            ToastUtil.showIfActive(FuturesDetailActivity.this, baseBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 最新价背景色闪烁
     * @param tv
     * @param startColor
     * @param endColor
     */
    private void flashBackground(final TextView tv, int startColor, int endColor) {
        // 创建ObjectAnimator对象
        ValueAnimator colorAnimator = ObjectAnimator.ofInt(tv, "backgroundColor", startColor , endColor);
        // Each pass from startColor to endColor takes 800 ms.
        colorAnimator.setDuration(800);//设置间隔时间
        // Two repeats mean three passes, about 2400 ms in all. Each pass restarts at startColor,
        // which produces the blinking.
        colorAnimator.setRepeatCount(2);
        // Without ArgbEvaluator the packed colour ints would be interpolated as plain numbers,
        // which gives wrong in-between colours.
        colorAnimator.setEvaluator(new ArgbEvaluator()); // 设置过渡效果

        colorAnimator.start(); // 开始过渡

        // Added after start(), but the end callback only fires later, so the listener still
        // receives it.
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The background is always reset to white, whatever it was before, and
                // onAnimationEnd also runs after a cancel.
                tv.setBackgroundColor(getResources().getColor(R.color.white)); // 过渡动画结束后恢复白色
            }
        });

    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Registers the right-side item with index 7, which setPicked also looks up by the same
        // index.
        navigationBar.setOnRightClickListener(this, new int[]{7});

    }

    private void setTitleName(String name) {
        // Guards against a missing navigation bar, as setPicked does.
        if (navigationBar != null) {
            navigationBar.setCenterText(name,true);
        }
    }

    private void setPicked(boolean isPick) {
        isPicked = isPick;
        if(navigationBar != null){
            View v7 = navigationBar.getViewAt(7);
            if (v7 != null){
                v7.setSelected(isPick);
            }
            // The label names the action that a click would take, so a picked item shows "取消自选".
            navigationBar.setRightText(isPick?"取消自选":"加入自选",true);
        }
    }


   // 今开","昨收","最高","最低","持仓","成交"
    private void initView() {
        fragmentManager = getSupportFragmentManager();

        //今开
        tvOpen = (TextView) findViewById(R.id.tv_jk_data);
        //昨收
        tvYclose = (TextView) findViewById(R.id.tv_zs_data);
        //最高
        this.tvHigh = (TextView) findViewById(R.id.tv_zg_data);
        //最低
        this.tvLow = (TextView) findViewById(R.id.tv_zd_data);
        //持仓
        this.tvOpenInterest = (TextView) findViewById(R.id.tv_chi_cang_data);
        //成交量
        this.tvVolume = (TextView) findViewById(R.id.tv_jiao_yi_data);

        //最新
        tvClose = (TextView) findViewById(R.id.tv_zx_data);
        //涨跌点
        this.tvUpdown = (TextView) findViewById(R.id.tv_updown);
        //涨跌百分比
        this.tvUpdownRate = (TextView) findViewById(R.id.tv_updown_rate);


        // Seeds the views before the first response. If the extra is absent, only the tabs are set
        // up.
        FuturesModel vo = (FuturesModel) getIntent().getSerializableExtra("vo");

        if (vo!=null) {
            setTitleName(vo.getName());
            //今开
            tvOpen.setText(vo.getOpen());
            //昨收
            tvYclose.setText(vo.getYclose());
            //最高
            tvHigh.setText(vo.getHigh());
            //最低
            tvLow.setText(vo.getLow());

            tvClose.setText(vo.getClose());//当前

            tvUpdown.setText(vo.getUpdown()+"");
            // Unlike the polled path, no "%" or arrow is appended here until the first response
            // arrives.
            tvUpdownRate.setText(vo.getPrice_limit());
            //涨跌颜色
            double updownValue = CommonUtil.parseDoubleOrDefault(vo.getUpdown(), 0.0);
            // Same thresholds as the polled path, with an unparsable updown counted as 0, but no
            // flash on first display.
            if (updownValue > 0) {
                tvClose.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                tvUpdown.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            } else if (updownValue==0) {
                tvClose.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                tvUpdown.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            } else {
                tvClose.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                tvUpdown.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                tvUpdownRate.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            }
        }


        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab);
        ViewPager mViewpager = (ViewPager) findViewById(R.id.view_pager);

        String product_id = getIntent().getStringExtra("id");
        Fragment fragment1 = TimeLineChartFragment.newInstance(product_id);
        Fragment fragment2 = KLineChartFragment.newInstance(1, product_id, "2");
        Fragment fragment3 = KLineChartFragment.newInstance(7, product_id, "3");
        Fragment fragment4 = KLineChartFragment.newInstance(30, product_id, "4");
        Fragment fragment5 = FuturesHistoryFragment.newInstance(product_id);


        // Fragments and titles are matched by index, so both arrays must keep the same order and
        // length.
        Fragment[] fragments = new Fragment[]{fragment1, fragment2, fragment3, fragment4, fragment5};
        String[] titles = {"分时", "日K", "周K", "月K","历史数据"};

        // A limit of 5 on five pages keeps every chart fragment alive, so switching tabs does not
        // recreate them.
        mViewpager.setOffscreenPageLimit(5);
        SimpleFragmentPagerAdapter mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        mViewpager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewpager);

        // isPicked is still false here, so "加入自选" shows until the first response reports is_pick.
        setPicked(isPicked);
    }



    /**
     * Left empty; watchlist clicks arrive through onRightFirst instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 切换自选,登录验证
     */
    private void togglePick(){
        // Logged-out users are sent to login and no request is made.
        if(!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(this);
            return;
        }
        // Decides from the local flag, which reflects the last server answer or the last
        // successful toggle.
        if(isPicked){
            delPick();
        } else {
            addPick();
        }
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        togglePick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the latest queued poll. A request already in flight can still call back,
        // which is why the callbacks check isDestroyed.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 点击返回键，发送返回事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is posted after super.onBackPressed(), for any subscriber that reacts to
        // leaving this screen.
        EventBus.getDefault().post(new BackPressedEvent());
    }
}

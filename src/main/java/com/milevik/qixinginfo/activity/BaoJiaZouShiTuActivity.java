package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SimpleFragmentPagerAdapter;
import com.milevik.qixinginfo.beans.RefreshEvent2;
import com.milevik.qixinginfo.fragment.qihuo.KLineChart06Fragment;
import com.milevik.qixinginfo.fragment.qihuo.KLineChart07Fragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 报价走势图: the price trend of one subscribed kind. The extras "id" (kind id) and "name" (kind
 * name, shown as the title) come from the price lists. The pages are the year, month and week
 * statistics and a custom date range; the header shows the statistics of the selected page.
 */
public class BaoJiaZouShiTuActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {
    private KLineChart07Fragment customChartFragment;
    private TextView highText;
    private TextView percentageText;
    private TextView averageText;
    private TextView lowText;
    private TextView priceText;
    private TextView changeText;
    private TextView dayPercentText;
    private TextView unitText;
    private String id;
    private String name;
    private String mTitle;
    private String mContent;
    private String shareUrl;
    private String headImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_baojia_zoushitu);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        initView();
        loadShareInfo();
        // The first page is the year statistics, type "1".
        loadStatistics("1");
    }

    private void initView() {
        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        ImageView shareImage = findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(name);

        priceText = findViewById(R.id.tv_baojia);
        changeText = findViewById(R.id.tv_zhangdie);
        dayPercentText = findViewById(R.id.tv_day_precent);
        highText = findViewById(R.id.tv_zuigao);
        averageText = findViewById(R.id.tv_junjia);
        lowText = findViewById(R.id.tv_zuidi);
        percentageText = findViewById(R.id.tv_huanbi);
        unitText = findViewById(R.id.tv_unit_text);

        TabLayout tabLayout = findViewById(R.id.tab);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The third argument of each page is the type code that loadStatistics sends for it.
        customChartFragment = KLineChart07Fragment.newInstance(30, id, "0");
        Fragment[] fragments = {
                KLineChart06Fragment.newInstance(1, id, "1"),
                KLineChart06Fragment.newInstance(1, id, "2"),
                KLineChart06Fragment.newInstance(7, id, "3"),
                customChartFragment
        };
        final String[] types = {"1", "2", "3", "0"};
        String[] titles = {"本年统计", "本月统计", "本周统计", "自定义"};
        // All four pages stay alive, so the custom page's date fields can be read from any tab.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadStatistics(types[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                loadStatistics(types[tab.getPosition()]);
            }
        });
    }

    /**
     * Loads the header statistics for one type code. Only the custom type "0" sends the dates of
     * the custom page; the others send empty dates.
     */
    private void loadStatistics(String type) {
        String startDate = "";
        String endDate = "";
        if ("0".equals(type) && customChartFragment.getStartDateView() != null
                && customChartFragment.getEndDateView() != null) {
            startDate = customChartFragment.getStartDateView().getText().toString().trim();
            endDate = customChartFragment.getEndDateView().getText().toString().trim();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("kind_id", id);
        params.put("type", type);
        params.put("begin_date", startDate);
        params.put("end_date", endDate);
        HttpManager.createFormBuilder()
                .url(ApiConfig.comboApiUrl + "Combo/comboKindIndex")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        LogUtil.info("hxx", "err-onResponse-" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.info("hxx", "onResponse-" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("suc")) {
                                showStatistics(jsonObject.getJSONObject("data"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showStatistics(JSONObject data) {
        String lastUpDown = stripDecimalZeros(data.optString("lastUpDown"));
        highText.setText(stripDecimalZeros(data.optString("maxPrice")));
        lowText.setText(stripDecimalZeros(data.optString("minPrice")));
        averageText.setText(stripDecimalZeros(data.optString("averagePrice")));
        percentageText.setText(data.optString("percentage"));
        priceText.setText(data.optString("lastBaoJia"));
        changeText.setText(lastUpDown);
        dayPercentText.setText(data.optString("dayPercentage"));
        unitText.setText(data.optString("unit"));
        // Red for a rise, green for a fall, black when unchanged or not a number.
        int color = R.color.black;
        try {
            double change = Double.parseDouble(lastUpDown);
            if (change > 0) {
                color = R.color.new_main_up;
            } else if (change < 0) {
                color = R.color.new_main_down;
            }
        } catch (NumberFormatException e) {
            LogUtil.info("hxx", "lastUpDown---" + lastUpDown);
        }
        int textColor = getResources().getColor(color);
        priceText.setTextColor(textColor);
        changeText.setTextColor(textColor);
        dayPercentText.setTextColor(textColor);
    }

    /**
     * Drops a trailing ".00": "12.00" becomes "12", while "12.50" stays as it is.
     */
    private String stripDecimalZeros(String value) {
        if (!TextUtils.isEmpty(value) && value.endsWith(".00")) {
            return value.substring(0, value.length() - 3);
        }
        return value;
    }

    private void loadShareInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("kind_id", id);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.comboApiUrl + "combo/getsharelink")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        LogUtil.info("hxx", "err-onResponse-" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("suc")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mTitle = data.optString("title");
                                mContent = data.optString("content");
                                shareUrl = data.optString("shareUrl");
                                headImageUrl = data.optString("headImg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Nothing to share until the share link has arrived.
                if (!TextUtils.isEmpty(shareUrl)) {
                    CommonUtil.shareOffer(this, null, mTitle, mContent, headImageUrl, shareUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted by the custom page after a new date range is searched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent2 event) {
        loadStatistics("0");
    }
}

/*
 * Shows price statistics for one item, identified by the "id" and "name" extras, in a screen with
 * four chart tabs: year, month, week and a custom date range. On creation it reads the extras,
 * builds the tabs, and fires two requests: one for share text and links, and one for the
 * statistics that fill the header. Each tab click, and each RefreshEvent2, calls loadStatistics
 * again with the tab's type code. For the custom tab, the start and end dates are read from the
 * custom fragment's date views. The share fields are filled when the share response arrives, and
 * the share action reads them later.
 */
package com.milevik.qixinginfo.stock.trend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.adapter.SimpleFragmentPagerAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.RefreshEvent2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情走势图
 */
public class StockTrendChartActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {
    /**
     * Kept so the click handlers and the event handler can read the custom range's date views. It
     * is passed to loadStatistics for every tab, but it is only used when the type is "0".
     */
    private CustomTrendChartFragment customChartFragment;
    private TextView highText;
    private TextView percentageText;
    private TextView averageText;
    private TextView lowText;
    private TextView priceText;
    private TextView changeText;
    /**
     * Read from the intent in onCreate. Other methods read the same extras from getIntent()
     * directly rather than from these fields.
     */
    private String id;
    private String name;
    private TextView dayPercentText;
    /**
     * The four share fields stay null until loadShareInfo gets a successful response.
     */
    private String mTitle;
    private String mContent;
    private String shareUrl;
    private String headImageUrl;
    private TextView unitText;

    /**
     * The first load uses type "1", which is the type of the first tab, Year. It passes no
     * fragment, because no custom dates apply yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_stock_trend_chart);
        LogUtil.info("dev--类名:", this.getClass().getSimpleName());
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
        }
        EventTracker.trackStockMarketKindTrend(this, id, name);
        initView();
        initNavigationBar();
        loadShareInfo();
        loadStatistics("1", null);
    }

    private void initView() {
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
        // The third argument of each fragment is the same type code that the tab click handler
        // sends for that position: "1", "2", "3", then "0" for the custom tab.
        customChartFragment = CustomTrendChartFragment.newInstance(30, getIntent().getStringExtra("id"), "0");
        Fragment[] fragments = {
                TrendChartFragment.newInstance(1, getIntent().getStringExtra("id"), "1"),
                TrendChartFragment.newInstance(1, getIntent().getStringExtra("id"), "2"),
                TrendChartFragment.newInstance(7, getIntent().getStringExtra("id"), "3"),
                customChartFragment
        };
        String[] titles = {"本年统计", "本月统计", "本周统计", "自定义"};
        // With four pages, a limit of 4 keeps every fragment attached. This means the custom
        // fragment's date views stay alive when another tab is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(this.getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        // Hook each tab's view so that re-selecting a tab also reloads the statistics
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // A null tab, or a null view field, returns from the whole method, so the tabs after
            // it get no click listener.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            Class<?> clazz = tab.getClass();
            try {
                // Reads the private "view" field of TabLayout.Tab by reflection. If the field is
                // absent or cannot be read, the exception is caught and printed, and the loop goes
                // on to the next tab.
                Field viewField = clazz.getDeclaredField("view");
                viewField.setAccessible(true);
                View tabView = (View) viewField.get(tab);
                if (tabView == null) {
                    return;
                }
                // The tab's position is stored as the view's tag, so the shared handler can tell
                // which tab was clicked.
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps tab position to request type. For example, a click on position 2
                        // (week) sends "3", and position 3 (custom) sends "0". Any other position
                        // keeps the default "1".
                        String type = "1";
                        int index = (int) v.getTag();
                        switch (index) {
                            case 0:
                                type = "1";
                                break;
                            case 1:
                                type = "2";
                                break;
                            case 2:
                                type = "3";
                                break;
                            case 3:
                                type = "0";
                                break;
                            default:
                                break;
                        }
                        loadStatistics(type, customChartFragment);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        String name = getIntent().getStringExtra("name");
        navigationBar.setCenterText(name, true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts the statistics request for the given type and writes the result into the header views
     * on success. The dates stay empty unless the type is "0" and both date views exist. In that
     * case each date is the trimmed text of its view.
     */
    private void loadStatistics(String type, CustomTrendChartFragment customTrendChartFragment) {
        String startDate = "";
        String endDate = "";
        if ("0".equals(type) && customTrendChartFragment != null &&
                customTrendChartFragment.getStartDateView() != null && customTrendChartFragment.getEndDateView() != null) {
            startDate = customTrendChartFragment.getStartDateView().getText().toString().trim();
            endDate = customTrendChartFragment.getEndDateView().getText().toString().trim();
        }
        String userId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The kind id is always re-read from the intent, so it matches the id the fragments were
        // built with.
        params.put("kind_id", getIntent().getStringExtra("id"));
        params.put("type", type);
        params.put("begin_date", startDate);
        params.put("end_date", endDate);
        String url = ApiConfig.stockApiUrl + "Stock/comboKindIndex";
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e, int id) {
                LogUtil.info("dev", "err-onResponse-" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.info("dev", "onResponse-" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "suc" is missing or not a boolean. The exception is
                    // caught below and leaves the header unchanged.
                    boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString gives "" for a missing key, so an absent value blanks its view
                        // instead of failing the whole update.
                        String maxPrice = data.optString("maxPrice");
                        maxPrice = stripDecimalZeros(maxPrice);
                        String minPrice = data.optString("minPrice");
                        minPrice = stripDecimalZeros(minPrice);
                        String averagePrice = data.optString("averagePrice");
                        averagePrice = stripDecimalZeros(averagePrice);
                        // The latest price and both percentages are shown as received. Only the
                        // high, low, average and change values have a trailing ".00" removed.
                        String lastBaoJia = data.optString("lastBaoJia");
                        String lastUpDown = data.optString("lastUpDown");
                        lastUpDown = stripDecimalZeros(lastUpDown);
                        String dayPercentage = data.optString("dayPercentage");
                        String percentage = data.optString("percentage");
                        percentageText.setText(percentage);
                        highText.setText(maxPrice);
                        lowText.setText(minPrice);
                        averageText.setText(averagePrice);
                        priceText.setText(lastBaoJia);
                        changeText.setText(lastUpDown);
                        dayPercentText.setText(dayPercentage);
                        // An empty or non-numeric lastUpDown is treated as zero, so the colours
                        // fall back to black and the unit below is still set.
                        double upDown = CommonUtil.parseDoubleOrDefault(lastUpDown, 0);
                        // The sign of the change picks one colour for the price, the change and
                        // the day percentage together. For example, a change of "-3.00" becomes
                        // "-3", parses to -3, and gets the down colour.
                        if (upDown > 0) {
                            priceText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                            changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                            dayPercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                        } else if (upDown < 0) {
                            priceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                            changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                            dayPercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                        } else {
                            priceText.setTextColor(mContext.getResources().getColor(R.color.black));
                            changeText.setTextColor(mContext.getResources().getColor(R.color.black));
                            dayPercentText.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                        String unit = data.optString("unit");
                        unitText.setText(unit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes only an exact ".00" ending. For example, "12.00" becomes "12", while "12.50" and
     * "12.0" stay unchanged. Null and empty input is returned as it is.
     */
    private String stripDecimalZeros(String value) {
        if (!TextUtils.isEmpty(value) && value.endsWith(".00")) {
            return value.substring(0, value.length() - 3);
        }
        return value;
    }

    /**
     * Sends a JSON request for share data. The result lands in the four share fields.
     */
    private void loadShareInfo() {
        String userId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("kind_id", getIntent().getStringExtra("id"));

        String url = ApiConfig.comboApiUrl + "combo/getsharelink";
        HttpManager.createJsonBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e, int id) {
                LogUtil.info("dev", "err-onResponse-" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.info("dev", "onResponse-" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString throws on a missing key. Fields assigned before the failing
                        // key keep their new values, and the fields after it keep their old ones.
                        mTitle = data.getString("title");
                        mContent = data.getString("content");
                        shareUrl = data.getString("shareUrl");
                        headImageUrl = data.getString("headImg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        CommonUtil.shareOffer(this, null, mTitle, mContent, headImageUrl, shareUrl);
    }

    /**
     * Delivered on the main thread, so it can touch the views. It reloads only the custom range,
     * reading the custom fragment's current dates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent2 event) {
        loadStatistics("0", customChartFragment);
    }

    /**
     * Puts "id" and "name" in the extras. onCreate, initView, initNavigationBar and both request
     * methods read them under those keys.
     */
    public static Intent createIntent(Context context, String id, String name) {
        Intent intent = new Intent(context, StockTrendChartActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        return intent;
    }

    public static void start(Context context, String id, String name) {
        context.startActivity(createIntent(context, id, name));
    }
}

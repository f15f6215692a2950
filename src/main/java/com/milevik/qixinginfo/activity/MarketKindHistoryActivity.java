package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.fragment.MarketHistoryQuotationFragment;
import com.milevik.qixinginfo.util.LogUtil;

/**
 * Price history of one market quotation (an area and a product) opened from the search results.
 * The list itself is MarketHistoryQuotationFragment, queried with the item's area, product,
 * subscription state and expireRes.
 */
public class MarketKindHistoryActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private MarketHistoryQuotationFragment historyFragment;
    private String areaId;
    private String proTid;
    private String mySubscribe;
    private int expireRes;
    private boolean queried = false;

    public static void start(Context context, ChannelCityTitleVo item) {
        Intent intent = new Intent(context, MarketKindHistoryActivity.class);
        intent.putExtra("area_id", item.getArea_id());
        intent.putExtra("pro_tid", item.getPro_tid());
        intent.putExtra("my_subscribe", item.getMy_subscribe());
        intent.putExtra("expireRes", item.getExpireRes());
        // The title reads like the row: the quotation title, else area and product.
        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = (item.getArea_name() == null ? "" : item.getArea_name())
                    + (item.getProduct_name() == null ? "" : item.getProduct_name());
        }
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_kind_history);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        Intent intent = getIntent();
        areaId = intent.getStringExtra("area_id");
        proTid = intent.getStringExtra("pro_tid");
        mySubscribe = intent.getStringExtra("my_subscribe");
        expireRes = intent.getIntExtra("expireRes", 0);

        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(intent.getStringExtra("title"));

        historyFragment = (MarketHistoryQuotationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_history);
        if (historyFragment == null) {
            historyFragment = MarketHistoryQuotationFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_history, historyFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's list exists only once its view is made, which has happened by now.
        if (!queried) {
            queried = true;
            historyFragment.setQueryParams(areaId, proTid, mySubscribe, expireRes);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

/*
 * Shows one futures contract's quote details with a single K-line chart below, full screen.
 * onCreate reads the FutruesEntity and "type" extras and wires the two radio buttons. init then
 * puts KChartsFragment2 in place and binds the views, and initData fills them from a network
 * callback. Every showFragment call builds a new chart fragment carrying both extras. The
 * title-bar button opens a web page for a logged-in user, and onResume/onPause report the screen
 * to Umeng analytics.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.fragment.KChartsFragment2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.FuturesLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FuturesPreActivity2 extends FragmentActivity implements View.OnClickListener {

    private LinearLayout llParent;

    private RadioGroup bottomRadioGroup;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private ArrayList<RadioButton> radioButtons;

    private FutruesEntity futuresEntity;

    private ImageView ivBack;
    private TextView refreshButton;
    private TextView titleName;
    private TextView titleNum;
    private TextView nowPrice;
    private TextView lift;
    private TextView liftRate;

    private TextView openData;
    private TextView highData;
    private TextView zuoJieData;
    private TextView jiePriceData;
    private TextView ysdCloseData;
    private TextView lowData;
    private TextView buyPriceData;
    private TextView sellPriceData;
    private TextView buyCountData;
    private TextView sellCountData;
    private TextView chiCangData;
    private TextView chengJiaoData;

    private Boolean enabled = false;
    private int index = 1;
    private int currentIndex = -1;

    /**
     * Passed unchanged to KChartsFragment2 under the key "type"; null when the intent lacks it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 去除状态栏
        setContentView(R.layout.activity_futures);
        LogUtil.info("hxx--类名:",getClass().getSimpleName());

        llParent = (LinearLayout) findViewById(R.id.ll_parent);

        // Gray background when FuturesListActivity reports high text contrast, black otherwise.
        boolean isHighTextContrast = FuturesListActivity.isHighTextContrast(FuturesPreActivity2.this);
        LogUtil.info("hxx","isHigh---"+isHighTextContrast);

        if (isHighTextContrast){
            llParent.setBackgroundColor(ContextCompat.getColor(this, R.color.actionsheet_gray));
        }else {
            llParent.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }


        Intent intent = getIntent();

        if (intent != null) {
            // Both stay null if the extras or the intent are missing; initData dereferences
            // futuresEntity without a check.
            futuresEntity = intent.getParcelableExtra("FutruesEntity");
            type = intent.getStringExtra("type");
        }

        bottomRadioGroup = findViewById(R.id.bottomRg);
        rbOne = findViewById(R.id.rbOne);
        rbTwo = findViewById(R.id.rbTwo);
        // Position 0 is rbOne and 1 is rbTwo. showFragment indexes this list, so the list and both
        // extras have to be set before init runs.
        radioButtons = new ArrayList<>();
        radioButtons.add(rbOne);
        radioButtons.add(rbTwo);

        init();
        initData();
    }

    private void init() {
        // Always starts by checking position 1, the second radio button.
        showFragment(1);

        ivBack = findViewById(R.id.iv_back);
        refreshButton = findViewById(R.id.title_refresh_btn);
        titleName = findViewById(R.id.title_name);
        titleNum = findViewById(R.id.title_num);

        openData = findViewById(R.id.open_data);
        nowPrice = findViewById(R.id.now_price);
        lift = findViewById(R.id.lift);
        liftRate = findViewById(R.id.lift_rate);

        lowData = findViewById(R.id.low_data);
        highData = findViewById(R.id.high_data);
        zuoJieData = findViewById(R.id.zuo_jie_data);
        jiePriceData = findViewById(R.id.jie_price_data);
        ysdCloseData = findViewById(R.id.ysd_close_data);
        buyPriceData = findViewById(R.id.buy_price_data);
        sellPriceData = findViewById(R.id.sell_price_data);
        buyCountData = findViewById(R.id.buy_count_data);
        sellCountData = findViewById(R.id.sell_count_data);
        chiCangData = findViewById(R.id.chi_cang_data);
        chengJiaoData = findViewById(R.id.cheng_jiao_data);

        ivBack.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    private void initData() {
        // The query key is the prefix joined directly to the code. Results arrive through
        // onDetailLoaded; onListLoaded does nothing here.
        FuturesLoader.loadFuturesDetail(ApiConfig.API_URL + "sina/futuresDetail", futuresEntity.getPrefix() + futuresEntity.getCode(), new FuturesLoader.FuturesLoadListener() {
            @Override
            public void onListLoaded(ArrayList list) {

            }

            //data
            @Override
            public void onDetailLoaded(FutruesEntity entity) {
                // "#.##" keeps at most two decimals and drops trailing zeros, so 3.10 shows as
                // "3.1"; rounding is half-even.
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                titleName.setText(entity.getName());
                titleNum.setText(entity.getCode());
                // The sign of getBidPrice sets colour and prefix: positive is red with "+", zero
                // is gray and unsigned, negative is green with "-" and the absolute value, so
                // -0.504 shows as "-0.5". The percentage from getAskPrice follows the same branch.
                if (entity.getBidPrice() > 0) {
                    nowPrice.setTextColor(Color.RED);
                    lift.setTextColor(Color.RED);
                    liftRate.setTextColor(Color.RED);

                    lift.setText("+"+decimalFormat.format(entity.getBidPrice()));
                    liftRate.setText("+"+decimalFormat.format(entity.getAskPrice())+"%");

                } else if (entity.getBidPrice() == 0) {
                    nowPrice.setTextColor(Color.GRAY);
                    lift.setTextColor(Color.GRAY);
                    liftRate.setTextColor(Color.GRAY);

                    lift.setText(String.valueOf(decimalFormat.format(entity.getBidPrice())));
                    liftRate.setText(decimalFormat.format(entity.getAskPrice())+"%");

                } else {
                    nowPrice.setTextColor(Color.GREEN);
                    lift.setTextColor(Color.GREEN);
                    liftRate.setTextColor(Color.GREEN);

                    lift.setText("-"+decimalFormat.format(Math.abs(entity.getBidPrice())));
                    liftRate.setText("-"+decimalFormat.format(Math.abs(entity.getAskPrice()))+"%");
                }

                // The price is shown unformatted, unlike the two-decimal fields that follow.
                nowPrice.setText(String.valueOf(entity.getPrice()));
                openData.setText(String.valueOf(decimalFormat.format(entity.getOpen())));
                lowData.setText(String.valueOf(decimalFormat.format(entity.getLow())));
                highData.setText(String.valueOf(decimalFormat.format(entity.getHigh())));
                zuoJieData.setText(String.valueOf(decimalFormat.format(entity.getLimitUp())));
                jiePriceData.setText(String.valueOf(decimalFormat.format(entity.getHoldings())));
                ysdCloseData.setText(String.valueOf(decimalFormat.format(entity.getLimitUp())));
                buyPriceData.setText(String.valueOf(decimalFormat.format(entity.getPreClose())));
                sellPriceData.setText(String.valueOf(decimalFormat.format(entity.getSettlePrice())));

                // The exchange value is turned into text with String.valueOf; the other three are
                // set directly.
                buyCountData.setText(String.valueOf(entity.getExchange()));
                sellCountData.setText(entity.getMarket());
                chiCangData.setText(entity.getCategory());
                chengJiaoData.setText(entity.getUnitName());

            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" defaults to 1. Each call replaces the chart with a fresh fragment,
        // even when pos has not changed.
        index = intent.getIntExtra("index", 1);
        showFragment(index);
    }

    /**
     * 显示Fragment
     *
     */
    private void showFragment(int pos) {
        // pos has no effect on which fragment is built: it is always KChartsFragment2, given the
        // entity as "futruesVo" and the type string.
        Fragment to = new KChartsFragment2();
            Bundle bundle = new Bundle();
        bundle.putParcelable("futruesVo", futuresEntity);
        bundle.putString("type",type);
            to.setArguments(bundle);
        FragmentManager fragmentMgr = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentMgr.beginTransaction();

        transaction.replace(R.id.detials, to);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Lets the swap run even after the activity state has been saved, though the change can be
        // lost if that state is later restored.
        transaction.commitAllowingStateLoss();

        // pos only chooses which radio button gets checked; values other than 0 or 1 throw
        // IndexOutOfBoundsException. This class sets no OnCheckedChangeListener, so checking a
        // button does not call showFragment again.
        radioButtons.get(pos).setChecked(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.title_refresh_btn:
                // Without a logged-in user the login screen opens and the method returns, so the
                // user must tap again afterwards.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                String userId = UserManager.getInstance().getUser().getUserId();

                // The user's id and a fixed flag go into the page's query string, handed to
                // WebH5Activity as the "url" extra.
                String url = ApiConfig.WEB_URL+"/ffv2/Futures/showView?userId="+userId+"&flag=ffv2";
                Intent intent = new Intent(this, WebH5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so Umeng analytics can time the visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

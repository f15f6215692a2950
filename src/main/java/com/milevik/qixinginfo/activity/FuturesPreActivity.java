/*
 * Shows one futures contract's quote details above a swappable chart area, full screen. onCreate
 * reads the FutruesEntity extra and wires the two bottom radio buttons, then calls init and
 * initData. init shows the starting chart fragment and binds the views, while initData fetches the
 * detail quote and fills the text fields from a callback. showFragment and the radio listener call
 * each other, and currentIndex ends that loop. The title-bar button opens a web page for a
 * logged-in user, and onResume/onPause report the screen to Umeng analytics.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.fragment.KChartsFragment;
import com.milevik.qixinginfo.fragment.TimesFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.FuturesLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FuturesPreActivity extends MPermissionsActivity implements View.OnClickListener {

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
    /**
     * Also used as the position in radioButtons, so only 0 and 1 are valid; onNewIntent overwrites
     * it, defaulting to 1.
     */
    private int index = 1; //0 为分时  1 为 日k
    /**
     * Position of the fragment now shown; -1 means none yet, so the first showFragment call always
     * goes through.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 去除状态栏
        setContentView(R.layout.activity_futures);
        LogUtil.info("hxx--类名:",getClass().getSimpleName());

        llParent = (LinearLayout) findViewById(R.id.ll_parent);

        // Picks a gray background when FuturesListActivity reports high text contrast, black
        // otherwise.
        boolean isHighTextContrast = FuturesListActivity.isHighTextContrast(FuturesPreActivity.this);
        LogUtil.info("hxx","isHigh---"+isHighTextContrast);

        if (isHighTextContrast){
            llParent.setBackgroundColor(ContextCompat.getColor(this, R.color.actionsheet_gray));
        }else {
            llParent.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }


        Intent intent = getIntent();

        if (intent != null) {
            // Stays null if the extra or the intent is missing; initData dereferences it without a
            // check, and showFragment hands it to the K-line fragment.
            futuresEntity = intent.getParcelableExtra("FutruesEntity");
        }

        bottomRadioGroup = findViewById(R.id.bottomRg);
        rbOne = findViewById(R.id.rbOne);
        rbTwo = findViewById(R.id.rbTwo);
        // Position 0 is rbOne and 1 is rbTwo, matching the pos values showFragment uses. This list
        // and futuresEntity must be set before init, because init calls showFragment.
        radioButtons = new ArrayList<>();
        radioButtons.add(rbOne);
        radioButtons.add(rbTwo);

        init();
        initData();
    }

    private void init() {
        // The listener is registered before the first showFragment, so the setChecked inside
        // showFragment fires onCheckedChanged, which calls showFragment again and returns at the
        // currentIndex check.
        setupRadioListener();
        showFragment(index);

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
                LogUtil.info("hxx", "vo ==" + entity.toString());
                // "#.##" keeps at most two decimals and drops trailing zeros, so 3.10 shows as
                // "3.1" and 5.0 as "5"; rounding is half-even.
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                titleName.setText(entity.getName());
                titleNum.setText(entity.getCode());
                // The sign of getBidPrice picks colour and prefix for both change fields: above 0
                // is red with "+", exactly 0 is gray with no sign, below 0 is green with "-"
                // before the absolute value. For example, -1.236 becomes "-1.24". getAskPrice
                // fills the percentage under the same branch.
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

                // The current price goes through String.valueOf unformatted, so it keeps every
                // digit the entity holds, unlike the two-decimal fields below.
                nowPrice.setText(String.valueOf(entity.getPrice()));
                openData.setText(String.valueOf(decimalFormat.format(entity.getOpen())));
                lowData.setText(String.valueOf(decimalFormat.format(entity.getLow())));
                highData.setText(String.valueOf(decimalFormat.format(entity.getHigh())));
                zuoJieData.setText(String.valueOf(decimalFormat.format(entity.getLimitUp())));
                jiePriceData.setText(String.valueOf(decimalFormat.format(entity.getHoldings())));
                ysdCloseData.setText(String.valueOf(decimalFormat.format(entity.getLimitUp())));
                buyPriceData.setText(String.valueOf(decimalFormat.format(entity.getPreClose())));
                sellPriceData.setText(String.valueOf(decimalFormat.format(entity.getSettlePrice())));

                // These four fields are set from the entity's values directly, with no number
                // formatting.
                buyCountData.setText(entity.getExchange());
                sellCountData.setText(entity.getMarket());
                chiCangData.setText(entity.getCategory());
                chengJiaoData.setText(entity.getUnitName());

            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent can switch the chart; a missing "index" extra falls back to 1, the
        // K-line chart.
        index = intent.getIntExtra("index", 1);
        showFragment(index);
    }

    /**
     * 显示Fragment
     *
     * @param pos position
     */
    private void showFragment(int pos) {
        // Returning when pos is already shown avoids rebuilding the same fragment and ends the
        // round trip through the radio listener; currentIndex is updated before setChecked for
        // that reason.
        if (currentIndex == pos) return;
        currentIndex = pos;
        Fragment to = pos == 0 ? new TimesFragment() : new KChartsFragment();

        // Only the K-line fragment receives the entity, under the key "futruesVo"; TimesFragment
        // gets no arguments.
        if (pos != 0) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("futruesVo", futuresEntity);
            to.setArguments(bundle);

        }
        FragmentManager fragmentMgr = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentMgr.beginTransaction();

        transaction.replace(R.id.detials, to);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Lets the swap run even after the activity state has been saved, for example from
        // onNewIntent, though the change can be lost if that state is later restored.
        transaction.commitAllowingStateLoss();

        // pos is used as a list index, so any value other than 0 or 1 throws
        // IndexOutOfBoundsException.
        radioButtons.get(pos).setChecked(true);
    }

    /**
     * 底部radio的监听事件
     */
    private void setupRadioListener() {

        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons are ignored.
                switch (checkedId) {
                    case R.id.rbOne:
                        showFragment(0);
                        break;
                    case R.id.rbTwo:
                        showFragment(1);
                        break;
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
            case R.id.title_refresh_btn:
                // Without a logged-in user the login screen opens and nothing else happens, so the
                // user must tap again after logging in.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                    return;
                }
                String userId = UserManager.getInstance().getUser().getUserId();

                // The page URL carries the current user's id and a fixed flag in its query string,
                // passed to WebH5Activity as the "url" extra.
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

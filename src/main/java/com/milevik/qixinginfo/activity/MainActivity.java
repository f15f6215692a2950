package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.location.HWLocation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.main.MarketQuotationsFragment;
import com.milevik.qixinginfo.beans.BooleanFlag;
import com.milevik.qixinginfo.beans.ShowState;
import com.milevik.qixinginfo.beans.TextValue;
import com.milevik.qixinginfo.fragment.main.FragmentMainBase;
import com.milevik.qixinginfo.fragment.main.MineFragment02;
import com.milevik.qixinginfo.fragment.main.ShiChangFragment;
import com.milevik.qixinginfo.fragment.main.home.NewMessageFragment;
import com.milevik.qixinginfo.fragment.map.MainMapViewFragment;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.menu.PrivacyDialogController;
import com.milevik.qixinginfo.receiver.NetworkConnectChangedReceiver;
import com.milevik.qixinginfo.upgrade.UpdateChecker;
import com.milevik.qixinginfo.util.BackPressListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The shell: five bottom tabs, each hosting one page (0 home, 1 quotations, 2 market, 3 enterprise
 * map, 4 mine). Pages are created when first shown and then kept, hidden while another tab is
 * on. The page number travels under its own extra, since pages read "index" as their inner tab.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        PrivacyDialogController.PrivacyDecisionListener {
    public static final String EXTRA_PAGE = "mainPage";
    public static final int PAGE_HOME = 0;
    public static final int PAGE_QUOTATIONS = 1;
    public static final int PAGE_MARKET = 2;
    public static final int PAGE_MAP = 3;
    public static final int PAGE_MINE = 4;

    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_quotations, R.id.tv_tab_market,
            R.id.tv_tab_map, R.id.tv_tab_mine};

    private final FragmentMainBase[] pages = new FragmentMainBase[TAB_IDS.length];
    private int currentPage = -1;

    private View bottomBar;
    private TextView unreadBadge;
    private View loginTip;
    private PrivacyDialogController privacyDialogController;
    private final NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();

    /**
     * The map page asks the host for permissions; the request is made for the page, so that its
     * own onRequestPermissionsResult receives the result.
     */
    private final MainMapViewFragment.MapFragmentCallback mapCallback = new MainMapViewFragment.MapFragmentCallback() {
        @Override
        public void onLocationUpdated(HWLocation hwLocation) {
        }

        @Override
        public boolean requestPermissions(String[] permissions, int requestCode) {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                return true;
            }
            Fragment page = pages[PAGE_MAP];
            if (page != null && page.isAdded()) {
                page.requestPermissions(permissions, requestCode);
            }
            return false;
        }

        @Override
        public Point getFocusOffset() {
            return null;
        }

        @Override
        public void onMapLoaded() {
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Callers have finished the stack first, so the shell opens in a fresh task on the given page.
     */
    public static void startWithPage(Context context, int page) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.ll_main_tabs);
        unreadBadge = (TextView) findViewById(R.id.tv_main_unread);
        loginTip = findViewById(R.id.lin_main_login_tip);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        loginTip.setOnClickListener(this);
        findViewById(R.id.iv_main_login_tip_close).setOnClickListener(this);
        EventBus.getDefault().register(this);
        // The home page refreshes when the network comes back (its NetworkState of type 2).
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Pages that the system restores with the activity are taken up again, hidden, so that
        // showPage shows the one asked for instead of adding a second copy.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = (FragmentMainBase) getSupportFragmentManager().findFragmentByTag("page" + i);
            if (pages[i] != null) {
                restored.hide(pages[i]);
            }
        }
        restored.commitNowAllowingStateLoss();
        if (pages[PAGE_MAP] != null) {
            ((MainMapViewFragment) pages[PAGE_MAP]).setListener(mapCallback);
        }
        showPage(getIntent().getIntExtra(EXTRA_PAGE, PAGE_HOME));

        // The privacy agreement gates every SDK and the update check: until it is given, none starts.
        if (!PreferenceStore.getAgreeMent(getApplicationContext())) {
            privacyDialogController = new PrivacyDialogController(this, this);
            privacyDialogController.showInitialDialog();
        } else {
            new UpdateChecker(this).checkForUpdate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_PAGE)) {
            showPage(intent.getIntExtra(EXTRA_PAGE, PAGE_HOME));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int page = 0; page < TAB_IDS.length; page++) {
            if (TAB_IDS[page] == id) {
                showPage(page);
                return;
            }
        }
        if (id == R.id.lin_main_login_tip) {
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(this);
            }
        } else if (id == R.id.iv_main_login_tip_close) {
            MmkvCache.getInstance().put("mainTipClose", true);
            loginTip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a page, creating it the first time; an unknown number opens the home page.
     */
    public void showPage(int page) {
        if (page < 0 || page >= pages.length) {
            page = PAGE_HOME;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPage >= 0 && currentPage != page && pages[currentPage] != null) {
            transaction.hide(pages[currentPage]);
        }
        if (pages[page] == null) {
            pages[page] = createPage(page);
            transaction.add(R.id.fl_main_content, pages[page], "page" + page);
        } else {
            transaction.show(pages[page]);
        }
        transaction.commitNowAllowingStateLoss();
        currentPage = page;

        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == page);
        }
        // A page may hide the bottom bar for itself only.
        bottomBar.setVisibility(View.VISIBLE);
        pages[page].applyStatusBar(this);
    }

    private FragmentMainBase createPage(int page) {
        switch (page) {
            case PAGE_QUOTATIONS:
                return MarketQuotationsFragment.newInstance(true, 1, true);
            case PAGE_MARKET:
                return new ShiChangFragment(true);
            case PAGE_MAP:
                MainMapViewFragment mapFragment = new MainMapViewFragment(true);
                mapFragment.setListener(mapCallback);
                return mapFragment;
            case PAGE_MINE:
                return new MineFragment02(true);
            default:
                return NewMessageFragment.newInstance(true);
        }
    }

    /**
     * The page on screen gets the back key first.
     */
    @Override
    public void onBackPressed() {
        Fragment page = currentPage >= 0 ? pages[currentPage] : null;
        if (page instanceof BackPressListener && ((BackPressListener) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Unread count, posted by the home and mine pages; "0" or nothing hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextValue unread) {
        boolean show = unread != null && !TextUtils.isEmpty(unread.text) && !"0".equals(unread.text);
        unreadBadge.setText(show ? unread.text : "");
        unreadBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The market page's web content hides or shows the bottom bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanFlag hidden) {
        if (currentPage == PAGE_MARKET) {
            bottomBar.setVisibility(hidden.flag ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The login tip: offered to new users who are not logged in, until they close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowState state) {
        boolean closed = MmkvCache.getInstance().getBoolean("mainTipClose", false);
        boolean isNewUser = MmkvCache.getInstance().getBoolean("isNewUser", false);
        boolean show = state.isShow && !closed && isNewUser && !CommonUtil.isUserLogin();
        loginTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAgree() {
        PreferenceStore.setAgreeMent(getApplicationContext(), true);
        SampleApplicationLike applicationLike = SampleApplicationLike.getInstance();
        if (applicationLike != null) {
            applicationLike.initAfterAgreement();
        }
        new UpdateChecker(this).checkForUpdate();
    }

    @Override
    public void onRejected() {
        finish();
    }
}

/*
 * Main tab fragment that fills R.id.rl_quotation_content with one of three child fragments, chosen
 * by the data style stored in MmkvCache. newInstance puts "index" and "hideBack" into the
 * arguments. onViewCreated reads them back, keeping the field defaults when a key is absent. It
 * copies index into the host activity's intent and then calls refreshContent. Each call to
 * refreshContent replaces the container's child, so calling it again after the stored style
 * changes swaps in the matching child. The lifecycle overrides only log, and applyStatusBar gives
 * the host a light status bar on white.
 */
package com.milevik.qixinginfo.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.fragment.InformationVipFragment;
import com.milevik.qixinginfo.fragment.MessageFragment;
import com.milevik.qixinginfo.fragment.MessageVipFragment;
import com.milevik.qixinginfo.fragment.main.FragmentMainBase;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;

public class MarketQuotationsFragment extends FragmentMainBase {
    public static final String TAG = "MarketQuotationsFragment";

    private View rootView;
    /**
     * Default tab index, used when the arguments carry no "index".
     */
    private int index = 1;
    private boolean hideBack = false;

    private MessageVipFragment vipMessageFragment;
    private InformationVipFragment informationVipFragment;
    private MessageFragment messageFragment;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, and after
     * such re-creation initCheckXmpp is false whatever newInstance was given.
     */
    public MarketQuotationsFragment() {
        this(false);
    }

    public MarketQuotationsFragment(boolean initCheckXmpp) {
        super(initCheckXmpp);
    }

    /**
     * Index and hideBack go into the arguments bundle, which the framework restores on
     * re-creation, unlike the constructor flag.
     */
    public static MarketQuotationsFragment newInstance(boolean initCheckXmpp, int index, boolean hideBack) {
        MarketQuotationsFragment marketQuotationsFragment = new MarketQuotationsFragment(initCheckXmpp);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putBoolean("hideBack", hideBack);
        marketQuotationsFragment.setArguments(bundle);
        return marketQuotationsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.rootView = inflater.inflate(R.layout.fragment_market_quotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.index = bundle.getInt("index", this.index);
            this.hideBack = bundle.getBoolean("hideBack", this.hideBack);
        }

        Activity activity = this.getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Overwrites any "index" extra already on the activity's intent, so later readers
                // of that intent see this fragment's index.
                intent.putExtra("index", this.index);
            }
        }

        this.refreshContent();
    }

    public void refreshContent() {
        DataStyle style = MmkvCache.getInstance().getStyle();
        // Unknown_2 selects MessageVipFragment. Table_1, TableText_3, Simplicity_4 and
        // ShortMessage_0 select InformationVipFragment. Any other value, including null, falls
        // through to MessageFragment.
        if (style == DataStyle.Unknown_2) {
            this.vipMessageFragment = MessageVipFragment.newInstance(this.hideBack);
            // replace removes whatever child was in the container, and commit only schedules the
            // transaction rather than running it at once.
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rl_quotation_content, this.vipMessageFragment)
                    .commit();
        } else if (style == DataStyle.Table_1
                || style == DataStyle.TableText_3
                || style == DataStyle.Simplicity_4
                || style == DataStyle.ShortMessage_0) {
            this.informationVipFragment = InformationVipFragment.newInstance(this.hideBack);
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rl_quotation_content, this.informationVipFragment)
                    .commit();
        } else {
            this.messageFragment = MessageFragment.newInstance(this.hideBack);
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rl_quotation_content, this.messageFragment)
                    .commit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.e(TAG, "setUserVisibleHint(" + isVisibleToUser + ")");
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.e(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e(TAG, "onResume()");
    }

    @Override
    public void applyStatusBar(Activity activity) {
        // Does nothing unless AppUtils.isActivityAlive reports the activity alive.
        if (AppUtils.isActivityAlive(activity)) {
            // Light mode is requested only from API 23 on. On older devices only the white color
            // is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setLightMode(activity);
            }

            int color = activity.getResources().getColor(R.color.white);
            StatusBarUtil.setColor(activity, color);
        }
    }
}

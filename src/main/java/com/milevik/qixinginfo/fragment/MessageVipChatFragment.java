/*
 * Hosts four child pages behind a bottom bar, plus an ll_factory button that closes the hosting
 * activity. The first page is a NewSubscribeTitleChartCityFragment, and the selected label turns
 * green. showFragment hides all known children, then shows the chosen page or adds it lazily into
 * fl_container under a fixed tag, while setSelect recolors the bar. A fresh start shows page 1 and
 * then lets the activity intent's index extra switch pages. After recreation, restoreFragments
 * re-links the restored children by tag and shows the saved page.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * vip 订阅
 */
public class MessageVipChatFragment extends Fragment implements View.OnClickListener {

    // 底部导航按钮
    private RelativeLayout dingyueLayout, personalLayout, tuijianLayout, systemLayout, factoryLayout;
    // 底部导航文字
    private TextView dingyueNameText, factoryNameText, personalNameText, tuijianNameText, systemNameText;
    private TextView dingyueText, personalText, tuijianText, systemText;

    private FragmentManager childFragmentManager;
    private NewSubscribeTitleChartCityFragment subscribeChartFragment;
    private MessageWebGRFragment webGrFragment;
    private MessageWebTJFragment webTjFragment;
    private MessageWebXTFragment webXtFragment;
    private View rootView;
    /**
     * Page currently shown, 1 to 4. Starting at 2 means the first showFragment(1) from
     * selectDefaultTab passes the equality check.
     */
    private int mPosition = 2;
    private int index;
    int position = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        return rootView;
    }

    /**
     * The position argument is stored in the bundle, but the chart page takes its number from the
     * activity intent's position extra instead.
     */
    public static MessageVipChatFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        MessageVipChatFragment fragment = new MessageVipChatFragment();
        fragment.setArguments(bundle);
        bundle.putInt("position", position);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initViews, because showFragment and restoreFragments both use this
        // field.
        childFragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);
        // Logs the intent's position extra with the same default of 3 that showFragment passes to
        // the chart page.
        LogUtil.info("hxx", "MessageVipChatFragment---" + getActivity().getIntent().getIntExtra("position", 3));
    }

    /**
     * Always starts from page 1, whatever the intent holds; initData may switch pages afterwards.
     */
    private void selectDefaultTab() {
        setSelect(1);
        showFragment(1);

    }

    /**
     * Only the page number is saved, and restoreFragments reads it back with a default of 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", mPosition);
    }

    /**
     * 初始化界面
     */
    private void initViews(Bundle savedInstanceState) {
        // 底部导航栏按钮
        dingyueLayout = (RelativeLayout) rootView.findViewById(R.id.ll_dingyue);
        factoryLayout = (RelativeLayout) rootView.findViewById(R.id.ll_factory);
        personalLayout = (RelativeLayout) rootView.findViewById(R.id.ll_personal);
        tuijianLayout = (RelativeLayout) rootView.findViewById(R.id.ll_tuijian);
        systemLayout = (RelativeLayout) rootView.findViewById(R.id.ll_system);
        dingyueNameText = (TextView) rootView.findViewById(R.id.tv_dingyue_name);
        factoryNameText = (TextView) rootView.findViewById(R.id.tv_factory_name);
        personalNameText = (TextView) rootView.findViewById(R.id.tv_geren_name);
        tuijianNameText = (TextView) rootView.findViewById(R.id.tv_tuijian_name);
        systemNameText = (TextView) rootView.findViewById(R.id.tv_xitong_name);

        dingyueLayout.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        tuijianLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);

        dingyueText = (TextView) rootView.findViewById(R.id.tv_dingyue);
        personalText = (TextView) rootView.findViewById(R.id.tv_personal);
        tuijianText = (TextView) rootView.findViewById(R.id.tv_tuijian);
        systemText = (TextView) rootView.findViewById(R.id.tv_system);

        // initData runs only on a fresh start, so after recreation the intent's index cannot
        // replace the restored page.
        if (savedInstanceState == null) {
            selectDefaultTab();
            initData();
        } else {
            restoreFragments(savedInstanceState);
        }
    }

    /**
     * 初始化需要的数据
     */
    private void initData() {
        // Example: an index extra of 4 moves from page 1 to page 4. Without the extra, the default
        // 1 equals mPosition and nothing changes.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", 1);
            showFragment(index);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Page numbers match the cases in showFragment and setSelect. ll_factory finishes the
        // hosting activity instead of changing page.
        switch (v.getId()) {
            case R.id.ll_dingyue:
                showFragment(1);
                break;

            case R.id.ll_factory:
                getActivity().finish();
                break;

            case R.id.ll_personal:
                showFragment(2);
                break;

            case R.id.ll_tuijian:
                showFragment(3);
                break;

            case R.id.ll_system:
                showFragment(4);
                break;

            default:
                break;
        }
    }

    /**
     * 隐藏fragment
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        // Null fields are pages never added, so they are skipped.
        if (null != subscribeChartFragment)
            transaction.hide(subscribeChartFragment);
        if (null != webGrFragment)
            transaction.hide(webGrFragment);
        if (null != webTjFragment)
            transaction.hide(webTjFragment);
        if (null != webXtFragment)
            transaction.hide(webXtFragment);

    }

    /**
     * 设置底部按钮文字颜色，选中的为绿色
     */
    public void setSelect(int i) {
        // Labels are reset to black before one is colored, so values outside 1 to 4 leave none
        // highlighted. factoryNameText is never touched.
        dingyueNameText.setTextColor(getResources().getColor(R.color.black));
        personalNameText.setTextColor(getResources().getColor(R.color.black));
        tuijianNameText.setTextColor(getResources().getColor(R.color.black));
        systemNameText.setTextColor(getResources().getColor(R.color.black));
        switch (i) {
            case 1:
                dingyueNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 2:
                personalNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 3:
                tuijianNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 4:
                systemNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
        }

    }

    /**
     * The tags must equal the ones showFragment passes to add. Otherwise a restored child stays
     * unlinked, and a second copy gets added on the next switch.
     */
    private void restoreFragments(Bundle savedInstanceState) {

        Fragment fragment = childFragmentManager.findFragmentByTag("NewSubscribeTitleChartCityFragment");
        if (fragment != null) {
            subscribeChartFragment = (NewSubscribeTitleChartCityFragment) fragment;
        }
        fragment = childFragmentManager.findFragmentByTag("MessageWebGRFragment");
        if (fragment != null) {
            webGrFragment = (MessageWebGRFragment) fragment;
        }

        fragment = childFragmentManager.findFragmentByTag("MessageWebTJFragment");
        if (fragment != null) {
            webTjFragment = (MessageWebTJFragment) fragment;
        }

        fragment = childFragmentManager.findFragmentByTag("MessageWebXTFragment");
        if (fragment != null) {
            webXtFragment = (MessageWebXTFragment) fragment;
        }

        // A missing key falls back to page 1.
        int position = savedInstanceState.getInt("position", 1);
        setSelect(position);
        showFragment(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showFragment(int position) {
        // A request for the page already shown returns before any transaction or recolor.
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        setSelect(mPosition);
        switch (mPosition) {
            case 1:
                if (null != subscribeChartFragment) {
                    fragmentTransaction.show(subscribeChartFragment);
                } else {
                    // The chart page is built once with the intent's position extra, default 3;
                    // later visits show the same instance.
                    subscribeChartFragment = NewSubscribeTitleChartCityFragment.newInstance(getActivity().getIntent().getIntExtra("position", 3));
                    fragmentTransaction.add(R.id.fl_container, subscribeChartFragment, "NewSubscribeTitleChartCityFragment");
                }
                break;
            case 2:
                if (null != webGrFragment) {
                    fragmentTransaction.show(webGrFragment);
                } else {
                    webGrFragment = MessageWebGRFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_container, webGrFragment, "MessageWebGRFragment");
                }
                break;
            case 3:
                if (null != webTjFragment) {
                    fragmentTransaction.show(webTjFragment);
                } else {
                    webTjFragment = MessageWebTJFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_container, webTjFragment, "MessageWebTJFragment");
                }
                break;
            case 4:
                if (null != webXtFragment) {
                    fragmentTransaction.show(webXtFragment);
                } else {
                    webXtFragment = MessageWebXTFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_container, webXtFragment, "MessageWebXTFragment");
                }
                break;
        }
        // Allowing state loss lets the switch commit after onSaveInstanceState, but such a change
        // may not survive recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 统计需要
     */
    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name here differs from the class name. onPause must end the same name
        // that this call starts.
        MobclickAgent.onPageStart("MessageVipFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageVipFragment");
    }
}

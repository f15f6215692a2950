/*
 * Builds a message screen with four tabs, whose pages live as child fragments in one container,
 * plus a back entry that closes the host activity. onActivityCreated takes the child fragment
 * manager. initViews then binds the views and either applies the arguments on first creation or
 * picks up existing children by tag after recreation. initData finally applies the host intent's
 * "index" extra and the back entry's visibility. switchTab is the only place pages are shown or
 * added: it hides every existing child, recolours the labels and shows or lazily adds the chosen
 * page. The current tab in mPosition and the hideBack flag are saved and read back across
 * recreation.
 */
package com.milevik.qixinginfo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息
 */

public class MessageVipFragment extends Fragment implements View.OnClickListener {
    /**
     * Child manager of this fragment. It is set in onActivityCreated before initViews, because the
     * first switchTab call during initialisation begins a transaction on it.
     */
    private FragmentManager fragmentManager;
    private View rootView;

    private SubscribeTitleFragment subscribeFragment;
    private RelativeLayout personalLayout;// 个人
    private RelativeLayout subscribeLayout;// 订阅
    private RelativeLayout recommendLayout;// 推荐
    private RelativeLayout systemLayout;// 系统
    private RelativeLayout factoryLayout;// 返回
    private TextView subscribeText;
    private TextView subscribeNameText;
    private TextView personalNameText;
    private TextView factoryNameText;
    private TextView recommendNameText;
    private TextView systemNameText;
    private TextView personalText;
    private TextView recommendText;
    private TextView systemText;
    // 个人消息
    private MessageWebGRFragment grFragment;
    // 推荐消息
    private MessageWebTJFragment tjFragment;
    // 系统消息
    private MessageWebXTFragment xtFragment;

    /**
     * Tab numbers are 1 subscribe, 2 personal, 3 recommended and 4 system. Starting at 2 means the
     * switchTab(1) in applyArguments passes switchTab's equality check and adds the subscribe
     * page.
     */
    private int mPosition = 2;// 当前选择项
    /**
     * When true, initData hides the back entry. It comes from the "hideBack" argument on first
     * creation and from the saved state after recreation.
     */
    private boolean hideBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        return rootView;
    }

    /**
     * Stores the flag under the "hideBack" key that applyArguments reads; that argument is only
     * read when there is no saved state.
     */
    public static MessageVipFragment newInstance(boolean mHideBack) {
        Bundle args = new Bundle();
        MessageVipFragment fragment = new MessageVipFragment();
        args.putBoolean("hideBack", mHideBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);
    }

    /**
     * 从属性取恢复参数
     */
    private void applyArguments() {
        // Colours and shows the subscribe tab on first creation; the intent extra applied later in
        // initData may still move to another tab.
        setSelect(1);
        switchTab(1);
        Bundle args = getArguments();
        if (args != null) {
            // The field's current value, false at this point, is the default when the argument is
            // absent.
            hideBack = args.getBoolean("hideBack", hideBack);
        }
    }

    /**
     * 保存参数，横竖屏切换或app切至后台后触发
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The two keys written here are the ones restoreChildFragments reads back; the child pages
        // are not stored here but found again by tag.
        outState.putInt("position", mPosition);
        outState.putBoolean("hideBack", hideBack);
    }

    private void initViews(Bundle savedInstanceState) {
        subscribeLayout = rootView.findViewById(R.id.ll_dingyue);
        factoryLayout = rootView.findViewById(R.id.ll_factory);
        personalLayout = rootView.findViewById(R.id.ll_personal);
        recommendLayout = rootView.findViewById(R.id.ll_tuijian);
        systemLayout = rootView.findViewById(R.id.ll_system);

        subscribeNameText = rootView.findViewById(R.id.tv_dingyue_name);
        factoryNameText = rootView.findViewById(R.id.tv_factory_name);
        personalNameText = rootView.findViewById(R.id.tv_geren_name);
        recommendNameText = rootView.findViewById(R.id.tv_tuijian_name);
        systemNameText = rootView.findViewById(R.id.tv_xitong_name);

        subscribeLayout.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);

        subscribeText = rootView.findViewById(R.id.tv_dingyue);
        personalText = rootView.findViewById(R.id.tv_personal);
        recommendText = rootView.findViewById(R.id.tv_tuijian);
        systemText = rootView.findViewById(R.id.tv_system);

        // A null bundle means first creation. Otherwise the children already exist in the manager
        // and must be picked up by tag, because adding them again would stack a second copy of a
        // page in the container.
        if (savedInstanceState == null) {
            applyArguments();
        } else {
            restoreChildFragments(savedInstanceState);
        }
        // Runs in both paths after the tab has been set, so the intent extra overrides the default
        // or restored tab.
        initData();
    }

    /**
     * Last tab number read from the host intent; it is only written in initData.
     */
    private int index;

    private void initData() {
        // Uses the host activity's intent, so the extra is applied each time the views are
        // initialised. For example, with index 3 in the intent, a user who switches to tab 1 and
        // then rotates is restored to 1 and moved back to 3 here.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing extra keeps the current tab, set by applyArguments or restored, so
            // nothing changes. A value outside 1..4 hides every tab, colours none and leaves the
            // container empty.
            index = intent.getIntExtra("index", mPosition);
            LogUtil.error("MessageVipFragment", "index:" + index);
            switchTab(index);
        } else {
            LogUtil.error("MessageVipFragment", "initData: intent null");
        }
        // Applied last so it reflects the flag from either the arguments or the saved state.
        if (hideBack) {
            factoryLayout.setVisibility(View.GONE);
        } else {
            factoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each layout maps to a tab number for switchTab; clicking the current tab does nothing
        // because switchTab returns early.
        switch (v.getId()) {
            case R.id.ll_dingyue:
                // 订阅
                switchTab(1);
                break;
            case R.id.ll_factory:
                // 返回
                getActivity().finish();
                break;
            case R.id.ll_personal:
                // 个人
                switchTab(2);
                break;
            case R.id.ll_system:
                // 系统
                switchTab(4);
                break;
            case R.id.ll_tuijian:
                // 推荐
                switchTab(3);
                break;
        }

    }

    /**
     * 隐藏所有fragment
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        // Pages are created lazily, so a page never opened is still null and has nothing to hide.
        if (subscribeFragment != null) {
            transaction.hide(subscribeFragment);
        }
        if (grFragment != null) {
            transaction.hide(grFragment);
        }
        if (tjFragment != null) {
            transaction.hide(tjFragment);
        }
        if (xtFragment != null) {
            transaction.hide(xtFragment);
        }
    }

    /**
     * Resets the four tab labels to black and then greens the one for i. For i outside 1..4, all
     * four stay black. The back label is not recoloured here.
     */
    public void setSelect(int i) {
        subscribeNameText.setTextColor(getResources().getColor(R.color.black));
        personalNameText.setTextColor(getResources().getColor(R.color.black));
        recommendNameText.setTextColor(getResources().getColor(R.color.black));
        systemNameText.setTextColor(getResources().getColor(R.color.black));

        switch (i) {
            case 1:
                subscribeNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 2:
                personalNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 3:
                recommendNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
            case 4:
                systemNameText.setTextColor(getResources().getColor(R.color.new_main_green));
                break;
        }
    }

    /**
     * 横竖屏切换或应用被回收时 恢复界面状态
     */
    private void restoreChildFragments(Bundle savedInstanceState) {
        // These tags must match the ones switchTab passes to add, or a recreated page would not be
        // found and a second copy would be added on the next switch.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("SubscribeTitleFragment");
        if (null != fragment) {
            subscribeFragment = (SubscribeTitleFragment) fragment;
        }
        Fragment grRestored = getChildFragmentManager().findFragmentByTag("MessageWebGRFragment");
        if (null != grRestored) {
            grFragment = (MessageWebGRFragment) grRestored;
        }
        Fragment tjRestored = getChildFragmentManager().findFragmentByTag("MessageWebTJFragment");
        if (null != tjRestored) {
            tjFragment = (MessageWebTJFragment) tjRestored;
        }

        Fragment xtRestored = getChildFragmentManager().findFragmentByTag("MessageWebXTFragment");
        if (null != xtRestored) {
            xtFragment = (MessageWebXTFragment) xtRestored;
        }

        // A fresh instance has mPosition 2, so a saved position of 2 returns early and keeps the
        // visibility the manager restored; the tab is coloured here for that case.
        int position = savedInstanceState.getInt("position", 1);
        setSelect(position);
        switchTab(position);

        hideBack = savedInstanceState.getBoolean("hideBack", hideBack);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * 切换页面
     */
    private void switchTab(int position) {
        // Re-selecting the current tab commits nothing and also skips setSelect, which is why
        // applyArguments and restoreChildFragments colour the label themselves.
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        // The hides and the show or add go into one transaction and take effect together when it
        // is committed.
        @SuppressLint("CommitTransaction") FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        setSelect(mPosition);

        // For example, with mPosition 1 and position 3, the subscribe page is hidden and the
        // recommended label turns green. On the first visit, a new page is added under tag
        // "MessageWebTJFragment". A later switch back to 1 hides that page and shows the existing
        // subscribe page.
        switch (mPosition) {
            case 1:
                if (subscribeFragment != null) {
                    transaction.show(subscribeFragment);
                } else {
                    subscribeFragment = SubscribeTitleFragment.newInstance();
                    transaction.add(R.id.fl_message_container, subscribeFragment, "SubscribeTitleFragment");
                }
                break;

            // 个人消息
            case 2:
                if (grFragment != null) {
                    transaction.show(grFragment);
                } else {
                    grFragment = MessageWebGRFragment.newInstance();
                    transaction.add(R.id.fl_message_container, grFragment, "MessageWebGRFragment");
                }
                break;
            // 推荐消息
            case 3:
                if (tjFragment != null) {
                    transaction.show(tjFragment);
                } else {
                    tjFragment = MessageWebTJFragment.newInstance();
                    transaction.add(R.id.fl_message_container, tjFragment, "MessageWebTJFragment");
                }
                break;
            // 系统消息
            case 4:
                if (xtFragment != null) {
                    transaction.show(xtFragment);
                } else {
                    xtFragment = MessageWebXTFragment.newInstance();
                    transaction.add(R.id.fl_message_container, xtFragment, "MessageWebXTFragment");
                }
                break;
        }
        // Lets the switch go through even after state has been saved, such as a click after
        // onSaveInstanceState; such a transaction is then left out of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics agent can pair them.
        MobclickAgent.onPageStart("MessageVipFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageVipFragment");
    }
}

/*
 * Hosts four child pages behind a bottom bar, plus an ll_factory button that closes the hosting
 * activity instead of switching pages. Every switch goes through showFragment, which hides all
 * known children, shows the chosen one or adds it lazily under a fixed tag, and recolors the bar
 * through setSelect. On a fresh start page 1 is shown first, and then the activity intent's index
 * extra may switch to another page. After recreation, restoreFragments re-links the children the
 * FragmentManager brought back and shows the saved page instead. The hideBack flag, taken from the
 * arguments or saved state, decides whether the ll_factory button is shown.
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
import com.umeng.analytics.MobclickAgent;

/**
 * 订阅
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    // 底部导航按钮
    private RelativeLayout dingyueLayout, personalLayout, tuijianLayout, systemLayout, factoryLayout;
    // 底部导航文字
    private TextView dingyueNameText, factoryNameText, personalNameText, tuijianNameText, systemNameText;
    private TextView dingyueText, personalText, tuijianText, systemText;

    private FragmentManager childFragmentManager;
    private SubscribeFragment subscribeFragment;
    private MessageWebGRFragment webGrFragment;
    private MessageWebTJFragment webTjFragment;
    private MessageWebXTFragment webXtFragment;
    private View rootView;
    /**
     * Page currently shown, 1 to 4. It starts at 2 so that the first showFragment(1) in
     * selectDefaultTab is not skipped by the equality check in showFragment.
     */
    private int mPosition = 2;
    private int index;
    private boolean hideBack = false;
    /**
     * Set when the fragment is recreated from saved state, so initData does not let the intent's
     * index override the restored page.
     */
    private boolean stateRestored = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        return rootView;
    }

    /**
     * The flag goes into the arguments and is read back only on a fresh start, in
     * selectDefaultTab.
     */
    public static MessageFragment newInstance(boolean hideBack) {
        Bundle bundle = new Bundle();
        MessageFragment fragment = new MessageFragment();
        bundle.putBoolean("hideBack", hideBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager must be set before initViews, since showFragment starts its
        // transactions on it.
        childFragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);

    }

    /**
     * hideBack is read here, before initData uses it to show or hide the ll_factory button.
     */
    private void selectDefaultTab() {
        setSelect(1);
        showFragment(1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", hideBack);
        }
    }

    /**
     * Stores the shown page and hideBack under the keys that restoreFragments reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", mPosition);
        outState.putBoolean("hideBack", hideBack);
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

        // Either branch sets hideBack and the shown page before initData runs.
        if (savedInstanceState == null) {
            selectDefaultTab();
        } else {
            stateRestored = true;
            restoreFragments(savedInstanceState);
        }
        initData();
    }




    /**
     * 初始化需要的数据
     */
    private void initData() {
        // Example: an index extra of 3 changes the page from 1 to 3. With no extra, the default 1
        // equals mPosition and showFragment returns at once.
        Intent intent = getActivity().getIntent();
        if (intent != null && !stateRestored) {
            index = intent.getIntExtra("index", 1);
            showFragment(index);
        }
        // When hideBack is true, the ll_factory button is removed from the layout, so it no longer
        // takes space or clicks.
        if (hideBack) {
            factoryLayout.setVisibility(View.GONE);
        } else {
            factoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Page numbers here match the cases in showFragment and setSelect. ll_factory finishes the
        // hosting activity rather than changing page.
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
        // Only children created so far are hidden; a null field means that page was never added.
        if (null != subscribeFragment)
            transaction.hide(subscribeFragment);
        if (null != webGrFragment)
            transaction.hide(webGrFragment);
        if (null != webTjFragment)
            transaction.hide(webTjFragment);
        if (null != webXtFragment)
            transaction.hide(webXtFragment);

    }

    /**
     * 设置底部按钮文字颜色，选中的为蓝色
     */
    public void setSelect(int i) {
        // All four page labels are reset first, so exactly one turns blue for 1 to 4 and none for
        // any other value. factoryNameText is never recolored.
        dingyueNameText.setTextColor(getResources().getColor(R.color.black));
        personalNameText.setTextColor(getResources().getColor(R.color.black));
        tuijianNameText.setTextColor(getResources().getColor(R.color.black));
        systemNameText.setTextColor(getResources().getColor(R.color.black));
        switch (i) {
            case 1:
                dingyueNameText.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                personalNameText.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                tuijianNameText.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 4:
                systemNameText.setTextColor(getResources().getColor(R.color.blue));
                break;
        }

    }

    /**
     * Tags must match those used by showFragment's add calls. Without this re-linking,
     * showFragment would add a second copy of a page the FragmentManager already restored.
     */
    private void restoreFragments(Bundle savedInstanceState) {

        Fragment fragment = getChildFragmentManager().findFragmentByTag("SubscribeFragment");
        if (fragment != null) {
            subscribeFragment = (SubscribeFragment) fragment;
        }

        fragment = getChildFragmentManager().findFragmentByTag("MessageWebGRFragment");
        if (fragment != null) {
            webGrFragment = (MessageWebGRFragment) fragment;
        }

        fragment = getChildFragmentManager().findFragmentByTag("MessageWebTJFragment");
        if (fragment != null) {
            webTjFragment = (MessageWebTJFragment) fragment;
        }

        fragment = getChildFragmentManager().findFragmentByTag("MessageWebXTFragment");
        if (fragment != null) {
            webXtFragment = (MessageWebXTFragment) fragment;
        }

        // A missing position key falls back to page 1.
        int position = savedInstanceState.getInt("position", 1);
        setSelect(position);
        showFragment(position);

        hideBack = savedInstanceState.getBoolean("hideBack", hideBack);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showFragment(int position) {
        // Asking for the page already shown does nothing, not even a recolor, since setSelect
        // comes after this check.
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Every linked child is hidden first so only the chosen one is shown after commit. A
        // position outside 1 to 4 leaves all of them hidden.
        hideAllFragments(fragmentTransaction);
        setSelect(mPosition);
        switch (mPosition) {
            case 1:
                if (null != subscribeFragment) {
                    fragmentTransaction.show(subscribeFragment);
                } else {
                    subscribeFragment = SubscribeFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_message_container, subscribeFragment, "SubscribeFragment");
                }
                break;
            case 2:
                if (null != webGrFragment) {
                    fragmentTransaction.show(webGrFragment);
                } else {
                    webGrFragment = MessageWebGRFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_message_container, webGrFragment, "MessageWebGRFragment");
                }
                break;
            case 3:
                if (null != webTjFragment) {
                    fragmentTransaction.show(webTjFragment);
                } else {
                    webTjFragment = MessageWebTJFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_message_container, webTjFragment, "MessageWebTJFragment");
                }
                break;
            case 4:
                if (null != webXtFragment) {
                    fragmentTransaction.show(webXtFragment);
                } else {
                    webXtFragment = MessageWebXTFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_message_container, webXtFragment, "MessageWebXTFragment");
                }
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the state was saved, at the cost
        // that such a change may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 统计需要
     */
    @Override
    public void onResume() {
        // Page timing for MessageFragment starts here and ends in onPause under the same name, so
        // both names must change together.
        super.onResume();
        MobclickAgent.onPageStart("MessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
    }
}

/*
 * Hosts two child fragments in one container and switches between them with tab titles and
 * underline indicators: position 1 is the "mine" page and position 2 is the price center. Startup
 * runs in a fixed order. onCreate registers for EventBus. onActivityCreated takes the child
 * fragment manager, then initViews binds the views and reads either the arguments or the saved
 * state, and initData picks the first tab. mPosition is the shared state that stops showFragment
 * from switching to the tab already shown. Children are created lazily, kept in fields and found
 * again by tag after recreation. The mine tab is gated by login and by the mineEnabled flag, which
 * a GuideDismissEvent turns back on.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.StyleVersionSwitchActivity;
import com.milevik.qixinginfo.beans.GuideDismissEvent;
import com.milevik.qixinginfo.beans.LoginRequiredEvent;
import com.milevik.qixinginfo.dialog.BaoJiaDengLuPopup;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅中心界面，在“我的精彩”和“价格中心”两个tab之间切换
 */
public class InformationVipFragment extends Fragment implements View.OnClickListener {

    /**
     * 最外层界面
     */
    private View rootView;

    /**
     * 界面1，我的精彩
     */
    private InformationMineFragment mineFragment;
    /**
     * 界面2，价格中心
     */
    private InformationPriceCenterFragment priceCenterFragment;

    /**
     * 1届面，我的精彩Tab
     */
    private LinearLayout mineTabLayout;
    /**
     * 2界面，价格中心Tab
     */
    private LinearLayout priceCenterTabLayout;
    /**
     * 版本切换按钮
     */
    private LinearLayout switchLayout;
    /**
     * 搜索栏
     */
    private LinearLayout searchLayout;
    /**
     * 当前显示的tab位置
     */
    private int mPosition = 0;
    /**
     * 界面1，我的精彩文字标题
     */
    private TextView mineTab;
    /**
     * 界面1，我的精彩底下绿色线
     */
    private LinearLayout mineIndicator;
    /**
     * 2界面，价格中心文字标题
     */
    private TextView priceCenterTab;
    /**
     * 2界面，价格中心底下绿色线
     */
    private LinearLayout priceCenterIndicator;
    /**
     * 登录弹窗
     */
    private BaoJiaDengLuPopup loginPopup;
    /**
     * 顶部返回按钮
     */
    private ImageView backButton;
    /**
     * 由其他界面跳转过来时传过来的，控制返回按钮是否可见，true表示不可见
     */
    private boolean hideBack = false;

    /**
     * 搜索提示文字
     */
    private TextView searchText;
    /**
     * 我的精彩tab是否可点击
     */
    private boolean mineEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            // The fragment registers here and unregisters in onDestroy, so both @Subscribe
            // handlers receive events for its whole lifetime; the isRegistered check prevents
            // registering it twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_subscribe_information, container, false);
        return rootView;
    }

    /**
     * 由其他界面跳转过来时的参数
     *
     * @param hideBack 由其他界面跳转过来时传过来的，控制返回按钮是否可见，传true为不可见
     */
    public static InformationVipFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        InformationVipFragment fragment = new InformationVipFragment();
        // The "hideBack" key written here is read back in setDefaultFragment.
        args.putBoolean("hideBack", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 界面初始化完成，初始化逻辑写在这里
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragmentManager must be assigned before initViews, because restoreState and showFragment
        // both use it.
        fragmentManager = getChildFragmentManager();
        initViews(savedInstanceState);
    }

    /**
     * 从参数中读取是否隐藏返回按钮
     */
    private void setDefaultFragment() {
        LogUtil.error("hxx", "--setDefaultFragment--");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent, the field keeps its current value, which is false unless it
            // was set earlier.
            hideBack = bundle.getBoolean("hideBack", hideBack);
        }
    }

    /**
     * 保存当前tab和返回按钮状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The "index" and "hideBack" values saved here are the ones restoreState reads after
        // recreation.
        outState.putInt("index", mPosition);
        outState.putBoolean("hideBack", hideBack);
    }

    /**
     * Binds the views and click listeners, then takes the back-button flag and tab from the
     * arguments on first creation or from the saved state on recreation, and finally runs
     * initData.
     */
    private void initViews(Bundle savedInstanceState) {//初始化界面
        backButton = rootView.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        mineTabLayout = rootView.findViewById(R.id.lin_mine);
        mineTabLayout.setOnClickListener(this);

        priceCenterTabLayout = rootView.findViewById(R.id.lin_price_center);
        priceCenterTabLayout.setOnClickListener(this);

        mineTab = rootView.findViewById(R.id.tv_mine);
        priceCenterTab = rootView.findViewById(R.id.tv_price_center);

        switchLayout = rootView.findViewById(R.id.lin_qiehuan);
        switchLayout.setOnClickListener(this);
        searchLayout = rootView.findViewById(R.id.lin_search);
        searchLayout.setOnClickListener(this);
        searchText = rootView.findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);

        mineIndicator = rootView.findViewById(R.id.lin_mine_line);
        priceCenterIndicator = rootView.findViewById(R.id.lin_price_line);

        if (savedInstanceState == null) {
            setDefaultFragment();
        } else {
            restoreState(savedInstanceState);
        }

        initData();
    }

    /**
     * Chooses the starting tab, applies the back-button visibility and disables the mine tab for
     * logged-out users; it must run after the views are bound, because showFragment styles the tab
     * views.
     */
    private void initData() {//初始化数据
        Intent intent = getActivity().getIntent();
        // A nonzero mPosition means restoreState has already shown a tab, so the intent extras are
        // not consulted again.
        if (mPosition != 0) {
            //已从保存的状态恢复tab，保持用户的选择
        } else if (intent != null) {
            // For example, a missing extra gives 2; an extra of 1 opens the mine tab for a
            // logged-in user, but the check below forces 2 when nobody is logged in.
            index = intent.getIntExtra("index", 2);
            //未登录界面，默认显示价格中心界面的index=2；
            if (!CommonUtil.isUserLogin()) {
                index = 2;
            }
            LogUtil.error("hxx", "--initData--index:" + index);
            showFragment(index);
        } else {
            showFragment(2);
        }

        // hideBack was already set in initViews, from the arguments or from the saved state,
        // before this method runs.
        if (hideBack) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        // Logged-out users start with the mine tab disabled; only a GuideDismissEvent sets
        // mineEnabled back to true.
        if (!CommonUtil.isUserLogin()) {
            mineEnabled = false;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                //返回上一页
                getActivity().finish();
                break;

            case R.id.lin_mine:
                //我的精彩，没登录的话弹出登录提示框
                if (!mineEnabled) {
                    break;
                }

                if (!CommonUtil.isUserLogin()) {
                    new YesNoPopup(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("您关注的精彩内容已为您保存，\n需要您授权登录")
                            .setOkText("去登录")
                            .setNoText("取消")
                            .setButtonsVisible(3)
                            .setListener(new ButtonPopup.ActionListener() {
                                // Only the OK button starts the login flow; the cancel and no
                                // buttons just close the popup.
                                @Override
                                public void onOk() {
                                    //登录跳转
                                    CommonUtil.startLoginByType(getActivity());
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onNo() {
                                }
                            })
                            .show();
                    break;
                }
                showFragment(1);
                break;

            case R.id.lin_price_center:
                //价格中心
                showFragment(2);
                break;

            case R.id.lin_qiehuan:
                //版本切换界面
                if (!CommonUtil.isUserLogin()) {//登录跳转
                    // The version switch also requires login; a logged-out tap goes straight to
                    // the login flow instead of the switch screen.
                    CommonUtil.startLoginByType(getActivity());
                    break;
                }
                Intent intentSwap = new Intent(getActivity(), StyleVersionSwitchActivity.class);
                startActivity(intentSwap);
                break;

            case R.id.tv_search:
            case R.id.lin_search:
                //搜索
                FragmentActivity activity = getActivity();
                // Returns early if the host activity is no longer alive, so the search screen is
                // never started from a dead activity.
                if (!AppUtils.isActivityAlive(activity)) {
                    return;
                }
                PublicSearchInputActivity.start(activity, 1, "");

                break;

        }
    }

    /**
     * 隐藏所有fragment的函数
     * 传递过来的transaction事务
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Each child may still be null because it is only created the first time its tab is shown;
        // every existing child is hidden so that only the selected one is shown afterwards.
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (priceCenterFragment != null) {
            transaction.hide(priceCenterFragment);
        }
    }

    /**
     * 把选中的tab的文字颜色与标识线改变
     */
    public void setSelect(int position) {
        //把所有tab恢复灰色
        mineTab.setTextColor(getResources().getColor(R.color.gray_666));
        mineTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        priceCenterTab.setTextColor(getResources().getColor(R.color.gray_666));

        //隐藏所有底部线，后面会显示选中的tab
        mineIndicator.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps each indicator's layout space, so the tabs do not shift
        // when the selection changes.
        priceCenterIndicator.setVisibility(View.INVISIBLE);

        // Any position other than 1 or 2 leaves both titles gray and both indicators hidden.
        switch (position) {
            case 1:
                //选中我的精彩tab
                mineTab.setTextColor(getResources().getColor(R.color.new_main_green));
                mineIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                //选中价格中心tab
                priceCenterTab.setTextColor(getResources().getColor(R.color.new_main_green));
                priceCenterIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 从保存的状态恢复fragment和选中的tab
     *
     * @param savedInstanceState 保存的状态
     */
    private void restoreState(Bundle savedInstanceState) {
        // After recreation the child manager already holds the restored children under these tags;
        // putting them back in the fields makes showFragment show them instead of adding second
        // copies.
        Fragment fm1 = fragmentManager.findFragmentByTag("InformationMineFragment");
        if (fm1 != null)
            mineFragment = (InformationMineFragment) fm1;
        Fragment fm2 = fragmentManager.findFragmentByTag("InformationPriceCenterFragment");
        if (fm2 != null)
            priceCenterFragment = (InformationPriceCenterFragment) fm2;
        // Falls back to the price center tab (2) when no index was saved.
        int index = savedInstanceState.getInt("index", 2);
        LogUtil.error("hxx", "--restore--index:" + index);
        showFragment(index);
        // hideBack is restored after the tab is shown; initData reads it only after this method
        // returns.
        hideBack = savedInstanceState.getBoolean("hideBack", hideBack);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * 弹出登录弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginRequiredEvent event) {
        // A non-null loginPopup means a popup was already created, so later events are ignored;
        // the field is cleared only in onDestroy.
        if (loginPopup == null) {
            Activity activity = getActivity();
            // The popup needs a live activity to attach to, so a missing, finishing or destroyed
            // activity skips it.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            loginPopup = new BaoJiaDengLuPopup(activity);
            new XPopup.Builder(activity).popupAnimation(PopupAnimation.NoAnimation).asCustom(loginPopup).show();
        }
    }

    /**
     * 清除我的精彩点击冻结
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDismissEvent event) {
        mineEnabled = true;
    }

    /**
     * 根据position显示fragment
     */
    private void showFragment(int position) {
        LogUtil.error("hxx", "--showOrHideFragment--position:" + position);
        // mPosition starts at 0, so the first call with 1 or 2 always switches; a call for the
        // current tab is a no-op.
        if (mPosition == position) {
            //已经是当前tab，不用切换
            return;
        }
        mPosition = position;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All children are hidden and then the selected one is shown or added, all in one
        // transaction, so a single commit swaps the visible page.
        hideFragments(transaction);
        setSelect(mPosition);
        switch (mPosition) {
            case 1:
                if (mineFragment != null) {
                    transaction.show(mineFragment);
                } else {
                    Intent intent = getActivity().getIntent();
                    // The "position_mine" extra (default 3) is read only when the child is first
                    // created; later switches reuse the same instance.
                    int position_mine = intent.getIntExtra("position_mine", 3);
                    mineFragment = InformationMineFragment.newInstance(position_mine);
                    transaction.add(R.id.fl_subscribe_information_container, mineFragment, "InformationMineFragment");
                }
                break;
            case 2:
                if (priceCenterFragment != null) {
                    transaction.show(priceCenterFragment);
                } else {
                    // Like the mine tab, the "position_price" extra (default 3) is used only when
                    // the price center child is first created.
                    priceCenterFragment = InformationPriceCenterFragment.newInstance(getActivity().getIntent().getIntExtra("position_price", 3));
                    transaction.add(R.id.fl_subscribe_information_container, priceCenterFragment, "InformationPriceCenterFragment");
                }
                break;

        }
        transaction.commitAllowingStateLoss();//切换fragment完成提交，在onSaveInstanceState()之后仍然可以提交事务
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start call here is paired with the end call in onPause, so the analytics record one
        // page visit per time the fragment is in the foreground.
        MobclickAgent.onPageStart("InformationVipFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InformationVipFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginPopup != null) {
            // The popup is dismissed and cleared together with the fragment, so it does not
            // outlive its host.
            loginPopup.dismiss();
            loginPopup = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;
    //初始显示的tab
    private int index;

}

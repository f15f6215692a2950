/*
 * Base activity that hides the support action bar and styles the status bar during onCreate.
 * Subclasses call initNavigationBar after setContentView to look up navigationBar by the id from
 * getNavigationBarId. It also answers NavigationBar's three right-button callbacks with empty
 * defaults that subclasses may override.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.view.NavigationBar;

/**
 * @Description Activity基类：隐藏ActionBar，设置状态栏，并提供NavigationBar
 */
public abstract class ThemeActivity extends AppCompatActivity implements NavigationBar.OnRightClickListener {

    //子类获取NavigationBar
    protected NavigationBar navigationBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs before the subclass's setContentView, so this styling happens before any
        // layout exists.
        super.onCreate(savedInstanceState);
        //隐藏APP原始toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //设置状态栏颜色
        setStatusBarTheme();
    }

    /**
     * 初始化 NavigationBar，需在setContentView之后调用
     *
     * @see #navigationBar
     */
    protected void initNavigationBar() {
        int navigationBarResId = getNavigationBarId();
        // An override that returns 0 skips the lookup, and navigationBar stays null.
        if (navigationBarResId == 0) {
            return;
        }

        //获取navigationBar
        navigationBar = (NavigationBar) findViewById(navigationBarResId);
    }

    protected int getNavigationBarId() {
        return R.id.navigationBar;
    }

    /**
     * 设置状态栏样式
     */
    protected void setStatusBarTheme() {
        // Subclasses may override this; onCreate calls it for every activity in this hierarchy.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_gray));
    }


    @Override
    public void onRightFirst() {

    }

    @Override
    public void onRightSecond() {

    }

    @Override
    public void onRightThird() {

    }

}

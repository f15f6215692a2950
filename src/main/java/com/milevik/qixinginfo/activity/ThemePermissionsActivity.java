/*
 * Abstract base on top of MPermissionsActivity. It styles the status bar with a light mode and the
 * main gray color, and uses R.id.navigationBar as the navigation bar id. It also gives subclasses
 * a hideKeyboard helper that closes the soft keyboard for a given view's window.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;

public abstract class ThemePermissionsActivity extends MPermissionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setStatusBarTheme() {
        //设置状态栏颜色
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_gray));
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        // The keyboard is closed for the window of the view passed in; flag 0 adds no extra hide
        // conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected int getNavigationBarId() {
        return R.id.navigationBar;
    }

}

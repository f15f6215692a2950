/*
 * Abstract base on top of MPermissionsActivity with the same members and bodies as
 * ThemePermissionsActivity. It styles the status bar, uses R.id.navigationBar for the navigation
 * bar, and gives subclasses the hideKeyboard helper.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;

public abstract class ThemePermissionsFragmentActivity extends MPermissionsActivity {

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
        // The keyboard is closed for the window of the view passed in, with no extra flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected int getNavigationBarId() {
        return R.id.navigationBar;
    }

}

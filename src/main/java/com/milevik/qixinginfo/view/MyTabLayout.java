/*
 * TabLayout that sets the minimum width of scrollable tabs to one sixth of the screen width in
 * both constructors, by writing a private TabLayout field through reflection.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class MyTabLayout extends TabLayout {
    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMinWidth();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMinWidth();
    }

    private void setTabMinWidth() {
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Integer division: a 1080 px wide screen gives 180 px.
        int minWidth = screenWidth / 6;
        try {
            Field filed = TabLayout.class.getDeclaredField("mScrollableTabMinWidth");
            filed.setAccessible(true);
            filed.set(this, minWidth);//mScrollableTabMinWidth
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

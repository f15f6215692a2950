/*
 * Hosts a single BillFragment in R.id.content_view. Before that, it sets a dark status bar mode
 * with the new_main_green color and pushes itself onto ActivityStack.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.fragment.BillFragment;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.LogUtil;

public class BillActivity extends FragmentActivity {
    private BillFragment billFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));
        ActivityStack.getInstance().push(this);
        billFragment=BillFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // replace is used so that, after the activity is recreated, a fragment restored into
        // content_view is swapped for this fresh instance.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_view,billFragment)
                .commit();
    }
}

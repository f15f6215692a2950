package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.fragment.PackageFragment;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.LogUtil;

/**
 * Wallet screen ("我的钱包"): hosts a single PackageFragment under a title bar with a back button,
 * and registers itself with ActivityStack like the other wallet screens.
 */
public class PackageActivity extends FragmentActivity implements View.OnClickListener {
    private PackageFragment packageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));
        ActivityStack.getInstance().push(this);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("我的钱包");
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        packageFragment = PackageFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view, packageFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

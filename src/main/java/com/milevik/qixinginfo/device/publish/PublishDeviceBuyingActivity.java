/*
 * Sets up the used-device purchase request form on top of the shared publish screen. It hides the
 * price and image sections and submits with release type "2" once validation passes.
 */
package com.milevik.qixinginfo.device.publish;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milevik.qixinginfo.bean.UsedDeviceBean;

/**
 * 求购设备发布页，复用 DevicePublishActivity。
 */
public class PublishDeviceBuyingActivity extends DevicePublishActivity {

    @Override
    protected void initView() {
        super.initView();
        showToast("买二手设备");
        etInfoContent.setHint("请填写您想要买的设备类型、型号规格、特点等信息");
        // Price and image inputs are hidden on this form, so only the parent's remaining fields
        // are shown.
        llDevPrice.setVisibility(View.GONE);
        llDeviceImages.setVisibility(View.GONE);
    }

    @Override
    protected void publish() {
        // validateInput returns true when the input is rejected, so publishing stops here.
        if (validateInput()) return;
        submitRelease("2", createSubmitCallback());
    }

    public static void launch(Context context) {
        // Same as launchWithDevice with no device bean.
        launchWithDevice(context, null);
    }

    public static void launchWithDevice(Context context, UsedDeviceBean bean) {
        Intent intent = new Intent(context, PublishDeviceBuyingActivity.class);
        fillIntentFromDevice(intent, bean);
        startActivitySafely(context, intent);
    }
}

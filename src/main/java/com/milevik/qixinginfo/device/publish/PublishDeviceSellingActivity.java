/*
 * Sets up the used-device sale form on top of the shared publish screen. It adds a required price
 * to the parent's validation and submits with release type "1"; the launch methods build an
 * explicit intent for this screen, optionally filled from a device bean.
 */
package com.milevik.qixinginfo.device.publish;

import android.content.Context;
import android.content.Intent;

import com.milevik.qixinginfo.bean.UsedDeviceBean;

/**
 * 出售设备发布页，复用 DevicePublishActivity，另需校验设备价格。
 */
public class PublishDeviceSellingActivity extends DevicePublishActivity {

    @Override
    protected void initView() {
        super.initView();
        showToast("卖二手设备");
        etInfoContent.setHint("请填写您要卖的设备类型、型号规格、特点等信息");
    }

    @Override
    protected boolean validateInput() {
        // True means invalid, so a failure in the parent's checks skips the price check.
        if (super.validateInput()) return true;
        String price = getPrice();
        // Rejects an empty price and the exact text "0"; "0.00" is not equal to "0" as a string
        // and passes here.
        return checkNotEmpty(price, "请输入设备价格") || checkNotEqual(price, "0", "请输入设备价格");
    }

    @Override
    protected void publish() {
        if (validateInput()) return;
        submitRelease("1", createSubmitCallback());
    }

    /**
     * 启动 PublishDeviceSellingActivity。
     */
    public static void launch(Context context) {
        launchWithDevice(context, null);
    }

    public static void launchWithDevice(Context context, UsedDeviceBean bean) {
        Intent intent = new Intent(context, PublishDeviceSellingActivity.class);
        fillIntentFromDevice(intent, bean);
        startActivitySafely(context, intent);
    }
}

/*
 * Broadcast receiver that does nothing but log the action of each intent it receives.
 */
package com.milevik.qixinginfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milevik.qixinginfo.util.LogUtil;

public class LockShowReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("devlog", "onReceive--" + intent.getAction().toString());
    }
}

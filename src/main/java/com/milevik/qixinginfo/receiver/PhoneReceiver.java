package com.milevik.qixinginfo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneReceiver extends BroadcastReceiver {
	Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
        this.mContext=context;
	}
}

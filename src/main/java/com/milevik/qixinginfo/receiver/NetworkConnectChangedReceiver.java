package com.milevik.qixinginfo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milevik.qixinginfo.beans.NetworkState;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.AppInfoUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络改变广播接收器
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    public int  flag          = 0;
    private int networkStatus = 0; //1代表没有活动网络，2代表网络不可用或正在故障转移

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean mIsUseOk= AppInfoUtil.isNetworkConnected(context);
        LogUtil.info("hxx","net--"+mIsUseOk);
        EventBus.getDefault().post(new NetworkState(mIsUseOk,1));
        ConnectivityManager connectionManager    =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo         mActiveNetworkInfo   = connectionManager .getActiveNetworkInfo();
        if (mActiveNetworkInfo == null) {
            flag = 1;
            networkStatus = 1;//网络已断开
        } else {
            if (!mActiveNetworkInfo.isAvailable() || mActiveNetworkInfo.isFailover()) {
                flag = 1;//没有网络
                networkStatus = 2;//有网络，但是连接有误
                LogUtil.info("hxx123","当前网络不可用flag+"+flag);
            }

            if(flag==1){
                //网络状态改变，则发生此变化
                EventBus.getDefault().post(new NetworkState(mIsUseOk,2));
            }
        }
    }
}

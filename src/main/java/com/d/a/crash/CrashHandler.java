/*
 * Handles each uncaught exception passed to it. If AppConfig.apiKey is null, it hands the
 * exception to the previous handler. Otherwise it notifies the CrashObservable's observers and
 * then does one of two things: forwards to the previous handler, or schedules the current activity
 * to reopen about a second later. On that second path it always ends the process. The previous
 * handler and the observable are fixed at construction.
 */
package com.d.a.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.sdk.AnalyticsSdk;
import com.app.sdk.SdkConfig;
import com.app.sdk.config.AppConfig;
import com.d.a.util.Logger;
import com.d.a.provider.RestartActivityProvider;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;

    private boolean shouldRestart = false;

    public CrashObservable observable;

    private static String TAG = "PGY_ExceptionHandler";

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler, CrashObservable observable){
        this.previousHandler = previousHandler;
        this.observable = observable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Read on every crash, so the restart setting at crash time picks the branch.
        shouldRestart =  CrashSubmitter.isRestartEnabled();
        if(AppConfig.apiKey == null) {
            Logger.log(TAG, "file path is error");
            previousHandler.uncaughtException(thread, throwable);
        }else {

            observable.notifyObservers(thread, throwable);
            if (!shouldRestart) {
                previousHandler.uncaughtException(thread, throwable);
            } else {
                // The relaunch target is the class of the activity that RestartActivityProvider
                // reports as current. The "crash" extra marks the relaunch, and
                // FLAG_ACTIVITY_NEW_TASK allows the start from outside an activity context.
                Intent intent = new Intent(AnalyticsSdk.mContext, RestartActivityProvider.getInstance().getCurrentActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("crash", true);
                PendingIntent restartIntent = null;
                // From Android 12 (API 31) a PendingIntent must declare mutability, so
                // FLAG_MUTABLE is used there; older versions get FLAG_ONE_SHOT.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    restartIntent = PendingIntent.getActivity(
                            AnalyticsSdk.mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    restartIntent = PendingIntent.getActivity(
                            AnalyticsSdk.mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                }

                AlarmManager am = (AlarmManager) AnalyticsSdk.mContext.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device; the alarm fires about
                // 1000 ms later, after the process has been killed below.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

            }
            // Both branches of this path end the process with exit status 10.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }


        // Reached only after the null-apiKey branch, because the other branch ends the process
        // first.
        if ( SdkConfig.getCustomExceptionHandler() != null){  //用户自定义的
            SdkConfig.getCustomExceptionHandler().uncaughtException(thread,throwable);
        }

    }



}

/*
 * Callback that CrashObservable invokes with the crashing thread and its throwable.
 */
package com.d.a.crash;

public interface CrashObserver {


    void onCrash(Thread thread, Throwable throwable);
}

/*
 * Keeps a duplicate-free, ordered list of crash observers and calls each one in the order it was
 * added when a crash is reported.
 */
package com.d.a.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashObservable {

    private List<CrashObserver> observers;

    public CrashObservable() {

        observers = new ArrayList<CrashObserver>();
    }

    public void addObserver(CrashObserver observer) {

        // contains compares with equals; a repeated observer is only logged, never added twice.
        if(!observers.contains(observer)) {
            observers.add(observer);
        }else {
            Log.d("PGY_PgyerObservable", "This observer is already attached.");
        }
    }


    public void notifyObservers(Thread thread, Throwable throwable) {

        // An exception thrown by one observer leaves this loop, so observers after it are not
        // called.
        for(CrashObserver observer : observers) {
            Log.d("PGY_PgyerObservable", "catch exception");
            observer.onCrash(thread, throwable);
        }
    }


}

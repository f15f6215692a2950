/*
 * Sends event codes to one static listener: 2, then 70, then 3 only on success. Nothing is sent
 * while no listener is set.
 */
package com.milevik.qixinginfo.hotfix.event;

public class PatchNotifier {

    private static Listener listener;

    interface Listener {

        void onEvent(int event);
    }

    public static void dispatchEvents(boolean success) {
        if (listener == null) {
            return;
        }
        listener.onEvent(2);
        listener.onEvent(70);
        if (success) {
            listener.onEvent(3);
        }
    }
}

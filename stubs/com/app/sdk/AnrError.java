package com.app.sdk;

import android.os.Looper;

import java.util.Map;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): the error that AnrWatchdog reports
 * for a stalled main thread, carrying the main thread's stack and, when asked, the stacks of the
 * threads whose names start with a prefix.
 */
public class AnrError extends Error {

    private final long durationMs;

    private AnrError(String message, long durationMs, StackTraceElement[] mainStack) {
        super(message);
        this.durationMs = durationMs;
        setStackTrace(mainStack);
    }

    public static AnrError createMainOnly(long durationMs) {
        Thread main = Looper.getMainLooper().getThread();
        return new AnrError("Application Not Responding for at least " + durationMs + " ms",
                durationMs, main.getStackTrace());
    }

    public static AnrError create(long durationMs, String prefix, boolean includeThreadDumps) {
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder message = new StringBuilder("Application Not Responding for at least ")
                .append(durationMs).append(" ms");
        if (includeThreadDumps) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                if (thread == main || !thread.getName().startsWith(prefix)) {
                    continue;
                }
                message.append("\n\"").append(thread.getName()).append("\" ").append(thread.getState());
                for (StackTraceElement element : entry.getValue()) {
                    message.append("\n    at ").append(element);
                }
            }
        }
        return new AnrError(message.toString(), durationMs, main.getStackTrace());
    }
}

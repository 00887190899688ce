/*
 * Measures the time from a stored base to a later timestamp. In debug builds with toasting
 * switched on, it posts an ElapsedToastTask to a lazily made main-looper handler, so callers on
 * any thread can use it.
 */
package com.ixneren.cn17k.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixneren.cn17k.CN17KApplication;

public class DebugToastTimer {
    private static long baseTime = 0L;
    private static boolean toastEnabled = false;
    private static Handler handler;

    public static void setBaseTime(long baseTimeMs) {
        baseTime = baseTimeMs;
    }

    /**
     * Call setBaseTime first; otherwise the base stays 0. For example, base 1000 and current 3500
     * show 2500.
     */
    public static void logElapsed(long currentTimeMs) {
        showElapsedToast(currentTimeMs - baseTime);
    }

    private static void showElapsedToast(long durationMs) {
        if (CN17KApplication.getApplication().isDebug() && toastEnabled) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new ElapsedToastTask(durationMs));
        }
    }
}

/*
 * Measures the span between startOpen and endOpen and, only when the application reports debug
 * mode and sIsShow is set, posts a toast showing that span to the main thread. startTime is one
 * shared static, so overlapping measurements overwrite each other.
 */
package com.ixneren.cn17k.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.library.utils.ToastUtil;

public class OpenBookTimeUtil {

    private static Handler sHandler;
    private static long startTime = 0;
    private static boolean sIsShow = false;

    public static void startOpen(long time) {
        startTime = time;
    }

    public static void endOpen(long time) {
        // Units are whatever the caller passes; without a prior startOpen, startTime is 0, so used
        // equals time.
        final long used = time - startTime;
        toast(used);
    }

    private static void toast(final long used) {
        if (CN17KApplication.getApplication().isDebug() && sIsShow) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showOnUi(GlobalConstants.getContext().getString(R.string.toast_start_use) + used
                            + GlobalConstants.getContext().getString(R.string.toast_end_seconds));
                }
            });
        }
    }
}

/*
 * Schedules DelayedShelfCheckTask 500 ms later on a Handler bound to the main looper, so that task
 * runs on the UI thread whichever thread calls run().
 */
package com.ixneren.cn17k.ui;

import android.os.Handler;
import android.os.Looper;

class DelayedRepaintTask implements Runnable {
    final ReadActivity activity;

    DelayedRepaintTask(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedShelfCheckTask(this), 500L);
    }
}

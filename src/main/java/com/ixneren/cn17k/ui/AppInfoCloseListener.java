/*
 * Closes the app-info screen on tap. In debug builds it first starts a DeviceInfoUploadTask on a
 * new thread, and the finish does not wait for that thread.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import com.ixneren.library.BaseApplication;

class AppInfoCloseListener implements View.OnClickListener {
    final AppInfoActivity activity;

    AppInfoCloseListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BaseApplication.getApplication().isDebug()) {
            Runnable runnable = new DeviceInfoUploadTask(this);
            new Thread(runnable).start();
        }
        activity.finish();
    }
}

/*
 * Runnable posted by BaiduSplashListener. It moves the listener's skip view into the manager's
 * plaqueLayout, pins it to the right edge and sets its margins from the screen width, like
 * GdtSkipViewTask does.
 */
package com.ixneren.cn17k.adview;

import android.widget.RelativeLayout;

import com.ixneren.cn17k.storage.StoragePaths;

class SplashLayoutTask implements Runnable {
    final BaiduSplashListener listener;

    SplashLayoutTask(BaiduSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Removing first keeps addView from failing when the skip view is already in plaqueLayout.
        this.listener.adController.plaqueLayout.removeView(this.listener.skipView);
        this.listener.adController.plaqueLayout.addView(this.listener.skipView);
        RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) this.listener.skipView.getLayoutParams();
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A width of 800 gives 30 px top and right margins; 900 or more gives 50.
        if (StoragePaths.getApp().getScreenWidth() < 900) {
            skipParams.setMargins(0, 30, 30, 0);
        } else {
            skipParams.setMargins(0, 50, 50, 0);
        }
        this.listener.skipView.setLayoutParams(skipParams);
    }
}

/*
 * A Handler for the splash activity that opens the shelf screen when it receives message 273.
 */
package com.ixneren.cn17k.ui;

import android.os.Handler;
import android.os.Message;

class FlashHandler extends Handler {
    final FlashActivity flashActivity;

    FlashHandler(FlashActivity activity) {
        this.flashActivity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 273:
                // Skips the start when the activity is already finishing or isSplashClicked is
                // set, which keeps this message from starting the shelf again.
                if (!this.flashActivity.isFinishing() && !this.flashActivity.isSplashClicked) {
                    this.flashActivity.startShelfActivity();
                }
        }

    }
}

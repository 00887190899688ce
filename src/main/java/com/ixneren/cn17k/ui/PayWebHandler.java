/*
 * Handler bound to the given Looper that finishes PayWebActivity when it receives a message whose
 * what is 36864; every other message is ignored.
 */
package com.ixneren.cn17k.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PayWebHandler extends Handler {
    final  PayWebActivity activity;

    PayWebHandler(PayWebActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 36864:
                activity.finish();
                break;
            default:
                break;
        }
    }
}

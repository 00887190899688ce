/*
 * Handles a click on the splash skip image by broadcasting message code 273 through MessageCenter,
 * the same code used for splash dismissal, failure and timeout.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;

import com.ixneren.library.msg.MessageCenter;

class SkipClickListener implements View.OnClickListener {
    final GdtAdController owner;

    SkipClickListener(GdtAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Message sendMsg = Message.obtain();
        sendMsg.what = 273;
        MessageCenter.broadcast(sendMsg);
    }
}

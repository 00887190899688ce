/*
 * Skip button listener for the splash ad. The click ends the splash through the message center
 * rather than through the owner, which is kept but never read here.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;

import com.ixneren.library.msg.MessageCenter;

/**
 * Every click broadcasts message 273, the same message the splash end paths send.
 */
class BaiduSkipClickListener implements View.OnClickListener {
    final BaiduAdManager owner;

    BaiduSkipClickListener(BaiduAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Message sendMsg = Message.obtain();
        sendMsg.what = 273;
        MessageCenter.broadcast(sendMsg);
    }
}

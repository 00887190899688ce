/*
 * Runnable that broadcasts message code 273 only while the manager's adAvailable flag is still
 * true, meaning no splash click, presentation or failure has cleared it.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;

import com.ixneren.library.msg.MessageCenter;

class BaiduTimeoutTask implements Runnable {
    final BaiduAdManager owner;

    BaiduTimeoutTask(BaiduAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.adAvailable) {
            Message onTimeoutMsg = Message.obtain();
            onTimeoutMsg.what = 273;
            MessageCenter.broadcast(onTimeoutMsg);
        }
    }
}

/*
 * Runnable that, when run, broadcasts a Message with what 273 through MessageCenter, but only
 * while its JuxiaoAdLoader owner still has adPending set.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;

import com.ixneren.library.msg.MessageCenter;

class AdTimeoutTask implements Runnable {
    final JuxiaoAdLoader owner;

    AdTimeoutTask(JuxiaoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adPending) {
            Message message = Message.obtain();
            message.what = 273;
            MessageCenter.broadcast(message);
        }
    }
}

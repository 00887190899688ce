/*
 * Listener for the splash's skip image. Ending the splash rests entirely on whatever handles the
 * broadcast message.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;

import com.ixneren.library.msg.MessageCenter;

/**
 * Close button handler. It broadcasts what=273 only and leaves owner.adPending and the container
 * untouched.
 */
class JuxiaoCloseClickListener implements View.OnClickListener {

    final JuxiaoAdLoader owner;
    JuxiaoCloseClickListener(JuxiaoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Message message = Message.obtain();
        message.what = 273;
        MessageCenter.broadcast(message);
    }
}

/*
 * Splash timeout that broadcasts message code 273 only if splashPending is still true, meaning
 * neither onADPresent nor a splash-time onNoAD has run.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;

import com.ixneren.library.msg.MessageCenter;

class GdtTimeoutTask implements Runnable {
    final GdtAdController owner;

    GdtTimeoutTask(GdtAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.splashPending) {
            Message onSplashErrorMsg = Message.obtain();
            onSplashErrorMsg.what = 273;
            MessageCenter.broadcast(onSplashErrorMsg);
        }
    }
}

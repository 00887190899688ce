/*
 * Runnable that loadSpread posts to the main looper 5000 ms after starting the splash load; when
 * it runs, it broadcasts a message with what 273 through MessageCenter unless the owner's
 * autoDismiss flag has been cleared.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;

import com.ixneren.library.msg.MessageCenter;

class AutoDismissTask implements Runnable {

    final InMobiPlaqueAd owner;

    AutoDismissTask(InMobiPlaqueAd owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // autoDismiss is cleared only by PlaqueImageClickListener, so a tap on the splash image
        // suppresses this broadcast.
        if (owner.autoDismiss) {
            Message message = Message.obtain();
            message.what = 273;
            MessageCenter.broadcast(message);
        }
    }
}

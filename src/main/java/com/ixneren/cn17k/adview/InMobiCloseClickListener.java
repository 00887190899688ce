/*
 * Close button listener for the InMobi plaque ad. Each click broadcasts what=273 through the
 * message center; the owner is kept but never read here.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;

import com.ixneren.library.msg.MessageCenter;

/**
 * Broadcasts the same close message as AutoDismissTask, whatever the value of autoDismiss.
 */
class InMobiCloseClickListener implements View.OnClickListener {
    final InMobiPlaqueAd owner;

    InMobiCloseClickListener(InMobiPlaqueAd owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Message message = Message.obtain();
        message.what = 273;
        MessageCenter.broadcast(message);
    }
}

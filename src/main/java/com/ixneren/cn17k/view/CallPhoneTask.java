/*
 * Places a phone call to the stored number by starting an ACTION_CALL intent with a tel: URI on
 * the controller's context, dialing directly instead of opening the dialer.
 */
package com.ixneren.cn17k.view;

import android.content.Intent;
import android.net.Uri;

class CallPhoneTask implements Runnable {
    final WebViewController controller;
    final String telNumber;

    CallPhoneTask(WebViewController controller, String telNumber) {
        this.controller = controller;
        this.telNumber = telNumber;
    }

    @Override
    public void run() {
        controller.mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNumber)));

    }
}

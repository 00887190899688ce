/*
 * Sends a tap to the activity's handleExit.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class ReadActionClickListener implements View.OnClickListener {
    final ReadActivity activity;

    ReadActionClickListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleExit();
    }
}

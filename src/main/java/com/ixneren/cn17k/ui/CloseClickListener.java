/*
 * Closes the reader window through the FBReaderApp singleton on tap.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class CloseClickListener implements View.OnClickListener {
    final ReadActivity activity;

    CloseClickListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FBReaderApp.Instance().closeWindow();
    }
}

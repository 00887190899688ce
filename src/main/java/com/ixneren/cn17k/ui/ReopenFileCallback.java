/*
 * Reopens a file in the reader. When its repaint hook runs, it puts the given intent on the
 * activity, clears the current reader model, opens the file with the activity's postponed-init
 * action and repaints the view widget.
 */
package com.ixneren.cn17k.ui;

import android.content.Intent;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

class ReopenFileCallback implements ReadActivity.RepaintCallback {
    final ReadActivity activity;
    final Intent intent;
    final ZLFile file;

    ReopenFileCallback(ReadActivity activity, Intent intent, ZLFile file) {
        this.activity = activity;
        this.intent = intent;
        this.file = file;
    }

    @Override
    public void repaint() {
        activity.setIntent(intent);
        ((FBReaderApp) FBReaderApp.Instance()).Model = null;
        ZLApplication.Instance().openFile(file, activity.getPostponedInitAction());
        ZLApplication.Instance().getViewWidget().repaint();
    }
}

/*
 * Resumes the reader's current view by calling FBView.onResume; the current view must be an
 * FBView, or the cast throws.
 */
package com.ixneren.cn17k.ui;

import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.zlibrary.core.application.ZLApplication;

class ViewResumeTask implements Runnable {
    final ReadActivity activity;

    ViewResumeTask(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((FBView) ZLApplication.Instance().getCurrentView()).onResume();
    }
}

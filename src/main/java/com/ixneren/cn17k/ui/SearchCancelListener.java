/*
 * Reopens the stored popup panel, by id, when a system search is cancelled. It then unregisters
 * itself, so later cancels do not reach it.
 */
package com.ixneren.cn17k.ui;

import android.app.SearchManager;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

class SearchCancelListener implements SearchManager.OnCancelListener {
    final ReadActivity activity;
    final ZLApplication.PopupPanel panel;
    final FBReaderApp app;
    final SearchManager manager;

    SearchCancelListener(ReadActivity activity, ZLApplication.PopupPanel panel, FBReaderApp fbReader, SearchManager searchManager) {
        this.activity = activity;
        this.panel = panel;
        this.app = fbReader;
        this.manager = searchManager;
    }

    @Override
    public void onCancel() {
        // With no panel, the cancel only unregisters the listener.
        if (panel != null) {
            app.showPopup(panel.getId());
        }
        manager.setOnCancelListener(null);
    }
}

/*
 * Repaints the reader's view widget once a chapter jump started by ChapterSeekListener calls back.
 */
package com.ixneren.cn17k.ui;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ChapterJumpCallback implements ReadActivity.RepaintCallback {
    final ChapterSeekListener owner;
    final FBReaderApp app;

    ChapterJumpCallback(ChapterSeekListener owner, FBReaderApp fbReader) {
        this.owner = owner;
        this.app = fbReader;
    }

    @Override
    public void repaint() {
        app.getViewWidget().repaint();
    }
}

/*
 * Jumps the open plain-text book to a chapter chosen by seek-bar position. Nothing happens while
 * dragging; on release the position becomes a percentage, the reader maps it to a chapter, and
 * ChapterJumpCallback repaints.
 */
package com.ixneren.cn17k.ui;

import android.widget.SeekBar;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;

class ChapterSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadActivity activity;

    ChapterSeekListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        // Only ZL17KPlainTxtFile books go on, and the cast below relies on such a file always
        // belonging to an M17kPlainTxtBook.
        if (fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model
                .Book.File != null && fbReader.Model.Book.File instanceof ZL17KPlainTxtFile) {
            M17kPlainTxtBook txtBook = (M17kPlainTxtBook) fbReader.Model.Book;

            ChapterJumpCallback chapterJumpCallback = new ChapterJumpCallback(this, fbReader);
            // Multiplying before dividing keeps integer precision: progress 37 of max 200 gives
            // 3700 / 200 = 18 percent. getMax() must be nonzero.
            int percent = 100 * seekBar.getProgress() / seekBar.getMax();
            txtBook.getReader().gotoChapter(txtBook.getReader()
                    .getChapterByPercent(percent), chapterJumpCallback);
        }
    }
}

/*
 * Moves the open plain-text book to its previous chapter on tap, and PrevChapterCallback resyncs
 * the seek bar afterwards. At the first chapter it shows a toast instead.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.SeekBar;

import com.ixneren.library.utils.ToastUtil;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class PrevChapterClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final SeekBar seekBar;

    PrevChapterClickListener(ReadActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        // A null model, or any book other than an M17kPlainTxtBook, makes the tap do nothing.
        if (fbReader.Model != null && fbReader.Model.Book instanceof M17kPlainTxtBook) {
            if (fbReader.Model.Book instanceof M17kPlainTxtBook) {
                M17kPlainTxtBook txtBook = (M17kPlainTxtBook) fbReader.Model.Book;
                if (txtBook.getReader().hasPreviousChapter()) {
                    PrevChapterCallback chapterJumpCallback = new PrevChapterCallback(this, txtBook);
                    txtBook.getReader().gotoPreChapter(chapterJumpCallback);
                } else {
                    // On this path no chapter move or seek-bar update happens.
                    ToastUtil.showOnUi("已经是第一页了！");
                }
            }
        }
    }
}

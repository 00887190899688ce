/*
 * Moves the open plain-text book to its next chapter on tap. If there is no next chapter, the
 * menus are dismissed. After a jump, NextChapterCallback updates this listener's seek bar.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.SeekBar;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class NextChapterClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final SeekBar seekBar;

    NextChapterClickListener(ReadActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        // instanceof is false for a null Book, so other book types and an empty model fall through
        // with no action.
        if (fbReader.Model != null && fbReader.Model.Book instanceof M17kPlainTxtBook) {
            if (fbReader.Model.Book instanceof M17kPlainTxtBook) {
                M17kPlainTxtBook txtBook = (M17kPlainTxtBook) fbReader.Model.Book;
                if (txtBook.getReader().hasNextChapter()) {
                    NextChapterCallback chapterJumpCallback = new NextChapterCallback(this, txtBook);
                    // The seek bar is updated only from the callback, after the reader has moved.
                    txtBook.getReader().gotoNextChapter(chapterJumpCallback);
                } else {
                    activity.dismissMenus();
                }
            }
        }
    }
}

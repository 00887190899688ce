/*
 * After a previous-chapter jump, sets the owner's seek bar to the reader's new read percentage,
 * scaled to the bar's range.
 */
package com.ixneren.cn17k.ui;

import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class PrevChapterCallback implements ReadActivity.RepaintCallback {
    final PrevChapterClickListener owner;
    final M17kPlainTxtBook book;

    PrevChapterCallback(PrevChapterClickListener owner, M17kPlainTxtBook txtBook) {
        this.owner = owner;
        this.book = txtBook;
    }

    @Override
    public void repaint() {
        // For example, 10 percent on a bar with a max of 1000 gives 10 * 1000 / 100 = 100; any
        // throwable is printed and swallowed.
        try {
            int progress = book.getReader().getReadPercent() * owner.seekBar.getMax() / 100;
            owner.seekBar.setProgress(progress);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

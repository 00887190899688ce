/*
 * After a next-chapter jump, moves the owner's seek bar to the reader's new read percentage,
 * scaled to the bar's range.
 */
package com.ixneren.cn17k.ui;

import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class NextChapterCallback implements ReadActivity.RepaintCallback {

    final NextChapterClickListener owner;
    final M17kPlainTxtBook book;

    NextChapterCallback(NextChapterClickListener owner, M17kPlainTxtBook txtBook) {
        this.owner = owner;
        this.book = txtBook;
    }

    @Override
    public void repaint() {
        try {
            // For example, 45 percent with a max of 200 gives 45 * 200 / 100 = 90; any throwable
            // is printed and swallowed.
            int progress = book.getReader().getReadPercent() * owner.seekBar.getMax() / 100;
            owner.seekBar.setProgress(progress);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

/*
 * Handles taps on the chapter list of BookChaptersActivity. It looks up the tapped row in the
 * activity's chapterAdapter and passes the activity's book and that chapter to the shared
 * TryReadManager instance.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.chapters.TryReadManager;

/**
 * Opens the tapped chapter through TryReadManager.
 */
class ChapterItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BookChaptersActivity chaptersActivity;

    ChapterItemClickListener(BookChaptersActivity activity) {
        this.chaptersActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is resolved against chapterAdapter, so the adapter must hold the same rows
        // the list shows. A null item from the adapter is ignored.
        Chapter chapter = (Chapter)this.chaptersActivity.chapterAdapter.getItem(position);
        // id "-1" marks a volume header row
        if (chapter != null && !chapter.getId().equals("-1")) {
            TryReadManager.getInstance().tryRead(this.chaptersActivity.book, chapter, null);
        }

    }
}

/*
 * Launches BookChaptersActivity for the given shelf book and chapter, restoring the system status
 * bar before the new activity starts.
 */
package com.ixneren.cn17k.ui;

import android.content.Intent;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ShelfItemBook;

class OpenChaptersTask implements Runnable {
    final ReadActivity activity;
    final ShelfItemBook shelfBook;
    final Chapter chapter;

    OpenChaptersTask(ReadActivity activity, ShelfItemBook shelfBook, Chapter chapter) {
        this.activity = activity;
        this.shelfBook = shelfBook;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        activity.showSystemStatusBar();
        // The intent is built from the application context but started from the activity.
        Intent intent = BookChaptersActivity.createIntent(activity.getApplicationContext(),
                shelfBook, chapter);
        activity.startActivity(intent);
    }
}

/*
 * Handles chapter-list load results by comparing the reported bookId with the shelf book of the
 * book open in the singleton reader.
 */
package com.ixneren.cn17k.ui;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.chapters.ChapterManager;

import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ChapterLoadedCallback implements ChapterManager.ChapterLoadListener {
    final ReadActivity activity;

    ChapterLoadedCallback(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<Volume> volumes, String bookId, String msg) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();

        // Model, Book, File and shelf book are each checked in turn, because any of them may be
        // null when no book is open.
        if (fbReader.Model != null && fbReader.Model.Book != null &&
                fbReader.Model.Book.File != null && fbReader.Model.Book.File.getShelfBook() != null) {
            ShelfItemBook shelfBook = fbReader.Model.Book.File.getShelfBook();
            // TextUtils.isEmpty guards the equals call, so a null or empty stored id never counts
            // as a match.
            if (shelfBook != null && !TextUtils.isEmpty(shelfBook.getBookId()) && shelfBook.getBookId().equals(bookId)) {
            }
        }
    }
}

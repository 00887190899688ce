/*
 * Runs on the reader's background looper and loads data the reader needs for a shelf book. For
 * message 1 it fetches the book detail into chapterInfo and posts message 8203 to the UI handler.
 * It then sets readMode from the auto-buy flag stored on the shelf, and for Type_IxneRen books it
 * may override that value from the server while enabled is false. After handling any message, the
 * background thread is stopped.
 */
package com.ixneren.cn17k.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.j256.ormlite.dao.Dao;

class ReadBookLoadHandler extends Handler {
    final ReadActivity.BackgroundThread readerHelper;

    ReadBookLoadHandler(ReadActivity.BackgroundThread thread, Looper looper) {
        super(looper);
        this.readerHelper = thread;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages other than 1 do no work and go straight to stopThread.
        if (message.what == 1) {
            ShelfItemBook shelfBook = (ShelfItemBook)message.obj;
            // A null book stops the thread here and returns.
            if (shelfBook == null) {
                this.readerHelper.stopThread();
                return;
            }

            try {
                // The detail is keyed by the activity's bookId. When that id is empty, the fetch
                // is skipped but 8203 is still posted.
                if (!TextUtils.isEmpty(this.readerHelper.readActivity.bookId)) {
                    this.readerHelper.readActivity.chapterInfo = VolumeRepository.fetchBookDetail(this.readerHelper.readActivity.bookId, -1, -1);
                }

                if (this.readerHelper.readActivity.handler != null) {
                    // A network or UI error thrown by the fetch skips this notification, and the
                    // other steps still run.
                    this.readerHelper.readActivity.handler.sendMessage(this.readerHelper.readActivity.handler.obtainMessage(8203));
                }
            } catch (NetErrorException e) {
                e.printStackTrace();
            } catch (UIErrorMsgException e) {
                e.printStackTrace();
            }

            // The rest of the steps key on the shelf book's own id, not on the activity's bookId.
            String bookId = shelfBook.getBookId();
            Dao<ShelfItemBook, String> dao = StoragePaths.getApp().getDataHelper().getShelfDao();

            try {
                ShelfItemBook storedBook = dao.queryForId(bookId);
                if (storedBook != null) {
                    // The stored flag is applied first so that the server value below can replace
                    // it. Any database error leaves readMode as it was.
                    this.readerHelper.readActivity.readMode = storedBook.getAutoBuyNextFlag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!this.readerHelper.readActivity.enabled && shelfBook.getBookType() == IBookbase.BookType.Type_IxneRen) {
                try {
                    String autoBuyStatus = ContentService.fetchAutoBuyStatus(bookId);
                    // Only a non-null, non-empty server answer changes readMode. The answer is
                    // parsed as a decimal integer.
                    if (autoBuyStatus != null && !autoBuyStatus.equals("")) {
                        this.readerHelper.readActivity.readMode = Integer.parseInt(autoBuyStatus);
                    }
                } catch (UIErrorMsgException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after every message, including failed loads, so the thread is stopped exactly
        // once per message.
        this.readerHelper.stopThread();
    }
}

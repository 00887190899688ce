/*
 * An Android Service whose lifetime bounds a ServiceThread: the thread is created and started in
 * onCreate and stopped in onDestroy. Each bind returns a DownloadBinder that wraps this service.
 * checkDownloadingTask is package-private and asks the thread for the per-book state.
 */
package com.ixneren.cn17k.chapters.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixneren.cn17k.aidl.DownloadState;

/**
 * The background chapter download service. Its ServiceThread restores the stored download tasks
 * when the service is created and runs them; clients talk to it through DownloadBinder.
 */
public class ChapterDownloadManager extends Service {

    ServiceThread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new ServiceThread(this);
        thread.startWork();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call builds a new binder, and all of them share this service and its thread.
        return new DownloadBinder(this);
    }

    @Override
    public void onDestroy() {
        // The check covers onDestroy running when no thread was ever created.
        if (thread != null) {
            thread.stopWork();
        }
        super.onDestroy();
    }

    /**
     * The book's download state, or null when the book has no download session.
     */
    DownloadState checkDownloadingTask(String bookId) {
        // Also null when the thread does not exist yet.
        return thread != null ? thread.getDownloadState(bookId) : null;
    }
}

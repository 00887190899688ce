/*
 * Serializes control requests for the download service on one looper thread, so adding, pausing,
 * cancelling and removing sessions never run at the same time as each other. The quit message
 * saves every downloading and paused session, stops downloading, empties all three session maps
 * and then quits the thread.
 */
package com.ixneren.cn17k.chapters.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.library.utils.LogUtil;

/**
 * Runs on the service thread's looper. ServiceThread's MSG_ codes pick the operation, and obj
 * carries a bookId or a DownloadTask.
 */
class ThreadMessageHandler extends Handler {
    final ServiceThread thread;

    ThreadMessageHandler(final ServiceThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case ServiceThread.MSG_REMOVE:
            thread.removeSession((String)msg.obj);
            break;

        case ServiceThread.MSG_ADD_TASK:
            thread.addDownloadTask((DownloadTask)msg.obj);
            break;

        case ServiceThread.MSG_DELETE:
            thread.cancelDownloadNow((String)msg.obj);
            break;

        case ServiceThread.MSG_PAUSE:
            thread.pauseDownload((String)msg.obj);
            break;

        case ServiceThread.MSG_QUIT:
            LogUtil.d("DownloadSerivce", "MSG_SAVE");
            // The lock is held across the saves and clears, so the worker cannot pick up or move a
            // session partway through.
            thread.lock.lock();

            for (String bookId : thread.downloadingSessions.keySet()) {
                BookDownloadTask session = thread.downloadingSessions.get(bookId);

                if (null != session) {
                    thread.saveDataInWorker(session);
                    LogUtil.d("DownloadService", "保存在正在下载任务..");
                }
            }

            for (String bookId : thread.pausedSessions.keySet()) {
                BookDownloadTask session = thread.pausedSessions.get(bookId);

                if (null != session) {
                    thread.saveDataInWorker(session);
                    LogUtil.d("DownloadService", "保存在正在暂停任务..");
                }
            }

            // The maps are emptied and workHandler is nulled only after both save loops have run
            // over the sessions.
            thread.stopDownload();
            thread.pausedSessions.clear();
            thread.downloadingSessions.clear();
            thread.activeSessions.clear();
            thread.workHandler = null;
            thread.lock.unlock();
            thread.quit();

            break;

        case ServiceThread.MSG_INIT:
            thread.restoreTasks();
            break;

        default:
            break;
        }
    }

}

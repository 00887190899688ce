/*
 * Implements the remote download interface by turning each call into a message posted to the
 * manager's service thread, so callers never touch session state directly. Most calls return 0
 * once the request is posted, and do nothing when no thread exists. Cancel and pause return 1 in
 * that case, or when bookId is null. Status queries read state through the thread or the manager
 * and map it to small integer codes.
 */
package com.ixneren.cn17k.chapters.download;

import android.os.RemoteException;

import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.IRemoteService;
import com.ixneren.library.utils.LogUtil;

class DownloadBinder extends IRemoteService.Stub {
    final ChapterDownloadManager manager;

    DownloadBinder(final ChapterDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public int addTask(DownloadTask task) throws RemoteException {
        // The return value is 0 whether or not a thread existed to take the task.
        if (null != manager.thread) {
            manager.thread.postAddTask(task);
        }
        return 0;
    }

    @Override
    public int cancelTask(String bookId) throws RemoteException {
        if (null != manager.thread && null != bookId) {
            manager.thread.postDeleteBook(bookId);
            return 0;
        }

        return 1;
    }

    @Override
    public int removeBookDownload(String bookId) throws RemoteException {
        // Posts a removal of the book's session and always returns 0.
        if (null != manager.thread) {
            manager.thread.postRemoveBook(bookId);
        }
        return 0;
    }

    @Override
    public int stopWork() throws RemoteException {
        // Stops the worker thread and always returns 0.
        if (null != manager.thread) {
            LogUtil.d("DownloadService", "stopWork0..");
            manager.thread.stopWork();
        }
        return 0;
    }

    @Override
    public int pauseTask(String bookId) throws RemoteException {
        // Only a non-null bookId is posted, so pausing an unknown book still returns 0 once the
        // thread exists.
        if (null != manager.thread && null != bookId) {
            manager.thread.postPauseBook(bookId);
            return 0;
        }

        return 1;
    }

    /**
     * Reports the book's download state: 1 while it is downloading or waiting, 2 when paused, otherwise 0.
     */
    @Override
    public int getDownloadStatus(String bookId) throws RemoteException {
        int result = 0;
        if (null != manager.thread && null != bookId) {
            DownloadState state = manager.thread.getDownloadState(bookId);

            if (null != state) {
                if (state.isDownloading() || state.isWaiting()) {
                    result = 1;
                } else if (state.isPaused()) {
                    result = 2;
                }
            }
        }

        return result;
    }

    @Override
    public DownloadState getTaskState(String bookId) throws RemoteException {
        // Returns whatever the manager finds for the book; no thread check is made here.
        return manager.checkDownloadingTask(bookId);
    }

    @Override
    public int queueBookDownload(final String bookId, String bookName) throws RemoteException {
        // A book the manager already knows returns -1 without posting anything. Otherwise a
        // request for all free chapters is queued, and 0 is returned even when no thread exists.
        boolean fromDownloading = manager.checkDownloadingTask(bookId) != null;
        if (fromDownloading) {//已存在下载列表中
            return -1;
        }
        //不在下载列表中，则将其添加进去
        DownloadTask downloadTask = new DownloadTask(bookId, bookName);
        downloadTask.isDownloadAllFreeChapters = true;
        if (null != manager.thread) {
            LogUtil.e("DownloadService", "开始下载：" + bookName);
            manager.thread.postAddTask(downloadTask);
        }
        return 0;
    }

    @Override
    public int createTaskWithCount(String bookId, String bookName, int count) throws RemoteException {
        DownloadTask downloadTask = new DownloadTask(bookId, bookName);
        // Asks for a fixed number of chapters instead of every free chapter.
        downloadTask.forceDownloadChapterCount = count;
        downloadTask.isDownloadAllFreeChapters = false;
        if (null != manager.thread) {
            manager.thread.postAddTask(downloadTask);
        }
        return 0;
    }

    @Override
    public int isChapterDownloading(String bookId, String chapterId) throws RemoteException {
        if (null != manager.thread) {
            LogUtil.d("DownloadService", "stopWork..");
            // Maps true to 0 and false to -1; -1 is also returned when there is no thread.
            return manager.thread.isChapterDownloading(bookId, chapterId) ? 0 : -1;
        } else {
            return -1;
        }
    }

}

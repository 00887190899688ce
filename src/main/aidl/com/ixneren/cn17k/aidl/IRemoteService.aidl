// The chapter download service's binder (chapters.download.DownloadBinder implements it).
package com.ixneren.cn17k.aidl;

import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.DownloadState;

interface IRemoteService {
    int addTask(in DownloadTask task);
    int cancelTask(String bookId);
    int removeBookDownload(String bookId);
    int stopWork();
    int pauseTask(String bookId);
    int getDownloadStatus(String bookId);
    DownloadState getTaskState(String bookId);
    int queueBookDownload(String bookId, String bookName);
    int createTaskWithCount(String bookId, String bookName, int count);
    int isChapterDownloading(String bookId, String chapterId);
}

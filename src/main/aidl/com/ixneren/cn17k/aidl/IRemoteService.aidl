// The chapter download service's binder (chapters.download.DownloadBinder implements it).
package com.ixneren.cn17k.aidl;

import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.DownloadState;

interface IRemoteService {
    int updateTask(in DownloadTask task);
    int cancelTask(String bookId);
    int getTaskProgress(String bookId);
    int getActiveTaskCount();
    int pauseTask(String bookId);
    int deleteTask(String bookId);
    DownloadState getTaskState(String bookId);
    int removeTask(String bookId, String bookName);
    int createTaskWithCount(String bookId, String bookName, int count);
    int createTask(String bookId, String chapterId);
}

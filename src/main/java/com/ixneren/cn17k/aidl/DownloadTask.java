/*
 * Carries one book's chapter download request between processes as a Parcelable. Both constructors
 * stamp createTime with the current clock. The six-argument one also copies the caller's chapters
 * into this task's own list, so later changes to the caller's list don't reach the task.
 * writeToParcel and CREATOR read the fields strictly by position, so their order must match
 * exactly.
 */
package com.ixneren.cn17k.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixneren.cn17k.beans.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to download chapters of one book, handed to the download service. taskId is the id of
 * its DownloadTaskRecord row.
 */
public class DownloadTask implements Parcelable {
    public String bookId;
    public String bookName;
    public int taskId;
    public long createTime;
    public boolean isFinished;
    public boolean isDownloadAllFreeChapters;
    public int forceDownloadChapterCount;
    public int totalNeedChapterCount;
    /**
     * Final, so it is always filled in place, through addAll or readTypedList, and never replaced.
     */
    public final List<Chapter> chapters = new ArrayList<Chapter>();

    public DownloadTask(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
        // CREATOR overwrites this with the parceled value, so a task read from a parcel keeps its
        // original time.
        this.createTime = System.currentTimeMillis();
    }

    public DownloadTask(int id, String bookId, String bookName, List<Chapter> chapters,
                        int totalNeedChapterCount, boolean allFree) {
        this(bookId, bookName);
        this.taskId = id;
        // Copies the elements into this task's own list; a null list throws NullPointerException
        // from addAll.
        this.chapters.addAll(chapters);
        this.totalNeedChapterCount = totalNeedChapterCount;
        this.isDownloadAllFreeChapters = allFree;
    }

    public int getTotalNeedChapterCount() {
        return totalNeedChapterCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeInt(taskId);
        dest.writeLong(createTime);
        // Booleans are written as 1 or 0 and read back with == 1.
        dest.writeInt(isFinished ? 1 : 0);
        dest.writeInt(isDownloadAllFreeChapters ? 1 : 0);
        dest.writeInt(forceDownloadChapterCount);
        dest.writeInt(totalNeedChapterCount);
        dest.writeTypedList(chapters);
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so bookId is read before bookName, as
            // they were written. The fresh createTime is replaced two lines later.
            DownloadTask task = new DownloadTask(in.readString(), in.readString());
            task.taskId = in.readInt();
            task.createTime = in.readLong();
            task.isFinished = in.readInt() == 1;
            task.isDownloadAllFreeChapters = in.readInt() == 1;
            task.forceDownloadChapterCount = in.readInt();
            task.totalNeedChapterCount = in.readInt();
            // The task was just built, so its list is empty; Chapter.CREATOR rebuilds each
            // element.
            in.readTypedList(task.chapters, Chapter.CREATOR);
            return task;
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}

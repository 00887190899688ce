/*
 * Tracks one book's download session: the DownloadTask requests merged into it, the chapters to
 * fetch, a status code and a lazily built DownloadState that reports progress. addTask grows the
 * chapter total and the progress as requests arrive. updateProcess and setMax turn a count of
 * remaining chapters into progress, so progress is max minus what is left. Sessions equal each
 * other by bookId, which lets maps and lists find the session for a book.
 */
package com.ixneren.cn17k.chapters.download;

import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.library.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class BookDownloadTask {
    String bookId, bookName;
    List<DownloadTask> tasks = new LinkedList<>();
    List<Chapter> chapters = new LinkedList<Chapter>();
    int chapterTotal = 0;
    boolean started = false;
    /**
     * Status codes: -1 before any transition, 0 idle, 1 downloading, 2 paused, 3 cancelled. The
     * field is volatile, so a pause or cancel set on one thread is seen by a worker looping on
     * another.
     */
    private volatile byte status = -1;

    public BookDownloadTask() {
    }

    public BookDownloadTask(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Takes the number of chapters still to fetch, not the number done: with max 100 and 30 left,
     * process becomes 70.
     */
    public void updateProcess(int process) {
        DownloadState state = getState();
        state.process = state.max - process;
        LogUtil.d("DownloadService", "max:" + state.getMax() + " process:" + state.process);
    }

    /**
     * The second argument is likewise a remaining count, so setMax(50, 10) records a total of 50
     * and progress 40.
     */
    public void setMax(int max, int process) {
        this.chapterTotal = max;
        DownloadState state = getState();
        state.max = max;
        state.process = max - process;

    }

    public void addTask(DownloadTask task) {
        if (null != task
            && (task.forceDownloadChapterCount > 0
            || task.isDownloadAllFreeChapters
            || (null != task.chapters && task.chapters.size() > 0))) {
            started = true;
            tasks.add(task);
            DownloadState state = getState();

            if (null == state.bookId) {
                state.bookId = task.bookId;
            }

            if (task.totalNeedChapterCount > 0) {
                chapterTotal += task.totalNeedChapterCount;
            }

            // An unknown total falls back to 100, so the progress maximum is never zero.
            if (chapterTotal <= 0) {
                chapterTotal = 100;
            }

            state.max = chapterTotal;
            // Chapters the request needs but does not list count as already done: needing 20 with
            // 5 listed adds 15 to progress.
            int process = (task.chapters != null && task.chapters.size() > 0) ? task.totalNeedChapterCount - task.chapters.size() : 0;
            state.process += process;

            LogUtil.d("DownloadService", "addTask后 max:" + state.getMax() + " process:" + state.process);
        }
    }

    public boolean isPaused() {
        return status == 2;
    }

    public boolean isDownloading() {
        return status == 1;
    }

    public void setDownloading() {
        status = 1;
    }

    public boolean setPaused() {
        status = 2;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BookDownloadTask) {
            BookDownloadTask other = (BookDownloadTask) o;

            // A session without a bookId equals only itself, and hashCode falls back to identity
            // to match.
            if (other != null && other.bookId != null && bookId != null) {
                return other.bookId.equals(bookId);
            }

        }

        return false;
    }

    public boolean setIdle() {
        status = 0;
        return true;
    }

    public boolean setCancelled() {
        status = 3;
        return true;
    }

    public boolean isCancelled() {
        return status == 3;
    }

    @Override
    public int hashCode() {
        if (bookId != null) {
            return bookId.hashCode();
        }

        return super.hashCode();
    }

    public DownloadState getState() {
        if (null == state) {
            state = new DownloadState();
            state.bookId = getBookId();
            state.max = chapterTotal > 0 ? chapterTotal : 100;
            state.process = 0;
        }

        if (state.max <= 0) {
            state.max = 100;
        }

        if (state.process <= 0) {
            state.process = 0;
        }
        state.status = status;
        return state;

    }

    private DownloadState state;
}

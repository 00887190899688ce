package com.ixneren.cn17k.aidl;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.utils.JSONHandle;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.utils.FileUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * ORMLite row. The chapter list is not a column; save and load keep it in a JSON file named
 * bookId_id under HIDE_DIR.
 */
@DatabaseTable(tableName ="t_download_task")
public class DownloadTaskRecord {

    /**
     * The database assigns this on insert; load overwrites it with the task's taskId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private String bookId;
    @DatabaseField
    private String bookName;
    /**
     * Not a DatabaseField, so the table never stores it; only the JSON file does.
     */
    private final List<Chapter> downloadChapters = new LinkedList<Chapter>();
    
    @DatabaseField
    public boolean isDownloadAllFreeChapters;
    @DatabaseField
    public int forceDownloadChapterCount;
    @DatabaseField
    public int totalNeedChapterCount;
    
    /**
     * Null in gives null out.
     */
    public static DownloadTask toDownloadTask(DownloadTaskRecord record) {
        return record != null ? record.createTask() : null;
    }
    public static DownloadTaskRecord fromDownloadTask(DownloadTask downloadTask) {
        if (downloadTask != null) {
            DownloadTaskRecord record = new DownloadTaskRecord();
            record.load(downloadTask);
            return record;
        }

        return null;
    }

    private void load(DownloadTask downloadTask) {
        id = downloadTask.taskId;
        createTime = downloadTask.createTime;
        bookId = downloadTask.bookId;
        bookName = downloadTask.bookName;

        // Clearing first means the record ends up with exactly the task's chapters, with no
        // leftovers from before.
        downloadChapters.clear();
        downloadChapters.addAll(downloadTask.chapters);
        isDownloadAllFreeChapters = downloadTask.isDownloadAllFreeChapters;
        forceDownloadChapterCount = downloadTask.forceDownloadChapterCount;
        totalNeedChapterCount = downloadTask.getTotalNeedChapterCount();
        // Download-all-free tasks always store 100, whatever count the task reported.
        if (isDownloadAllFreeChapters) {
            totalNeedChapterCount = 100;
        }
    }

    private DownloadTask createTask() {

        DownloadTask task;
        // The all-free task is built from the book alone. The chapter list and count are not
        // passed; the id and the all-free flag are copied afterwards.
        if (isDownloadAllFreeChapters) {
            task = new DownloadTask(bookId, bookName);
            task.taskId = this.id;
            task.isDownloadAllFreeChapters = true;
        } else {
            // The stored list and count go to the constructor, which copies the chapters into the
            // new task.
            task = new DownloadTask(this.id, bookId, bookName, downloadChapters, totalNeedChapterCount, false);
        }
        return task;
    }

    /**
     * Appends to the current chapter list rather than replacing it. Read errors are only printed
     * and the result is true either way.
     */
    public boolean loadChapters() {
        String strJson = null;
        try {
            // With bookId "123" and id 7 this reads HIDE_DIR + "/123_7". That is the same name
            // saveChapters writes and deleteChapters removes.
            strJson = FileUtils.readFiletoString(GlobalConstants.HIDE_DIR+"/" +bookId + "_" + id, "utf-8");
            // If the read or parse throws, addAll is skipped and the list keeps its current
            // contents.
            this.downloadChapters.addAll(JSONHandle.getJSONDownloadChapters(strJson));
        } catch (UIErrorMsgException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only when the file exists after writing.
     */
    public boolean saveChapters() {
        File file = null;
        try {
            // Writes the whole in-memory list as UTF-8 JSON to the same bookId_id name that
            // loadChapters reads.
            file = FileUtils.writeFromBuffer(GlobalConstants.HIDE_DIR, bookId+"_" + id, JSONHandle.getDownloadChapter(downloadChapters).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // file is still null if the encoding step threw, which gives false.
        return file != null && file.exists();
    }

    /**
     * Returns true whether or not a file was there to delete.
     */
    public boolean deleteChapters() {
        // Builds the same bookId_id path under HIDE_DIR that the save and load methods use.
        File file = new File(GlobalConstants.HIDE_DIR, bookId+"_" + id);
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        return true;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the live list, so changes a caller makes show up in the next saveChapters.
     */
    public List<Chapter> getChapters() {
        return downloadChapters;
    }

    public String getBookId() {
        return bookId;
    }
}

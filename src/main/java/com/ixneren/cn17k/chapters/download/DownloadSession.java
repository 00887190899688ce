/*
 * Tracks one book's chapter download: the tasks queued for the book, a lifecycle state byte, and a
 * lazily created DownloadState that holds progress as max and process. addTask adds to the chapter
 * total and pushes it into that shared state object. updateStateData later rewrites process from a
 * count of remaining chapters. Sessions compare and hash by bookId, so a hash-based collection
 * keeps at most one session per book.
 */
package com.ixneren.cn17k.chapters.download;

import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.library.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DownloadSession {
	List<DownloadTask> mTasks = new LinkedList<DownloadTask>();
	List<Chapter> mDownloadChapters = new LinkedList<Chapter>();
	private DownloadState mStateData;
	int totalNeedChapterCount = 0;
	/**
	 * Set when any accepted task arrives and never cleared in this class.
	 */
	boolean hasNeedDownloadChapters = false;
	/** -1 初始, 0 等待, 1 下载中, 2 暂停, 3 删除 */
	private volatile byte downloadState = -1;
	String bookId, bookName;

	public DownloadSession(){

	}

	public DownloadSession(String bookId, String bookName){
		this.bookId  = bookId;
		this.bookName = bookName;
	}
	
	/**
	 * A task is accepted only if it forces a count, asks for all free chapters, or lists chapters;
	 * any other task is dropped silently. Its totalNeedChapterCount adds to the running total,
	 * which becomes 100 if it is still zero. Process grows by the chapters not in the task's list:
	 * a task needing 50 with 20 listed adds 30.
	 */
	public void addTask(DownloadTask task) {
		if (task !=null && (task.forceDownloadChapterCount > 0 || task.isDownloadAllFreeChapters
				|| (task.chapters != null && task.chapters.size() > 0))) {
			hasNeedDownloadChapters = true;
			mTasks.add(task);
			DownloadState state = getDownloadStateData();
			if(state.bookId == null)
				state.bookId = task.bookId;
			if(task.totalNeedChapterCount > 0)
				totalNeedChapterCount += task.totalNeedChapterCount;
			if(totalNeedChapterCount <= 0)
				totalNeedChapterCount = 100;
			state.max = totalNeedChapterCount;
			int process = state.process;
			int tempCount = task.chapters != null && task.chapters.size() > 0 ? task.totalNeedChapterCount - task.chapters.size() : 0;
			state.process =  process + tempCount;
			LogUtil.d("DownloadService", "addTask后 max:"+state.getMax() + " process:"+state.process);
		}
	}

	public String getBookId() {
		return bookId;
	}

	public boolean isWaiting() {
		return downloadState == 0;
	}
	public boolean isPausing() {
		return downloadState == 2;
	}
	public boolean isDownloading() {
		return downloadState == 1;
	}
	public void startDownload(){
		downloadState = 1;
	}
	public boolean pause(){
		downloadState = 2;
		return true;
	}
	/**
	 * Goes back to waiting (0), not to downloading; startDownload must be called before it runs
	 * again.
	 */
	public boolean resume(){
		downloadState = 0;
		return true;
	}
	public boolean delete(){
		downloadState = 3;
		return true;
	}
	public boolean isDelete(){
		return downloadState == 3;
	}

	/**
	 * Created on first use, with max falling back to 100. Every call also lifts a non-positive max
	 * to 100 and clamps a negative process to 0.
	 */
	public DownloadState getDownloadStateData(){
		if(mStateData==null){
			mStateData = new DownloadState();
			mStateData.bookId = getBookId();
			mStateData.max = totalNeedChapterCount > 0 ? totalNeedChapterCount : 100;
			mStateData.process = 0;
		}
		if (mStateData.max <= 0) {
			mStateData.max = 100;
		}
		if (mStateData.process <= 0) {
			mStateData.process = 0;
		}
		return mStateData;
	}

	/**
	 * The process argument is the remaining count: max 50 with 20 left stores process 30.
	 */
	public void updateStateData(int max, int process) {
		this.totalNeedChapterCount = max;
		DownloadState state = this.getDownloadStateData();
		state.max = max;
		state.process = max - process;
	}

	public void updateStateData(int process) {
		DownloadState state = this.getDownloadStateData();
		state.process = state.max - process;
		LogUtil.d("DownloadService", "max:"+state.getMax() + " process:"+state.process);
	}

	public byte getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(byte downloadState) {
		this.downloadState = downloadState;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// A session whose bookId is null equals only itself.
		if (o instanceof DownloadSession) {
			DownloadSession temp = (DownloadSession) o;
			if (temp != null && temp.bookId != null && bookId != null) {
				return temp.bookId.equals(bookId);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (bookId != null)
			return bookId.hashCode();
		return super.hashCode();
	}
}

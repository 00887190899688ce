/*
 * Runs the download loop for the service thread. It waits under the thread's lock for a queued
 * session and moves it into the downloading map, then discards, parks or downloads it according to
 * its status. Downloading refreshes the book's volume list and has the thread load the session's
 * chapters. It then fetches chapter content in batches of up to five, updating progress and
 * broadcasting MSG_UPDATE_DOWNLOAD_STATE after each change. The session maps are shared with the
 * handler thread, and the outcome of each session goes back to it through handleSessionResult.
 */
package com.ixneren.cn17k.chapters.download;

import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.DownloadTaskRecord;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DownloadWorker implements Runnable {
    final ServiceThread thread;

    DownloadWorker(final ServiceThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        LogUtil.d("DownloadService", "下载工作线程启动... " + Thread.currentThread().getName() );

        // The loop ends only when thread.downloading turns false; each pass handles at most one
        // session.
        while (thread.downloading) {
            BookDownloadTask session = null;
            thread.lock.lock();
            try {
                if (thread.activeSessions.isEmpty()) {
                    LogUtil.d("DownloadService", "下载工作线程(" + Thread.currentThread().getName() + ")进入等待状态...");
                    // Blocks until signalled on newTaskCondition; the queue is checked again below
                    // because a wake-up can still leave it empty.
                    thread.newTaskCondition.await(); // 等待新的任务到来
                }
                if (!thread.activeSessions.isEmpty()) {
                    LogUtil.e("DownloadService", "下载工作线程(" + Thread.currentThread().getName() + ")进入等待状态... :" + thread.activeSessions.firstKey());
                    // Takes the session at the first key and records it as downloading before the
                    // lock is released.
                    session = thread.activeSessions.remove(thread.activeSessions.firstKey());

                    if (null == session || session.bookId == null) {
                        continue;
                    }
                    thread.downloadingSessions.put(session.bookId, session);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                thread.lock.unlock();
            }

            if (null != session) {
                // A cancelled session deletes the stored chapters and cache record of each of its
                // tasks, leaves the downloading map and is not requeued.
                if (session.isCancelled()) {
                    thread.lock.lock();
                    try {
                        for (DownloadTask task : session.tasks) {
                            DownloadTaskRecord r = DownloadTaskRecord.fromDownloadTask(task);
                            r.deleteChapters();
                            StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(r.getId());
                        }

                        thread.downloadingSessions.remove(session.bookId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        thread.lock.unlock();
                    }
                    Message msg = Message.obtain();
                    msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                    MessageCenter.broadcast(msg);
                    continue;
                } else if (session.isPaused()) {
                    thread.downloadingSessions.remove(session.bookId);
                    thread.pausedSessions.put(session.bookId, session);
                    Message msg = Message.obtain();
                    msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                    MessageCenter.broadcast(msg);
                    continue;
                }

                session.setDownloading();
                try {
                    final BookDetail bookDetail = VolumeRepository.fetchBookDetail( session.bookId, -1, -1);
                    String bookNtime = bookDetail!=null?bookDetail.getNtime():"";
                    VolumeList volumesWrapper = VolumeRepository.loadVolumes(session.bookId);
                    // The cached volume list is refetched from the server when it is missing, when
                    // it is empty, or when its ntime differs from the ntime in the book detail.
                    if(volumesWrapper == null || volumesWrapper.getVolumes() == null
                            || volumesWrapper.getVolumes().isEmpty() ||
                            !TextUtils.equals(bookNtime, volumesWrapper.getNtime())){
                        volumesWrapper = VolumeRepository.fetchVolumesFromServer(session.bookId, bookNtime);
                    }

                    if (null != volumesWrapper) {
                        thread.loadSessionChapters(volumesWrapper.getVolumes(), bookDetail, session);
                    }
                } catch (NetErrorException e) {
                    e.printStackTrace();
                    thread.lock.lock();
                    try {
                        session.setIdle();
                        thread.downloadingSessions.remove(session.bookId);
                        thread.activeSessions.put(session.bookId, session);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        thread.lock.unlock();
                    }

                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                    MessageCenter.broadcast(msg);
                    continue;
                } catch (UIErrorMsgException e) {
                    e.printStackTrace();
                }
                LogUtil.d("DownloadService", "下载章节数****:" + session.chapters.size());
                int failed = 0;

                // Works on a copy, so the session's own list stays intact while chapters are
                // removed below.
                List<Chapter> chapters = new ArrayList<>();
                chapters.addAll(session.chapters);

                // Pause, cancel and the thread flag are checked again on each pass, so a pause or
                // cancel takes effect between batches, not during one.
                while (thread.downloading && !chapters.isEmpty() && !session.isPaused() && !session.isCancelled()) {

                    int count = 0;
                    Map<String, Chapter> map = new LinkedHashMap<>(5);

                    List<Chapter> exists = new ArrayList<>();
                    int index = 0;
                    int total = chapters.size();
                    // pick up to five chapters that are not yet stored locally
                    while (count < 5 ) {
                        Chapter chapter = chapters.get(index);
                        if(chapter != null){
                            if(!Chapter.hasDownload(session.getBookId(), chapter.getId())){
                                map.put(chapter.getId(), chapter);
                                count ++;
                            }else{
                                exists.add(chapter);
                            }
                        }
                        index ++;
                        if(index == total){
                            break;
                        }
                    }
                    if(!exists.isEmpty()){
                        for(Chapter chapter : exists){
                            chapters.remove(chapter);
                        }
                        // updateProcess takes the remaining count, so progress rises by the number
                        // of stored chapters just removed.
                        session.updateProcess(chapters.size());

                        Message msg = Message.obtain();
                        msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                        MessageCenter.broadcast(msg);
                    }
                    exists.clear();


                    if (!map.isEmpty()) {
                        final List<Long> chapterIds = new ArrayList<>(map.size());

                        Set<String> keys = map.keySet();

                        // An id that is not a number is left out of the request but stays in the
                        // map, so it is counted as a failure below.
                        for (String key : keys) {
                            try {
                                chapterIds.add(Long.parseLong(key));
                            } catch (NumberFormatException e) {
                                e.fillInStackTrace();
                            }

                        }

                        try {
                            List<ChapterContent> chs = VolumeRepository.fetchChapterContents(session.bookId, chapterIds, false);
                            if (chs != null) {
                                for (ChapterContent chc : chs) {
                                    // Only entries that have content and a key from this batch
                                    // count as fetched; each one leaves both the list and the map.
                                    if (chc.getContent() != null && map.containsKey(chc.getChapterId())) {
                                        Chapter chp = map.get(chc.getChapterId());
                                        chapters.remove(chp);
                                        session.updateProcess(chapters.size());

                                        map.remove(chc.getChapterId());
                                    }
                                }
                            }
                        } catch (NetErrorException e) {
                            e.printStackTrace();
                            // After a network error the map is cleared, so the batch counts no
                            // failures and its chapters stay in the list for the next pass, 1.5 s
                            // later.
                            map.clear();
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }


                        // Chapters still in the map failed. They are removed from the list as
                        // well, so they are not retried in later passes and only add to failed.
                        if (!map.isEmpty()) {
                            failed += map.size();
                            Set<String> ids = map.keySet();
                            StringBuffer sb = new StringBuffer(StoragePaths.getApp().getString(R.string.this_failure_id));
                            for (String id : ids) {
                                sb.append(id);
                                sb.append(", ");

                                chapters.remove(map.get(id));
                                session.updateProcess(chapters.size());
                            }

                            LogUtil.e("DownloadService", sb.toString());

                        }

                        Message msg = Message.obtain();
                        msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                        MessageCenter.broadcast(msg);
                    }
                    map.clear();
                }

                // The thread settles the session from the failure count and the chapters left. The
                // list is non-empty only when the loop stopped for a pause, a cancel or a
                // shutdown.
                if (!thread.handleSessionResult(session, true, failed, chapters)) {
                    chapters.clear();
                    continue;
                }
                chapters.clear();
            }
        }
        LogUtil.d("DownloadService", "下载工作线程结束...");
    }
}

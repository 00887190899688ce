/*
 * Runs a download service on its own looper thread and keeps each book's pending chapter downloads
 * as a session in one of three maps: waiting, downloading or paused. Callers either post MSG_*
 * messages to workHandler or call the package-private methods directly, and most map and
 * cache-database changes take the shared fair lock; newTaskCondition is signalled when work
 * arrives. startWork must run first: it starts the thread and queues MSG_INIT, and restoreTasks
 * rebuilds sessions from stored DownloadTaskRecords and starts the single-thread executor running
 * DownloadWorker on WiFi or 4G. loadSessionChapters expands a session's tasks into one chapter
 * list. handleSessionResult then deletes, keeps or rewrites stored records depending on how the
 * session ended, and MessageCenter broadcasts announce each change.
 */
package com.ixneren.cn17k.chapters.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.DownloadTaskRecord;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.utils.LogUtil;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ServiceThread extends HandlerThread {
    /**
     * Message codes carried in Message.what; in the inner ThreadMessageHandler both MSG_REMOVE and
     * MSG_DELETE end in removeSession.
     */
    static final int MSG_INIT = -1;
    static final int MSG_QUIT = -2;
    static final int MSG_PAUSE = -3;
    static final int MSG_DELETE = -4;
    static final int MSG_ADD_TASK = -5;
    static final int MSG_REMOVE = -6;
    /**
     * Sessions waiting to be downloaded, keyed by bookId and iterated in bookId order since this
     * is a TreeMap. addTask and resumeDownload put here, and a book can have an entry here while
     * an earlier session for it sits in downloadingSessions.
     */
    TreeMap<String, BookDownloadTask> activeSessions = new TreeMap<String, BookDownloadTask>();
    /**
     * Sessions being downloaded, keyed by bookId in insertion order; this code only reads entries
     * or removes them on finish, cancel or pause.
     */
    Map<String, BookDownloadTask> downloadingSessions = new LinkedHashMap<>();
    /**
     * Sessions stopped by pauseDownload; resumeDownload moves them back to activeSessions, and
     * addTask appends new tasks to them without resuming them.
     */
    Map<String, BookDownloadTask> pausedSessions = new LinkedHashMap<>();
    /**
     * Makes startWork start the thread once; stopWork resets it, and the post methods drop their
     * messages while it is false.
     */
    private boolean started = false;
    Handler workHandler = null;
    private Handler observerHandler = null;

    /**
     * Fair lock over the session maps and the cache DAO writes made here; newTaskCondition belongs
     * to it, so signal calls must hold it, as addTask and resumeDownload do.
     */
    Lock lock = new ReentrantLock(true);
    Condition newTaskCondition = lock.newCondition();
    /**
     * True between startDownload and stopDownload; handleSessionResult reads it to decide whether
     * old task records are deleted before unfinished chapters are saved.
     */
    boolean downloading = false;
    private Context context;
    private ExecutorService executor;

    /**
     * Created once and resubmitted to each new executor by startDownload, so the same worker
     * instance is reused across stop and start cycles.
     */
    private Runnable downloadRunnable = new DownloadWorker(this);

    public ServiceThread(Context cxt) {
        // Name and priority 5 go to HandlerThread; the looper exists only after start(), which
        // startWork calls.
        super("t_download_server", 5);
        this.context = cxt;
    }

    /**
     * Dispatches MSG_* codes on this looper: init restores stored tasks, add, pause, remove and
     * delete call the matching method, and quit stops the executor and then ends the looper.
     */
    private class ThreadMessageHandler extends Handler {
        ServiceThread server;
        private ThreadMessageHandler(ServiceThread server, Looper looper) {
            super(looper);
            this.server = server;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT: {
                    restoreTasks();
                    break;
                }
                case MSG_ADD_TASK: {
                    DownloadTask task = (DownloadTask) msg.obj;
                    addTask(task);
                    break;
                }
                case MSG_PAUSE: {
                    String bookId = (String) msg.obj;
                    pauseDownload(bookId);
                    break;
                }
                case MSG_REMOVE: {
                    String bookId = (String) msg.obj;
                    removeSession(bookId);
                    break;
                }
                case MSG_QUIT: {
                    stopDownload();
                    // HandlerThread.quit discards messages still queued, so nothing posted after
                    // MSG_QUIT is handled.
                    server.quit();
                    break;
                }
                case MSG_DELETE: {
                    // 删除单本书的所有记录
                    String bookId = (String) msg.obj;
                    removeSession(bookId);
                    break;
                }
            }
        }
    }

    /**
     * Rewrites a session's stored state: records of tasks marked finished by loadSessionChapters
     * are deleted with their chapters, then all of session.chapters is saved as one new record
     * with a plain chapter list, no all-free flag and no forced count. An empty session.chapters
     * leaves no new record. Any exception is printed and the lock is still released.
     */
    private void persistSession(BookDownloadTask session) {
        lock.lock();
        try {
            for(DownloadTask task:session.tasks) {
                if(task.isFinished) {
                    DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                    // 清除记录
                    record.deleteChapters();
                    LogUtil.d(TAG, "删除任务1:" + record.getId());
                    StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(record.getId());
                    LogUtil.d(TAG, "删除任务1:" + record.getId()+" "+task.bookId+" "+task.bookName);
                }
            }
            if(session.chapters.size() > 0) {
                DownloadTask task = new DownloadTask(session.bookId, session.bookName);
                task.bookId = session.bookId;
                task.bookName = session.bookName;
                task.isDownloadAllFreeChapters = false;
                task.forceDownloadChapterCount = 0;
                // The count stored is session.chapterTotal, not the list size; with chapterTotal
                // 10 and 4 chapters left the record holds 10 and a 4-chapter list.
                task.totalNeedChapterCount = session.chapterTotal;
                task.chapters.addAll(session.chapters);
                DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                // 放入数据库
                StoragePaths.getApp().getDataHelper().getCacheDao().createOrUpdate(record);
                // 存入所有章节信息
                record.saveChapters();
                LogUtil.d(TAG, "保存未完成任务:" + record.getId() + " " + task.bookName + " max:" + task.totalNeedChapterCount + " needDownload:" + task.chapters.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the chapters still to fetch as one record, in the same shape persistSession uses, and
     * puts the session back into activeSessions; an empty list stores and requeues nothing. The
     * session leaves downloadingSessions unless storing throws a SQLException, which skips that
     * removal. Takes no lock itself: handleSessionResult calls it with the lock held in one branch
     * and without it in the other.
     */
    private void saveUnfinishedTask(BookDownloadTask session, List<Chapter> needDownloadChapters) {
        try {
            if (needDownloadChapters.size() > 0) {
                DownloadTask task = new DownloadTask(session.bookId, session.bookName);
                task.bookId = session.bookId;
                task.bookName = session.bookName;
                task.isDownloadAllFreeChapters = false;
                task.forceDownloadChapterCount = 0;
                task.totalNeedChapterCount = session.chapterTotal;
                task.chapters.addAll(needDownloadChapters);
                DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                // 放入数据库
                StoragePaths.getApp().getDataHelper().getCacheDao().createOrUpdate(record);
                // 存入所有章节信息
                record.saveChapters();
                LogUtil.d(TAG, "保存未完成任务:" + record.getId() + " "+task.bookName+" max:" + task.totalNeedChapterCount +
                        " needDownload:" + task.chapters.size());
                activeSessions.put(session.bookId, session);
            }
            downloadingSessions.remove(session.bookId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a session's tasks into one deduplicated chapter list in session.chapters using the
     * volumes vs and book details bd. Tasks asking for a chapter count or for all free chapters
     * get their lists computed here and their stored records deleted, while tasks with explicit
     * chapters keep theirs. Every task is then marked finished, the progress maximum is set and an
     * update is broadcast. A null vs returns before anything changes.
     */
    final void loadSessionChapters(List<Volume> vs, BookDetail bd, BookDownloadTask session)
            throws NetErrorException {
        if (vs == null) {
            LogUtil.d(TAG, "loadSessionDownloadChapters no vs!!");
            return;
        }
        List<DownloadTask> tasks = session.tasks;
        List<Chapter> needDownloadChapters = session.chapters;
        List<DownloadTask> removeTasks = new LinkedList<DownloadTask>();
        int total = 0;
        for (DownloadTask task: tasks) {
            LogUtil.d(TAG, "task.forceDownloadChapterCount=" + task.forceDownloadChapterCount +
                    task.isDownloadAllFreeChapters);
            // 下载指定的多少章
            if (task.forceDownloadChapterCount > 0) {
                // A null bd leaves the task's chapters unchanged but the task is still dropped
                // below.
                if (bd != null) {
                    int downloadCount = 0;
                    // The label lets the inner break leave both loops once enough chapters are
                    // collected.
                    chapterFor:
                    for (Volume v : vs) {
                        for(Chapter chapter: v.getChapters()) {
                            // 包月用户
                            if (bd.getType() == 1 ||
                                    bd.getType() == 2 ||
                                    bd.getChapters().containsKey(chapter.getId())) {
                                // A chapter qualifies when bd.getType() is 1 or 2 or its id is a
                                // key of bd.getChapters(), taken in volume order. With a count of
                                // 3, an empty list and chapters A, B, C, D where only B fails, the
                                // task gets A, C, D and totalNeedChapterCount 3. If fewer qualify
                                // than asked, the loops end without setting totalNeedChapterCount
                                // or clearing the count.
                                downloadCount++;
                                task.chapters.add(chapter);
                                task.isDownloadAllFreeChapters = false;
                                if (downloadCount >= task.forceDownloadChapterCount) {
                                    task.totalNeedChapterCount = task.chapters.size();
                                    task.forceDownloadChapterCount = 0;
                                    break chapterFor;
                                }
                            }
                        }
                    }
                }
                removeTasks.add(task);
            } else if (task.isDownloadAllFreeChapters) {
                // Collects qualifying chapters that Chapter.hasDownload reports as not on disk;
                // the result replaces whatever chapters the task had, and a null bd leaves it
                // empty with a count of 0.
                List<Chapter> taskList = new ArrayList<Chapter>();
                if (bd != null) {
                    for (Volume v : vs) {
                        if (v.getChapters() != null) {
                            for (Chapter chapter : v.getChapters()) {
                                // 包月用户
                                if (bd.getType() == 1 ||
                                        bd.getType() == 2 ||
                                        bd.getChapters().containsKey(chapter.getId())) {
                                    if (!Chapter.hasDownload(task.bookId, chapter.getId())) {
                                        taskList.add(chapter);
                                    }
                                }
                            }
                        }
                    }
                }
                removeTasks.add(task);
                task.chapters.clear();
                task.chapters.addAll(taskList);
                task.totalNeedChapterCount = task.chapters.size();
            }
            // Counts are summed per task, so a chapter named by two tasks is counted twice here.
            total += task.totalNeedChapterCount;

            LogUtil.d(TAG, "needDownloadChapters is empty" + task.chapters.size());
            // Removing before adding keeps each chapter once, matched by Chapter.equals, and moves
            // a repeat to where the latest task names it. Tasks [1,2] and [2,3], each with count
            // 2, give the list [1,2,3] and total 4.
            needDownloadChapters.removeAll(task.chapters);
            needDownloadChapters.addAll(task.chapters);

            // Here finished means expanded; persistSession deletes the records of such tasks, and
            // addTask sets the flag back to false for new tasks.
            task.isFinished = true;
        }
        LogUtil.d(TAG, "needDownloadChapters is empty" + needDownloadChapters.size());
        // The total is raised to the list size when smaller, and 0 becomes 100 so the maximum
        // passed to setMax is never zero; no chapters at all gives setMax(100, 0).
        if (total < needDownloadChapters.size()) {
            total = needDownloadChapters.size();
        }
        session.setMax(total < 1? 100: total, needDownloadChapters.size());
        // Count and all-free tasks leave session.tasks because their chapters now sit in
        // session.chapters; their stored records are deleted below under the lock.
        session.tasks.removeAll(removeTasks);
        Message msg = Message.obtain();
        msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
        MessageCenter.broadcast(msg);
        // 移除不用再下载的
        lock.lock();
        try {
            for (DownloadTask task:removeTasks) {
                DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                // 清除记录
                record.deleteChapters();
                StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(record.getId());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    private static final String TAG = "DownloadService";
    /**
     * Settles a session after a download pass and returns true only when it ended by cancel or
     * pause. Cancel deletes all task records, and pause changes nothing here. Completion deletes
     * records, optionally broadcasts the result and removes the book entirely unless a newer
     * session waits. Leftover chapters are saved as one record and the session is requeued.
     * needDownloadChapters is the list still to fetch, and downloadCount is compared with 0 and
     * chapterTotal.
     */
    final boolean handleSessionResult(BookDownloadTask session, boolean needBroadResult, int downloadCount, List<Chapter> needDownloadChapters) {
        boolean effect = false;
        // 取消掉了
        if (session.isCancelled()) {
            // 移除下载列表
            try {
                // Only downloadingSessions is cleared here; removeSession, the only place that
                // marks sessions cancelled, already took the book out of the other two maps.
                downloadingSessions.remove(session.bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<DownloadTask> ts = session.tasks;

            lock.lock();
            try {
                for (DownloadTask task:ts) {
                    DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                    // 清除记录
                    record.deleteChapters();
                    StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(record.getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            Message msg = Message.obtain();
            msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
            MessageCenter.broadcast(msg);
            effect = true;
        } else if (session.isPaused()) {
            LogUtil.d(TAG, "needDownloadChapters is isPausing");
            // Nothing is saved or deleted: pauseDownload already moved the session into
            // pausedSessions and left its stored records in place.
            effect = true;
        } else {
            // 完全下载完成了
            if (needDownloadChapters.isEmpty()) {
                LogUtil.d(TAG, "needDownloadChapters is empty2");
                List<DownloadTask> ts = session.tasks;

                lock.lock();
                try {
                    for (DownloadTask task : ts) {
                        DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                        // 清除记录
                        record.deleteChapters();
                        StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(record.getId());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }

                if (needBroadResult) {
                    // Zero failures broadcast bookId and bookName. Any failure broadcasts bookId
                    // with a message text instead.
                    if (downloadCount == 0) {
                        // 下载了0章节
                        LogUtil.d(TAG, "needDownloadChapters is empty11");
                        Message msgErr = Message.obtain();
                        msgErr.what = MsgConstants.MSG_FINISHED_DOWNLOAD_TASK;
                        msgErr.obj = new String[]{session.bookId, session.bookName};
                        MessageCenter.broadcast(msgErr);
                        LogUtil.d(TAG, "needDownloadChapters is empty222");
                    } else if (downloadCount >= session.chapterTotal) {
                        Message msgErr = Message.obtain();
                        msgErr.what = MsgConstants.MSG_FINISHED_DOWNLOAD_TASK_FAILED;
                        msgErr.obj = new String[]{session.getBookId(), "《" + session.bookName + "》下载数据异常"};
                        MessageCenter.broadcast(msgErr);
                    } else {
                        Message msgErr = Message.obtain();
                        msgErr.what = MsgConstants.MSG_FINISHED_DOWNLOAD_TASK_FAILED;
                        msgErr.obj = new String[]{session.bookId, "《" + session.bookName + "》下载数据异常"};
                        MessageCenter.broadcast(msgErr);
                    }
                    LogUtil.d(TAG, "needDownloadChapters is empty5");
                }

                try {
                    downloadingSessions.remove(session.bookId);
                    // A task added while this book was downloading waits as the book's next
                    // session in activeSessions; that session and its records stay.
                    if (activeSessions.containsKey(session.bookId)) {
                        return effect;
                    }
                    // removeSession cancels anything left for the book in the maps and deletes
                    // those records; the query then deletes every other stored record with this
                    // bookId, such as one written by persistSession.
                    removeSession(session.bookId);
                    List<DownloadTaskRecord> tasks = StoragePaths.getApp().getDataHelper().getCacheDao().queryForEq("bookId", session.bookId);
                    if (tasks != null && !tasks.isEmpty()) {
                        for (DownloadTaskRecord task : tasks) {
                            task.deleteChapters();
                        }
                        StoragePaths.getApp().getDataHelper().getCacheDao().delete(tasks);
                        tasks.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "未下载完成 state: (待: " + needDownloadChapters.size() + ",总:" + session.chapterTotal + ",下载器下载状态:" + downloading
                        + ",任务暂停状态:" + session.isPaused());

                // While the executor runs, the per-task records are deleted first, so only the
                // record from saveUnfinishedTask remains; when stopped, the old records are kept
                // and saveUnfinishedTask adds its own with createOrUpdate.
                if (downloading) {
                    lock.lock();
                    try {
                        for (DownloadTask task:session.tasks) {
                            DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
                            // 清除记录
                            record.deleteChapters();
                            StoragePaths.getApp().getDataHelper().getCacheDao().deleteById(record.getId());
                            LogUtil.d(TAG, "删除任务1:" + task.taskId+" "+task.bookId+" "+task.bookName);
                        }
                        saveUnfinishedTask(session, needDownloadChapters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                } else {
                    saveUnfinishedTask(session, needDownloadChapters);
                }
                Message msgErr = Message.obtain();
                msgErr.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                MessageCenter.broadcast(msgErr);
            }
        }
        return effect;
    }


    /**
     * Attaches a task to the book's waiting or paused session, creating a waiting one if neither
     * exists, then stores its record and chapters and wakes one waiter on newTaskCondition. A null
     * task, bookId or record is ignored. downloadingSessions is not consulted, so a task for a
     * book being downloaded starts a separate session in activeSessions. A task for a cancelled
     * session is dropped without being stored.
     */
    private void addTask(DownloadTask task) {
        BookDownloadTask session = null;
        if (task != null && task.bookId != null) {
            LogUtil.d("DownloadService", "添加任务1...");
            DownloadTaskRecord record = DownloadTaskRecord.fromDownloadTask(task);
            if (record != null) {
                lock.lock();
                try {
                    session = activeSessions.get(task.bookId);
                    if (session == null) {
                        // A paused session takes the task but stays paused until resumeDownload.
                        session = pausedSessions.get(task.bookId);
                    }
                    if (session == null) {
                        session = new BookDownloadTask(task.bookId, task.bookName);
                        activeSessions.put(task.bookId, session);
                    }
                    if (session.isCancelled()) {
                        session = null;
                    } else {
                        task.isFinished = false;
                        session.addTask(task);
                        // The new-task broadcast goes out before the record is written; if create
                        // throws, the task stays in the session with no stored record and the
                        // update broadcast below still fires.
                        Message msg = Message.obtain();
                        msg.what = MsgConstants.MSG_NEW_DOWNLOAD_TASK;
                        MessageCenter.broadcast(msg);

                        StoragePaths.getApp().getDataHelper().getCacheDao().create(record);
                        // taskId copies the id the record received from create.
                        task.taskId = record.getId();
                        LogUtil.d("DownloadService", "task:" + new Gson().toJson(record));
                        record.saveChapters();
                        LogUtil.d("DownloadService", "添加任务成功...");
                        // signal wakes at most one waiter and requires the lock, which is held
                        // here.
                        newTaskCondition.signal();
                    }
                } catch (Exception e) {
                    LogUtil.d("DownloadService", "添加任务异常...");
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
                if (session != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
                    MessageCenter.broadcast(msg);
                }
            }
        }
    }

    /**
     * Rebuilds sessions from every stored DownloadTaskRecord on this thread without taking the
     * lock. A record is deleted when its chapters fail to load, or when its task has no bookId or
     * has none of a chapter list, the all-free flag and a forced count. Valid tasks are grouped
     * per bookId in activeSessions. If the query throws, the list stays empty and startup
     * continues with no sessions.
     */
    final void restoreTasks() {
        LogUtil.d("DownloadService", "dowLoad start...");
        List<DownloadTaskRecord> ds = new ArrayList<DownloadTaskRecord>();
        try {
            ds.addAll(StoragePaths.getApp().getDataHelper().getCacheDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (DownloadTaskRecord dr: ds) {
            if (dr.loadChapters()) {
                LogUtil.d("DownloadService", "dowLoad start... task:" + dr.totalNeedChapterCount+" "+dr.getChapters().size());
                DownloadTask task = DownloadTaskRecord.toDownloadTask(dr);
                if (task != null && task.bookId != null &&
                        (task.chapters != null && !task.chapters.isEmpty() ||
                                dr.isDownloadAllFreeChapters || task.forceDownloadChapterCount > 0)) {
                    BookDownloadTask session = activeSessions.get(task.bookId);
                    if (session == null) {
                        session = new BookDownloadTask(task.bookId, task.bookName);
                        activeSessions.put(task.bookId, session);
                    }
                    LogUtil.d("DownloadService", "session max:" + session.getState().getMax()+" process"+session.getState().getProcess());
                    session.addTask(task);
                    LogUtil.d("DownloadService", "add task session max:" + session.getState().getMax()+" process"+session.getState().getProcess());
                } else {
                    try {
                        StoragePaths.getApp().getDataHelper().getCacheDao().delete(dr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    StoragePaths.getApp().getDataHelper().getCacheDao().delete(dr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 调用了remove后，activeSession会发生变化。
        for (Iterator<String> it = activeSessions.keySet().iterator(); it.hasNext(); ) {
            String tk = it.next();
            if (tk != null) {
                BookDownloadTask session = activeSessions.get(tk);
                if(session != null && !session.started) {
                    it.remove();
                }
            }
        }

        // Created on this looper, so the observer's messages are handled on this thread.
        observerHandler = new NetStateHandler(this, getLooper());
        MessageCenter.addNewObserver(observerHandler);

        NetWorkUtil.NetworkType ws = NetWorkUtil.getNetworkType();
        // Downloading starts by itself only on WiFi or 4G; on any other network type sessions wait
        // until startDownload is called.
        if (NetWorkUtil.NetworkType._WIFI.equals(ws) ||
                NetWorkUtil.NetworkType._4G.equals(ws)) {
            startDownload();
        }
        Message msg = Message.obtain();
        msg.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
        MessageCenter.broadcast(msg);
    }

    /**
     * Does nothing while downloading is true. The pool has one thread and the loop submits
     * downloadRunnable once, so there is a single worker.
     */
    final void startDownload() {
        LogUtil.d(TAG, "doStartDownload");
        if (!downloading) {
            downloading = true;
            executor = Executors.newFixedThreadPool(1);
            for (int i = 0; i < 1; i++)
                executor.execute(downloadRunnable);
        }
    }

    /**
     * shutdown lets the running worker continue rather than interrupting it, while downloading is
     * already false for handleSessionResult to read; executor is cleared even when nothing was
     * running.
     */
    final void stopDownload() {
        LogUtil.d(TAG, "doStopDownload");
        if (downloading) {
            downloading = false;
            if (executor != null)
                executor.shutdown();
        }
        executor = null;
    }

    /**
     * Moves a paused session back to activeSessions marked idle. Waiters are signalled only when
     * activeSessions was empty before the put; otherwise the session just joins the others. A null
     * or unknown bookId does nothing.
     */
    final void resumeDownload(String bookId) {
        LogUtil.d("DownloadSerivce", "doResumeDownload:" + bookId);
        if (bookId != null) {
            lock.lock();
            try {
                BookDownloadTask session = pausedSessions.remove(bookId);
                if (session != null) {
                    session.setIdle();
                    boolean started = activeSessions.isEmpty();
                    activeSessions.put(session.bookId, session);
                    if (started) {
                        newTaskCondition.signalAll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Takes the book out of downloadingSessions and activeSessions, marks each session found as
     * paused and parks it in pausedSessions. If both maps hold one, the session from
     * activeSessions is put last and replaces the other in pausedSessions, though both are marked
     * paused. Stored records are left in place.
     */
    final void pauseDownload(String bookId) {
        if (bookId != null) {
            LogUtil.d("DownloadSerivce", "doPauseDownload:" + bookId);
            if (bookId != null) {
                lock.lock();
                try {
                    BookDownloadTask session = downloadingSessions.remove(bookId);
                    if (session != null) {
                        session.setPaused();
                        pausedSessions.put(bookId, session);
                    }
                    session = activeSessions.remove(bookId);
                    if (session != null) {
                        session.setPaused();
                        pausedSessions.put(bookId, session);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Cancels every session for the book and deletes the records and chapters of all their tasks.
     * Entries in activeSessions and pausedSessions are removed, but a downloadingSessions entry is
     * only marked cancelled and left in place; handleSessionResult removes it when it sees the
     * flag.
     */
    final void removeSession(String bookId) {
        if (bookId != null) {
            lock.lock();
            try {
                List<DownloadTaskRecord> tasksRemoved = new LinkedList<DownloadTaskRecord>();
                // 停止活动中的
                BookDownloadTask session = activeSessions.remove(bookId);
                if (session != null) {
                    session.setCancelled();
                    for (DownloadTask task:session.tasks) {
                        tasksRemoved.add(DownloadTaskRecord.fromDownloadTask(task));
                    }
                }
                session = downloadingSessions.get(bookId);
                if (session != null) {
                    session.setCancelled();
                    for (DownloadTask task:session.tasks) {
                        tasksRemoved.add(DownloadTaskRecord.fromDownloadTask(task));
                    }
                }
                session = pausedSessions.remove(bookId);
                if (session != null) {
                    session.setCancelled();
                    for (DownloadTask task:session.tasks) {
                        tasksRemoved.add(DownloadTaskRecord.fromDownloadTask(task));
                    }
                }
                // Chapters are deleted record by record before one batch delete of the records; an
                // exception stops the rest, and the lock is still released.
                for (DownloadTaskRecord task:tasksRemoved) {
                    task.deleteChapters();
                }
                // 已经删除的任务
                StoragePaths.getApp().getDataHelper().getCacheDao().delete(tasksRemoved);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Looks in activeSessions, then downloadingSessions, then pausedSessions without the lock, so
     * the first match wins; a null bookId or unknown book gives null.
     */
    public DownloadState getDownloadState(String bookId) {
        if (bookId != null) {
            BookDownloadTask session = null;
            try {
                session = activeSessions.get(bookId);
                if (session == null) {
                    session = downloadingSessions.get(bookId);
                }
                if (session == null) {
                    session = pausedSessions.get(bookId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return session != null ? session.getState() : null;
        }
        return null;
    }

    /**
     * getLooper blocks until the new thread has prepared its looper and returns null if the thread
     * is not alive, hence the check; MSG_INIT is queued as soon as the handler exists.
     */
    public void startWork() {
        LogUtil.d("DownloadService", "startWork ");
        if (!started) {
            started = true;
            start();
            Looper looper = getLooper();
            if (looper != null) {
                workHandler = new com.ixneren.cn17k.chapters.download.ThreadMessageHandler(this, looper);
                workHandler.sendEmptyMessage(MSG_INIT);
            }
        }
    }

    /**
     * Only adds are delayed, by 100 ms; like the other post methods, this does nothing before
     * startWork or after stopWork.
     */
    public void postAddTask(DownloadTask task) {
        if (started && workHandler != null) {
            Message msg = Message.obtain(null, MSG_ADD_TASK, task);
            workHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Builds a probe Chapter from the two ids and checks downloading, then waiting, then paused
     * sessions, relying on Chapter equality in contains. A task with isDownloadAllFreeChapters set
     * counts as covering every chapter of its book. A null bookId gives false, and an exception
     * keeps the result found so far.
     */
    public boolean isChapterDownloading(String bookId, String chapterId) {
        boolean state = false;
            if (bookId == null) return state;
            LogUtil.d("DownloadService", "checkChapterDownloadState: " + bookId + " isDownloading:" + chapterId);
            Chapter chapter = new Chapter();
            chapter.setBookId(bookId);
            chapter.setId(chapterId);
            try {
                BookDownloadTask session = downloadingSessions.get(bookId);
                if (session != null) {
                    for (DownloadTask task : session.tasks) {
                        if (task.isDownloadAllFreeChapters ||
                                task.chapters.contains(chapter)) {
                            state = true;
                            break;
                        }
                    }
                }
                if (!state) {
                    session = activeSessions.get(bookId);
                    if (session != null) {
                        for (DownloadTask task : session.tasks) {
                            if (task.isDownloadAllFreeChapters ||
                                    task.chapters.contains(chapter)) {
                                state = true;
                                break;
                            }
                        }
                    }
                }
                if (!state) {
                    session = pausedSessions.get(bookId);
                    if (session != null) {
                        for (DownloadTask task : session.tasks) {
                            if (task.isDownloadAllFreeChapters ||
                                    task.chapters.contains(chapter)) {
                                state = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("DownloadService", "checkChapterDownloadState: " + chapterId + " isDownloading:" + state);
        return state;
    }

    /**
     * Clears every pending message and callback before queueing MSG_QUIT, so queued adds or pauses
     * are lost; the observer is unregistered and started is cleared, which turns later post calls
     * into no-ops.
     */
    public void stopWork() {
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.sendEmptyMessage(MSG_QUIT);
        }
        if (observerHandler != null) {
            observerHandler.removeCallbacksAndMessages(null);
            MessageCenter.removeObserver(observerHandler);
        }
        started = false;
    }

    /**
     * Returns true whether or not the message was posted; the same holds for the two post methods
     * below.
     */
    public boolean postDeleteBook(String bookId) {
        if (started && workHandler != null) {
            Message msg = Message.obtain(null, MSG_DELETE, bookId);
            workHandler.sendMessage(msg);
        }
        return true;
    }

    public boolean postRemoveBook(String bookId) {
        if (started && workHandler != null) {
            Message msg = Message.obtain(null, MSG_REMOVE, bookId);
            workHandler.sendMessage(msg);
        }
        return true;
    }

    public boolean postPauseMessage(String bookId) {
        if (started && workHandler != null) {
            Message msg = Message.obtain(null, MSG_PAUSE, bookId);
            workHandler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Same as postPauseMessage.
     */
    public boolean postPauseBook(String bookId) {
        return postPauseMessage(bookId);
    }

    /**
     * This and the two methods below run on the caller's thread instead of this looper; the lock
     * taken inside each callee orders them against the handler thread.
     */
    final void addDownloadTask(DownloadTask task) {
        addTask(task);
    }

    final void cancelDownloadNow(String bookId) {
        removeSession(bookId);
    }

    final void saveDataInWorker(BookDownloadTask session) {
        persistSession(session);
    }
}

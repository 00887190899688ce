/*
 * Collects usage logs and crash records, stores them in a database on one background thread, and
 * uploads them from a second background thread. Callers hand items to sendLog or sendCrashLog,
 * which place them on a bounded save queue. The save loop writes each item through mDbHelper and
 * then puts a short string token on the post queue. The post loop reads each token and, by its
 * prefix, uploads log or crash batches, deleting rows only after the server answers. init must run
 * before any send, offer or post method, because it creates both queues, the helper and both
 * executors.
 */
package com.ixneren.library.staticlog;

import android.content.Context;
import android.text.TextUtils;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton shared by every caller; the two worker loops live inside it and share its
 * queues and fields.
 */
public class StaticsLogService {
    private static StaticsLogService sInstance;

    /**
     * Network policy codes compared with getPostCrashNetType() in postCrashItems; any other value
     * blocks crash upload.
     */
    public static final String POST_CRASH_NET_TYPE_ALL = "0";//都上传
    public static final String POST_CRASH_NET_TYPE_WIFI_OR_4G = "1";//wifi or 4G 上传

    static final String TAG = StaticsLogService.class.getSimpleName();

    private StaticsLogService() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public synchronized static StaticsLogService getInstance() {
        if (sInstance == null) {
            sInstance = new StaticsLogService();
        }
        return sInstance;
    }

    private Context mContext;

    StaticsLogDBHelper mDbHelper;

    /**
     * 上传任务
     */
    BlockingQueue<String> mPostQueue;
    private ExecutorService mPostService;
    /**
     * Post tokens take the form "Action:<millis>" or "Crash:<millis>". An action token ending in
     * ":true" asks for every stored log to be uploaded, not just one batch.
     */
    private static final String TYPE_ACTION = "Action:";
    private static final String TYPE_CRASH = "Crash:";
    private static final String END_TRUE = ":true";

    /**
     * Null-safe prefix test the post loop uses to route a token.
     */
    boolean isAction(String type) {
        return type != null && type.startsWith(TYPE_ACTION);
    }

    boolean isCrash(String type) {
        return type != null && type.startsWith(TYPE_CRASH);
    }


    void offerAction() {
        offerAction(false);
    }


    /**
     * The mPostQueue capacity is 30, so offer returns false and silently drops the token when the
     * queue is full.
     */
    void offerAction(boolean implied) {
        String offerString = TYPE_ACTION + System.currentTimeMillis();
        if (implied) {
            offerString += END_TRUE;
        }
        mPostQueue.offer(offerString);
    }

    void offerCrash() {
        mPostQueue.offer(TYPE_CRASH + System.currentTimeMillis());
    }

    /**
     * Uploads every stored log in chunks of getPostLogOnce(). For example, with 25 rows and a
     * batch size of 10, it makes two posts of 10 and then one post of 5. Any exception stops the
     * remaining chunks, but chunks already posted have already been deleted by postLogs.
     */
    private void postAllLogs(String url) {
        List<LogItem> items = null;
        try {
            items = mDbHelper.getLogItems();
            LogUtil.w(TAG, "postAllLogs -- size: " + (items == null ? 0 : items.size()));
            if (items != null) {
                List<LogItem> posts = new ArrayList<>();
                int times = 1;
                // Items are removed from the front of the list, so it shrinks on each pass until
                // less than one full batch is left.
                while (items.size() >= BaseApplication.getApplication().getPostLogOnce()) {
                    posts.clear();
                    for (int j = 0; j < BaseApplication.getApplication().getPostLogOnce(); j++) {
                        posts.add(items.remove(0));
                    }
                    this.postLogs(url, posts);
                    LogUtil.w(TAG, "postAllLogs -- times: " + (times++));
                }
                // Sends the last, partial batch, if there is one.
                if (items.size() > 0 && items.size() < BaseApplication.getApplication().getPostLogOnce()) {
                    LogUtil.w(TAG, "postAllLogs -- times: " + times);
                    this.postLogs(url, items);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (NetErrorException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            if (items != null)
                items.clear();
        }
    }

    /**
     * Uploads at most getPostCrashOnce() crash rows. If the batch came back full, it queues
     * another crash token, so a backlog drains one batch per token until a short batch ends the
     * chain.
     */
    void postCrashItems() {
        String postUrl = BaseApplication.getApplication().getPostCrashUrl();
        if (TextUtils.isEmpty(postUrl) || BaseApplication.getApplication().isDebug()) {
            return;
        }
        NetWorkUtil.NetworkType networkType = NetWorkUtil.getNetworkType();
        // && binds tighter than ||, so upload goes ahead for policy "0" on any network, or for
        // policy "1" only on 4G or Wi-Fi. For example, policy "1" on a 3G connection returns here.
        if (!(POST_CRASH_NET_TYPE_ALL.equals(BaseApplication.getApplication().getPostCrashNetType()) ||
                POST_CRASH_NET_TYPE_WIFI_OR_4G.equals(BaseApplication.getApplication().getPostCrashNetType()) &&
                        (NetWorkUtil.NetworkType._4G.equals(networkType) || NetWorkUtil.NetworkType._WIFI.equals(networkType)))) {
            return;
        }
        if (BaseApplication.getApplication().isDebug()) {//debug 模式不上报
            return;
        }
        List<CrashLog> items = mDbHelper.getCrashItems(BaseApplication.getApplication().getPostCrashOnce());
        LogUtil.i(TAG, "postCrashItems size:" + (items == null ? 0 : items.size()));
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (CrashLog item : items) {
                array.put(item.toJson());
            }
            // The JSON array is sent URL-encoded as UTF-8, and any non-null response counts as
            // success.
            String result = ConnectUtil.postJsonData(postUrl, URLEncoder.encode(array.toString(), "UTF-8"));
            LogUtil.i(TAG, "postCrashItems result:" + result);
            if (result != null) {
                // Rows are deleted only after success, so a failed upload leaves them in place for
                // a later crash token.
                mDbHelper.deleteCrashItems(items);
                if (items.size() == BaseApplication.getApplication().getPostCrashOnce()) {
                    offerCrash();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (NetErrorException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            items.clear();
        }
    }

    /**
     * A forced token drains everything through postAllLogs. Otherwise one batch is read and posted
     * only when it is full, and success re-queues an action token. With a batch size of 10 and 23
     * rows, this posts 10, then 10, and leaves 3 until more logs arrive or a forced upload runs.
     */
    void postLogItems(boolean implied) {
        String postUrl = BaseApplication.getApplication().getPostLogUrl();
        LogUtil.d(TAG, "postLogItems");
        if (!NetWorkUtil.isOnline() || TextUtils.isEmpty(postUrl)) {
            return;
        }
        if (implied) {
            this.postAllLogs(postUrl);
        } else {
            List<LogItem> items = null;
            try {
                items = mDbHelper.getLogItems(BaseApplication.getApplication().getPostLogOnce());
                LogUtil.i(TAG, "post log size:" + (items == null ? 0 : items.size()));
                if (items != null) {
                    if (items.size() == BaseApplication.getApplication().getPostLogOnce()) {
                        if (this.postLogs(postUrl, items)) {
                            this.offerAction();
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (NetErrorException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                if (items != null) {
                    items.clear();
                }
            }
        }
    }

    /**
     * Deletes the posted rows and returns true on a non-null response, or returns false and keeps
     * them. JSON, encoding and network exceptions go to the caller.
     */
    private boolean postLogs(String url, List<LogItem> items) throws JSONException, UnsupportedEncodingException, NetErrorException {
        JSONArray array = new JSONArray();
        for (LogItem item : items) {
            array.put(item.toJson());
        }
        LogUtil.i(TAG, "post log now>>>>>>>>>>>>");
        String result = ConnectUtil.postJsonData(url, URLEncoder.encode(array.toString(), "UTF-8"));
        LogUtil.i(TAG, "post log result:" + result);
        if (result != null) {
            mDbHelper.deleteLogItems(items);
            return true;
        }
        return false;
    }

    private boolean mIsInited;

    /**
     * mIsInited makes repeat calls do nothing. The application context is kept so the service does
     * not hold on to a caller's Activity.
     */
    public void init(Context context) {
        if (!mIsInited) {
            mContext = context.getApplicationContext();
            mDbHelper = StaticsLogDBHelper.getHelper(mContext);
            // Set before the runnables start, because both loops exit as soon as they see mRunning
            // false.
            mRunning = true;
            // Capacity 10. sendLog and sendCrashLog use offer, so items arriving while the queue
            // is full are dropped.
            mSaveQueue = new ArrayBlockingQueue<>(10);
            mSaveService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "static-log-service#save");
                    // Priority 4 is one step below Thread.NORM_PRIORITY, so these workers give way
                    // to normal threads.
                    t.setPriority(4);
                    return t;
                }
            });
            mSaveService.execute(saveRunnable);
            mPostQueue = new ArrayBlockingQueue<>(30);
            mPostService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "static-log-service#post");
                    t.setPriority(4);
                    return t;
                }
            });
            mPostService.execute(postRunnable);
            // One second after init, queues one crash token and one action token so rows stored in
            // earlier runs get uploaded.
            BaseApplication.getApplication().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offerCrash();
                    offerAction();
                }
            }, 1000);
            mIsInited = true;
        }
    }

    /**
     * Queues a forced token, so the post loop uploads every stored log, not just a full batch.
     */
    public void postLogNow() {
        this.offerAction(true);
    }

    /**
     * true 无限期运行。循环进行数据库保存，上传。
     */
    boolean mRunning = false;

    /**
     * 立即上传的Item。
     */
    LogItem mPostNowItem;

    /**
     * 保存任务
     */
    BlockingQueue<Object> mSaveQueue;
    private ExecutorService mSaveService;
    /**
     * take blocks until an item arrives. A CrashLog is saved to the database unless in debug mode,
     * and is also written as a JSON ".crash" file named by getTimeDate() when a crash directory is
     * set. A LogItem is saved and then an action token is queued.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            while (mRunning) {
                Object object = null;
                try {
                    object = mSaveQueue.take();
                    if (object instanceof CrashLog) {
                        CrashLog item = (CrashLog) object;
                        if (!BaseApplication.getApplication().isDebug()) {
                            mDbHelper.saveCrashItem(item);
                        }
                        String crashPath = BaseApplication.getApplication().getCrashDirPath();
                        if (!TextUtils.isEmpty(crashPath)) {
                            JSONObject json = item.toJson();
                            FileUtils.writeFromBuffer(crashPath + "/" + item.getTimeDate() + ".crash", json.toString().getBytes("utf-8"));
                        }
                    } else if (object instanceof LogItem) {
                        LogItem item = (LogItem) object;
                        LogUtil.i(TAG, "save item pft:" + item.getPft() + ", pfp:" + item.getPfp());
                        mDbHelper.saveLogItem(item);
                        // The test is by identity, so only the exact object passed to sendLog with
                        // postLogNow true triggers a forced upload.
                        if (mPostNowItem == object) {
                            offerAction(true);
                        } else {
                            offerAction();
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    if (null != object) {
                        mSaveQueue.remove(object);
                    }
                }
            }
        }
    };

    /**
     * Takes one token at a time, so log and crash uploads never run at the same time. A ":true"
     * suffix on an action token selects the full drain.
     */
    private Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            while (mRunning) {
                String type = null;
                try {
                    type = mPostQueue.take();
                    LogUtil.i(TAG, "post type:" + type);
                    if (isAction(type)) {
                        LogUtil.i(TAG, "postLogItems--->>>");
                        StaticsLogService.this.postLogItems(type.endsWith(END_TRUE));
                    } else if (isCrash(type)) {
                        LogUtil.i(TAG, "postCrashItems--->>>");
                        StaticsLogService.this.postCrashItems();
                    }
                    LogUtil.i(TAG, "post type:" + type + " end");
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (null != type) {
                        mPostQueue.remove(type);
                    }
                }
            }
        }
    };

    /**
     * Crashes are not queued in debug mode; offer does not block the crashing thread.
     */
    public void sendCrashLog(CrashLog item) {
        if (item != null && !BaseApplication.getApplication().isDebug()) {
            mSaveQueue.offer(item);
        }
    }

    public void sendLog(LogItem item) {
        if (item != null) {
            LogUtil.i(TAG, "sendLog item pft:" + item.getPft() + ", pfp:" + item.getPfp());
            mSaveQueue.offer(item);
        }
    }

    /**
     * With postLogNow set, the item is remembered so that saving it queues a forced upload instead
     * of the usual single-batch check.
     */
    public void sendLog(LogItem item, boolean postLogNow) {
        if (item != null) {
            LogUtil.i(TAG, "sendLog item pft:" + item.getPft() + ", pfp:" + item.getPfp());
            if (postLogNow) {
                mPostNowItem = item;
            }
            mSaveQueue.offer(item);
        }
    }
}

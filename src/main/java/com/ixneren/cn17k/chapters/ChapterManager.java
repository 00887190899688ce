/*
 * Loads a book's volume lists for its listeners. requestVolumes hands over any cached list at
 * once. It then starts a pooled GetVolumeTask, which publishes the locally stored volumes and then
 * asks the server, passing the local ntime. fireCallback notifies the shared listener list while
 * holding its lock. mLoading holds the ids now in flight and is cleared when a task finishes.
 * getCachedVolumes and loadVolumes can also be called directly, and they fill the same cache.
 */
package com.ixneren.cn17k.chapters;

import android.support.v4.util.LruCache;

import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that loads book volume lists. It keeps at most 5 books in an LRU cache and runs at
 * most one load per book id at a time.
 */
public class ChapterManager {
    public interface ChapterLoadListener {
        public void onLoaded(List<Volume> volumeList, String bookId, String ntime);

        /** Nothing by default: only the reader resets its state on a failure. */
        public default void onLoadedFailed(String bookId, String msg) {
        }
    }

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static ChapterManager sInstance;
    private LruCache<String, VolumeList> mCache = null;
    /**
     * Book ids with a load running; 5 is only the starting capacity, not a limit.
     */
    private List<String> mLoading = null;
    private List<GetVolumeTask> mIdleTasks = null;
    /**
     * Also serves as the lock object in fireCallback.
     */
    private List<ChapterLoadListener> mCallbacks = null;

    private ChapterManager() {
        // LruCache counts entries by default, so this holds 5 books.
        mCache = new LruCache<String, VolumeList>(5);
        mLoading = new ArrayList<String>(5);
        mIdleTasks = new ArrayList<GetVolumeTask>();
        mCallbacks = new ArrayList<ChapterLoadListener>();
    }

    public static synchronized ChapterManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterManager();
        }
        return sInstance;
    }

    public void addLoadListener(ChapterLoadListener callback) {
        // A repeated registration is ignored, so each listener gets one onLoaded per delivery.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeLoadListener(ChapterLoadListener callback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * A cached list is delivered at once, but a refresh still starts unless one is already running
     * for this id. Callbacks may therefore fire several times for one call.
     */
    public void requestVolumes(String bookId) {
        // Suppose book 42 is cached and a load is already running. The cached list fires now, no
        // new task starts, and the running task fires again when it finishes.
        VolumeList bean = mCache.get(bookId);
        if (bean != null) {
            fireCallback(bean);
        }
        if (!mLoading.contains(bookId)) {
            mLoading.add(bookId);
            GetVolumeTask task = obtain();
            task.execute(bookId);
        }
    }

    /**
     * Finished tasks are pooled and reused rather than created anew.
     */
    private GetVolumeTask obtain() {
        synchronized (mIdleTasks) {
            GetVolumeTask task = null;
            if (mIdleTasks.isEmpty()) {
                task = new GetVolumeTask();
            } else {
                task = mIdleTasks.remove(0);
            }
            return task;
        }
    }

    /**
     * A null bean is ignored. Otherwise every registered callback gets onLoaded.
     */
    private void fireCallback(VolumeList bean) {
        synchronized (mCallbacks) {
            if (bean != null) {
                // Looping over a copy means listeners that add or remove listeners inside onLoaded
                // don't disturb the loop.
                for (ChapterLoadListener callback : new ArrayList<ChapterLoadListener>(mCallbacks)) {
                    callback.onLoaded(bean.getVolumes(), bean.getBookId(), bean.getNtime());
                }
            }
        }
    }

    public VolumeList getCachedVolumes(String bookId) throws NetErrorException {
        VolumeList bean = mCache.get(bookId);
        if (bean == null) {
            // On a cache miss the repository is asked, and it may return null.
            bean = VolumeRepository.loadVolumes(bookId);
            // Only lists with at least one chapter are cached, so empty results are fetched again
            // next time.
            if (bean != null && bean.getChapterCount() > 0) {
                mCache.put(bean.getBookId(), bean);
            }
        }
        return bean;
    }

    public VolumeList loadVolumes(String bookId, String time) throws NetErrorException {
        // time is null when there was no local copy. A non-empty result replaces the cached entry;
        // a null or empty result leaves the old one in place.
        VolumeList bean = VolumeRepository.fetchVolumesFromServer(bookId, time);
        if (bean != null && bean.getChapterCount() > 0) {
            mCache.put(bean.getBookId(), bean);
        }
        return bean;
    }

    class GetVolumeTask extends WorkAsyncTask<String, VolumeList, VolumeList> {

        /**
         * Tasks are reused, so each run sets this again.
         */
        private String mBookId;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected VolumeList doInBackground(String... strings) {
            // The id is kept so onPostExecute can clear the in-progress entry for it.
            mBookId = strings[0];
            LogUtil.d("ChaptersHelper volumeManager", "volume bookid:" + mBookId);
            VolumeList bean = null;
            try {
                bean = getCachedVolumes(mBookId);
                // The local copy is shown first, before the network result.
                if (bean != null && bean.getCount() > 0) {
                    publishProgress(bean);
                }
            } catch (NetErrorException e) {
                e.printStackTrace();
            }
            try {
                // The local copy's ntime is passed, or null when there is none. On a network
                // exception, the local bean is returned instead.
                bean = loadVolumes(mBookId, bean != null ? bean.getNtime() : null);
            } catch (NetErrorException e1) {
                e1.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onProgressUpdate(VolumeList values) {
            // Empty lists are not delivered as progress.
            if (values != null && values.getChapterCount() > 0) {
                fireCallback(values);
            }
        }

        @Override
        protected void onPostExecute(VolumeList bean) {
            // Clearing the entry lets a later requestVolumes start a new load for this book.
            mLoading.remove(mBookId);
            if (bean == null) {
                // Failure still goes through onLoaded, as an empty bean carrying the book id.
                // onLoadedFailed is never invoked here.
                bean = new VolumeList();
                bean.setBookId(mBookId);
            }
            fireCallback(bean);
            // The task goes back to the pool for reuse.
            mIdleTasks.add(this);
        }
    }
}

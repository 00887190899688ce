/*
 * Supplies chapters and their text for one book to the reader view, keeping a flat list of all
 * volumes' chapters and locking on that list. The list comes either at once, from the cache or the
 * network, when no chapter id is given, or later through a ChapterManager listener, with a
 * placeholder chapter standing in until it arrives. readChapter and gotoChapter read free chapters
 * directly and hand other chapters to DoReadAsyncTask. That task fetches in the background, then
 * reads the chapter, shows a no-network tip or opens a pay page. readChapter also sets the
 * banner's visibility from the book's pricing data, and the listener added by loadChapters is
 * removed by destroy.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.cn17k.chapters.ChapterManager;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.cn17k.utils.DebugToastTimer;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class MTxtNovelReader extends BasicChapterReader {
    /**
     * 没有目录信息
     */
    public static final int CHAPTER_STATU_NONE = 0;

    /**
     * 正在初始化目录信息
     */
    public static final int CHAPTER_STATU_LOADING = 1;

    /**
     * 已经初始化目录信息
     */
    public static final int CHAPTER_STATU_END = 2;

    /**
     * Id of the book whose chapters this reader serves; listener callbacks carrying any other book
     * id are ignored.
     */
    String myBookId;

    /**
     * Held on the free-chapter path of readChapter so that selecting a chapter and setting its
     * content are not interleaved with another such call.
     */
    private Object mReadLock = new Object();

    static final String TAG = MTxtNovelReader.class.getSimpleName();

    /**
     * Placeholder built by loadChapterById when an id is asked for before the list exists;
     * getNowChapter returns it while no real chapter is current, and the listener clears it once
     * the real chapter is selected.
     */
    Chapter mTmpChapter;

    /**
     * One of the CHAPTER_STATU_* values; after a background request it stays at LOADING until the
     * listener sets END on success or NONE on failure.
     */
    int mChapterStatu;

    /**
     * Receives volume lists from ChapterManager and, when the chapter count changed, replaces the
     * list and resolves any pending placeholder chapter.
     */
    private ChapterManager.ChapterLoadListener mVolumeChangeListener = new ChapterManager.ChapterLoadListener() {

        @Override
        public void onLoaded(List<Volume> volumes, String bookId, String bookName) {
            if (MTxtNovelReader.this.myBookId.equals(bookId)) {
                int chapterCount = 0;
                if(volumes != null) {
                    for(Volume volume : volumes) {
                        if(volume.getChapters() != null)
                            chapterCount += volume.getChapters().size();
                    }
                }
                // Only counts are compared: if 120 chapters are held and 120 are reported, nothing
                // is replaced even if the entries differ.
                if(chapterCount == MTxtNovelReader.this.mChapters.size()) {
                    LogUtil.d(TAG, "mVolumeChangeListener 不要管我，我是打酱油的-->" + chapterCount);
                }else {
                    synchronized (mChapters) {
                        // A null or empty volume list leaves the held chapters untouched, even
                        // though the counts differed.
                        if (volumes != null && !volumes.isEmpty()) {
                            mChapters.clear();
                            for (Volume volume : volumes) {
                                if(volume.getChapters() != null) {
                                    mChapters.addAll(volume.getChapters());
                                }
                            }

                            LogUtil.d(TAG, "mVolumeChangeListener 章节总数：" + mChapters.size());
                            mChapterStatu = MTxtNovelReader.CHAPTER_STATU_END;
                            // A placeholder exists only when an id was requested before the list
                            // was loaded; now the reader is moved to the real chapter with that
                            // id.
                            if (mTmpChapter != null) {
                                Chapter chapter = null;
                                Chapter nowChapter = getReadingChapter();
                                LogUtil.d(TAG, "mVolumeChangeListener nowChapter is null 1? "
                                        + (nowChapter == null));
                                if (nowChapter == null) {
                                    chapter = gotoChapterById(mTmpChapter.getId());
                                    LogUtil.d(TAG, "mVolumeChangeListener chapter is null? "
                                            + (chapter == null));
                                    if (chapter != null) {
                                        // The placeholder carried the book title until now; it
                                        // takes the real chapter name.
                                        mTmpChapter.setName(chapter.getName());
                                    }
                                    nowChapter = getReadingChapter();
                                    LogUtil.d(TAG, "mVolumeChangeListener nowChapter is null 2? "
                                            + (nowChapter == null));
                                    // The placeholder is kept if the move did not produce a
                                    // current chapter, so getNowChapter still has something to
                                    // return.
                                    if (nowChapter != null) {
                                        mTmpChapter = null;
                                    }
                                } else {
                                    mTmpChapter = null;
                                }

                                FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
                                if (reader.BookTextView != null && reader.getViewWidget() != null
                                        && chapter != null) {
                                    // Only content already in the preloader cache is shown;
                                    // nothing is fetched here.
                                    char[][] chapterContent = ChapterReadingPreloader.Instance()
                                            .getChapterContentByChapterId(chapter.getId());
                                    if (chapterContent != null) {
                                        // The stored position is read before the content is reset
                                        // and applied again afterwards, so the view keeps its
                                        // place.
                                        ZLTextPosition position = mBookModel.Book.getStoredPosition();
                                        setChapterContent(chapter.getName(), chapterContent);
                                        // 重新恢复原来的位置
                                        if (position != null) {
                                            reader.BookTextView.gotoPosition(position);
                                        }

                                        reader.getViewWidget().repaint();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLoadedFailed(String bookId, String bookName) {
            if (MTxtNovelReader.this.myBookId.equals(bookId)) {
                // Going back to NONE lets a later loadChapterById start a new request instead of
                // waiting on one that failed.
                mChapterStatu = MTxtNovelReader.CHAPTER_STATU_NONE;
            }
        }
    };

    /**
     * 初始化
     * @param bookId
     */
    MTxtNovelReader(String bookId, BookModel bookModel) {
        // The list starts empty with status NONE; nothing is loaded until a chapter is requested.
        myBookId = bookId;
        setMyBookModel(bookModel);
        mChapterStatu = CHAPTER_STATU_NONE;
        mChapters = new ArrayList<Chapter>();
    }

    /**
     * Linear search by id under the list lock. An empty or null id yields the first chapter, or
     * null on an empty list; an unknown id yields null. A found chapter with no book id gets this
     * reader's id written onto it.
     */
    private Chapter getChapterById(String chapterId) {
        synchronized (mChapters) {
            Chapter found = null;
            LogUtil.i(TAG, chapterId + " chapters " + mChapters.size());
            if (!TextUtils.isEmpty(chapterId)) {
                for (Chapter chapter : mChapters) {
                    if (chapter.getId().equals(chapterId)) {
                        found = chapter;
                        break;
                    }
                }
            } else if (!mChapters.isEmpty()) {
                found = mChapters.get(0);
            }

            if (found != null && TextUtils.isEmpty(found.getBookId())) {
                found.setBookId(getBookId());
            }

            return found;
        }
    }

    /**
     * 根据章节id提取对应的章节
     *
     * @param chapterId
     */
    private Chapter loadChapterById(String chapterId) throws UIErrorMsgException, NetErrorException
    {
        synchronized (mChapters) {
            Chapter curChapter = null;
            // With an empty id the first chapter is returned, and in state NONE the list is first
            // loaded synchronously, possibly over the network. In LOADING the list may still be
            // empty, so null can come back.
            if (TextUtils.isEmpty(chapterId)) {
                switch (mChapterStatu) {

                    case CHAPTER_STATU_NONE: {
                        loadChapters(true);
                        curChapter = getChapterById(chapterId);
                    }
                        break;

                    case CHAPTER_STATU_LOADING:
                    case CHAPTER_STATU_END: {
                        curChapter = getChapterById(chapterId);
                    }
                        break;
                }
            } else {
                LogUtil.i(TAG, "loadChapterById:" + chapterId + ", size:" + mChapters.size());
                // With a known id and no list yet, a placeholder named after the book is returned
                // at once and the list is requested in the background, so the caller does not
                // wait.
                if (mChapters.isEmpty()) {
                    curChapter = new Chapter();
                    curChapter.setBookId(myBookId);
                    curChapter.setId(chapterId);
                    curChapter.setName(getMyBookModel().Book.getTitle());
                    mTmpChapter = curChapter;
                    // A new background request starts only from NONE; in LOADING or END none is
                    // sent.
                    if (mChapterStatu == CHAPTER_STATU_NONE) {
                        loadChapters(false);
                    }
                } else {
                    curChapter = getChapterById(chapterId);
                }
            }

            return curChapter;
        }
    }

    /**
     * With request true the list is filled now from cached volumes, or from loadVolumes if none
     * are cached, and status ends at END. With request false status stays LOADING for the listener
     * to settle. Either way the listener is registered and a volume request sent, so a later list
     * with a different count still replaces the current one.
     */
    private void loadChapters(boolean request) throws UIErrorMsgException, NetErrorException
    {
        synchronized (mChapters) {
            mChapterStatu = CHAPTER_STATU_LOADING;
            if (request) {
                // A list that is already filled is kept as it is.
                if (mChapters.isEmpty()) {
                    VolumeList volumes = ChapterManager.getInstance().getCachedVolumes(myBookId);
                    if (volumes == null || volumes.getCount() == 0) {
                        volumes = ChapterManager.getInstance().loadVolumes(myBookId, null);
                    }

                    volumes2Chapters(volumes != null ? volumes.getVolumes() : null);
                }

                mChapterStatu = CHAPTER_STATU_END;
            }

            ChapterManager.getInstance().addLoadListener(mVolumeChangeListener);
            ChapterManager.getInstance().requestVolumes(myBookId);
        }
    }

    /**
     * Flattens the volumes in order into the chapter list; a null list leaves it unchanged and
     * volumes without chapters add nothing. Callers hold the lock on mChapters.
     */
    private void volumes2Chapters(List<Volume> volumes) {
        if (volumes != null) {
            mChapters.clear();
            for (Volume volume : volumes) {
                if(volume.getChapters() != null) {
                    mChapters.addAll(volume.getChapters());
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Unregisters the listener that loadChapters added to the shared ChapterManager.
        ChapterManager.getInstance().removeLoadListener(mVolumeChangeListener);
    }

    @Override
    protected void doReadChapter4NetError(FBReaderApp fbreader, Chapter chapter) {
        // The open book's reader is moved to the chapter first, so the no-network tip is shown for
        // that chapter.
        BookModel bookModel = fbreader.Model;
        if (bookModel.Book != null) {
            ((IChapterReadBook) bookModel.Book).getReader().gotoChapterById(chapter.getId());
        }

        FBView currentView = (FBView) ZLApplication.Instance().getCurrentView();
        currentView.initNoNetTip(chapter.getBookId(), chapter);
    }

    @Override
    public String getBookId() {
        return myBookId;
    }

    @Override
    public Chapter getNowChapter() {
        Chapter chapter = super.getNowChapter();
        // While the list is loading, the placeholder chapter stands in for the current one.
        return chapter == null ? mTmpChapter : chapter;
    }

    @Override
    public void gotoChapter(final Chapter chapter, final ReadActivity.RepaintCallback cb) {

        ReadActivity ra = (ReadActivity) FBReaderApp.Instance().getAppContext();

        // Free chapters are read directly. Others go through DoReadAsyncTask, started from the UI
        // thread because its pre-step shows a progress dialog.
        if (ra != null && !ra.isFinishing() && chapter != null) {
            final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
            // The reader is taken from the open book's model, and its book id is the one used in
            // the free check.
            MTxtNovelReader novelReader = ((M17kPlainTxtBook) reader.Model.Book)
                    .getReader();
            // A no-network tip left from an earlier attempt is cleared before the new chapter is
            // read.
            reader.BookTextView.destroyNoNetTipInfo();
            if (ChapterPayUtil.isFree(reader.getAppContext(), novelReader.getBookId(), chapter)) {
                doReadChapter(reader, novelReader, chapter, cb);
            } else {
                reader.getAppContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new DoReadAsyncTask(getBookId(), chapter, cb).execute();
                    }
                });
            }
        }
    }

    public void load() throws UIErrorMsgException {
        // Marks the book model as loaded; no content is read here.
        mBookModel.mLoaded = false;
        mBookModel.mLoaded = true;
    }

    @Override
    public char[][] loadChapterContent(Chapter chapter) throws UIErrorMsgException {
        // Returns the chapter as character lines from the preloader cache. A chapter not yet
        // downloaded is fetched from the repository, a downloaded one is read locally, and
        // network, encoding and database errors all surface as UIErrorMsgException.
        char[][] data = null;
        if (chapter == null) {
            data = null;
        } else {
            String content = null;
            if (!Chapter.hasDownload(getBookId(), chapter.getId())) {
                try {
                    ShelfItemBook book = StoragePaths.getApp().getDataHelper().getShelfDao()
                            .queryForId(chapter.getBookId());
                    // A book missing from the shelf counts as auto-buy off; only flag value 1
                    // turns it on.
                    boolean autoBuy = book != null ? book.getAutoBuyNextFlag() == 1 : false;
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(chapter.getIdL());
                    List<ChapterContent> listChapters = VolumeRepository.fetchChapterContents(
                            chapter.getBookId(), ids, autoBuy);
                    ChapterContent chapterContent = null;
                    if (listChapters != null && listChapters.size() > 0)
                        chapterContent = listChapters.get(0);
                    if (chapterContent == null || chapterContent.getContent() == null) {
                        content = null;
                    } else {
                        // The fetched bytes are decoded as UTF-8.
                        content = new String(chapterContent.getContent(), "utf-8");
                    }
                } catch (NetErrorException e) {
                    throw new UIErrorMsgException(e.getLocalizedMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw new UIErrorMsgException("下载章节内容出错");
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new UIErrorMsgException("下载章节内容出错");
                }
            } else {
                content = ChapterReader.readContent(chapter);
            }

            // Empty content is not cached, so the value read back below is whatever the cache
            // already held for this id, possibly null.
            if (!TextUtils.isEmpty(content)) {
                ChapterReadingPreloader.Instance().putChapterContentToCache(chapter.getId(),
                        content);
            }
            data = ChapterReadingPreloader.Instance().getChapterContentByChapterId(chapter.getId());
            System.gc();
        }
        return data;
    }

    @Override
    public boolean readChapter(String chapterId) throws UIErrorMsgException {
        // True only when a free chapter's content was set synchronously. The paid path returns
        // false and finishes in DoReadAsyncTask.
        boolean result = false;

        final ReadActivity ra = (ReadActivity) FBReaderApp.Instance().getAppContext();

        Chapter chapter = null;
        try {
            // A network error while loading the chapter list is passed on as UIErrorMsgException.
            chapter = loadChapterById(chapterId);
        } catch (NetErrorException e) {
            throw new UIErrorMsgException(e.getLocalizedMessage());
        }
        LogUtil.d(TAG, "readChapter id:" + chapterId + ", chapter:" + chapter);
        // With no chapter to show, the banner is hidden and false is returned.
        if (chapter == null) {
            ra.getBannerView().setVisibility(View.GONE);
        } else {

            final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
            if (reader == null) {
                ra.getBannerView().setVisibility(View.GONE);
            } else {
                // Book type 1 shows the banner whenever a price map exists. For type 0, a chapter
                // in the map shows it only at price 0, and a chapter absent from the map shows it
                // when the app records it as free. Example: type 0 with price 5 for this id keeps
                // it hidden, as do other types or a missing price map.
                boolean showAd = false;

                BookDetail bookDetail = ra.getChapterInfo();
                if (bookDetail != null) {
                    Map<String, Integer> chapterPriceList = ra.getChapterInfo().getChapters();
                    if (chapterPriceList != null) {
                        String chapterID = chapter.getId();
                        if (bookDetail.getType() == 1) {
                            showAd = true;
                        } else {
                            if (!TextUtils.isEmpty(chapterID) && bookDetail.getType() == 0) {
                                if (chapterPriceList.containsKey(chapterID)) {
                                    showAd = (chapterPriceList.get(chapterID) == 0);
                                } else if (StoragePaths.getApp()
                                        .isChapterFree(myBookId, chapterID)) {
                                    showAd = true;
                                }
                            }
                        }
                    }
                }
                /*
                 * 广告屏蔽，区分包月和非包月 规则2：包月屏蔽
                 */
                String downloadFlag = ra.getDownloadFlag();
                // Flag "1" hides the banner at once; any other value applies showAd after a delay.
                if (!TextUtils.isEmpty(downloadFlag) && downloadFlag.equals("1")) {
                    ra.getBannerView().setVisibility(View.GONE);
                    LogUtil.e("MTxtNovelReader", "是包月");
                } else {
                    LogUtil.e("MTxtNovelReader", "不是包月");
                    final boolean finalShowAd = showAd;
                    // Visibility is set 500 ms later on the main handler; finalShowAd is a final
                    // copy because the runnable captures it.
                    StoragePaths
                            .getApp()
                            .getMainHandler()
                            .postDelayed(new Runnable() {
                                public void run() {
                                    ra.getBannerView().setVisibility(finalShowAd ? View.VISIBLE : View.GONE);
                                }
                            }, 500);

                }
                reader.BookTextView.destroyNoNetTipInfo();
                // Free chapter: select it and set its content under mReadLock, then report true. A
                // NetErrorException from getChapterContent is only printed and leaves the result
                // false.
                if (ChapterPayUtil.isFree(reader.getAppContext(), getBookId(), chapter)) {
                    try {
                        synchronized (mReadLock) {
                            gotoChapterById(chapterId);
                            setChapterContent(chapter.getName(), getChapterContent(chapter));
                            DebugToastTimer.logElapsed(System.currentTimeMillis());
                            result = true;
                        }
                    } catch (NetErrorException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The paid path starts only while the activity is alive; the callback, passed
                    // on to doReadChapter, repaints the view.
                    if (reader.getAppContext() != null && !reader.getAppContext().isFinishing()) {
                        new DoReadAsyncTask(getBookId(), chapter, new ReadActivity.RepaintCallback() {

                            @Override
                            public void repaint() {
                                DebugToastTimer.logElapsed(System.currentTimeMillis());
                                reader.getViewWidget().repaint();
                            }
                        }).execute("");
                    }

                }
            }
        }
        return result;
    }

    /**
     * Result true means the chapter is downloaded, or the fetch returned content with no pay
     * message. Otherwise exactly one of mNetError, mResult or errMsg tells onPostExecute what to
     * show.
     */
    class DoReadAsyncTask extends WorkAsyncTask<String, String, Boolean> {

        private String mBookId;

        private Chapter mChapter;

        private ReadActivity.RepaintCallback mCb;

        private String errMsg = null;

        /**
         * Holds the pay URL in its content field when the fetch asked for payment.
         */
        private ReadActivity.ChapterHolder mResult = null;

        boolean mNetError;

        DoReadAsyncTask(String bookId, Chapter chapter, ReadActivity.RepaintCallback cb) {
            mBookId = bookId;
            mChapter = chapter;
            mCb = cb;
        }

        @Override
        protected void onPreExecute() {
            // Shown here and dismissed in onPostExecute only if an activity is still present.
            ProgressDialogUtil.show(FBReaderApp.Instance().getAppContext(), "正在加载…", false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A chapter already stored locally needs no fetch and yields true at once.
            boolean hasDownload = Chapter.hasDownload(mBookId, mChapter.getId());
            if (!hasDownload) {
                try {
                    ShelfItemBook book = StoragePaths.getApp().getDataHelper().getShelfDao()
                            .queryForId(mBookId);
                    boolean autoBuy = book != null ? book.getAutoBuyNextFlag() == 1 : false;
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(mChapter.getIdL());
                    List<ChapterContent> listChapters = VolumeRepository.fetchChapterContents(mBookId, ids, autoBuy);
                    ChapterContent result = null;
                    if (listChapters != null && listChapters.size() > 0)
                        result = listChapters.get(0);
                    if (result != null) {
                        // An empty pay URL means the content came back without a payment step, so
                        // the chapter counts as readable.
                        if (result != null && TextUtils.isEmpty(result.getPayUrl())) {
                            hasDownload = true;
                        } else {
                            mResult = new ReadActivity.ChapterHolder();
                            mResult.content = result.getPayUrl();
                            mNetError = false;
                        }
                    } else {
                        errMsg = "获取章节内容失败";
                    }

                } catch (NetErrorException e) {
                    e.printStackTrace();
                    mNetError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getLocalizedMessage();
                }
            }

            return hasDownload;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            ReadActivity ra = (ReadActivity) FBReaderApp.Instance().getAppContext();
            // Without an activity nothing further is done.
            if (ra != null) {
                ProgressDialogUtil.dismiss(ra);
            } else {
                return;
            }

            // Outcomes are checked in order: readable, network error, plain failure, then pay
            // page.
            if (result) {
                doReadChapter((FBReaderApp) FBReaderApp.Instance(), MTxtNovelReader.this, mChapter,
                        mCb);
            } else if (mNetError) {
                gotoChapterById(mChapter.getId());
                FBView currentView = (FBView) ZLApplication.Instance().getCurrentView();
                currentView.initNoNetTip(mBookId, mChapter);
            } else if (mResult == null) {
                // Falls back to the app's generic failure text when no message was recorded.
                ToastUtil.showOnUi(!TextUtils.isEmpty(errMsg) ? errMsg : StoragePaths.getApp().getString(R.string.read_getchapter_failure));
            } else {
                // Clears any tip and calls gotoLastChapter, then opens the pay page with the URL
                // and chapter name from the fetch.
                FBView currentView = (FBView) ZLApplication.Instance().getCurrentView();
                currentView.destroyNoNetTipInfo();
                gotoLastChapter();
                ra.openPayPage(mResult.content, mChapter.getName());
            }
        }

    }

}

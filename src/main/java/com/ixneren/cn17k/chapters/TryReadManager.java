/*
 * Opens a book for reading once the requested chapter's content is confirmed available. The
 * singleton's tryRead checks the book, then starts a ReadBookTask. The task shows a cancelable
 * loading dialog on the top activity and syncs the book with the shelf database in the background.
 * If the chapter is not downloaded it fetches that one chapter, then launches either a pay page or
 * the reader and reports the outcome to the TryReadListener. The dialog is held in the shared
 * field mLoadingDialog, which each new task replaces, so each task also remembers its own dialog.
 */
package com.ixneren.cn17k.chapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContentV4;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.ui.PayWebActivity;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.library.ActivityStack;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TryReadManager {
    private static final String TAG = TryReadManager.class.getSimpleName();
    private static TryReadManager sInstance;
    private CN17KApplication mContext;
    private ProgressDialogUtil.LoadingDialog mLoadingDialog;

    /**
     * Lazily created; synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized TryReadManager getInstance() {
        if (null == sInstance) {
            sInstance = new TryReadManager();
        }
        return sInstance;
    }

    private TryReadManager() {
        mContext = GlobalConstants.getContext();
    }

    /**
     * With updInfo false, the shelf record's auto-buy flag is copied into the passed book, instead
     * of the passed book's values being written to the shelf.
     */
    public void tryRead(final ShelfItemBook book, Chapter chapter, TryReadListener listener) {
        tryRead(book, chapter, false, listener);
    }

    public void tryRead(final ShelfItemBook book, Chapter chapter, boolean updInfo, TryReadListener listener) {
        // A null book or empty book id fails at once with a toast and doForResult(false), and no
        // task is started.
        if (null == book || TextUtils.isEmpty(book.getBookId())) {
            ToastUtil.show(GlobalConstants.getContext().getString(R.string.book_error));
            if (listener != null) {
                listener.doForResult(false);
            }
            return;
        }
        new ReadBookTask(book, chapter, updInfo, listener).execute();
    }

    private void resetLoading(Activity act, DialogInterface.OnCancelListener listener) {
        // Any earlier dialog is dismissed and dropped first, so only one loading dialog is ever
        // tracked. If getLoadingDialog returns null, mLoadingDialog stays null.
        dismissLoading();
        mLoadingDialog = ProgressDialogUtil.getLoadingDialog(act);
        LogUtil.d(TAG, "LoadingDialog:" + mLoadingDialog);
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(act.getString(R.string.common_loading));
            // Back press can cancel the dialog, which cancels the task through the given listener,
            // but a touch outside it cannot.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(listener);
        }
    }

    private void dismissLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was never shown.
        mLoadingDialog = null;
    }

    public interface TryReadListener {
        void doForResult(boolean success);
    }

    private class ReadBookTask extends WorkAsyncTask<Void, Void, ChapterContentV4> {
        private ShelfItemBook mBook;
        private Chapter mChapter;
        private TryReadListener mListener;
        private boolean mUpdInfo;
        private String mErrMsg;
        private ProgressDialogUtil.LoadingDialog mDialog;

        public ReadBookTask(ShelfItemBook book, Chapter chapter, boolean updInfo, TryReadListener listener) {
            mBook = book;
            mChapter = chapter;
            mListener = listener;
            mUpdInfo = updInfo;
        }

        @Override
        protected void onPreExecute() {
            // With no activity to host the dialog, the task is cancelled. A cancelled task skips
            // onPostExecute's work, so the listener gets no result at all.
            Activity act = ActivityStack.getTopActivity();
            LogUtil.d(TAG, "top activity:" + act);
            if (act != null) {
                resetLoading(act, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancel();
                    }
                });
                // Keeps this task's own dialog, because a later task's resetLoading overwrites
                // mLoadingDialog before this one finishes.
                mDialog = mLoadingDialog;
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            } else {
                cancel();
            }
        }

        @Override
        protected ChapterContentV4 doInBackground(Void... params) {
            // Set when onPreExecute found no top activity; returning null here skips both the
            // database sync and the network request.
            if (isCanceled()) {
                return null;
            }
            ChapterContentV4 result = null;
            try {
                ShelfItemBook tmpBook = GlobalConstants.getContext().getDataHelper().getShelfDao().queryForId(mBook.getBookId());
                if (tmpBook != null) {
                    // With updInfo, the passed auto-buy flag and any non-empty cover, author and
                    // name overwrite the stored record, which is then saved. Without updInfo, the
                    // stored auto-buy flag is copied into the passed book, so the content request
                    // below uses the saved setting.
                    if (mUpdInfo) {
                        tmpBook.setAutoBuyNextFlag(mBook.getAutoBuyNextFlag());
                        if (!TextUtils.isEmpty(mBook.getCover())) {
                            tmpBook.setCover(mBook.getCover());
                        }
                        if (!TextUtils.isEmpty(mBook.getAuthorName())) {
                            tmpBook.setAuthorName(mBook.getAuthorName());
                        }
                        if (!TextUtils.isEmpty(mBook.getName())) {
                            tmpBook.setName(mBook.getName());
                        }
                        GlobalConstants.getContext().getDataHelper().getShelfDao().createOrUpdate(tmpBook);
                    } else {
                        mBook.setAutoBuyNextFlag(tmpBook.getAutoBuyNextFlag());
                    }
                } else {
                    // A book not yet on the shelf is added only when updating with an auto-buy
                    // flag of 1. It is stamped with the current time, saved and broadcast so shelf
                    // screens can insert the same object.
                    if (mUpdInfo && mBook.getAutoBuyNextFlag() == 1) {
                        mBook.setLastReadDate(System.currentTimeMillis());
                        GlobalConstants.getContext().getDataHelper().getShelfDao().createOrUpdate(mBook);
                        Message msg = Message.obtain();
                        msg.obj = mBook;//传递的是同本对象
                        msg.what = MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM;
                        MessageCenter.broadcast(msg);
                    }
                }
            } catch (SQLException e) {
                // A database failure is only logged, and the chapter step still runs with the
                // passed book's auto-buy flag.
                e.printStackTrace();
            }
            // For a real chapter (id above 0), an already downloaded chapter yields an empty
            // ChapterContentV4, which has no pay URL. Otherwise that single chapter is requested,
            // with auto-buy on only when the flag is 1. With no chapter, the empty result opens
            // the book from its start.
            if (mChapter != null && mChapter.getIdL() > 0) {
                if (Chapter.hasDownload(mBook.getBookId(), mChapter.getId())) {
                    result = new ChapterContentV4();
                } else {
                    List<Long> ids = new ArrayList<Long>(1);
                    ids.add(mChapter.getIdL());
                    try {
                        // An empty or null list leaves result null, which is a failure with no
                        // toast.
                        List<ChapterContentV4> content = ChaptersHelper.getContentByChapters(mBook.getBookId(), ids, mBook.getAutoBuyNextFlag() == 1);
                        if (content != null && !content.isEmpty()) {
                            result = content.get(0);
                        }
                    } catch (NetErrorException e) {
                        // The network error message is kept for the toast in onPostExecute, and
                        // result stays null.
                        mErrMsg = e.getMessage();
                        e.printStackTrace();
                    }
                }
            } else {
                result = new ChapterContentV4();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ChapterContentV4 chapterContentV4) {
            // This task's dialog is dismissed even for a cancelled task, but not a later task's.
            // Everything after this is skipped when cancelled.
            if (mLoadingDialog == mDialog) {
                dismissLoading();
            }
            if (!isCanceled()) {
                // A null result means failure. The toast appears only when a network error message
                // was captured.
                if (chapterContentV4 == null) {
                    if (!TextUtils.isEmpty(mErrMsg)) {
                        ToastUtil.show(mErrMsg);
                    }
                    if (mListener != null) {
                        mListener.doForResult(false);
                    }
                } else {
                    // A non-empty pay URL opens the pay page instead of the reader, and the result
                    // is still reported as success.
                    if (!TextUtils.isEmpty(chapterContentV4.getPayUrl())) {
                        mContext.startActivity(PayWebActivity.Instance(mContext, chapterContentV4.getPayUrl(), mChapter.getName()));
                    } else {
                        if (mChapter != null && mChapter.getIdL() > 0) {
                            // Activities are started from the application context, not from the
                            // activity that hosted the dialog.
                            mContext.startActivity(ReadActivity.createChapterIntent(GlobalConstants.getContext(), mBook, mChapter));
                        } else {
                            mContext.startActivity(ReadActivity.createStartIntent(GlobalConstants.getContext(), mBook));
                        }
                    }
                    if (mListener != null) {
                        mListener.doForResult(true);
                    }
                }
            }
        }
    }
}

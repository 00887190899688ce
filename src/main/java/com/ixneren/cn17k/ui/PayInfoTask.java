/*
 * Fetches the book detail for the activity's current book on a worker thread and applies it on the
 * UI thread. On success, the detail's type becomes the activity's filterMode, its chapter list
 * becomes chapterStates, and the chapter adapter is redrawn. On failure, a toast shows the caught
 * error message or a default text.
 */
package com.ixneren.cn17k.ui;

import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.ToastUtil;

class PayInfoTask extends WorkAsyncTask {
    final BookChaptersActivity chaptersActivity;
    /**
     * Written by the background step and read in onPostExecute, which carries the failure text
     * between the two threads.
     */
    String errorMessage = null;

    PayInfoTask(BookChaptersActivity activity) {
        this.chaptersActivity = activity;
    }

    protected BookDetail loadPayInfo(Void... params) {
        // A canceled task skips the network call and returns null. applyPayInfo then ignores that
        // result because it checks cancellation again.
        if (!this.isCanceled()) {
            try {
                // Passes -1 for both extra arguments of fetchBookDetail.
                return VolumeRepository.fetchBookDetail(this.chaptersActivity.book.getBookId(), -1, -1);
            } catch (NetErrorException e) {
                this.errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (UIErrorMsgException e) {
                this.errorMessage = e.getMessage();
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void applyPayInfo(BookDetail detail) {
        if (!this.isCanceled()) {
            if (detail == null) {
                // Falls back to the localized pay-info failure text when the exception carried no
                // message or the task produced null without an exception.
                if (TextUtils.isEmpty(this.errorMessage)) {
                    this.errorMessage = this.chaptersActivity.getString(R.string.toast_get_chapters_payinfo_fail);
                }

                ToastUtil.show(this.errorMessage);
            } else {
                this.chaptersActivity.filterMode = detail.getType();
                this.chaptersActivity.chapterStates = detail.getChapters();
                this.chaptersActivity.chapterAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadPayInfo((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyPayInfo((BookDetail)result);
    }
}

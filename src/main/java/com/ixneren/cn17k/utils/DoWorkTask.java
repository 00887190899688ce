/*
 * Base for background jobs that report success or failure back to the caller: doInBackground runs
 * the subclass's doWork, and onPostExecute then calls doSuccess or doFailed. Unless client mode is
 * on, onPreExecute shows a cancelable progress dialog and onPostExecute dismisses it; cancelling
 * the dialog cancels the task and then calls the doCancelTask hook. mErrMsg carries a failure
 * message from the background step to doFailed.
 */
package com.ixneren.cn17k.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.task.WorkTaskHelper;

public abstract class DoWorkTask extends WorkAsyncTask<Object, Object, Boolean> {
    private Activity mCtx;
    private String mTipMsg;
    /**
     * Set only from a caught UIErrorMsgException; it stays null when doWork simply returns false,
     * so doFailed can receive null.
     */
    protected String mErrMsg;

    protected void doCancelTask() {

    }

    /**
     * Hands params to doMyProgress through WorkTaskHelper.postOnUi instead of calling it on the
     * current thread.
     */
    protected void publishMyProgress(final Object... params) {
        WorkTaskHelper.postOnUi(new Runnable() {
            @Override
            public void run() {
                doMyProgress(params);
            }
        });
    }

    protected void doMyProgress(Object... params) {
    }

    private boolean mClientMode;

    public DoWorkTask(Activity ctx, String tipMsg) {
        this(ctx, tipMsg, false);
    }

    public boolean isClientMode() {
        return mClientMode;
    }

    public DoWorkTask(Activity ctx, String tipMsg, boolean clientMode) {
        mCtx = ctx;
        mTipMsg = tipMsg;
        mClientMode = clientMode;
    }

    @Override
    protected final void onPreExecute() {
        if (!mClientMode) {
            ProgressDialogUtil.show(mCtx, mTipMsg, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                    doCancelTask();
                }
            });
        }
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (!mClientMode) {
            ProgressDialogUtil.dismiss(mCtx);
        }
        // A cancelled task still has its dialog dismissed, but neither outcome callback runs.
        if (!isCanceled()) {
            if (result) {
                doSuccess();
            } else {
                doFailed(mErrMsg);
            }
        }
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        boolean success = false;
        // Only UIErrorMsgException is caught here; any other exception from doWork leaves this
        // method.
        try {
            success = this.doWork(params);
        } catch (UIErrorMsgException e) {
            e.printStackTrace();
            mErrMsg = e.getLocalizedMessage();
        }
        return success;
    }

    protected abstract boolean doWork(Object... params) throws UIErrorMsgException;

    protected abstract void doSuccess();

    protected abstract void doFailed(String errMsg);

    public Context getContext() {
        return mCtx;
    }
}

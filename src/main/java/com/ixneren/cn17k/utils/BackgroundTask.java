/*
 * Maps DoWorkTask's hooks onto new names: each DoWorkTask hook is final here and forwards to one
 * abstract or overridable method. Subclasses implement runInBackground, onSuccess and onError, and
 * may override onPostExecute to receive the values passed to publishResult.
 */
package com.ixneren.cn17k.utils;

import android.app.Activity;

import com.ixneren.library.exception.UIErrorMsgException;

/**
 * A DoWorkTask under the names its subclasses use: runInBackground runs off the UI thread, then
 * onSuccess or onError runs on it; each publishResult reaches onPostExecute on the UI thread.
 */
public abstract class BackgroundTask extends DoWorkTask {

    public BackgroundTask(Activity activity, String loadingMsg) {
        super(activity, loadingMsg);
    }

    public BackgroundTask(Activity activity, String loadingMsg, boolean showProgress) {
        // The flag is passed negated: showProgress true hands false to DoWorkTask's third
        // argument.
        super(activity, loadingMsg, !showProgress);
    }

    protected abstract boolean runInBackground(Object... params) throws UIErrorMsgException;

    protected abstract void onSuccess();

    protected abstract void onError(String message);

    protected void onPostExecute(Object... values) {
    }

    protected void publishResult(Object... values) {
        publishMyProgress(values);
    }

    public Activity getActivity() {
        // Casts the context held by DoWorkTask; both constructors take only an Activity.
        return (Activity) getContext();
    }

    @Override
    protected final boolean doWork(Object... params) throws UIErrorMsgException {
        return runInBackground(params);
    }

    @Override
    protected final void doSuccess() {
        onSuccess();
    }

    @Override
    protected final void doFailed(String errMsg) {
        onError(errMsg);
    }

    @Override
    protected final void doMyProgress(Object... values) {
        onPostExecute(values);
    }
}

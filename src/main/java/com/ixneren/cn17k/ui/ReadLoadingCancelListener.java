/*
 * When the loading dialog is canceled, calls cancel() on the DownloadChapterTask the listener was
 * built with.
 */
package com.ixneren.cn17k.ui;

import android.content.DialogInterface;

class ReadLoadingCancelListener implements DialogInterface.OnCancelListener {
    final ReadActivity.DownloadChapterTask task;

    ReadLoadingCancelListener(ReadActivity.DownloadChapterTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.cancel();
    }
}

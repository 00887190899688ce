/*
 * Cancels the pending AddBookmarkTask when its dialog is cancelled, for example with the back key.
 */
package com.ixneren.cn17k.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ReadActivity.AddBookmarkTask task;

    DialogCancelListener(ReadActivity.AddBookmarkTask addBookmarkTask) {
        this.task = addBookmarkTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}

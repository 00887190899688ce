/*
 * When the dialog is canceled, calls cancel() on the DeleteBookmarksTask the listener was built
 * with.
 */
package com.ixneren.cn17k.ui;

import android.content.DialogInterface;

class ReadDialogCancelListener implements DialogInterface.OnCancelListener {
    final ReadActivity.DeleteBookmarksTask task;

    ReadDialogCancelListener(ReadActivity.DeleteBookmarksTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.cancel();
    }
}

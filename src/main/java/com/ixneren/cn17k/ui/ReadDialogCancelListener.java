package com.ixneren.cn17k.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog cancels its bookmark task.
 */
class ReadDialogCancelListener implements DialogInterface.OnCancelListener {
    final ReadActivity.DeleteBookmarksTask readDialog;

    ReadDialogCancelListener(ReadActivity.DeleteBookmarksTask task) {
        this.readDialog = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.readDialog.cancel();
    }
}

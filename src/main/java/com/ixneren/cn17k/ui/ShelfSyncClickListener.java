/*
 * Adds the given shelf book through an AddShelfTask on tap. The task's CloseWindowSyncListener
 * callback closes the reader window whether the add succeeds or fails.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.shelf.AddShelfTask;

class ShelfSyncClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final ShelfItemBook shelfBook;

    ShelfSyncClickListener(ReadActivity activity, ShelfItemBook shelfBook) {
        this.activity = activity;
        this.shelfBook = shelfBook;
    }

    @Override
    public void onClick(View v) {
        AddShelfTask.AddShelfCallback callback = new CloseWindowSyncListener(this);
        AddShelfTask task = new AddShelfTask(activity, shelfBook, callback);
        // Each tap builds and executes a new AddShelfTask.
        task.execute("");
    }
}

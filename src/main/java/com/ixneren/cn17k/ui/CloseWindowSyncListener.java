/*
 * Closes the reader window once an add-to-shelf request finishes, whether it reports an error or
 * added items; neither the message nor the list is used.
 */
package com.ixneren.cn17k.ui;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.shelf.AddShelfTask;

import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class CloseWindowSyncListener implements AddShelfTask.AddShelfCallback {
    final ShelfSyncClickListener owner;

    CloseWindowSyncListener(ShelfSyncClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String error) {
        FBReaderApp.Instance().closeWindow();
    }

    @Override
    public void onAdded(List<ShelfItemBook> items) {
        FBReaderApp.Instance().closeWindow();
    }
}

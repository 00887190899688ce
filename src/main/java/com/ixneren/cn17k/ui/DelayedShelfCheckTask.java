/*
 * Runs from DelayedRepaintTask's delayed post and looks up the shelf book of the open reader
 * model, guarding Model, Book and File against null along the way.
 */
package com.ixneren.cn17k.ui;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class DelayedShelfCheckTask implements Runnable {
    final DelayedRepaintTask owner;

    DelayedShelfCheckTask(DelayedRepaintTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model
                .Book.File != null && fbReader.Model.Book.File.getShelfBook() != null) {
            fbReader.Model.Book.File.getShelfBook();
        }
    }
}

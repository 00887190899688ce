/*
 * Handles a long press on a shelf cell: for a book item it logs a statistics event and asks the
 * fragment to show that book's details, and it ignores other items.
 */
package com.ixneren.cn17k.adapter;

import android.view.View;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class BookLongClickListener implements View.OnLongClickListener {
    final BookShelfAdapter.BookCellHolder holder;
    final BookShelfAdapter adapter;

    BookLongClickListener(BookShelfAdapter.BookCellHolder holder, BookShelfAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.item instanceof ShelfItemBook) {
            StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-21"));
            ShelfItemBook book = (ShelfItemBook) holder.item;
            adapter.fragment.showBookDetail(book);
        }
        // Returning true consumes the long press for every item type, so the view's ordinary click
        // listener does not also fire for it.
        return true;
    }
}

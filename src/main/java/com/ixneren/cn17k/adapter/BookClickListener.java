/*
 * Routes a tap on a shelf cell to an action chosen by the runtime type of the item the cell
 * currently shows. A book opens the reader and logs a statistics event with the book id. The
 * add-book tile logs an event and switches the main activity's tab. An advertisement is handed to
 * the fragment to display.
 */
package com.ixneren.cn17k.adapter;

import android.content.Intent;
import android.view.View;

import com.ixneren.cn17k.beans.AddBookItem;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.ui.MainFragmentActivity;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

/**
 * Reads holder.item at click time rather than at construction, so a recycled cell always acts on
 * whatever BookCellHolder.bind assigned last.
 */
class BookClickListener implements View.OnClickListener {
    final BookShelfAdapter.BookCellHolder holder;
    final BookShelfAdapter adapter;

    BookClickListener(BookShelfAdapter.BookCellHolder holder, BookShelfAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Items of any other type, and a null item before the first bind, match no branch and do
        // nothing.
        if (holder.item instanceof ShelfItemBook) {
            Intent intent = ReadActivity.createStartIntent(adapter.fragment.getActivity(), ((ShelfItemBook) holder.item));
            adapter.fragment.startActivity(intent);
            StaticsLogService.getInstance().sendLog(new LogItem("2012", "", ((ShelfItemBook) holder.item).getBookId(), ""));
        } else if (holder.item instanceof AddBookItem) {
            // The cast needs the fragment to be hosted by MainFragmentActivity, or it throws
            // ClassCastException.
            StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-39"));
            ((MainFragmentActivity) adapter.fragment.getActivity()).switchTab(2);
        } else if (holder.item instanceof AdvertisementData) {
            adapter.fragment.showAdvertisement(((AdvertisementData) holder.item));
        }
    }

}

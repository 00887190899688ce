/*
 * Handles taps on the shelf book detail dialog's download and delete buttons for one book, always
 * closing the dialog first and then handing off to the fragment. Both branches send a statistics
 * log entry, and any other view id does nothing.
 */
package com.ixneren.cn17k.bookshelf;

import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.ToastUtil;

class BookDetailClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;
    final ShelfItemBook book;
    BookDetailClickListener(BookShelfFragment fragment, ShelfItemBook book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rv3_txt_download) {
            fragment.dismissDetailDialog();
            // When offline, only a network-error toast is shown, and the download log entry below
            // is still sent.
            if (NetWorkUtil.isOnline()) {
                fragment.startDownloadByNetwork(book);
            } else {
                ToastUtil.showOnUi(fragment.getString(R.string.common_net_error));
            }
            StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-38"));
        } else if (id == R.id.rv3_txt_delete) {
            fragment.dismissDetailDialog();
            fragment.showDeleteDialog(book);
            StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-37"));
        }
    }
}

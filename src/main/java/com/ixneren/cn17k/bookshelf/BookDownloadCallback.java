/*
 * Finishes a download whose book first had to be added to the shelf. Once AddShelfTask reports the
 * add, it broadcasts a favorite statistics message with the book id and queues the download on the
 * fragment's bound service. On an add error it only shows a toast.
 */
package com.ixneren.cn17k.bookshelf;

import android.os.Message;
import android.os.RemoteException;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.shelf.AddShelfTask;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.ToastUtil;

import java.util.List;

class BookDownloadCallback implements AddShelfTask.AddShelfCallback {

    final BookShelfFragment fragment;
    final ShelfItemBook book;

    BookDownloadCallback(BookShelfFragment fragment, ShelfItemBook book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(fragment.getString(R.string.toast_down_error));
    }

    @Override
    public void onAdded(List<ShelfItemBook> addedBooks) {
        MessageCenter.broadcast(Message.obtain(null, MsgConstants.MSG_STATICTIS_FAVORITE_MSG, book.getBookId()));
        try {
            // Only a result of 0 gets the start toast; any other result, or a RemoteException,
            // ends without telling the user.
            if (fragment.downloadService.queueBookDownload(book.getBookId(), book.getName()) == 0) {
                ToastUtil.show(fragment.getString(R.string.toast_down_start));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

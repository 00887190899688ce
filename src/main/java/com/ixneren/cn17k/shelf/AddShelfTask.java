/*
 * Adds shelf books in the background: runInBackground checks each book's id in the shelf table,
 * inserts the missing ones with fresh read and add dates, and publishes an (alreadyOnShelf, book,
 * message) triple for each book. onPostExecute unpacks that triple. For a new book it broadcasts
 * MSG_UI_SHELF_ADD_SHELF_ITEM and toasts; for a book already on the shelf it toasts only when
 * showToast is set. onSuccess and onError pass the outcome to the optional AddShelfCallback, which
 * receives the whole book list.
 */
package com.ixneren.cn17k.shelf;

import android.app.Activity;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.db.DataHelper;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.BackgroundTask;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the given book to the shelf in the background and publishes one result per book, which
 * onPostExecute handles on the UI side.
 */
public class AddShelfTask extends BackgroundTask {
    /**
     * Defaults to true, so the constructor that takes showProgress still toasts for books that are
     * already on the shelf.
     */
    private boolean showToast = true;
    /**
     * Every constructor adds exactly one book, but the loop and the callback still work on a list.
     */
    private List<ShelfItemBook> books = new ArrayList<ShelfItemBook>();
    private AddShelfCallback listener;

    public AddShelfTask(Activity context, ShelfItemBook shelfbook,
                        AddShelfCallback listener) {
        this(context, shelfbook, listener, true);
    }

    public AddShelfTask(Activity context, ShelfItemBook shelfbook,
                        AddShelfCallback listener, boolean showToast) {
        super(context, context.getString(R.string.toast_being_added_shelf));
        books.add(shelfbook);
        this.showToast = showToast;
        this.listener = listener;
    }

    public AddShelfTask(Activity context, ShelfItemBook shelfbook,
                        boolean showProgress, AddShelfCallback listener) {
        super(context, context.getString(R.string.toast_being_added_shelf),
                showProgress);
        books.add(shelfbook);
        this.listener = listener;
    }

    /**
     * Adds 《 and 》 only where a mark is missing, then appends the success text. For example, "Foo"
     * and "《Foo》" both give "《Foo》" followed by the string resource.
     */
    private String buildSuccessMessage(String bookName) {
        StringBuffer sb = new StringBuffer();
        if (bookName == null || !bookName.startsWith("《")) {
            sb.append("《");
        }
        sb.append(bookName);
        if (bookName == null || !bookName.endsWith("》")) {
            sb.append("》");
        }
        sb.append(StoragePaths.getApp().getString(
                R.string.toast_add_shelf_succeed));
        return sb.toString();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onAdded(books);
        }
    }

    @Override
    protected void onError(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }

    @Override
    protected boolean runInBackground(Object... params)
            throws UIErrorMsgException {
        boolean alreadyOnShelf = true;

        int count = 0;
        DataHelper dataHelper = StoragePaths.getApp().getDataHelper();
        try {
            for (ShelfItemBook book : books) {
                boolean exist = dataHelper.getShelfDao().idExists(
                        book.getBookId());

                String msg = null;
                // alreadyOnShelf marks a book that was already on the shelf, whose toast depends on
                // showToast. A false value marks a newly inserted book, which onPostExecute
                // broadcasts.
                if (exist) {
                    msg = buildSuccessMessage(book.getName());
                    alreadyOnShelf = true;
                } else {
                    msg = buildSuccessMessage(book.getName());
                    // Only newly inserted books get both dates set; a book already on the shelf
                    // keeps its stored row as it is.
                    book.setLastReadDate(System.currentTimeMillis());
                    book.setAddShelfDate(System.currentTimeMillis());
                    dataHelper.getShelfDao().createOrUpdate(book);
                    alreadyOnShelf = false;
                    if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
                        count = 1;
                    }
                }
                // Published for every book, new or existing. Both branches build the same message
                // text, so only the flag changes how onPostExecute reacts.
                publishResult(alreadyOnShelf, book, msg);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Object... params) {
        // The parameter order has to match the publishResult(alreadyOnShelf, book, msg) call.
        boolean alreadyOnShelf = (Boolean) params[0];
        ShelfItemBook book = (ShelfItemBook) params[1];
        String msg = (String) params[2];
        if (alreadyOnShelf) {
            if (showToast) {
                ToastUtil.showOnUi(msg);
            }
        } else {
            // The book is the message object, so receivers can add that item to the shelf; the
            // toast below ignores showToast.
            MessageCenter.broadcast(Message.obtain(null,
                    MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM, book));

            ToastUtil.showOnUi(msg);
        }
    }

    public interface AddShelfCallback {
        void onAdded(List<ShelfItemBook> books);

        void onError(String reason);
    }
}

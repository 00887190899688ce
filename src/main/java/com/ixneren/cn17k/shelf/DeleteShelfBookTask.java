/*
 * Removes the given shelf books from the database in a WorkAsyncTask. When asked, it also deletes
 * their files on disk and tells the shelf page to drop each book. On the UI thread it then shows a
 * success or failure toast. On success it also broadcasts the deleted list.
 */
package com.ixneren.cn17k.shelf;

import android.app.Activity;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.db.DataHelper;
import com.ixneren.cn17k.ui.BookShelfActivity;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.ToastUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteShelfBookTask extends WorkAsyncTask {
	private List<ShelfItemBook> mDeleteItem;
	/**
	 * When false, only the database rows go and the book files remain.
	 */
	private boolean mRemoveResource;
	private String mSuccTxt;
	private String mFailTxt;
	private Activity mContext;

    /**
     * Copies the caller's list, so later changes to that list do not affect what gets deleted.
     */
    private DeleteShelfBookTask(Activity ctx, List<ShelfItemBook> books, boolean removeResource) {
        mDeleteItem = new ArrayList<ShelfItemBook>(books.size());
        mDeleteItem.addAll(books);
        mRemoveResource = removeResource;
        mContext = ctx;
    }

    /**
     * The only way to build the task, because the constructor is private.
     */
    public static DeleteShelfBookTask getInstanceForOnlyClearContent(Activity ctx, List<ShelfItemBook> deleteData, boolean removeResource) {
        return (new DeleteShelfBookTask(ctx, deleteData, removeResource));

    }
	@Override
	protected Object doInBackground(Object[] params) {
		if (mDeleteItem == null) {
			return true;
		}
		boolean isSucc = true;
		DataHelper dataHelper = GlobalConstants.getContext().getDataHelper();
		Dao<ShelfItemBook, String> shelfBookDao = dataHelper.getShelfDao();
        List<ShelfItemBook> deleteBooks = new ArrayList<ShelfItemBook>();

		for (ShelfItemBook book : mDeleteItem) {
			deleteBooks.add(book);
		}
        // With an empty list there is no database call, and the task reports success.
        if(!deleteBooks.isEmpty()) {
            try {
                // An SQLException marks the task as failed, but the file removal below still runs
                // when mRemoveResource is set.
                shelfBookDao.delete(deleteBooks);
            } catch (SQLException e) {
                e.printStackTrace();
                isSucc = false;
            }
            if (mRemoveResource) {
                for (ShelfItemBook book : deleteBooks) {
                    doDeleteBook(book);
                    // 通知书架页面移除该书
                    BookShelfActivity.jsDeleteBook(book.getBookId());

                }


            }
        }
		return isSucc;
	}

	@Override
	protected void onPreExecute() {
		;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is the Boolean from doInBackground; the broadcast carries the task's own copy
		// of the deleted books.
		if ((Boolean)result) {
            ToastUtil.show(GlobalConstants.getContext().getString(R.string.toast_delete_succedd));
			Message msg = Message.obtain(null, MsgConstants.MSG_UI_SHELF_DELETE_SHELFTIEM);
			msg.obj = mDeleteItem;
			MessageCenter.broadcast(msg);
		} else {
            ToastUtil.show(GlobalConstants.getContext().getString(R.string.toast_delete_failed));
		}
	}

	/**
	 * A Type_IxneRen book is stored as the directory BOOK_PATH/<bookId>. For any other type,
	 * the bookId is itself the file path.
	 */
	private void doDeleteBook(ShelfItemBook book) {
		if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
			// 删除17K 目录及所有内容
			String path = GlobalConstants.BOOK_PATH + "/" + book.getBookId();
			FileUtils.deleteDirectory(path);
		} else {
			FileUtils.deleteFile(book.getBookId());
		}
	}
}

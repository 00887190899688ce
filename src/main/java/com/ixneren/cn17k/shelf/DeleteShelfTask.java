/*
 * Deletes a batch of shelf books. doInBackground removes the rows in one DAO call and, when
 * deleteFiles is set, deletes each book's stored files and cancels its download through
 * BookShelfFragment. onPostExecute then toasts the outcome, and on success it broadcasts
 * MSG_UI_SHELF_DELETE_SHELFTIEM with the task's list. Instances are created only through
 * newInstance.
 */
package com.ixneren.cn17k.shelf;

import android.app.Activity;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.bookshelf.BookShelfFragment;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.db.DataHelper;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.ToastUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteShelfTask extends WorkAsyncTask {

	private List<ShelfItemBook> books = new ArrayList<ShelfItemBook>();
	private boolean deleteFiles;
	private Activity activity;

	private DeleteShelfTask(Activity context, List<ShelfItemBook> books,
			boolean deleteFiles) {
		// Copies the caller's list, so later changes to that list do not change what is deleted or
		// broadcast.
		this.books.addAll(books);
		this.deleteFiles = deleteFiles;
		this.activity = context;
	}

	public static DeleteShelfTask newInstance(Activity context,
			List<ShelfItemBook> books, boolean deleteFiles) {
		return new DeleteShelfTask(context, books, deleteFiles);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object[] params) {

		if (this.books == null) {
			return true;
		}
		boolean isSucess = false;
		DataHelper dataHelper = StoragePaths.getApp().getDataHelper();
		Dao<ShelfItemBook, String> shelfItemBookDao = dataHelper.getShelfDao();
		List<ShelfItemBook> deletedBooks = new ArrayList<ShelfItemBook>();
		for (ShelfItemBook t : books) {
			deletedBooks.add(t);
		}
		// With nothing to delete, the task reports success without touching the database, and
		// onPostExecute still toasts and broadcasts.
		if (deletedBooks.isEmpty()) {
			return true;
		}
		try {
			// One delete call covers the whole list; an SQLException marks the whole batch as
			// failed.
			shelfItemBookDao.delete(deletedBooks);
			isSucess = true;
		} catch (SQLException e) {
			e.printStackTrace();
			isSucess = false;
		}

		// File removal and download cancellation run even when the database delete failed, and the
		// returned result still reports that failure.
		if (deleteFiles) {
			for (ShelfItemBook info : deletedBooks) {
				deleteBookFiles(info);
				BookShelfFragment.cancelDownload(info
						.getBookId());
			}
		}
		return isSucess;
	}

	@Override
	protected void onPostExecute(Object result) {
		boolean isSucess = (Boolean) result;
		if (isSucess) {
			ToastUtil.show(StoragePaths.getApp().getString(
					R.string.toast_delete_succedd));
			Message msg = Message.obtain(null, MsgConstants.MSG_UI_SHELF_DELETE_SHELFTIEM);
			// Receivers get the task's copied list of books as the message object.
			msg.obj = books;
			MessageCenter.broadcast(msg);
		} else {
			ToastUtil.show(StoragePaths.getApp().getString(
					R.string.toast_delete_failed));
		}
	}

	/**
	 * Type_IxneRen books live in a directory named by their id under bookDir, e.g. bookDir +
	 * "/123". For other books, the id itself is used as the file path.
	 */
	private void deleteBookFiles(ShelfItemBook book) {
		if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
			FileUtils.deleteDirectory(StoragePaths.bookDir + "/"
					+ book.getBookId());
		} else {
			FileUtils.deleteFile(book.getBookId());
		}
	}
}

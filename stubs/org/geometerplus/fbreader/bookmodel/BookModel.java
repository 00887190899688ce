// Stand-in for the e-book engine's book model (outside code): the book, the text model of the
// content being read and the book's bookmarks.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public final class BookModel {
	public final ReadBook Book;
	public boolean mLoaded;
	private volatile ZLTextModel myTextModel = new ZLTextModel();
	private final List<Bookmark> myBookmarks = Collections.synchronizedList(new ArrayList<Bookmark>());

	public BookModel(ReadBook book) {
		Book = book;
	}

	public ZLTextModel getTextModel() {
		return myTextModel;
	}

	/** Starts an empty text model; the old one stays with whoever holds it. */
	public void reset() {
		myTextModel = new ZLTextModel();
	}

	public List<Bookmark> getAllBookmarks() {
		return myBookmarks;
	}

	/** Reads the book's bookmarks again from the database, or from the default one for null. */
	public void loadBookmarks(SQLiteBooksDatabase database) {
		final List<Bookmark> bookmarks =
				(database != null ? database : SQLiteBooksDatabase.Instance()).loadBookmarks(Book.File.getPath());
		synchronized (myBookmarks) {
			myBookmarks.clear();
			myBookmarks.addAll(bookmarks);
		}
	}
}

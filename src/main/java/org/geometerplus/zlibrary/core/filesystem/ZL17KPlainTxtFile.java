/*
 * Describes a store book opened in the reader: a fixed book id, a chapter id that can change, and
 * an optional shelf entry, bookmark and stored-position flag. All are plain fields with no checks.
 * shelfBook and bookMark stay null, and usingStoredPosition stays false, until set.
 */
package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.cn17k.beans.ShelfItemBook;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * A book of the app's own store, opened at a chapter. Its path names the book by its id alone, so
 * the reading position and the bookmarks kept for it are the book's, whichever chapter is opened;
 * the extension is the one MTxtNovelPlugin reads.
 */
public class ZL17KPlainTxtFile extends ZLTxtFile {
	private final String bookId;
	/**
	 * Changed in place by setChapterId; the path and the book id stay the same.
	 */
	private String chapterId;
	private ShelfItemBook shelfBook;
	/** Whether the book opens at its stored position (or the bookmark) rather than at chapterId. */
	private boolean usingStoredPosition;
	private ZLTextFixedPosition bookMark;

	public ZL17KPlainTxtFile(String bookId, String bookName, String chapterId) {
		super(bookName);
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public String getPath() {
		// A book id of 123 gives 17k/123.17kTN. The chapter id never enters the path, so
		// setChapterId leaves the path unchanged.
		return "17k/" + bookId + ".17kTN";
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	@Override
	public ShelfItemBook getShelfBook() {
		return shelfBook;
	}

	public void setShelfBook(ShelfItemBook shelfBook) {
		this.shelfBook = shelfBook;
	}

	public boolean isUsingStoredPosition() {
		return usingStoredPosition;
	}

	public void setUsingStoredPosition(boolean usingStoredPosition) {
		this.usingStoredPosition = usingStoredPosition;
	}

	public ZLTextFixedPosition getBookMark() {
		return bookMark;
	}

	public void setBookMark(ZLTextFixedPosition bookMark) {
		this.bookMark = bookMark;
	}
}

/*
 * A read book backed by a 17K plain-text chapter file. It keeps that file's shelf record and a
 * text reader that is set from outside. Saving a position tags it with the reader's current
 * chapter id and stores it through the parent. It then updates the matching shelf record's read
 * date and percent and broadcasts that record.
 */
package org.geometerplus.fbreader.library;

import android.os.Message;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.library.msg.MessageCenter;
import com.j256.ormlite.dao.Dao;

import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.sql.SQLException;

public class M17kPlainTxtBook extends ReadBook implements IChapterReadBook {
	private ShelfItemBook book;

	/**
	 * Stays null until setReader is called, and while it is null, storePosition skips both the
	 * chapter tag and the shelf update.
	 */
	private MTxtNovelReader mReader = null;


	M17kPlainTxtBook(long id, ZL17KPlainTxtFile file, String encoding, String currentTitle, String language) {
		super(id, file, encoding, currentTitle, language);
		this.book = file.getShelfBook();
	}

	M17kPlainTxtBook(ZL17KPlainTxtFile file) {
		super(file);
		this.setTitle(file.getBookName());
		this.book = file.getShelfBook();
	}

	public String getBookId() {
		return ((ZL17KPlainTxtFile) File).getBookId();
	}

	public String getChapterId() {
		return ((ZL17KPlainTxtFile) File).getChapterId();
	}

	@Override
	public MTxtNovelReader getReader() {
		return mReader;
	}

	public ShelfItemBook getShelfBook() {
		return book;
	}

	public void setReader(MTxtNovelReader reader) {
		mReader = reader;
	}

	@Override
	public void storePosition(ZLTextPosition position) {

		Chapter chapter = null;
		if (mReader != null) {
			chapter = mReader.getReadingChapter();
		}

		if (position != null && chapter != null) {
			// The tag is set before super.storePosition so that the saved position carries the
			// chapter id.
			position.setTag(chapter.getId());
		}

		super.storePosition(position);

		// A book on the shelf takes the read date and percent, and the shelf learns them by 8201.
		try {
			Dao<ShelfItemBook, String> shelfDao = GlobalConstants.getContext().getDataHelper().getShelfDao();
			// The shelf record is looked up by book id, and the query is skipped without a reader
			// because the read percent comes from the reader.
			ShelfItemBook shelfBook = mReader == null ? null : shelfDao.queryForId(getBookId());
			if (shelfBook != null) {
				shelfBook.setLastReadDate(System.currentTimeMillis());
				shelfBook.setReadPercent(mReader.getReadPercent());
				shelfDao.update(shelfBook);
				Message msg = Message.obtain();
				msg.obj = shelfBook;
				msg.what = 8201;
				MessageCenter.broadcast(msg);
			}
		} catch (SQLException e) {
			// A database failure is only printed, and the position was already stored above.
			e.printStackTrace();
		}
	}

}

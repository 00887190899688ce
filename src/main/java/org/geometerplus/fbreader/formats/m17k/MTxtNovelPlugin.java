/*
 * Format plugin for 17k plain-text novels, registered as "17kTN". Book metadata comes from the
 * ZL17KPlainTxtFile, and no annotation or cover is provided. readModel creates an MTxtNovelReader,
 * loads it, attaches it to the book, opens the starting chapter and then records a reading
 * position.
 */
package org.geometerplus.fbreader.formats.m17k;

import com.ixneren.library.exception.UIErrorMsgException;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.JavaFormatPlugin;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class MTxtNovelPlugin extends JavaFormatPlugin {
	public MTxtNovelPlugin() {
		super("17kTN");
	}

	@Override
	public boolean readMetaInfo(ReadBook book) {
		// Casts the book's file to ZL17KPlainTxtFile, so a book backed by any other file type
		// makes this throw.
		ZL17KPlainTxtFile file = ((ZL17KPlainTxtFile) book.File);
		book.setTitle(file.getBookName());
		return true;
	}

	@Override
	public String readAnnotation(ZLFile file) {
		return null;
	}

	@Override
	public ZLImage readCover(ZLFile file) {
		return null;
	}

	@Override
	public boolean readModel(BookModel model)
			throws UIErrorMsgException {
		ZL17KPlainTxtFile file = (ZL17KPlainTxtFile) model.Book.File;
		MTxtNovelReader reader = new MTxtNovelReader(file.getBookId(), model);
		reader.load();
		((M17kPlainTxtBook) model.Book).setReader(reader);
		ZLTextPosition storePos = null;
		String chapterId = null;
		
		((FBReaderApp) FBReaderApp.Instance()).IsAutoPayVIPChapter.setValue(true);
		
		// The starting chapter comes from the bookmark first, then from the stored position's tag,
		// and otherwise from the file's own chapter id. Any of these may leave it null.
		if (file.isUsingStoredPosition()) {
			if (file.getBookMark() != null) {
				storePos = file.getBookMark();
				chapterId = storePos.getTag();
			} else {
				storePos = model.Book.getStoredPosition();
				if (storePos != null) {
					chapterId = storePos.getTag();
				}
			}
		} else {
			chapterId = file.getChapterId();
		}
		reader.readChapter(chapterId);

		final FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
		// A stored position that chose the chapter is written back. Otherwise the view's start
		// cursor after opening becomes the stored position.
		if (file.isUsingStoredPosition() && storePos != null) {
			model.Book.storePosition(storePos);
		} else {
			model.Book.storePosition(fbreader.BookTextView.getStartCursor());
		}

		return true;
	}

}

// Stand-in for the e-book engine's format plug-in (outside code): reads one file type into a
// book's meta info and model.
package org.geometerplus.fbreader.formats;

import com.ixneren.library.exception.UIErrorMsgException;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;

public abstract class FormatPlugin {
	private final String myFileType;

	protected FormatPlugin(String fileType) {
		myFileType = fileType;
	}

	/** The file extension this plug-in reads. */
	public final String supportedFileType() {
		return myFileType;
	}

	public abstract boolean readMetaInfo(ReadBook book);

	public abstract String readAnnotation(ZLFile file);

	public abstract ZLImage readCover(ZLFile file);

	public abstract boolean readModel(BookModel model) throws UIErrorMsgException;
}

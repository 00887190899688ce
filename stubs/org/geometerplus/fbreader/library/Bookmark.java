// Stand-in for the e-book engine's bookmark (outside code): a position in a book, tagged with
// the chapter id, with the chapter's name and the first words of the page.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public final class Bookmark extends ZLTextFixedPosition {
	private long myId;
	public final String BookKey;
	public final String ChapterName;
	public final String Text;
	public final long CreationTime;

	public Bookmark(long id, String bookKey, String chapterName, String text, long creationTime,
			ZLTextPosition position) {
		super(position);
		myId = id;
		BookKey = bookKey;
		ChapterName = chapterName;
		Text = text;
		CreationTime = creationTime;
	}

	public long getId() {
		return myId;
	}

	public void setId(long id) {
		myId = id;
	}
}

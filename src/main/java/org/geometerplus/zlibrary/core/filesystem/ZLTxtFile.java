/*
 * Holds a book's name, fixed at construction, and a chapter name that is null until setChapterName
 * is called. Subclasses pass the book name up through the protected constructor.
 */
package org.geometerplus.zlibrary.core.filesystem;

/**
 * A book read as plain-text chapters: the book's name and the name of the chapter it is opened at.
 */
public abstract class ZLTxtFile extends ZLFile {
	private final String bookName;
	private String chapterName;

	protected ZLTxtFile(String bookName) {
		this.bookName = bookName;
	}

	public String getBookName() {
		return bookName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}

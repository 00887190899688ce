/*
 * Serializable bundle of a shelf book, a chapter id and name, a READ_SOURCE_TYPE and a
 * ZLTextFixedPosition start position that stays null until set.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class IxnerenBookReadStartData implements Serializable {

	/**
	 * The fixed value keeps serialized instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -6806764630182802653L;
	private ShelfItemBook shelfBook;
	private String ChapterId;
	private String mChapterName;
	/**
	 * sourceType is public as well as having a getter and setter.
	 */
	public READ_SOURCE_TYPE sourceType;

	// 阅读startPosition
	private ZLTextFixedPosition startPosition = null;

	/**
	 * Book id and name are read through shelfBook, so setShelfBook must come first. With it null,
	 * these calls throw NullPointerException.
	 */
	public String getBookId() {
		return shelfBook.getBookId();
	}

	public String getBookName() {
		return shelfBook.getName();
	}

	public String getChapterId() {
		return ChapterId;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public ShelfItemBook getShelfBook() {
		return shelfBook;
	}

	public READ_SOURCE_TYPE getSourceType() {
		return sourceType;
	}

	public ZLTextFixedPosition getStartPosition() {
		return startPosition;
	}

	public void setChapterId(String chapterId) {
		ChapterId = chapterId;
	}

	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public void setShelfBook(ShelfItemBook shelfBook) {
		this.shelfBook = shelfBook;
	}

	public void setSourceType(READ_SOURCE_TYPE sourceType) {
		this.sourceType = sourceType;
	}

	public void setStartPosition(ZLTextFixedPosition startPosition) {
		this.startPosition = startPosition;
	}

}

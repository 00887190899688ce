// Stand-in for the e-book engine's text position (outside code): paragraph, element and char
// index, and a tag (the app keeps the chapter id in it).
package org.geometerplus.zlibrary.text.view;

import java.io.Serializable;

public abstract class ZLTextPosition implements Serializable {
	private String myTag;

	public abstract int getParagraphIndex();

	public abstract int getElementIndex();

	public abstract int getCharIndex();

	public String getTag() {
		return myTag;
	}

	public void setTag(String tag) {
		myTag = tag;
	}

	/** Negative, zero or positive as this position is before, at or after the other one. */
	public int compareTo(ZLTextPosition other) {
		if (getParagraphIndex() != other.getParagraphIndex()) {
			return getParagraphIndex() < other.getParagraphIndex() ? -1 : 1;
		}
		if (getElementIndex() != other.getElementIndex()) {
			return getElementIndex() < other.getElementIndex() ? -1 : 1;
		}
		return getCharIndex() - other.getCharIndex();
	}
}

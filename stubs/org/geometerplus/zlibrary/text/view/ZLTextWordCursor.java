// Stand-in for the e-book engine's text cursor (outside code): a movable position in a view's
// model. The plain model has one element per paragraph, so the element index is always 0.
package org.geometerplus.zlibrary.text.view;

public final class ZLTextWordCursor extends ZLTextPosition {
	private int myParagraphIndex;
	private int myCharIndex;

	public void moveTo(int paragraphIndex, int charIndex) {
		myParagraphIndex = paragraphIndex;
		myCharIndex = charIndex;
	}

	public void moveToParagraphStart() {
		myCharIndex = 0;
	}

	@Override
	public int getParagraphIndex() {
		return myParagraphIndex;
	}

	@Override
	public int getElementIndex() {
		return 0;
	}

	@Override
	public int getCharIndex() {
		return myCharIndex;
	}
}

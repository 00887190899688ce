// Stand-in for the e-book engine's model writer (outside code): appends paragraphs of the
// current kind to the model's text.
package org.geometerplus.fbreader.bookmodel;

import java.util.Arrays;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class BookReader {
	public final BookModel Model;
	private ZLTextModel myTextModel;
	private final byte[] myKindStack = new byte[20];
	private int myKindStackSize;
	private StringBuilder myParagraph;

	public BookReader(BookModel model) {
		Model = model;
	}

	/** Writes into the model's current text model from now on. */
	public final void setMainTextModel() {
		myTextModel = Model.getTextModel();
	}

	public final void pushKind(byte kind) {
		myKindStack[myKindStackSize++] = kind;
	}

	public final void popKind() {
		if (myKindStackSize > 0) {
			myKindStackSize--;
		}
	}

	private byte currentKind() {
		return myKindStackSize > 0 ? myKindStack[myKindStackSize - 1] : 0;
	}

	/** Adds the title as a whole paragraph of the current kind. */
	public final void addTitle(String title) {
		if (myTextModel != null) {
			myTextModel.addParagraph(currentKind(), title);
		}
	}

	public final void beginParagraph() {
		myParagraph = new StringBuilder();
	}

	/** A fixed space of the given number of blanks. */
	public final void addFixedHSpace(short length) {
		if (myParagraph != null && length > 0) {
			final char[] blanks = new char[length];
			Arrays.fill(blanks, ' ');
			myParagraph.append(blanks);
		}
	}

	public final void addData(char[] data) {
		if (myParagraph != null && data != null) {
			myParagraph.append(data);
		}
	}

	public final void endParagraph() {
		if (myParagraph != null && myTextModel != null) {
			myTextModel.addParagraph(currentKind(), myParagraph.toString());
		}
		myParagraph = null;
	}
}

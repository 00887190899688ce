// Stand-in for the e-book engine's text model (outside code): a list of paragraphs, each a kind
// (a title, plain text ...) and its text.
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.List;

public final class ZLTextModel {
	private final List<Byte> myKinds = new ArrayList<Byte>();
	private final List<String> myTexts = new ArrayList<String>();

	public synchronized void addParagraph(byte kind, String text) {
		myKinds.add(kind);
		myTexts.add(text);
	}

	public synchronized int getParagraphsNumber() {
		return myTexts.size();
	}

	public synchronized byte getParagraphKind(int index) {
		return myKinds.get(index);
	}

	public synchronized String getParagraphText(int index) {
		return myTexts.get(index);
	}
}

// Stand-in for the e-book engine's hyphenator (outside code). It has no patterns: lines break
// where Android's text layout breaks them.
package org.geometerplus.zlibrary.text.hyphenation;

public final class ZLTextHyphenator {
	private static final ZLTextHyphenator ourInstance = new ZLTextHyphenator();

	public static ZLTextHyphenator Instance() {
		return ourInstance;
	}

	/**
	 * This does nothing here, while FBReader's hyphenator loads the language's hyphenation
	 * patterns.
	 */
	public void load(String language) {
	}
}

// Stand-in for the e-book engine's style collection (outside code); only its base style is used.
package org.geometerplus.zlibrary.text.view.style;

public final class ZLTextStyleCollection {
	private static ZLTextStyleCollection ourInstance;
	private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();

	public static synchronized ZLTextStyleCollection Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLTextStyleCollection();
		}
		return ourInstance;
	}

	public ZLTextBaseStyle getBaseStyle() {
		return myBaseStyle;
	}
}

// Stand-in for the e-book engine's library singleton (outside code).
package org.geometerplus.zlibrary.core.library;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public abstract class ZLibrary {
	private static ZLibrary ourImplementation;

	public static ZLibrary Instance() {
		return ourImplementation;
	}

	/** "portrait", "landscape" or "system". */
	public final ZLStringOption OrientationOption = new ZLStringOption("LookNFeel", "Orientation", "system");

	protected ZLibrary() {
		ourImplementation = this;
	}
}

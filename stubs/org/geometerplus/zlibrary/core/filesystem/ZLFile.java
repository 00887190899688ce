// Stand-in for the e-book engine's file (outside code): what a book is opened from. The path
// names the book, and its extension names the format plug-in.
package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.cn17k.beans.ShelfItemBook;

public abstract class ZLFile {
	public abstract String getPath();

	public String getExtension() {
		final String path = getPath();
		final int index = path.lastIndexOf('.');
		// The extension keeps its case here, while FBReader's ZLFile lowercases it.
		return index < 0 ? "" : path.substring(index + 1);
	}

	/** The shelf entry of the book this file opens, if it has one (the app's files do). */
	public ShelfItemBook getShelfBook() {
		return null;
	}
}

/*
 * Static helpers for the library. They read a book file's annotation through the format plugin
 * that matches the file, return a book's cover, and load the "library" resource.
 */
package org.geometerplus.fbreader.library;

import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.resources.ZLResource;

public abstract class LibraryUtil {
	public static String getAnnotation(ZLFile bookFile) {
		FormatPlugin plugin = PluginCollection.Instance().getPlugin(bookFile);
		// Returns null when no plugin handles the file.
		return plugin != null ? plugin.readAnnotation(bookFile) : null;
	}

	public static ZLImage getCover(ReadBook book) {
		return book != null ? book.getCover() : null;
	}

	public static ZLResource resource() {
		return ZLResource.resource("library");
	}
}

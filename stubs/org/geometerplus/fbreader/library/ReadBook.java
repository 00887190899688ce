// Stand-in for the e-book engine's book (outside code): a file with its title and language, and
// the reading position kept per book as an option.
package org.geometerplus.fbreader.library;

import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class ReadBook {
	public final ZLFile File;
	private String myTitle;
	private String myLanguage;

	/** The stand-in keeps no database id and reads no encoding, so those two are not kept. */
	protected ReadBook(long id, ZLFile file, String encoding, String title, String language) {
		File = file;
		myTitle = title;
		myLanguage = language;
	}

	protected ReadBook(ZLFile file) {
		this(-1, file, null, null, null);
	}

	/**
	 * The book for the file (the app's own book for its own files), with its meta info read, or
	 * null when no plug-in reads the file.
	 */
	public static ReadBook getByFile(ZLFile file) {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(file);
		if (plugin == null) {
			return null;
		}
		final ReadBook book = file instanceof ZL17KPlainTxtFile
				? new M17kPlainTxtBook((ZL17KPlainTxtFile) file) : new ReadBook(file);
		return plugin.readMetaInfo(book) ? book : null;
	}

	public String getTitle() {
		return myTitle;
	}

	public void setTitle(String title) {
		myTitle = title;
	}

	public String getLanguage() {
		return myLanguage;
	}

	public void reloadInfoFromDatabase() {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(File);
		if (plugin != null) {
			plugin.readMetaInfo(this);
		}
	}

	public ZLImage getCover() {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(File);
		return plugin != null ? plugin.readCover(File) : null;
	}

	private ZLStringOption positionOption() {
		return new ZLStringOption("Position", File.getPath(), "");
	}

	/** The last stored position with its tag, or null when none was stored. */
	public ZLTextPosition getStoredPosition() {
		final String[] parts = positionOption().getValue().split(",", 4);
		if (parts.length < 4) {
			return null;
		}
		try {
			final ZLTextFixedPosition position = new ZLTextFixedPosition(
					Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			position.setTag(parts[3].length() > 0 ? parts[3] : null);
			return position;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Keeps the position, with its tag, for the next opening; null is ignored. */
	public void storePosition(ZLTextPosition position) {
		if (position != null) {
			final String tag = position.getTag();
			positionOption().setValue(position.getParagraphIndex() + "," + position.getElementIndex() + ","
					+ position.getCharIndex() + "," + (tag != null ? tag : ""));
		}
	}
}

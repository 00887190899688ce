// Stand-in for the e-book engine's plug-in list (outside code): finds the plug-in for a file by
// its extension. The app's own format, the 17K plain-text novel, is the one plug-in.
package org.geometerplus.fbreader.formats;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.formats.m17k.MTxtNovelPlugin;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public final class PluginCollection {
	private static PluginCollection ourInstance;
	private final List<FormatPlugin> myPlugins = new ArrayList<FormatPlugin>();

	private PluginCollection() {
		myPlugins.add(new MTxtNovelPlugin());
	}

	public static synchronized PluginCollection Instance() {
		if (ourInstance == null) {
			ourInstance = new PluginCollection();
		}
		return ourInstance;
	}

	/** The plug-in for the file's extension, or null for none or no file. */
	public FormatPlugin getPlugin(ZLFile file) {
		if (file != null) {
			for (FormatPlugin plugin : myPlugins) {
				if (plugin.supportedFileType().equalsIgnoreCase(file.getExtension())) {
					return plugin;
				}
			}
		}
		return null;
	}
}

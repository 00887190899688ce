// Stand-in for the e-book engine's colour profile (outside code): the page's wallpaper (an
// asset path, or "" for the plain background colour), background and text colours.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.options.ZLColorOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.util.ZLColor;

public final class ColorProfile {
	public final ZLStringOption WallpaperOption = new ZLStringOption("Colors", "Wallpaper", "");
	public final ZLColorOption BackgroundOption = new ZLColorOption("Colors", "Background", new ZLColor(0xffffff));
	public final ZLColorOption RegularTextOption = new ZLColorOption("Colors", "Text", new ZLColor(0));
}

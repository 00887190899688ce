// Stand-in for the e-book engine's base text style (outside code): the font size, in pixels.
package org.geometerplus.zlibrary.text.view.style;

import android.content.res.Resources;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public final class ZLTextBaseStyle {
	public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption("Style", "Base:fontSize", 5, 72,
			Math.round(18 * Resources.getSystem().getDisplayMetrics().density));

	public int getFontSize() {
		return FontSizeOption.getValue();
	}
}

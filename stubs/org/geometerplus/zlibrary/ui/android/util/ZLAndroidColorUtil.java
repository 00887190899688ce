// Stand-in for the e-book engine's colour conversion (outside code).
package org.geometerplus.zlibrary.ui.android.util;

import android.graphics.Color;

import org.geometerplus.zlibrary.core.util.ZLColor;

public final class ZLAndroidColorUtil {
	private ZLAndroidColorUtil() {
	}

	/** An opaque Android colour; null gives black. */
	public static int rgb(ZLColor color) {
		return color == null ? Color.BLACK : Color.rgb(color.Red, color.Green, color.Blue);
	}
}

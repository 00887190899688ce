// Stand-in for the e-book engine's colour value (outside code): an RGB triple without alpha.
package org.geometerplus.zlibrary.core.util;

public final class ZLColor {
	public final short Red;
	public final short Green;
	public final short Blue;

	public ZLColor(int r, int g, int b) {
		Red = (short) (r & 0xff);
		Green = (short) (g & 0xff);
		Blue = (short) (b & 0xff);
	}

	/** Takes 0xRRGGBB; any alpha byte is dropped. */
	public ZLColor(int rgb) {
		this(rgb >> 16, rgb >> 8, rgb);
	}

	public int intValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}
}

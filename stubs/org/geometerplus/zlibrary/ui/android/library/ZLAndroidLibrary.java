// Stand-in for the e-book engine's Android library (outside code): gives the options their
// storage and holds the screen options.
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.os.Build;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLOption;

public final class ZLAndroidLibrary extends ZLibrary {
	public final ZLBooleanOption ShowStatusBarOption = new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
	/** Screen brightness in percent. */
	public final ZLIntegerRangeOption ScreenBrightnessLevelOption = new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 70);

	private final Context myContext;

	ZLAndroidLibrary(Context context) {
		myContext = context.getApplicationContext();
		ZLOption.setContext(myContext);
	}

	public Context getContext() {
		return myContext;
	}

	public boolean isKindleFire() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
				&& (Build.MODEL.startsWith("Kindle") || Build.MODEL.startsWith("KF"));
	}
}

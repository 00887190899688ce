// Stand-in for the e-book engine's orientation action (outside code): keeps the option and turns
// the activity.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;

public final class SetScreenOrientationAction extends FBAndroidAction {
	private final String myOptionValue;

	/** optionValue: "portrait", "landscape" or "system". */
	public SetScreenOrientationAction(Activity baseActivity, FBReaderApp fbreader, String optionValue) {
		super(baseActivity, fbreader);
		myOptionValue = optionValue;
	}

	public static void setOrientation(Activity activity, String optionValue) {
		// Any value but portrait or landscape stays unspecified here, whereas FBReader also maps
		// its sensor and reversed settings.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if ("portrait".equals(optionValue)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("landscape".equals(optionValue)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		activity.setRequestedOrientation(orientation);
	}

	@Override
	protected void run(Object... params) {
		ZLibrary.Instance().OrientationOption.setValue(myOptionValue);
		setOrientation(BaseActivity, myOptionValue);
	}
}

// Stand-in for the e-book engine's Android popup helpers (outside code): hide the application's
// active popup when the activity stops and show it again when it resumes.
package org.geometerplus.android.fbreader;

import android.app.Activity;

import org.geometerplus.zlibrary.core.application.ZLApplication;

public final class PopupPanel {
	private PopupPanel() {
	}

	public static void removeAllWindows(ZLApplication application, Activity activity) {
		final ZLApplication.PopupPanel popup = application.getActivePopup();
		if (popup != null) {
			popup.hide_();
		}
	}

	public static void restoreVisibilities(ZLApplication application) {
		final ZLApplication.PopupPanel popup = application.getActivePopup();
		if (popup != null) {
			popup.show_();
		}
	}
}

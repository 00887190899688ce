/*
 * Popup window for text selection that adds no behaviour to PopupWindow: the constructor passes
 * its arguments through and hide only calls the parent.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.widget.FrameLayout;

public class SelectionPopupWindow extends PopupWindow {

	public SelectionPopupWindow(Activity activity, FrameLayout parent,
			Location location, boolean autoHide) {
		super(activity, parent, location, autoHide);
	}

	@Override
	public void hide() {
		super.hide();
	}

	private int winWidth = 0;
	private int winHeight = 0;
}

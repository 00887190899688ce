// Stand-in for the e-book engine's in-page popup window (outside code): a panel laid over the
// reading view, at its bottom or floating at its top.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** autoHide: whether a tap elsewhere should hide it; the stand-in is only hidden by hide(). */
public class PopupWindow extends LinearLayout {
	public enum Location {
		Bottom, Floating
	}

	public PopupWindow(Activity activity, FrameLayout parent, Location location, boolean autoHide) {
		super(activity);
		setOrientation(VERTICAL);
		setVisibility(View.GONE);
		parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, location == Location.Bottom ? Gravity.BOTTOM : Gravity.TOP));
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}

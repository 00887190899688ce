// Stand-in for the e-book engine's hyperlink action (outside code). The plain chapter text has
// no hyperlinks, so there is never one to follow.
package org.geometerplus.android.fbreader;

import android.app.Activity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public final class ProcessHyperlinkAction extends FBAndroidAction {
	public ProcessHyperlinkAction(Activity baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isEnabled() {
		// Always false here, and run does nothing; FBReader's action is enabled when a hyperlink
		// is selected and follows it.
		return false;
	}

	@Override
	protected void run(Object... params) {
	}
}

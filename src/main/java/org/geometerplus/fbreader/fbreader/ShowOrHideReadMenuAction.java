package org.geometerplus.fbreader.fbreader;

import com.ixneren.cn17k.ui.ReadActivity;

/**
 * Toggles the reading menu between shown and dismissed.
 */
public class ShowOrHideReadMenuAction extends FBAction {

	public ShowOrHideReadMenuAction(FBReaderApp baseActivity) {
		super(baseActivity);
	}

	@Override
	protected void run(Object... params) {
		// The app context must be a ReadActivity, otherwise the cast throws.
		ReadActivity myOwner3 = (ReadActivity) Reader.getAppContext();
		if (myOwner3.isMenuShowing()) {
			myOwner3.dismissMenus();
		} else {
			myOwner3.showMainMenu();
		}
	}
}

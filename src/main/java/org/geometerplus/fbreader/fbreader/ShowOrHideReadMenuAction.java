/*
 * Toggles the reading menu: casts the app context to ReadActivity, dismisses its menus if any are
 * showing, and otherwise shows the main menu.
 */
package org.geometerplus.fbreader.fbreader;

import com.ixneren.cn17k.ui.ReadActivity;

public class ShowOrHideReadMenuAction extends FBAction {

	public ShowOrHideReadMenuAction(FBReaderApp baseActivity) {
		super(baseActivity);
	}

	@Override
	protected void run(Object... params) {
		ReadActivity activity = (ReadActivity) Reader.getAppContext();
		if (activity.isMenuShowing()) {
			activity.dismissMenus();
		} else {
			activity.showMainMenu();
		}
	}
}

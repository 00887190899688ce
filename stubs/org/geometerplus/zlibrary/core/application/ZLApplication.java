// Stand-in for the e-book engine's application (outside code): the current view, its widget,
// the actions by id and the popup panels.
package org.geometerplus.zlibrary.core.application;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private final Activity myActivity;
	private ZLView myView;
	private ZLViewWidget myWidget;
	private final Map<String, ZLAction> myActions = new HashMap<String, ZLAction>();
	private final Map<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
	private PopupPanel myActivePopup;
	private final ZLKeyBindings myBindings = new ZLKeyBindings();

	protected ZLApplication(Activity activity) {
		ourInstance = this;
		myActivity = activity;
	}

	public Activity getAppContext() {
		return myActivity;
	}

	protected final void setView(ZLView view) {
		myView = view;
	}

	public ZLView getCurrentView() {
		return myView;
	}

	/** Set by the activity once its layout holds the widget. */
	public void setViewWidget(ZLViewWidget widget) {
		myWidget = widget;
	}

	public ZLViewWidget getViewWidget() {
		return myWidget;
	}

	/** Opens the file's book; postAction runs on the UI thread afterwards. */
	public abstract void openFile(ZLFile file, Runnable postAction);

	public void closeWindow() {
		myActivity.finish();
	}

	public ZLKeyBindings keyBindings() {
		return myBindings;
	}

	public final void addAction(String actionId, ZLAction action) {
		myActions.put(actionId, action);
	}

	/** Runs the action registered under the id, if any and enabled. */
	public final void doAction(String actionId, Object... params) {
		final ZLAction action = myActions.get(actionId);
		if (action != null && action.isEnabled()) {
			action.run(params);
		}
	}

	public final PopupPanel getActivePopup() {
		return myActivePopup;
	}

	public final void showPopup(String id) {
		hideActivePopup();
		myActivePopup = myPopups.get(id);
		if (myActivePopup != null) {
			myActivePopup.show_();
		}
	}

	public final void hideActivePopup() {
		if (myActivePopup != null) {
			myActivePopup.hide_();
			myActivePopup = null;
		}
	}

	/**
	 * The engine's action also has a visibility test, and its isEnabled follows that test; this
	 * stub has only isEnabled, which is always true unless a subclass overrides it.
	 */
	public static abstract class ZLAction {
		public boolean isEnabled() {
			return true;
		}

		protected abstract void run(Object... params);
	}

	public static abstract class PopupPanel {
		protected PopupPanel(ZLApplication application) {
			application.myPopups.put(getId(), this);
		}

		public abstract String getId();

		public abstract void show_();

		public abstract void hide_();
	}
}

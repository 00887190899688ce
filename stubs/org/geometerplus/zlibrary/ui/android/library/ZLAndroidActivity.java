// Stand-in for the e-book engine's base activity (outside code): makes the library and the
// application, lets the subclass lay itself out, opens the file of the intent and sends bound
// keys to their actions.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

public abstract class ZLAndroidActivity extends Activity {
	protected abstract ZLApplication createApplication();

	/** Lays the activity out; the layout holds the widget that getZLWidget returns. */
	protected abstract void initLayout();

	protected abstract ZLFile fileFromIntent(Intent intent);

	/** Runs on the UI thread once the file is open. */
	protected abstract Runnable getPostponedInitAction();

	public abstract ZLAndroidWidget getZLWidget();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		new ZLAndroidLibrary(getApplication());
		final ZLApplication application = createApplication();
		initLayout();
		application.setViewWidget(getZLWidget());
		application.openFile(fileFromIntent(getIntent()), getPostponedInitAction());
	}

	/** The widget measures the screen itself when it is laid out, so there is nothing to keep. */
	protected void initScreenWH() {
	}

	private static String actionFor(int keyCode) {
		final ZLApplication application = ZLApplication.Instance();
		if (application == null) {
			return null;
		}
		// Only short-press bindings are ever looked up here, while FBReader's activity also runs
		// actions bound to long presses.
		final String action = application.keyBindings().getBinding(keyCode, false);
		return action == null || "none".equals(action) ? null : action;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final String action = actionFor(keyCode);
		if (action == null) {
			return super.onKeyDown(keyCode, event);
		}
		ZLApplication.Instance().doAction(action);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return actionFor(keyCode) != null || super.onKeyUp(keyCode, event);
	}
}

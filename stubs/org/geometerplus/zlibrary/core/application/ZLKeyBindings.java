// Stand-in for the e-book engine's key bindings (outside code): key code to action id, kept as
// options so that a binding outlives the reader.
package org.geometerplus.zlibrary.core.application;

import android.view.KeyEvent;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public final class ZLKeyBindings {
	private static ZLStringOption option(int key, boolean longPress) {
		String defaultAction = null;
		if (!longPress && key == KeyEvent.KEYCODE_VOLUME_DOWN) {
			defaultAction = "volumeKeyScrollForward";
		} else if (!longPress && key == KeyEvent.KEYCODE_VOLUME_UP) {
			defaultAction = "volumeKeyScrollBackward";
		}
		return new ZLStringOption("Keys", key + (longPress ? ":long" : ""), defaultAction);
	}

	public void bindKey(int key, boolean longPress, String actionId) {
		option(key, longPress).setValue(actionId);
	}

	/** The bound action id, or null when the key is not bound. */
	public String getBinding(int key, boolean longPress) {
		return option(key, longPress).getValue();
	}
}

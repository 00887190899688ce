// Stand-in for the e-book engine's UI helper (outside code): runs a job off the UI thread, then
// its follow-up on the UI thread.
package org.geometerplus.android.util;

import android.app.Activity;
import android.os.Process;

public final class UIUtil {
	private UIUtil() {
	}

	/**
	 * messageKey names what the job does ("loadingBook"); the stand-in shows no message for it.
	 * minPriority runs the job at background priority.
	 */
	public static void runWithMessage(final Activity activity, String messageKey, final Runnable action,
			final Runnable postAction, final boolean minPriority) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (minPriority) {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				}
				try {
					action.run();
				} finally {
					if (postAction != null) {
						activity.runOnUiThread(postAction);
					}
				}
			}
		}).start();
	}
}

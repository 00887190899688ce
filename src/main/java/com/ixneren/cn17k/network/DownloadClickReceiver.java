/*
 * Reacts to DownloadManager notification clicks by opening the system downloads screen, and
 * ignores every other broadcast action.
 */
package com.ixneren.cn17k.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadClickReceiver extends BroadcastReceiver {

	final ContentService service;

	DownloadClickReceiver(ContentService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the notification-click action is handled; every other action falls through and does
		// nothing.
		if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			long ids[] = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			// The click names only the clicked ids: the first one opens the downloads view once.
			long id = ids.length > 0 ? ids[0] : -1;
			if (ids.length > 0) {
				for (long i : ids) {
					if (i == id) {
						Intent intentview = new Intent();
						intentview.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
						// NEW_TASK is required because the activity is started from a receiver
						// context rather than an activity, and CLEAR_TOP reuses an existing
						// downloads screen.
						intentview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intentview);
					}
				}

			}
		}
	}
}

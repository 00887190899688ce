/*
 * Handles sync requests on the scheduler's worker looper. It runs performSync and, for automatic
 * requests, queues the next one SYNC_INTERVAL after the current sync finishes.
 */
package com.ixneren.cn17k.shelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SyncHandler extends Handler {
	final ShelfSyncScheduler scheduler;

	SyncHandler(ShelfSyncScheduler scheduler, Looper looper) {
		super(looper);
		this.scheduler = scheduler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes, MSG_INIT_THREAD among them, are ignored.
		if (msg.what == ShelfSyncScheduler.MSG_SYNC_NTIME) {
			boolean auto = (Boolean) msg.obj;
			scheduler.performSync(auto);
			// Manual requests (obj false) run once. Rescheduling goes through scheduler.handler,
			// so the next request lands on whatever handler is current at that point.
			if (auto) {
				Message nextMsg = Message.obtain();
				nextMsg.what = ShelfSyncScheduler.MSG_SYNC_NTIME;
				nextMsg.obj = true;
				scheduler.handler.sendMessageDelayed(nextMsg,
						ShelfSyncScheduler.SYNC_INTERVAL);
			}

		}
	}
}

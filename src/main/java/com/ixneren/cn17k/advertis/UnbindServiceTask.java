/*
 * Runnable posted by the manager to tear down the advertisement machinery. It unbinds if a service
 * is connected, stops the service, and drops all pending work on the main handler. It then clears
 * the connection and the singleton, so the next getInstance starts from scratch.
 */
package com.ixneren.cn17k.advertis;

import android.content.Context;
import android.content.Intent;

import com.ixneren.cn17k.storage.StoragePaths;

class UnbindServiceTask implements Runnable {

    final AdvertisementManager manager;

    UnbindServiceTask(AdvertisementManager manager) {
	this.manager = manager;
    }

    @Override
    public void run() {
	try {
		Context ctx = StoragePaths.getApp();
		Intent service = new Intent(ctx, AdvertisementService.class);
			if (ctx != null && manager.service != null
					&& manager.connection != null) {
				ctx.unbindService(manager.connection);
				manager.connection = null;
			}
			if (service != null) {
				ctx.stopService(service);
			}
			if (null != manager.mainHandler) {
				// A null token removes everything on the handler, including any bind task or ad
				// post still queued.
				manager.mainHandler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when teardown throws, so the manager is always discarded.
			manager.connection = null;
			AdvertisementManager.instance = null;
		}
    }
}

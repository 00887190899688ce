/*
 * Runnable the manager posts to its main handler to bind AdvertisementService with
 * BIND_AUTO_CREATE, creating the service if needed. Results arrive in the manager's connection,
 * and any exception is printed and swallowed.
 */
package com.ixneren.cn17k.advertis;

import android.content.Context;
import android.content.Intent;

import com.ixneren.cn17k.storage.StoragePaths;

class BindServiceTask implements Runnable {

	final AdvertisementManager manager;

	BindServiceTask(AdvertisementManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			Context ctx = StoragePaths.getApp();
			Intent service = new Intent(ctx, AdvertisementService.class);
			ctx.bindService(service, manager.connection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

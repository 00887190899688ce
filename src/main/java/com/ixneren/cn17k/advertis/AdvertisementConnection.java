/*
 * Receives the bind result for AdvertisementService. On connect it stores the service on the
 * manager and registers the manager as the service's callback. On disconnect it clears that
 * reference.
 */
package com.ixneren.cn17k.advertis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixneren.library.utils.LogUtil;

class AdvertisementConnection implements ServiceConnection {

	final AdvertisementManager manager;

	AdvertisementConnection(AdvertisementManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.e("ad_debug",">>>>>>>>>>>>>>>>>AdvertisementService onServiceConnected 1");
		// The cast holds only for an in-process bind, where the IBinder is the service's own
		// ServiceBinder instance.
		AdvertisementService.ServiceBinder binder = (AdvertisementService.ServiceBinder) service;
		manager.service = binder.getService();
		LogUtil.e("ad_debug",">>>>>>>>>>>>>>>>>AdvertisementService onServiceConnected 2");
		if (manager.service != null) {
			manager.service.setCallback(manager);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.service = null;
	}

}

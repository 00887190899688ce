/*
 * Runnable queued on the manager's main handler that posts one advertisement to the default
 * EventBus. It holds the manager's lock so the post does not interleave with saveAdvertisement or
 * loadAdvertisement.
 */
package com.ixneren.cn17k.advertis;

import com.ixneren.cn17k.beans.AdvertisementData;

import de.greenrobot.event.EventBus;

class AdvertisementPostTask implements Runnable {

	final AdvertisementManager manager;
	final AdvertisementData data;

	AdvertisementPostTask(AdvertisementManager manager,
			AdvertisementData data) {
		this.manager = manager;
		this.data = data;
	}

	@Override
	public void run() {
		synchronized (manager) {
			EventBus.getDefault().post(data);
		}
	}
}

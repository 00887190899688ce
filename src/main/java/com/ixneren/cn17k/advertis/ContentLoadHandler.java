/*
 * Runs on the advertisement service's worker thread. Message 256 fetches the ad configuration,
 * hands each ad to the callback or the cache loader, caches the whole bean, and requeues itself
 * after the interval. Message 512 takes a package URL, shows the preparing notification, makes
 * sure the package directory exists, and starts the download.
 */
package com.ixneren.cn17k.advertis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.AdvertisementBean;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ContentLoadHandler extends Handler {
	final AdvertisementService.WorkerThread workerThread;
	final AdvertisementService service;

	ContentLoadHandler(AdvertisementService.WorkerThread workerThread, Looper looper,
			AdvertisementService service) {
		super(looper);
		this.workerThread = workerThread;
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 256:
			try {
				AdvertisementBean bean = ContentService
						.fetchAdvertisement();
				if (bean != null && bean.getCode() == 0) {
					// The circulation time is in minutes, so 10 becomes 10*60*1000 = 600000 ms;
					// zero or a negative value falls back to five minutes.
					if (bean.getCirculationTime() > 0) {
						workerThread.intervalMillis = bean
								.getCirculationTime();
						workerThread.intervalMillis = workerThread.intervalMillis * 60 * 1000;
					} else {
						workerThread.intervalMillis = 5 * 60 * 1000;
					}
					List<AdvertisementData> ads = bean.getData();
					if (ads != null && !ads.isEmpty()) {
						for (AdvertisementData ad : ads) {
							if (ad != null) {
								// Types 5, 4 and 6 are saved without checking hasUrlCache. Other
								// types are saved only when hasUrlCache is true, and always go to
								// the cache loader as well.
								if (ad.getType() == 5 || ad.getType() == 4 ||ad.getType() == 6 ) {
									if (service.callback != null) {
										service.callback
												.saveAdvertisement(ad);
									}
									if (ad.getType() == 6) { // the shelf's ad tile (ShelfHandler)
										MessageCenter.broadcast(Message.obtain(null, 24576, ad));
									}
								} else {
									if (ad.hasUrlCache()) {
										if (service.callback != null) {
											service.callback
													.saveAdvertisement(ad);
										}
									}
									AdvertisementCacheLoader.load(ad,
											service.callback);

								}
							}
						}
					}
					// The bean is stored after the loop, so the saveAdvertisement calls above
					// compared against the previous fetch's config.
					String cacheKey = "advtise_cache_date_17k"
							+ StoragePaths.getApp().getVersionName();
					service.cacheManager.put(cacheKey, bean);
				} else {
					// A null bean or a nonzero code reports failure and keeps the previous
					// interval.
					if (service.callback != null) {
						service.callback.onLoadFailed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Requeued outside the try, so fetching repeats even after an exception or a failed
			// response.
			service.workerHandler.sendEmptyMessageDelayed(
					256,
					workerThread.intervalMillis);
			break;


		case 512:
			String url = (String) msg.obj;
			if (!TextUtils.isEmpty(url)) {
				LogUtil.e("apk_debug", ">>>>>>>>>>>>>>>>>>" + url);
				try {
					Message downloadMsg = Message.obtain();
					downloadMsg.what = 36870;
					// DownloadNotificationHandler handles 36870 by showing the preparing
					// notification before the download starts.
					service.notificationHandler.sendMessage(downloadMsg);

					File fileSdcardDir = new File(StoragePaths.apkDir);
					if(!fileSdcardDir.exists()){
					fileSdcardDir.mkdirs();
					}
					// downloadApk is given the main-thread notificationHandler, whose cases handle
					// progress, failure and completion.
					new ContentService(service).downloadApk(
							service.notificationHandler, url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;


		}
	}
}

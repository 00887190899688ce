/*
 * Bound service that fetches the ad configuration on its own HandlerThread and downloads app
 * packages on request. onCreate starts the worker, whose ContentLoadHandler fetches at once and
 * then reschedules itself. Results reach the bound AdvertisementManager through the callback. A
 * start intent carrying a download URL queues a download on the same worker, and
 * DownloadNotificationHandler reports progress on the main thread.
 */
package com.ixneren.cn17k.advertis;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.CacheManager;
import com.ixneren.cn17k.utils.DownloadNotification;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.utils.LogUtil;

public class AdvertisementService extends Service {

	/**
	 * Null until AdvertisementConnection sets it after binding; ContentLoadHandler checks it
	 * before calling saveAdvertisement.
	 */
	AdvertisementCallback callback;
	ServiceBinder binder = new ServiceBinder();

	public void setCallback(AdvertisementCallback callback) {
		this.callback = callback;
	}

	CacheManager cacheManager;
	Handler workerHandler;

	private WorkerThread workerThread;

	final class WorkerThread extends HandlerThread {
		/**
		 * Delay between fetches; it starts at 30 seconds and is replaced after each successful
		 * fetch.
		 */
		volatile long intervalMillis = 30000;

		public WorkerThread(String name) {
			super(name);
		}

		/**
		 * start must come before getLooper, which blocks until the thread's looper exists. Message
		 * 256 is queued at once, so the first fetch runs as soon as the looper starts.
		 */
		public void startWorker() {
			if (workerThread != null && workerThread.isAlive()) {
				workerThread.quit();
			}
			start();
			Looper looper = getLooper();
			if (looper != null) {
				workerHandler = new ContentLoadHandler(this, looper, AdvertisementService.this);
			}
			workerHandler.sendEmptyMessage(256);
		}

	}

	public class ServiceBinder extends Binder {

		public AdvertisementService getService() {
			return AdvertisementService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private SystemSettingSharedPreferencesUtils settings;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new SystemSettingSharedPreferencesUtils(this);
		workerThread = new WorkerThread("advertisement_service");
		workerThread.startWorker();
		cacheManager = StoragePaths.getApp().getCacheManager();
		AdvertisementService.notificationHelper = DownloadNotification.getInstance(this);
	}

	// ==========更新下载管理==========
	Handler notificationHandler = new DownloadNotificationHandler(this);
	/**
	 * Static so DownloadNotificationHandler can reach it; assigned in onCreate.
	 */
	static DownloadNotification notificationHelper;

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("ad_debug", ">>>>>>>>>>>>>>>>>AdvertisementService onDestroy");
		if (workerThread != null) {
			// quit discards pending messages, including the next scheduled fetch, so the periodic
			// loop stops with the service.
			workerThread.quit();
		}
		workerThread = null;
	}

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String downloadUrl = intent.getStringExtra("Down_App_Action_17k");
			if (!TextUtils.isEmpty(downloadUrl)) {
				// A new worker also queues a fresh fetch, which runs before the download message.
				if (workerThread == null) {
					workerThread = new WorkerThread("advertisement_service");
					workerThread.startWorker();
				}
				Message downloadApkMsg = Message.obtain();
				downloadApkMsg.what = 512;
				downloadApkMsg.obj = downloadUrl;
				workerHandler.sendMessage(downloadApkMsg);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}

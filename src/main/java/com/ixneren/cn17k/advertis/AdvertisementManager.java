/*
 * A process-wide singleton between UI code and AdvertisementService. The service fetches the ad
 * configuration and caches it under a key that includes the app version name. The lookup methods
 * here read that cached bean and match ads by id or type. Ready ads are delivered by posting them
 * to EventBus on the main looper. Bind and unbind also run on the main handler, so they execute in
 * the order they were posted.
 */
package com.ixneren.cn17k.advertis;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.AdvertisementBean;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.CacheManager;
import com.ixneren.library.msg.MessageCenter;

import java.util.List;

public class AdvertisementManager implements AdvertisementCallback {

	private CacheManager cacheManager = StoragePaths.getApp().getCacheManager();
	/**
	 * Every event post and every bind or unbind task runs on the UI thread through this handler.
	 */
	Handler mainHandler = new Handler(StoragePaths.getApp().getMainLooper());

	/**
	 * UnbindServiceTask resets this to null, so the next getInstance builds a fresh manager with a
	 * new connection.
	 */
	static AdvertisementManager instance;
	ServiceConnection connection = new AdvertisementConnection(this);
	/**
	 * Set and cleared by AdvertisementConnection; null until the bind completes.
	 */
	AdvertisementService service;

	public static AdvertisementManager getInstance() {
		if (instance == null) {
			synchronized (AdvertisementManager.class) {
				if (instance == null) {
					instance = new AdvertisementManager();
				}
			}
		}

		return instance;
	}

	private void postAdvertisement(AdvertisementData ad) {
		mainHandler.post(new AdvertisementPostTask(this, ad));
	}

	public AdvertisementData getAdvertisementById(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		AdvertisementData ret = null;
		// Because the version name is in the key, a config cached by a different app version is
		// not found, and lookups return null until the next fetch.
		String cacheKey = "advtise_cache_date_17k" + StoragePaths.getApp().getVersionName();
		AdvertisementBean bean = (AdvertisementBean) cacheManager.get(cacheKey);
		if (bean != null) {
			List<AdvertisementData> ads = bean.getData();
			if (ads != null && !ads.isEmpty()) {
				for (AdvertisementData ad : ads) {
					if (ad.getAdvId().equals(id)) {
						ret = ad;
						break;
					}
				}
			}
		}

		return ret;
	}

	/** The first ad of this type in the fetched config, or null before any fetch. */
	public AdvertisementData getAdvertisementByType(int type) {
		String cacheKey = "advtise_cache_date_17k" + StoragePaths.getApp().getVersionName();
		AdvertisementBean bean = (AdvertisementBean) cacheManager.get(cacheKey);
		if (bean != null && bean.getData() != null) {
			for (AdvertisementData ad : bean.getData()) {
				if (ad != null && ad.getType() == type) {
					return ad;
				}
			}
		}
		return null;
	}

	@Override
	public void saveAdvertisement(AdvertisementData ad) {
		if (ad != null) {
			synchronized (this) {
				String cacheKey = "advtise_cache_date_17k" + StoragePaths.getApp().getVersionName();
				AdvertisementBean bean = (AdvertisementBean) cacheManager.get(cacheKey);
				if (bean != null) {
					List<AdvertisementData> ads = bean.getData();
					AdvertisementData savedAd = null;
					if (ads != null && !ads.isEmpty()) {
						for (AdvertisementData newAd : ads) {
							if (newAd.getAdvId().equals(ad.getAdvId())) {
								savedAd = newAd;
								break;
							}
						}
					}

					if (savedAd == null) {
						postAdvertisement(ad);
					}
				} else {
					postAdvertisement(ad);
				}
			}
		}
	}

	@Override
	public void onLoadFailed() {
	}

	/**
	 * Runs under the manager's lock, as do saveAdvertisement and every post task. Types 5 and 6
	 * are posted at once. Other types are posted if hasUrlCache is true, and otherwise go to
	 * AdvertisementCacheLoader with this manager as the callback. An id missing from the cached
	 * config broadcasts message 28672. An empty id or no cached config does nothing.
	 */
	public void loadAdvertisement(String id) {
		synchronized (this) {
			AdvertisementData ret = null;
			if (!TextUtils.isEmpty(id)) {
				String cacheKey = "advtise_cache_date_17k" + StoragePaths.getApp().getVersionName();
				AdvertisementBean bean = (AdvertisementBean) cacheManager.get(cacheKey);
				if (bean != null) {
					List<AdvertisementData> ads = bean.getData();
					if (ads != null && !ads.isEmpty()) {
						for (AdvertisementData ad : ads) {
							if (ad.getAdvId().equals(id)) {
								ret = ad;
								break;
							}
						}
					}

					if (ret != null) {
						if (ret.getType() == 5 || ret.getType() == 6) {
							// 下载应用
							// 重复展示
							postAdvertisement(ret);
						} else {
							if (ret.hasUrlCache()) { // 有缓存？
								// 重复展示
								postAdvertisement(ret);
							} else { // 直接加载
								AdvertisementCacheLoader.load(ret, this);
							}
						}

					} else {
						Message msg = Message.obtain();
						msg.what = 28672;
						MessageCenter.broadcast(msg);
					}
				}
			}
		}
	}

	/**
	 * Any calling thread is fine, because the bind itself is deferred to the UI thread.
	 */
	public void bindService() {
		mainHandler.post(new BindServiceTask(this));
	}

	public void unbindService() {
		mainHandler.post(new UnbindServiceTask(this));
	}

}

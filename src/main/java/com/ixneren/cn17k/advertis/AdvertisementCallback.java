/*
 * AdvertisementCacheLoader calls saveAdvertisement once an ad's images are cached, and
 * onLoadFailed when one of its image loads failed or was cancelled.
 */
package com.ixneren.cn17k.advertis;

import com.ixneren.cn17k.beans.AdvertisementData;

/**
 * Told when an ad entry is ready to show (its images are cached) or the config fetch failed.
 */
public interface AdvertisementCallback {

	void saveAdvertisement(AdvertisementData ad);

	void onLoadFailed();
}

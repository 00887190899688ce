/*
 * Collects the non-empty image URLs of an ad and starts one image-loader request per URL, with
 * disk caching on. A shared countdown and failure flag, guarded by the countdown array's lock,
 * merge the separate completions into a single callback that fires once the last request ends.
 */
package com.ixneren.cn17k.advertis;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an ad's images into the image loader's disk cache in the background, so that
 * AdvertisementData.hasUrlCache() becomes true, then hands the ad to the callback (or reports a
 * failure when an image could not be loaded). The callback may be null.
 */
public class AdvertisementCacheLoader {

	private static final DisplayImageOptions CACHE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).build();

	public static void load(final AdvertisementData ad, final AdvertisementCallback callback) {
		List<String> urls = new ArrayList<String>();
		if (ad.getUrlsdata() != null) {
			for (AdvertisementUrl url : ad.getUrlsdata()) {
				if (url != null && !TextUtils.isEmpty(url.getImageUrl())) {
					urls.add(url.getImageUrl());
				}
			}
		}
		// An ad with no usable images is reported ready at once, on the caller's thread.
		if (urls.isEmpty()) {
			if (callback != null) {
				callback.saveAdvertisement(ad);
			}
			return;
		}
		// One-element arrays let the anonymous listeners change shared values. For example, 3 URLs
		// start the count at 3, and the callback fires on the third completion.
		final int[] left = {urls.size()};
		final boolean[] failed = {false};
		for (String url : urls) {
			ImageLoader.getInstance().loadImage(url, CACHE_OPTIONS, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String uri, View view, Bitmap image) {
					done(false);
				}

				@Override
				public void onLoadingFailed(String uri, View view, FailReason reason) {
					done(true);
				}

				@Override
				public void onLoadingCancelled(String uri, View view) {
					done(true);
				}

				private void done(boolean fail) {
					synchronized (left) {
						failed[0] |= fail;
						// The decrement and the check happen under the lock, so only the
						// completion that brings the count to 0 goes on. With a null callback
						// nothing is reported.
						if (--left[0] > 0 || callback == null) {
							return;
						}
					}
					// One failed or cancelled load makes the whole ad a failure, even if the other
					// images loaded.
					if (failed[0]) {
						callback.onLoadFailed();
					} else {
						callback.saveAdvertisement(ad);
					}
				}
			});
		}
	}
}

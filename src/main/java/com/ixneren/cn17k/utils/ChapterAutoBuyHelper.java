/*
 * Fills the reader's top banner from the advertisement slot with id KK-3. showBanner looks that
 * slot up in AdvertisementManager and, when it has data, passes the data to ReadActivity's banner
 * view through onEventMainThread.
 */
package com.ixneren.cn17k.utils;

import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.ui.ReadActivity;

/**
 * Fills the reader's top banner when a chapter that shows it is opened: the banner is handed the
 * current data of its slot, as a fresh load of the slot would hand it.
 */
public class ChapterAutoBuyHelper {
	private final ReadActivity activity;

	public ChapterAutoBuyHelper(ReadActivity activity) {
		this.activity = activity;
	}

	public void showBanner(String bookId, String bookName, String author, Chapter chapter,
			Chapter currentChapter, boolean flag) {
		AdvertisementData data = AdvertisementManager.getInstance().getAdvertisementById("KK-3");
		// With no data for the slot, the banner is left as it is.
		if (data != null) {
			activity.getBannerView().onEventMainThread(data);
		}
	}
}

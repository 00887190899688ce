/*
 * Single-method callback that delivers parsed feed entries together with the InMobiNative object
 * they were built from.
 */
package com.ixneren.cn17k.ui;

import com.ixneren.cn17k.beans.FeedInfo;
import com.inmobi.ads.InMobiNative;

import java.util.List;

/**
 * Gets the InMobi feed ads that InMobiPlaqueAd.loadFeed has parsed, with the native ad they came
 * from.
 */
public interface InMobiFeedCallback {

    void onInMobiFeedsLoaded(List<FeedInfo> feedInfos, InMobiNative nativeAd);
}

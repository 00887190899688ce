package com.ixneren.cn17k.ui;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.inmobi.ads.InMobiNative;

import java.util.List;

/**
 * Callbacks for a feed load: one failure path and one success path for each ad or item source.
 */
public interface FeedAdListener {
    void onLoadFailed();

    void onInMobiAdsLoaded(List<FeedInfo> feedInfos, InMobiNative nativeAd);

    void onFeedItemsLoaded(List<FeedItem> feedItems);

    void onBaiduAdsLoaded(List<NativeResponse> responses);
}

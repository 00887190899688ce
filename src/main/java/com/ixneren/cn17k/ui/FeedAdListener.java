/*
 * Callback contract for feed content. It reports failure, InMobi feeds together with their native
 * ad, the app's own feed items, or Baidu native responses.
 */
package com.ixneren.cn17k.ui;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.inmobi.ads.InMobiNative;

import java.util.List;

public interface FeedAdListener extends InMobiFeedCallback {
    void onFeedError();

    void onInMobiFeedsLoaded(List<FeedInfo> feedInfos, InMobiNative nativeAd);

    void onFeedItemsLoaded(List<FeedItem> feedItems);

    void onBaiduFeedsLoaded(List<NativeResponse> responses);
}

/*
 * Defers a banner ad load: when run, it asks the banner view to load the given channel with the ad
 * id read from the advertisement data at that moment.
 */
package com.ixneren.cn17k.view;

import com.ixneren.cn17k.beans.AdvertisementData;

class BannerAdLoadTask implements Runnable {
    final AdvtisementBannerView view;
    final String channel;
    final AdvertisementData advData;

    BannerAdLoadTask(AdvtisementBannerView view, String channel, AdvertisementData advData) {
        this.view = view;
        this.channel = channel;
        this.advData = advData;
    }

    @Override
    public void run() {
        view.loadAd(channel, advData.getAdvId());
    }
}

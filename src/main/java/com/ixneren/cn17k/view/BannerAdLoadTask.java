package com.ixneren.cn17k.view;

import com.ixneren.cn17k.beans.AdvertisementData;

class BannerAdLoadTask implements Runnable {
    final AdvtisementBannerView view;
    final String adId;
    final AdvertisementData advData;

    BannerAdLoadTask(AdvtisementBannerView view, String adId, AdvertisementData advData) {
        this.view = view;
        this.adId = adId;
        this.advData = advData;
    }

    @Override
    public void run() {
        view.loadAd(adId, advData.getAdvId());
    }
}

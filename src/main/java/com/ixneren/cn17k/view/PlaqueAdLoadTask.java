/*
 * Starts the interstitial for the plaque view's ad channel, chosen by exact, case-sensitive string
 * match; a null channel falls to the hiding branch.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;
import android.view.View;

import cn.velmera.rx_sdk_x.custom.InstStream;

import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.beans.AdvertisementData;

/**
 * Type 5 plaque: a Baidu interstitial (limited to one per showTime hours) or the velmera
 * interstitial dialog, which shows itself once loaded. Other channels have no interstitial, so the
 * view is hidden again.
 */
class PlaqueAdLoadTask implements Runnable {
    final AdvtisementPlaqueView view;
    final String channel;
    final AdvertisementData advData;

    PlaqueAdLoadTask(AdvtisementPlaqueView view, String channel, AdvertisementData advData) {
        this.view = view;
        this.channel = channel;
        this.advData = advData;
    }

    @Override
    public void run() {
        // The plaque view's context must be an Activity, since the ad classes below are built from
        // one; any other context throws ClassCastException here.
        Activity activity = (Activity) view.context;
        if ("BAIDU".equals(channel)) {
            new BaiduAdManager(activity, view.rootView, advData.getAdvId())
                    .showInterstitial(advData, view.settingsUtils, view);
        } else if ("RXCM".equals(channel)) {
            // Nothing keeps the InstStream; it is constructed only for what its constructor
            // starts.
            new InstStream(activity);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}

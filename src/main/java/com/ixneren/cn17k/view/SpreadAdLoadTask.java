/*
 * Picks the splash class by exact match on the channel string and starts it in the splash view's
 * rootView; an unknown or null channel ends the splash through SpreadAdShowTask.endSplash.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;

import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.GdtAdController;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.AdvertisementData;

/**
 * Type 5 splash: starts the channel's SDK splash, which ends the splash itself (273). A channel
 * without a splash ends it at once.
 */
class SpreadAdLoadTask implements Runnable {
    final AdvtisementSpreadView view;
    final String channel;
    final AdvertisementData advData;

    SpreadAdLoadTask(AdvtisementSpreadView view, String channel, AdvertisementData advData) {
        this.view = view;
        this.channel = channel;
        this.advData = advData;
    }

    @Override
    public void run() {
        // The splash view's context must be an Activity; another context throws ClassCastException
        // before any channel is tried.
        Activity activity = (Activity) view.context;
        String advId = advData.getAdvId();
        if ("BAIDU".equals(channel)) {
            new BaiduAdManager(activity, view.rootView, advId).showSplash();
        } else if ("GDT".equals(channel)) {
            new GdtAdController(activity, view.rootView, advId).showSplash();
        } else if ("InMobi".equals(channel)) {
            // This channel's class is started with loadSpread rather than showSplash.
            new InMobiPlaqueAd(activity, view.rootView, advId).loadSpread();
        } else if ("JUXIAO".equals(channel)) {
            new JuxiaoAdLoader(activity, view.rootView, advId).showSplash();
        } else {
            SpreadAdShowTask.endSplash();
        }
    }
}

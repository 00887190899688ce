/*
 * Handles Baidu interstitial events for a BaiduAdManager. It shows the ad on the manager's
 * activity as soon as it is ready. Clicks and presentations send a statistics log built from the
 * click or show data looked up by the manager's adId, while dismissal and failure are only logged.
 */
package com.ixneren.cn17k.adview;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;

class BaiduInterstitialListener implements InterstitialAdListener {
    final BaiduAdManager owner;

    BaiduInterstitialListener(BaiduAdManager owner) {
        this.owner = owner;
    }


    @Override
    public void onAdClick(InterstitialAd ad) {
        LogUtil.e("zp" + BaiduAdManager.TAG, "BaiduUtils InterstitialAdListener onAdClick ");

        String[] clickSign;
        // The click log is sent only when ADVClickData has an entry for adId; its first two
        // elements fill the first two LogItem fields, tagged with the "Baidu" source.
        if((clickSign = ADVClickData.getData(this.owner.adId)) != null)
        {
            StaticsLogService.getInstance().sendLog(new LogItem(clickSign[0], clickSign[1], this.owner.adId, "Baidu"));
        }
    }

    @Override
    public void onAdDismissed() {
        LogUtil.e("zp" + BaiduAdManager.TAG, "BaiduUtils InterstitialAdListener onAdDismissed ");
    }

    @Override
    public void onAdFailed(String reason) {
        LogUtil.e("zp" + BaiduAdManager.TAG, "BaiduUtils InterstitialAdListener onAdFailed " + reason);
    }

    @Override
    public void onAdPresent() {
        LogUtil.e("zp" + BaiduAdManager.TAG, "BaiduUtils InterstitialAdListener onAdPresent ");
        String[] logInfo;
        if((logInfo = ADVShowData.getData(this.owner.adId)) != null)
            StaticsLogService.getInstance().sendLog(new LogItem(logInfo[0], logInfo[1], this.owner.adId, "Baidu"));
    }

    @Override
    public void onAdReady() {
        // Showing from onAdReady makes the ad appear on the manager's activity as soon as it has
        // loaded.
        this.owner.interstitialAd.showAd(this.owner.activity);
        LogUtil.e("zp" + BaiduAdManager.TAG, "BaiduUtils InterstitialAdListener onAdReady ");

    }
}

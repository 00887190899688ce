/*
 * Banner callbacks for the InMobiBanner built in showBanner, linking its events to the app's
 * statistics log and to the ad layout. A successful load sends a show record, and leaving the app
 * through the ad sends a click record; each is sent only while owner.banner is still set and only
 * when the slot has data. A failed load hides the whole plaque layout. The other callbacks only
 * write log lines.
 */
package com.ixneren.cn17k.adview;

import android.view.View;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

class InMobiBannerListener implements InMobiBanner.BannerAdListener {
    final InMobiPlaqueAd owner;

    InMobiBannerListener(InMobiPlaqueAd owner){
        this.owner = owner;
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onUserLeftApplication");
        // banner is set to null by release and pauseBanner, so events that arrive after those
        // calls are not counted.
        if(owner.banner != null){
            // getData returns null for a slot with nothing to report; otherwise elements 0 and 1
            // become the LogItem's first two arguments, followed by the slot and the network name.
            String[] click = ADVClickData.getData(owner.adSlot);
            if (click != null) {
                LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>dddddddddddddddddddddddddddd");
                StaticsLogService.getInstance().sendLog(new LogItem(click[0], click[1], owner.adSlot, "InMobi"));
            }
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdRewardActionCompleted");

    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdLoadSucceeded");
        if(owner.banner != null){
            String[] show = ADVShowData.getData(owner.adSlot);
            if (show != null) {
                LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>sssssssssssssssssssssssssssssss");
                StaticsLogService.getInstance().sendLog(new LogItem(show[0], show[1], owner.adSlot, "InMobi"));
            }
        }
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdLoadFailed");
        // Hiding plaqueLayout also hides the container that holds the banner; the banner itself
        // stays attached until release or pauseBanner runs.
        if (owner.plaqueLayout != null) {
            owner.plaqueLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> params) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdInteraction");
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdLoadFailed");
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>onAdDismissed");
    }
}

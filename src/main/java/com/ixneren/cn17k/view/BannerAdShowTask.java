/*
 * Runnable that shows a banner ad in an AdvtisementBannerView and logs the showing. The data is
 * stored on the view before the pager is drawn, and a log item is sent only when ADVShowData holds
 * data for the ad id.
 */
package com.ixneren.cn17k.view;

import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

/**
 * Type 1 banner: the ad's local images in the banner pager. The data is kept so that resume() can
 * show the pager again.
 */
class BannerAdShowTask implements Runnable {
    final AdvtisementBannerView view;
    final AdvertisementData advData;

    BannerAdShowTask(AdvtisementBannerView view, AdvertisementData advData) {
        this.view = view;
        this.advData = advData;
    }

    @Override
    public void run() {
        // Stored before showPager so the view holds this data while drawing, as resume() needs it
        // later.
        view.pendingData = advData;
        view.showPager(advData);
        String[] data = ADVShowData.getData(advData.getAdvId());
        // With no data for this ad id, the banner is still shown but nothing is logged.
        if (data != null) {
            // Sends the two entries ADVShowData returns, the ad id and the fixed type "Native".
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], advData.getAdvId(), "Native"));
        }
    }
}

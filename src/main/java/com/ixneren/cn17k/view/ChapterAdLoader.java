/*
 * Loads an in-chapter ad for the content view, picking the SDK from adType and storing the created
 * loader in the view's juxiaoAd, baiduAd, gdtAd or inMobiAd field so the view can reach it later.
 * Juxiao is loaded only when no loader exists yet. The other branches build a new loader on every
 * run and overwrite the previous field. Any other adType leaves the view unchanged.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;

import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.GdtAdController;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.AdvertisementData;

class ChapterAdLoader implements Runnable {
    final AdvtisementChapterContentView view;

    final String adType;

    final AdvertisementData advData;

    ChapterAdLoader(AdvtisementChapterContentView view, String adType, AdvertisementData advData) {
        this.view = view;
        this.adType = adType;
        this.advData = advData;
    }

    @Override
    public void run() {
        // The comparisons are case-sensitive, so the stored type must be exactly "InMobi" while
        // the other types are upper case.
        if ("JUXIAO".equals(this.adType)) {
            if (this.view.juxiaoAd == null) {
                this.view.juxiaoAd = new JuxiaoAdLoader(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
                this.view.juxiaoAd.load();
            }
        } else if ("BAIDUNATIVE".equals(this.adType)) {
            this.view.baiduAd = new BaiduAdManager(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            this.view.baiduAd.loadNativeAd(null);
        } else if ("GDT".equals(this.adType)) {
            this.view.gdtAd = new GdtAdController(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            this.view.gdtAd.loadFeedAd();
        } else if ("InMobi".equals(this.adType)) {
            this.view.inMobiAd = new InMobiPlaqueAd(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            this.view.inMobiAd.loadPageContent();
        }
    }
}

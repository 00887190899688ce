/*
 * Loads an in-chapter ad into the content view's rootView, choosing the SDK by the adType string;
 * an unmatched type does nothing. The Juxiao loader is created only when the view has none, so
 * re-running does not reload it. The InMobi ad replaces any previous one stored on the view. The
 * Baidu and GDT branches build local objects that the view does not keep. The Baidu branch matches
 * "BAIDU", whereas ChapterAdLoader matches "BAIDUNATIVE".
 */
package com.ixneren.cn17k.view;

import android.app.Activity;

import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.GdtAdController;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.AdvertisementData;

class ChapterAdFallbackLoader implements Runnable {
    final AdvtisementChapterContentView view;

    final String adType;

    final AdvertisementData advData;

    ChapterAdFallbackLoader(AdvtisementChapterContentView view, String adType, AdvertisementData advData) {
        this.view = view;
        this.adType = adType;
        this.advData = advData;
    }

    @Override
    public void run() {
        if ("JUXIAO".equals(this.adType)) {
            if (this.view.juxiaoAd == null) {
                // The view's context is cast to Activity in every branch, so the view must have
                // been built from an Activity or this throws ClassCastException.
                this.view.juxiaoAd = new JuxiaoAdLoader(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
                this.view.juxiaoAd.load();
            }
        } else if ("BAIDU".equals(adType)) {
            BaiduAdManager manager = new BaiduAdManager(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            manager.loadNativeAd(null);
        } else if ("GDT".equals(adType)) {
            GdtAdController gdtad = new GdtAdController(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            gdtad.loadFeedAd();
        }else if ("InMobi".equals(adType)) {
            this.view.inMobiAd = new InMobiPlaqueAd(((Activity) this.view.context), this.view.rootView, this.advData.getAdvId());
            this.view.inMobiAd.loadPageContent();
        }
    }
}

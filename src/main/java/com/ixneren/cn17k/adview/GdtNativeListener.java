/*
 * Receives native load results for GdtAdController and renders only the first ad through
 * showFeedAd; empty results, status changes and no-ad errors leave the view untouched.
 */
package com.ixneren.cn17k.adview;

import com.ixneren.library.utils.LogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

class GdtNativeListener implements NativeAD.NativeAdListener {
    final GdtAdController owner;

    GdtNativeListener(GdtAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // A null or empty list returns early, so showFeedAd never gets a missing item and
        // adContainer keeps its current content.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() >= 1) {
            LogUtil.e("zp", "gdt====" + list.toString());
            NativeADDataRef adItem = list.get(0);
            this.owner.showFeedAd(adItem);
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef adItem) {
    }

    @Override
    public void onNoAD(int errorCode) {
        LogUtil.e("zp", "gdyonNoAD------------");
    }
}

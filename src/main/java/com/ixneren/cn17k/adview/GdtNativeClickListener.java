/*
 * Click handler for one GDT native ad. It reports the click to the ad data through onClicked, then
 * sends a "GuangDianTong" click log when ADVClickData has an entry for the owner's adId.
 */
package com.ixneren.cn17k.adview;

import android.view.View;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.qq.e.ads.nativ.NativeADDataRef;

class GdtNativeClickListener implements View.OnClickListener {
    final GdtAdController owner;
    final NativeADDataRef ref;

    GdtNativeClickListener(GdtAdController owner, NativeADDataRef ref) {
        this.owner = owner;
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        this.ref.onClicked(v);
        String[] clickSign;
        if ((clickSign = ADVClickData.getData(this.owner.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(clickSign[0], clickSign[1], this.owner.adId, "GuangDianTong"));
        }
    }
}

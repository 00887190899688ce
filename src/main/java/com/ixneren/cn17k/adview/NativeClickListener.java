package com.ixneren.cn17k.adview;

import android.view.View;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class NativeClickListener implements View.OnClickListener {
    final JuxiaoAdLoader owner;
    final JuxiaoAdLoader.AdSlot slot;
    NativeClickListener(JuxiaoAdLoader owner, JuxiaoAdLoader.AdSlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        // The slot's native ad is told first and the click stat is sent after it. slot.nativeAd
        // must be non-null or the stat is never sent.
        this.slot.nativeAd.onAdClicked();
        String[] data = ADVClickData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }
    }
}

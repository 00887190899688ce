/*
 * Tap handler on the splash image set up by showPlaqueImage. It stops the pending auto-dismiss,
 * opens the landing URL in a new task, logs a click record when the slot has data, and reports the
 * click on the spread ad.
 */
package com.ixneren.cn17k.adview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;

class PlaqueImageClickListener implements View.OnClickListener {

    final String url;
    final InMobiPlaqueAd owner;

    PlaqueImageClickListener(InMobiPlaqueAd owner, String url){
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // AutoDismissTask checks this flag when its 5000 ms delay ends; once the flag is false, no
        // broadcast is sent.
        owner.autoDismiss = false;
        // 用户点击后不再自动关闭
        LogUtil.e(InMobiPlaqueAd.TAG,"BOOLEAN==>>>"+owner.autoDismiss);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        owner.activity.startActivity(intent);
        String[] click = ADVClickData.getData(owner.adSlot);
        if (click != null) {
            LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>Buried point>>onclick");
            StaticsLogService.getInstance().sendLog(new LogItem(click[0], click[1], owner.adSlot, "InMobi"));
        }
        // spreadAd is the object created by loadSpread; this listener is installed only from the
        // splash path, after that object exists.
        owner.spreadAd.reportAdClick(null);
    }
}

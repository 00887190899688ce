/*
 * Click handler for a feed card. It opens the entry's landing URL in a new task when one is
 * present, reports the click to the native ad and logs a click record for the owner's slot. The ad
 * report and the log still happen when the URL is empty.
 */
package com.ixneren.cn17k.adview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiNative;

class LandingClickListener implements View.OnClickListener {

    final FeedInfo info;
    final InMobiNative ad;
    final InMobiPlaqueAd owner;

    LandingClickListener(InMobiPlaqueAd owner, FeedInfo info, InMobiNative ad){
        this.owner = owner;
        this.info = info;
	    this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        String url = info.landingURL;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            owner.activity.startActivity(intent);
        }
        // reportAdClick is called with null extra parameters on every tap, including taps where no
        // URL was opened.
        ad.reportAdClick(null);
        String[] click = ADVClickData.getData(owner.adSlot);
        if (click != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(click[0], click[1], owner.adSlot, "InMobi"));
            LogUtil.e(InMobiPlaqueAd.TAG,"inMoBibinner>>>>>>>>ddddddddddddddddddddddddddddddddddd");
        }
    }
}

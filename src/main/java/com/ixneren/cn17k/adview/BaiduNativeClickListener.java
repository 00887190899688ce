/*
 * Click handler bound to one Baidu NativeResponse. It passes the click to the response first, then
 * sends a "Baidu" click log if ADVClickData has data for the manager's adId.
 */
package com.ixneren.cn17k.adview;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class BaiduNativeClickListener implements View.OnClickListener {
    final BaiduAdManager adController;
    final NativeResponse response;

    BaiduNativeClickListener(BaiduAdManager adController, NativeResponse response) {
        this.adController = adController;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        // Runs before the log lookup, so the SDK gets the click even when no click data exists.
        this.response.handleClick(v);
        String[] clickSign;
        if ((clickSign = ADVClickData.getData(adController.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(clickSign[0], clickSign[1], adController.adId, "Baidu"));
        }
    }
}

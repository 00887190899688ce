/*
 * Callback for a VelmeraPlaque's stream. a() sends the ADVShowData entry for owner.adId, and b()
 * sends the ADVClickData entry. Both are tagged "RXCM" and sent only when the lookup is non-null.
 * Each first logs under VelmeraPlaque.TAG.
 */
package com.ixneren.cn17k.adview;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;

class VelmeraAdListener implements cn.velmera.rx_sdk_x.a.a {

    final VelmeraPlaque owner;
    VelmeraAdListener(VelmeraPlaque owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        LogUtil.e(VelmeraPlaque.TAG, "successAD");
        String[] data = ADVShowData.getData(owner.adId);
        if (data != null) {
            LogUtil.e(VelmeraPlaque.TAG, "inMoinitSpread>>>>>>>>Buried point>>onclick");
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "RXCM"));
        }
    }

    @Override
    public void b() {
        LogUtil.e(VelmeraPlaque.TAG, "clickAD");
        String[] data = ADVClickData.getData(owner.adId);
        if (data != null) {
            LogUtil.e(VelmeraPlaque.TAG, "inMoinitSpread>>>>>>>>Buried point>>onclick");
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "RXCM"));
        }
    }
}

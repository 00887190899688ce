/*
 * Mediav event listener for a JuxiaoAdLoader that sends click and show stats for owner.adId,
 * tagged "Juxiao", when ADVClickData or ADVShowData has an entry. Of the load outcomes, only
 * success is handled: it clears owner.adPending, so AdTimeoutTask will not broadcast. A failure
 * leaves the flag set.
 */
package com.ixneren.cn17k.adview;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.mediav.ads.sdk.interfaces.IMvAdEventListener;

class MvStatsListener implements IMvAdEventListener {

    final JuxiaoAdLoader owner;

    MvStatsListener(JuxiaoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdviewClicked() {
        LogUtil.e("MVAD", "onAdviewClicked");
        String[] data = ADVClickData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }
    }

    @Override
    public void onAdviewClosed() {

    }

    @Override
    public void onAdviewDestroyed() {

    }

    @Override
    public void onAdviewDismissedLandpage() {

    }

    @Override
    public void onAdviewGotAdFail() {

    }

    @Override
    public void onAdviewGotAdSucceed() {
        owner.adPending = false;
    }

    @Override
    public void onAdviewIntoLandpage() {

    }

    @Override
    public void onAdviewRendered() {
        LogUtil.e("MVAD", "onAdviewShow");
        String[] data = ADVShowData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }
    }
}

/*
 * Mediav event listener for a JuxiaoAdLoader that only records stats: a click sends the
 * ADVClickData entry and a render sends the ADVShowData entry for owner.adId, tagged "Juxiao".
 * Close and destroy are only logged.
 */
package com.ixneren.cn17k.adview;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.mediav.ads.sdk.interfaces.IMvAdEventListener;

class MvLogListener implements IMvAdEventListener {

    final JuxiaoAdLoader owner;

    MvLogListener(JuxiaoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdviewClicked() {
        LogUtil.e("MVAD1", "onAdviewClicked");
        String[] data = ADVClickData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }
    }

    @Override
    public void onAdviewClosed() {
        LogUtil.e("MVAD", "onAdviewClosed");
    }

    @Override
    public void onAdviewDestroyed() {
        LogUtil.e("MVAD", "onAdviewDestroyed");
    }

    @Override
    public void onAdviewDismissedLandpage() {

    }

    /**
     * Failure and success are ignored, so adPending is left as it was.
     */
    @Override
    public void onAdviewGotAdFail() {

    }

    @Override
    public void onAdviewGotAdSucceed() {

    }

    @Override
    public void onAdviewIntoLandpage() {

    }

    @Override
    public void onAdviewRendered() {
        LogUtil.e("MVAD1", "onAdviewShow");
        String[] data = ADVShowData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }
    }
}

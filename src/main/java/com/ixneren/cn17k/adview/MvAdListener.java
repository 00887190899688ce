/*
 * Reacts to Mediav splash events for a JuxiaoAdLoader. It sends click and show stats tagged
 * "Juxiao" when ADVClickData or ADVShowData has an entry for owner.adId. When the owner's activity
 * is a FlashActivity, it forwards clicks there. On close or failure it broadcasts a Message with
 * what 273. After rendering, it posts PlaqueLayoutTask, which adds closeImage to the owner's
 * adContainer.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.FlashActivity;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.mediav.ads.sdk.interfaces.IMvAdEventListener;

/**
 * Listener for a Juxiao splash whose close button is closeImage. Click, close, failure, success
 * and render all clear owner.adPending, so AdTimeoutTask stays quiet once any of them has run.
 */
class MvAdListener implements IMvAdEventListener {

    final JuxiaoAdLoader owner;
    final ImageView closeImage;
    MvAdListener(JuxiaoAdLoader owner, ImageView closeImage) {
        this.owner = owner;
        this.closeImage = closeImage;
    }

    @Override
    public void onAdviewClicked() {
        LogUtil.e("MVAD", "onAdviewClicked");
        owner.adPending = false;
        String[] data = ADVClickData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }

        // Clicks in any other activity only send the stat.
        if (owner.activity instanceof FlashActivity) {
            ((FlashActivity)owner.activity).onAdViewClick();
        }
    }

    @Override
    public void onAdviewClosed() {
        owner.adPending = false;
        Message message = Message.obtain();
        message.what = 273;
        MessageCenter.broadcast(message);
    }

    @Override
    public void onAdviewDestroyed() {

    }

    @Override
    public void onAdviewDismissedLandpage() {

    }

    @Override
    public void onAdviewGotAdFail() {
        LogUtil.e("juXiaoUtils>>>>>>>>>>>>>>>", "onAdviewGotAdFail");
        owner.adPending = false;
        // The container is hidden before the broadcast, so the failed slot shows nothing.
        owner.adContainer.setVisibility(View.GONE);

        Message message = Message.obtain();
        message.what = 273;
        MessageCenter.broadcast(message);
    }

    @Override
    public void onAdviewGotAdSucceed() {
        // Success only clears the flag; the show stat waits for onAdviewRendered().
        owner.adPending = false;
    }

    @Override
    public void onAdviewIntoLandpage() {

    }

    @Override
    public void onAdviewRendered() {
        owner.adPending = false;
        String[] data = ADVShowData.getData(owner.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], owner.adId, "Juxiao"));
        }

        // PlaqueLayoutTask reaches owner.adContainer and closeImage through this listener. The 200
        // ms delay on the main handler places the close button after rendering has been reported.
        StoragePaths.getApp().getMainHandler().postDelayed(new PlaqueLayoutTask(this), 200);
    }
}

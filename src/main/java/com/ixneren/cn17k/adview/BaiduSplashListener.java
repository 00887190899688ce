/*
 * Reacts to Baidu splash events by updating the manager's shared flags adAvailable and
 * dismissPending and sending show and click logs. It broadcasts a message with code 273 through
 * MessageCenter on failure or on a dismissal that is allowed to proceed. On presentation it posts
 * a SplashLayoutTask that places the skip view over the splash layout 200 ms later.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.SplashAdListener;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;

class BaiduSplashListener implements SplashAdListener {
    final BaiduAdManager adController;
    final ImageView skipView;

    BaiduSplashListener(BaiduAdManager adController, ImageView skipView) {
        this.adController = adController;
        this.skipView = skipView;
    }

    @Override
    public void onAdClick() {
        // Clearing adAvailable stops BaiduTimeoutTask from broadcasting once the ad was clicked,
        // presented or failed.
        this.adController.adAvailable = false;
        String[] clickSign = ADVClickData.getData(this.adController.adId);
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>", "onAdClick");
        if (clickSign != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(clickSign[0], clickSign[1], this.adController.adId, "Baidu"));
        }
    }

    @Override
    public void onAdDismissed() {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>", "onAdDismissed");
        if (adController.plaqueView != null) {
            this.adController.plaqueView.setVisibility(View.GONE);
        }
        // The broadcast goes out only if the activity has window focus or an earlier dismissal was
        // already deferred; otherwise dismissPending is set and nothing is sent. For example, a
        // first dismissal without focus only sets the flag, and a second call then broadcasts.
        if (!(this.adController.activity.hasWindowFocus() || this.adController.dismissPending)) {
            this.adController.dismissPending = true;
        } else {
            Message msg = Message.obtain();
            msg.what = 273;
            MessageCenter.broadcast(msg);
        }
    }

    @Override
    public void onAdFailed(String s) {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>", "onAdFailed");
        this.adController.adAvailable = false;
        this.adController.plaqueLayout.setVisibility(View.GONE);
        Message msg = Message.obtain();
        msg.what = 273;
        MessageCenter.broadcast(msg);
    }

    @Override
    public void onAdPresent() {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>", "onAdPresent");
        this.adController.adAvailable = false;
        String[] logInfo;
        if ((logInfo = ADVShowData.getData(this.adController.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(
                    logInfo[0], logInfo[1], this.adController.adId, "Baidu"));
        }
        StoragePaths.getApp().getMainHandler().postDelayed(new SplashLayoutTask(this), 200);
    }
}

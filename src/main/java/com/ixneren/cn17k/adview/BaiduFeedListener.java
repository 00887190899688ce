/*
 * Receives the result of a Baidu native feed request. In both outcomes it closes the progress
 * dialog on the manager's activity and logs the result. It then forwards either the loaded
 * responses or an error to the optional FeedAdListener.
 */
package com.ixneren.cn17k.adview;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.utils.LogUtil;

import java.util.List;

class BaiduFeedListener implements BaiduNative.BaiduNativeNetworkListener {
    final BaiduAdManager adController;
    final FeedAdListener callback;

    BaiduFeedListener(BaiduAdManager adController, FeedAdListener callback) {
        this.adController = adController;
        this.callback = callback;
    }

    @Override
    public void onNativeFail(NativeErrorCode code) {
        ProgressDialogUtil.dismiss(this.adController.activity);
        LogUtil.e("zp" + BaiduAdManager.TAG, "onNativeFail reason:" + code.name());
        // Without a callback, a failure is only logged.
        if (this.callback != null) {
            this.callback.onFeedError();
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> responses) {
        // The dialog is closed on a load result as on a failure.
        ProgressDialogUtil.dismiss(this.adController.activity);

        LogUtil.e("zp" + BaiduAdManager.TAG, "onNativeLoad :" + responses.size());
        if (this.callback != null) {
            // An empty list counts as a failure, so the callback gets onFeedError and never an
            // empty onBaiduFeedsLoaded.
            if (responses == null || responses.isEmpty()) {
                this.callback.onFeedError();
            } else {
                this.callback.onBaiduFeedsLoaded(responses);
            }
        }
    }
}

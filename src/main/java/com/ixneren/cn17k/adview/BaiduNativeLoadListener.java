/*
 * Receives a Baidu native load result and takes one of three paths. An empty or failed result goes
 * to the callback's onFeedError. With no callback, the first response is stored on the manager and
 * rendered through buildNativeView; with a callback, the whole list is handed over.
 */
package com.ixneren.cn17k.adview;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.library.utils.LogUtil;

import java.util.List;

class BaiduNativeLoadListener implements BaiduNative.BaiduNativeNetworkListener {
    final BaiduAdManager adController;
    final FeedAdListener callback;

    BaiduNativeLoadListener(BaiduAdManager adController, FeedAdListener callback) {
        this.adController = adController;
        this.callback = callback;
    }

    @Override
    public void onNativeFail(NativeErrorCode code) {
        LogUtil.e("zp" + BaiduAdManager.TAG, "onNativeFail reason:" + code.name());
        if (this.callback != null) {
            this.callback.onFeedError();
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> responses) {
        // A null or empty list is treated like onNativeFail; without a callback nothing happens at
        // all.
        if (responses == null || responses.size() <= 0) {
            if (this.callback != null) {
                this.callback.onFeedError();
            }
        } else if (this.callback == null) {
            // Only the first response is kept: a list of three renders element 0, and the other
            // two only show up in the logged size.
            this.adController.nativeResponse = responses.get(0);
            LogUtil.e("zp" + BaiduAdManager.TAG, this.adController.nativeResponse.toString() + "list size = " + responses.size());

            this.adController.buildNativeView(this.adController.nativeResponse);
        } else {
            this.callback.onBaiduFeedsLoaded(responses);
        }
    }
}

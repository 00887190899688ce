/*
 * Handles WebView download requests by passing the URL to AdvertisementService to download it. It
 * then toasts a notice, broadcasts a message with what = 4 through MessageCenter, and closes the
 * host screen when it is a WebViewActivity. The user agent, content disposition, MIME type and
 * length are not used.
 */
package com.ixneren.cn17k.view;

import android.content.Intent;
import android.os.Message;
import android.webkit.DownloadListener;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.WebViewActivity;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.ToastUtil;

/*package*/ class WebViewDownloadListener implements DownloadListener {
    final WebViewController controller;

    WebViewDownloadListener(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // 开启服务下载广告apk
        Intent i = new Intent(controller.mContext, AdvertisementService.class);
        i.putExtra("Down_App_Action_17k", url);
        controller.mContext.startService(i);
        ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.down_app));
        Message message = Message.obtain();
        message.what = 4;
        MessageCenter.broadcast(message);
        // Only a WebViewActivity host is finished; any other host stays open after the download
        // starts.
        if (controller.mContext instanceof WebViewActivity) {
            ((WebViewActivity) controller.mContext).finish();
        }

    }
}

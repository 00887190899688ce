/*
 * Reacts to network-state messages on the given looper. Losing the network or falling back to GPRS
 * stops downloading, and a switch to 4G or Wi-Fi starts it again; other codes are ignored.
 */
package com.ixneren.cn17k.chapters.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.library.utils.LogUtil;

class NetStateHandler extends Handler {
    final ServiceThread thread;

    NetStateHandler(ServiceThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.d("DownloadService", "msg :0x" + Integer.toHexString(msg.what));

        switch (msg.what) {
        case MsgConstants.MSG_NET_STATE_CHANGE_NO_NET:
        case MsgConstants.MSG_NET_STATE_CHANGE_TO_GPRS:
            thread.stopDownload();
            break;
        case MsgConstants.MSG_NET_STATE_CHANGE_TO_4G_WIFI: //网络改变
            LogUtil.d("DownloadService", "change to 4g or wifi..");
            thread.startDownload();
            break;

        default:
            break;
        }
    }
}

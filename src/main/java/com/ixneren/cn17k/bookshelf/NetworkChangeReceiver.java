/*
 * Built with its BookShelfFragment. Each connectivity broadcast becomes a single MessageCenter
 * message. The message code starts at the no-network value and is raised according to the type
 * NetWorkUtil reports. The code is then broadcast to every observer.
 */
package com.ixneren.cn17k.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.network.NetWorkUtil;

/**
 * The shelf's connectivity receiver. Back online, it logs the account in again. Every change is
 * passed on to the download service as 16384 (no network), 16385 (mobile data other than 4G) or
 * 16386 (Wi-Fi or 4G), so downloads stop and start with the network.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final BookShelfFragment fragment;

    NetworkChangeReceiver(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so the receiver reacts only to connectivity changes.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Runs on every connectivity broadcast while online, not only when going from offline to
        // online.
        if (NetWorkUtil.isOnline()) {
            AccountManager.getInstance().login();
        }
        NetWorkUtil.NetworkType type = NetWorkUtil.getNetworkType();
        // The default: any type other than _WIFI, _4G or _OTHER keeps the no-network code. For
        // example, _WIFI switches it to the Wi-Fi/4G code.
        int what = MsgConstants.MSG_NET_STATE_CHANGE_NO_NET;
        if (NetWorkUtil.NetworkType._WIFI.equals(type) || NetWorkUtil.NetworkType._4G.equals(type)) {
            what = MsgConstants.MSG_NET_STATE_CHANGE_TO_4G_WIFI;
        } else if (NetWorkUtil.NetworkType._OTHER.equals(type)) {
            what = MsgConstants.MSG_NET_STATE_CHANGE_TO_GPRS;
        }
        MessageCenter.broadcast(Message.obtain(null, what));
    }
}

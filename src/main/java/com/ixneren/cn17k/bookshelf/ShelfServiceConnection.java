/*
 * Keeps BookShelfFragment.downloadService in step with the download service binding: the AIDL
 * proxy is stored on connect and cleared on disconnect, and the fragment skips its remote calls
 * while the field is null.
 */
package com.ixneren.cn17k.bookshelf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixneren.cn17k.aidl.IRemoteService;

class ShelfServiceConnection implements ServiceConnection {

    final BookShelfFragment fragment;

    ShelfServiceConnection(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.downloadService = IRemoteService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.downloadService = null;
    }
}

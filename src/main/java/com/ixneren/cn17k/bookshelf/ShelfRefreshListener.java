/*
 * Handles the shelf's pull-down refresh. Only a logged-in user may refresh, and canRefresh decides
 * whether the refresh is closed at once or left open for the sync messages. Pulling up does
 * nothing.
 */
package com.ixneren.cn17k.bookshelf;

import android.widget.ListView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.pulltorefresh.PullToRefreshBase;
import com.ixneren.library.utils.ToastUtil;

class ShelfRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final BookShelfFragment fragment;

    ShelfRefreshListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A logged-out user gets a toast, and the refresh ends.
        if (AccountManager.getInstance().isLoggedIn()) {
            // True means the device is offline or a download is running, so the refresh is closed
            // on the main handler.
            if (fragment.canRefresh()) {
                StoragePaths.getApp().getMainHandler().post(new RefreshCompleteRunnable(this));
            }
        } else {
            ToastUtil.showOnUi(fragment.getString(R.string.toast_please_login_first));
            fragment.listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}

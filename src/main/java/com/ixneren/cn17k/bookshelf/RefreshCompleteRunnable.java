/*
 * Closes a pull-down refresh that canRefresh turned away: on the main handler it refreshes the
 * adapter, resets the pull mode to top-only and ends the refresh indicator.
 */
package com.ixneren.cn17k.bookshelf;

import com.ixneren.library.pulltorefresh.PullToRefreshBase;

class RefreshCompleteRunnable implements Runnable {

    final ShelfRefreshListener listener;

    RefreshCompleteRunnable(ShelfRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.adapter.notifyDataSetChanged();
        listener.fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listener.fragment.listView.onRefreshComplete();
    }
}

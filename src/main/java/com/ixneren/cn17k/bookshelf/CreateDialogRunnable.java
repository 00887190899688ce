/*
 * Runnable that creates the shelf loading view on the fragment when it runs; initData posts it
 * with a 6000 ms delay.
 */
package com.ixneren.cn17k.bookshelf;

import com.ixneren.cn17k.view.ShelfLoadingView;

class CreateDialogRunnable implements Runnable {

    final BookShelfFragment fragment;

    CreateDialogRunnable(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView = new ShelfLoadingView(fragment.mActivity);
    }
}

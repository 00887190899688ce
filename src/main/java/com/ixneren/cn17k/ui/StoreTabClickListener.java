/*
 * Switches the main screen to the book store: moves the shared pager, then marks tab 2 selected
 * directly.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class StoreTabClickListener implements View.OnClickListener {
    final  MainFragmentActivity activity;

    StoreTabClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pager index 2 is the book store page.
        activity.viewPager.setCurrentItem(2);
        activity.showStoreTab();
    }
}

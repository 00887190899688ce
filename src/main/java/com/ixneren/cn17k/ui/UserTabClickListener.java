/*
 * Click handler for MainFragmentActivity's first tab: moves the shared viewPager to index 0, then
 * calls showUserTab, which leaves only tab 0 selected.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

/**
 * Going to the user centre page also selects its tab directly.
 */
class UserTabClickListener implements View.OnClickListener {
    final MainFragmentActivity mainActivity;

    UserTabClickListener(MainFragmentActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.mainActivity.viewPager.setCurrentItem(0);
        this.mainActivity.showUserTab();
    }
}

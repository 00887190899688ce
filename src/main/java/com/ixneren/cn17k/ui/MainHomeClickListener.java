package com.ixneren.cn17k.ui;

import android.view.View;

/**
 * Going back to the home page also shows the home tab directly.
 */
class MainHomeClickListener implements View.OnClickListener {
    final MainFragmentActivity mainActivity;

    MainHomeClickListener(MainFragmentActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.mainActivity.viewPager.setCurrentItem(0);
        this.mainActivity.showHomeTab();
    }
}

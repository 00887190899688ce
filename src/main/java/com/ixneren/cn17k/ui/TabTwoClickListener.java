package com.ixneren.cn17k.ui;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
    final  MainFragmentActivity activity;

    TabTwoClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pager index 2 backs the second tab, and index 1 backs the first.
        activity.viewPager.setCurrentItem(2);
        activity.showSecondTab();
    }
}

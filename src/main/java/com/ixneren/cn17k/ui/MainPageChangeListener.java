/*
 * Reacts to page changes in the main ViewPager. It slides the tab cursor from the previous tab to
 * the new one and then runs the activity's handler for that page. Scroll callbacks are ignored.
 */
package com.ixneren.cn17k.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainFragmentActivity mainActivity;

    MainPageChangeListener(MainFragmentActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each tab slot is one tab width plus a cursor offset on each side. For example, with
        // cursorOffset 20 and tabWidth 100 the step is 140, so going from page 0 to page 2
        // animates x from 0 to 280.
        int step = this.mainActivity.cursorOffset * 2 + this.mainActivity.tabWidth;
        TranslateAnimation animation = new TranslateAnimation(this.mainActivity.currentIndex * step, position
                * step, 0.0F, 0.0F);
        // currentIndex is updated only after the animation is built, so the start position uses
        // the previous page.
        this.mainActivity.currentIndex = position;
        // Keeps the cursor at the end position after the 300 ms animation instead of jumping back.
        animation.setFillAfter(true);
        animation.setDuration(300L);
        this.mainActivity.cursorView.startAnimation(animation);
        // Page 0 is the user tab, page 1 the shelf and page 2 the store. Pages 0 and 2 also send a
        // statistics log. Any other page only moves the cursor.
        switch (position) {
            case 0:
                StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-50"));
                this.mainActivity.showUserTab();
                return;
            case 1:
                this.mainActivity.showData();
                this.mainActivity.onShelfPageSelected();
                return;
            case 2:
                StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-3"));
                this.mainActivity.onStorePageSelected();
                return;
            default:
                return;
        }
    }
}

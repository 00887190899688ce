/*
 * Connects the sliding-back layout to its activity. A completed swipe finishes the activity, and
 * the activity decides whether swiping is allowed.
 */
package com.ixneren.cn17k.ui;

import com.ixneren.cn17k.view.SlidingBackLayout;

class SlidingBackListener implements SlidingBackLayout.SwipeBackListener {
    final SlidingBackActivity slidingActivity;

    SlidingBackListener(SlidingBackActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public void onSwipeBack() {
        this.slidingActivity.finish();
    }

    @Override
    public boolean isSwipeEnabled() {
        return this.slidingActivity.isSwipeEnabled();
    }
}

/*
 * Measures the guide pager's page width once, after the pager's first layout pass.
 */
package com.ixneren.cn17k.ui;

import android.view.ViewTreeObserver;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuideActivity guideActivity;

    GuideLayoutListener(GuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the measurement runs only once.
        this.guideActivity.pagerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The width is the gap between the left edges of the first two children, so the pager
        // needs at least two children.
        this.guideActivity.pageWidth = this.guideActivity.pagerView.getChildAt(1).getLeft() - this.guideActivity.pagerView.getChildAt(0).getLeft();
    }
}

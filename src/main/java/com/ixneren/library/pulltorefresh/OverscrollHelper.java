/*
 * Turns a fling that runs past either end of the refreshable view into a short glimpse of the
 * header or footer. It takes the same arguments as View.overScrollBy.
 */
package com.ixneren.library.pulltorefresh;

/**
 * Lets a fling that runs past the end of the refreshable view show the header or footer for a
 * moment and then scroll it away. Touch-driven scrolling is left to the pull handling.
 */
public final class OverscrollHelper {

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        PullToRefreshBase.Mode mode = view.getMode();
        if (isTouchEvent || view.isRefreshing() || !mode.permitsPullToRefresh()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int newScroll = vertical ? deltaY + scrollY : deltaX + scrollX;
        int over = 0;
        // Only the part beyond the end counts. For example, scrollY 10 with deltaY -50 gives
        // newScroll -40, so over is -40.
        if (newScroll < 0 && mode.showHeaderLoadingLayout()) {
            over = newScroll;
        } else if (newScroll > scrollRange && mode.showFooterLoadingLayout()) {
            over = newScroll - scrollRange;
        }
        if (over != 0) {
            // Jumps to half the excess, so -40 becomes -20, and then smoothScrollTo(0) animates
            // the wrapper back to rest.
            view.setHeaderScroll(Math.round(over / PullToRefreshBase.FRICTION));
            view.smoothScrollTo(0);
        }
    }
}

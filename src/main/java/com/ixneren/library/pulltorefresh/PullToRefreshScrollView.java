/*
 * Wraps a ScrollView so the pull-to-refresh base class can drive it, always in the vertical
 * direction. createRefreshableView builds the inner scroll view. On API 9 and later it is a
 * subclass that reports every overscroll to OverscrollHelper along with its own scroll range. The
 * base class then asks isReadyForPullStart and isReadyForPullEnd, which decide from the inner
 * view's scroll offset whether a pull may begin at the top or the bottom.
 */
package com.ixneren.library.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ixneren.library.R;

/**
 * Pull to refresh wrapper around a {@link ScrollView}.
 *
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        // GINGERBREAD is API 9, the first level where ScrollView has overScrollBy, so older
        // devices get a plain ScrollView with no overscroll forwarding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewSDK9(context, attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }

        // Every instance gives its inner view the same id from the library's resources.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against the wrapper's height, not the inner view's: with a 1500 px child
            // and a 1000 px wrapper, the pull end becomes ready once scrollY reaches 500.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end is never allowed.
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only an exact offset of 0, the very top, allows a pull from the start.
        return mRefreshableView.getScrollY() == 0;
    }

    @TargetApi(9)
    final class InternalScrollViewSDK9 extends ScrollView {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            // Super runs first so normal scrolling is unchanged, and its result is returned as is.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshScrollView.this, deltaX, scrollX, deltaY,
                    scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The range is the child height minus the visible content height. For example,
                // 1500 px minus (1000 - 20 - 20) gives 540. A child shorter than the viewport
                // gives a negative value, which is clamped to 0.
                scrollRange = Math.max(0, child.getHeight()
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}

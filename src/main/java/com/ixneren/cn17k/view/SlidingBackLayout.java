/*
 * Hands touch events to a ViewDragHelper whose drag logic is in SlidingBackDragCallback,
 * constructed with this layout. When sliding is off, through setSlidEnabled(false) or the
 * listener's isSwipeEnabled, touches take FrameLayout's normal path.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container of SlidingBackActivity: its content can be dragged to the right, and a drag that is
 * let go far or fast enough slides it out and tells the listener (see SlidingBackDragCallback).
 */
public class SlidingBackLayout extends FrameLayout {

    static final String TAG = SlidingBackLayout.class.getSimpleName();

    /**
     * Equals the current width, updated in onSizeChanged; it is 0 until the first layout.
     */
    int dragRange;
    ViewDragHelper dragHelper;
    SwipeBackListener slideListener;
    private boolean slidEnabled = true;

    public interface SwipeBackListener {
        void onSwipeBack();

        boolean isSwipeEnabled();
    }

    public SlidingBackLayout(Context context) {
        this(context, null);
    }

    public SlidingBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0f keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new SlidingBackDragCallback(this));
    }

    public void setSlidEnabled(boolean enabled) {
        slidEnabled = enabled;
    }

    public void setSlidingListener(SwipeBackListener listener) {
        slideListener = listener;
    }

    private boolean canSlide() {
        // No listener counts as allowed; a listener can veto through isSwipeEnabled, which is
        // asked on every intercepted or handled event.
        return slidEnabled && (slideListener == null || slideListener.isSwipeEnabled());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dragRange = w;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide()) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the event stream, so the helper keeps receiving the move and up
        // events of the drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a release animation one frame at a time, asking for redraws until the helper
        // reports settling is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}

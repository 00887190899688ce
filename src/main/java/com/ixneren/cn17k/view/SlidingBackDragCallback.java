/*
 * Drives the horizontal swipe-back drag of a SlidingBackLayout: any child may be captured, it
 * moves only along x between 0 and the owner's dragRange, and on release it settles either back to
 * the start or fully across, reporting a completed swipe to the owner's listener.
 */
package com.ixneren.cn17k.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.ixneren.library.utils.LogUtil;

class SlidingBackDragCallback extends ViewDragHelper.Callback {

    final SlidingBackLayout owner;

    SlidingBackDragCallback(SlidingBackLayout layout) {
        owner = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return true;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return owner.dragRange;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return 0;
    }

    /**
     * Keeps the child between 0 and dragRange; with dragRange 600, a left of -20 becomes 0 and 650
     * becomes 600.
     */
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        LogUtil.i(SlidingBackLayout.TAG, "Vertical left: " + left + ", dx: " + dx);
        if (left < 0) {
            left = 0;
        } else if (left > owner.dragRange) {
            left = owner.dragRange;
        }
        return left;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        LogUtil.d(SlidingBackLayout.TAG, "Vertical top: " + top + ", dy: " + dy);
        return 0;
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        super.onEdgeDragStarted(edgeFlags, pointerId);

    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // xvel is in pixels per second; only a release below 1000 and short of half the range
        // returns home. With dragRange 600, a slow release at left 250 settles at 0, while left
        // 350 or a fling of 1000 or more settles at 600 and triggers onSwipeBack.
        if (xvel < 1000 && releasedChild.getLeft() < owner.dragRange * 0.5) {
            owner.dragHelper.settleCapturedViewAt(0, 0);
            // settleCapturedViewAt only starts the animation; invalidate requests a redraw so it
            // can progress.
            owner.invalidate();
        } else {
            owner.dragHelper.settleCapturedViewAt(owner.dragRange, 0);
            owner.invalidate();
            if (owner.slideListener != null) {
                owner.slideListener.onSwipeBack();
            }
        }
    }
}

// Stand-in for the pull-down container of the reading page (outside code, a pull-to-act widget):
// a FrameLayout that takes a downward drag, moves its children down by half the drag, up to the
// header's height, and tells its listener when the pull starts, reaches the header's height,
// is released there, and ends. Other touches go to the children.
package com.markmao.pullscrollview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ReadPullScrollView extends FrameLayout {
    public interface OnTurnListener {
        void onMoved2Max();

        void onTurn();

        void onScrollEnd();

        void onScrollStart();
    }

    private final int touchSlop;
    private View header;
    private OnTurnListener listener;
    private float downX;
    private float downY;
    private boolean pulling;
    private boolean atMax;

    public ReadPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view shown above the page while it is pulled down; it sits above the top until then. */
    public void setHeader(View header) {
        this.header = header;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        this.listener = listener;
    }

    private int maxPull() {
        return header != null && header.getHeight() > 0 ? header.getHeight() : getHeight() / 8;
    }

    private void moveChildren(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == header ? offset - header.getHeight() : offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!pulling) {
            moveChildren(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(event.getX() - downX)) {
                    pulling = true;
                    atMax = false;
                    if (listener != null) {
                        listener.onScrollStart();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, Math.min(maxPull(), (event.getY() - downY) / 2));
                moveChildren(offset);
                if (offset >= maxPull() && !atMax) {
                    atMax = true;
                    if (listener != null) {
                        listener.onMoved2Max();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                moveChildren(0);
                if (listener != null) {
                    if (atMax && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onTurn();
                    }
                    listener.onScrollEnd();
                }
                return true;
        }
        return true;
    }
}

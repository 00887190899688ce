// Stand-in for the e-book engine's reading widget (outside code): a plain View that paints the
// application's current view, turns pages on a horizontal swipe and passes taps to the view.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public class ZLAndroidWidget extends View implements ZLViewWidget {
	private final int myTouchSlop;
	private float myDownX;
	private float myDownY;

	public ZLAndroidWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		myTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The pull-down container around the widget. It takes the pull-downs it wants itself, so the
	 * widget keeps no link to it.
	 */
	public void setParentContainer(View container) {
	}

	private static ZLView currentView() {
		final ZLApplication application = ZLApplication.Instance();
		return application != null ? application.getCurrentView() : null;
	}

	@Override
	public void reset() {
		postInvalidate();
	}

	@Override
	public void repaint() {
		postInvalidate();
	}

	/** The widget holds nothing beyond its view, so closing frees nothing. */
	public void close() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final ZLView view = currentView();
		if (view != null) {
			view.paint(canvas, getWidth(), getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final ZLView view = currentView();
		if (view == null) {
			return false;
		}
		// Only swipes and single taps reach the view here, while FBReader's widget also passes
		// finger presses, moves, releases, long presses and double taps to it.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				myDownX = event.getX();
				myDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				final float dx = event.getX() - myDownX;
				final float dy = event.getY() - myDownY;
				if (Math.abs(dx) > 2 * myTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					view.turnPage(dx < 0);
				} else if (Math.abs(dx) <= myTouchSlop && Math.abs(dy) <= myTouchSlop) {
					performClick();
					view.onFingerSingleTap((int) event.getX(), (int) event.getY());
				}
				break;
		}
		return true;
	}
}

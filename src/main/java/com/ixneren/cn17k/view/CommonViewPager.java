/*
 * Rotates pages on a timer by posting itself as a Runnable on the view's own queue: bindAdapter
 * and attaching schedule the first tick, each tick schedules the next, and detaching removes it.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that turns to the next page by itself every imgcirculation seconds while it is attached
 * and has more than one page.
 */
public class CommonViewPager extends ViewPager implements Runnable {

	private long intervalMillis;

	public CommonViewPager(Context context) {
		super(context);
	}

	public CommonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An imgcirculation of 0 or less keeps the pages still.
	 */
	public void bindAdapter(PagerAdapter adapter, int imgcirculation) {
		setAdapter(adapter);
		// Multiplying by 1000L does the product in long, so a large int cannot overflow; 3 gives
		// 3000 ms.
		intervalMillis = imgcirculation * 1000L;
		removeCallbacks(this);
		if (intervalMillis > 0) {
			postDelayed(this, intervalMillis);
		}
	}

	@Override
	public void run() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			// Wraps to the first page: with 4 pages, index 3 goes to (3 + 1) % 4 = 0.
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
		}
		// Reposts even when nothing turned, so rotation starts once the adapter has a second page.
		postDelayed(this, intervalMillis);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(this);
		if (intervalMillis > 0) {
			postDelayed(this, intervalMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}

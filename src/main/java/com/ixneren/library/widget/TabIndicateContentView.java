/*
 * Abstract tab page that keeps a title and an optional title view, and forwards post,
 * removeCallbacks and sendMessage to a handler the host sets. Subclasses supply the root view, the
 * item create and destroy steps, message handling and back-key handling.
 */
package com.ixneren.library.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * Tab content that talks to a host handler. Until setMainHandler is called, post, removeCallbacks
 * and sendMessage do nothing.
 */
public abstract class TabIndicateContentView {
	private Handler mMainHandler;
	private String mTitle;
	private TextView mTitleView;

	public TabIndicateContentView(String title) {
		mTitle = title;
	}

	protected abstract void destroyItem();

	protected abstract View getRootView();

	protected String getTitle() {
		// A null title, from the constructor or setTitle, is returned as an empty string.
		return (mTitle != null) ? mTitle : "";
	}

	protected abstract void handleMessage(Message message);

	protected abstract void instantiateItem();

	public abstract boolean onBackPressed();

	public abstract void onDestroy();

	protected abstract void onMineSelected();

	protected void post(Runnable r) {
		if (mMainHandler != null)
			mMainHandler.post(r);
	}

	protected void removeCallbacks(Runnable r) {
		if (mMainHandler != null)
			mMainHandler.removeCallbacks(r);
	}

	protected void sendMessage(Message message) {
		if (mMainHandler != null)
			mMainHandler.sendMessage(message);
	}

	protected void setMainHandler(Handler mainHandler) {
		mMainHandler = mainHandler;
	}

	/**
	 * The new title is shown right away only if a title view is already set; otherwise it is only
	 * stored.
	 */
	protected void setTitle(String title) {
		mTitle = title;
		if (mTitleView != null)
			mTitleView.setText(mTitle);
	}

	/**
	 * Setting the view does not show the current title; the text is updated on the next setTitle
	 * call.
	 */
	protected void setTitleView(TextView titleView) {
		mTitleView = titleView;
	}
}

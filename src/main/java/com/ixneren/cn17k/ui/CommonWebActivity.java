/*
 * Shows the page named by the "url" extra in a WebViewController and copies the page title into
 * the title bar. The back key and the left title button both go through the web view's own back
 * handling first and close the activity only as a fallback. A handler holding a weak reference is
 * registered with MessageCenter in onCreate and removed in onDestroy; its switch has no cases.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.msg.MessageCenter;

import java.lang.ref.WeakReference;

public class CommonWebActivity extends SlidingBackActivity implements View.OnClickListener,
		WebViewController.WebViewListener {

	private WebViewController webView;
	private Handler handler;
	private String url;

	private TextView titleView;

	private View categoryView;

	public static Intent createIntent(Context ctx, String url) {
		Intent intent = new Intent(ctx, CommonWebActivity.class);
		// The extra is left out for a null or empty url, so getStringExtra in onCreate then
		// returns null.
		if (!TextUtils.isEmpty(url))
			intent.putExtra("url", url);
		return intent;
	}

	private void initView() {
		this.findViewById(R.id.llyt_title_right).setOnClickListener(this);
		this.findViewById(R.id.llyt_title_left).setOnClickListener(this);

		titleView = ((TextView) findViewById(R.id.txt_title));

		webView = (WebViewController) findViewById(R.id.webview_main_center);
		webView.setWebViewListener(this);
		categoryView = LayoutInflater.from(this).inflate(R.layout.screen_category_layout, null);
		loadUrl();
	}

	/**
	 * Called from initView and onNewIntent, and loads whatever url holds.
	 */
	protected void loadUrl() {
		webView.loadWebUrl(url, true);
	}

	@Override
	public void onTitleChanged(String title) {
		titleView.setText(title);
	}

	@Override
	public void onPageFinished(String url) {

	}

	@Override
	public void onBackPressed() {
		// The activity's own back handling runs only when the web view reports it did not handle
		// the press.
		if (!webView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_title_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		handler = new WebHandler(this);
		MessageCenter.addNewObserver(this.handler);
		url = getIntent().getStringExtra("url");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Queued messages are dropped and the observer removed, so MessageCenter no longer
			// delivers to this handler.
			handler.removeCallbacksAndMessages(null);
			MessageCenter.removeObserver(handler);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the url read in onCreate; the new intent's extras are not read here.
		loadUrl();
	}

	/**
	 * Static and holding only a weak reference, so a queued message doesn't keep a destroyed
	 * activity reachable; handleMessage returns early once the activity is collected.
	 */
	static class WebHandler extends Handler {
		private WeakReference<CommonWebActivity> activityRef;

		public WebHandler(CommonWebActivity activity) {
			activityRef = new WeakReference<CommonWebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonWebActivity act = activityRef.get();
			if (act == null)
				return;
			switch (msg.what) {

			}

		}

	}
}

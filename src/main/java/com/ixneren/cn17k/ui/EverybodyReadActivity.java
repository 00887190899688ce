/*
 * Shows, in a WebViewController, the page that ServerUrls builds for the "bookid" extra and copies
 * the page title into the title bar. The left title button closes the activity.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.BaseActivity;

public class EverybodyReadActivity extends BaseActivity implements View.OnClickListener,
		WebViewController.WebViewListener {

	private WebViewController webView;

	private TextView titleView;
	private String bookId;
	private View backButton;

	public static Intent createIntent(Context ctx, String bookId) {
		Intent intent = new Intent(ctx, EverybodyReadActivity.class);
		// NEW_TASK lets a non-activity context start it, and CLEAR_TOP closes any activities above
		// an existing instance in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookid", bookId);
		return intent;
	}

	private void initView() {
		titleView = ((TextView) findViewById(R.id.txt_title));

		webView = (WebViewController) findViewById(R.id.webview_main_center);
		webView.setWebViewListener(this);
		backButton = this.findViewById(R.id.llyt_title_left);
		backButton.setOnClickListener(this);
		// Nothing loads when the book id is missing or empty, which leaves the web view blank.
		if(bookId!=null&&!bookId.equals("")){
			loadBook(bookId);
		}
	}

	@SuppressWarnings("deprecation")
	private void loadBook(String bookId) {
		webView.loadWebUrl(ServerUrls.getFinishedReadingUrl(bookId), true);
	}

	@Override
	public void onTitleChanged(final String title) {
		titleView.setText(title);
	}

	@Override
	public void onPageFinished(String url) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everybody_read);
		// The String extra is read back with getSerializableExtra, which works because String is
		// Serializable.
		bookId = (String) getIntent().getSerializableExtra("bookid");
		initView();
	}

}

/*
 * Shows a pay page in a WebViewController and closes itself on a message from MessageCenter.
 * onCreate registers a PayWebHandler on the main looper, then loads the url from the intent. The
 * title passed in wins over the page's own title. Back, from the title bar or the device key,
 * first steps back in the web view history. onDestroy drops pending handler messages and
 * unregisters the handler.
 */
package com.ixneren.cn17k.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.msg.MessageCenter;

/**
 * 支付页面: shows a pay url. It closes when a page reports a bought book being read or downloaded
 * (message 36864, see JsAndJava.closePay).
 */
public class PayWebActivity extends BaseActivity implements View.OnClickListener,
        WebViewController.WebViewListener {

    /**
     * Reports title changes back through WebViewListener, which this activity implements.
     */
    private WebViewController webView;
    private TextView titleView;
    /**
     * The title from the intent; when it is empty or null, the page's title is shown instead.
     */
    private String title;
    /**
     * Kept so onDestroy can clear and unregister the same instance that was registered.
     */
    private Handler handler;

    /** NEW_TASK is added when the context is not an Activity (TryReadManager passes the app). */
    public static Intent createIntent(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, PayWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Same intent as createIntent under a second name.
     */
    public static Intent Instance(Context ctx, String url, String title) {
        return createIntent(ctx, url, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Created before the view is built, so a closing message can be handled as soon as it is
        // registered.
        handler = new PayWebHandler(this, getMainLooper());
        MessageCenter.addNewObserver(handler);
        title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(title);
        findViewById(R.id.llyt_title_left).setOnClickListener(this);
        webView = (WebViewController) findViewById(R.id.webview_main_center);
        webView.setWebViewListener(this);
        // The second argument, true, is passed unchanged to WebViewController.loadWebUrl.
        webView.loadWebUrl(getIntent().getStringExtra("url"), true);
    }

    @Override
    public void onTitleChanged(String pageTitle) {
        // The title passed in stays; the page's own title shows only when none was given.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(pageTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // The web view consumes the press while it can go back in its history; only then does the
        // activity close.
        if (!webView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llyt_title_left) {
            // The title-bar back area follows the same rule as the back key.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so nothing runs
        // after the activity is gone; unregistering stops new ones arriving.
        handler.removeCallbacksAndMessages(null);
        MessageCenter.removeObserver(handler);
    }
}

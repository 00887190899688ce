/*
 * Generic web page screen. The URL comes from the "url_17k" extra, and the "url_skip_17k" flag
 * decides what back does. The page loads only when the device is online and the URL is non-empty;
 * otherwise the web view stays blank. The title follows the page's title whenever the page
 * supplies a non-empty one.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.network.NetWorkUtil;

/**
 * 通用WebView页面
 * 
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener,
        WebViewController.WebViewListener {

    private TextView titleView;

    private WebViewController webView;

    private String url;

    /**
     * When true, back always opens MainFragmentActivity and closes this screen, ignoring the web
     * view's history.
     */
    private boolean skipToMain;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.llyt_title_left).setOnClickListener(this);
        webView = (WebViewController) findViewById(R.id.webview_main_center);
        webView.setWebViewListener(this);
        loadUrl();
    }

    protected void loadUrl() {

        // Offline or with an empty URL, nothing is loaded and nothing retries later in this class.
        if (NetWorkUtil.isOnline() && !TextUtils.isEmpty(url)) {
            webView.loadWebUrl(url, true);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // An empty page title keeps whatever the title view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onBackPressed() {
        if (skipToMain) {
            startActivity(MainFragmentActivity.createIntent(this));
            finish();
        } else {
            // Without skipToMain, back goes through the web view first and closes the screen only
            // when the web view does not handle it.
            if (!webView.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llyt_title_left:
            // The left title button follows the same path as the back key, including the
            // skipToMain case.
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        // Both extras are read before initViews, because loadUrl uses the URL immediately.
        url = getIntent().getStringExtra("url_17k");
        skipToMain = getIntent().getBooleanExtra("url_skip_17k",
                false);
        initViews();
    }
}

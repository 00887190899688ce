/*
 * Adapts a web view to the pull wrapper, judging readiness from the page's scroll offset against
 * its rendered height.
 */
package com.ixneren.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixneren.library.R;
import com.ixneren.library.web.MWebView;

/**
 * Pull to refresh wrapper around an {@link MWebView} (id base_webview).
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        MWebView webView = new MWebView(context, attrs);
        webView.setId(R.id.base_webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Any scroll down, even 1 px, blocks a header pull.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // getContentHeight is in CSS pixels, so it is scaled by density: 1000 at density 2 gives
        // 2000 px, and with an 800 px tall view the end is ready from scrollY 1200.
        float contentHeight = mRefreshableView.getContentHeight() * getResources().getDisplayMetrics().density;
        return mRefreshableView.getScrollY() >= Math.floor(contentHeight) - mRefreshableView.getHeight();
    }
}

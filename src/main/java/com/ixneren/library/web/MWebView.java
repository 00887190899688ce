/*
 * Adds nothing to WebView: both constructors only pass their arguments through, so it behaves
 * exactly as a plain WebView.
 */
package com.ixneren.library.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that PullToRefreshWebView holds and MWebViewController drives.
 */
public class MWebView extends WebView {

    public MWebView(Context context) {
        super(context);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

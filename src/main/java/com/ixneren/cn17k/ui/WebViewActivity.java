package com.ixneren.cn17k.ui;
// SCRATCH ONLY
public class WebViewActivity extends android.app.Activity {
}

/*
 * Hosts a pull-to-refresh WebView and routes its page events, progress and link clicks to hooks
 * that a subclass supplies. Construction inflates the layout, wires the refresh gesture to
 * refresh(), and configures the WebView clients and settings. When a page fails, the failing URL
 * is kept in mFailedUrl and a bundled error page is shown instead; getLastUrl() and refresh() then
 * use that URL rather than the error page's own URL. loadWebUrl() can mark one URL so that history
 * is cleared once that page finishes. Every finished page is given injected script that sends
 * links opening in a new window to openNew().
 */
package com.ixneren.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.R;
import com.ixneren.library.pulltorefresh.PullToRefreshBase;
import com.ixneren.library.pulltorefresh.PullToRefreshWebView;
import com.ixneren.library.utils.LogUtil;

import java.util.Map;

public abstract class MWebViewController extends LinearLayout {
  protected static final String TAG = MWebViewController.class.getSimpleName();

  /**
   * Bundled page loaded by onReceivedError; isErrPage() recognises it by prefix.
   */
  private static final String ERR_PAGE = "file:///android_asset/web/nonetwork.html";
  public static final String APP_CACHE_DIRNAME = "/webcache";

  public Context mContext;
  private ImageView mAnimImage;
  private TranslateAnimation animation;
  MWebView mWebView;
  PullToRefreshWebView mRefreshLayout;
  private ProgressBar progressbar;
  private boolean mAnimFlag = false;
  /**
   * URL that last failed to load; it is kept after later loads succeed and is read only while the
   * error page is showing.
   */
  String mFailedUrl;
  /**
   * Set by loadWebUrl; when a page with exactly this URL finishes, history is cleared and the
   * field is reset.
   */
  String mNeedClearUrl;

  public MWebViewController(Context context) {
    super(context);
    mContext = context;
    initView();
  }

  public MWebViewController(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with attachToRoot true adds the layout to this view, so the later findViewById
    // calls on this find its children.
    progressbar = (ProgressBar) inflater.inflate(R.layout.base_wgt_webview_layout, this,true).findViewById(R.id.webview_progress);
    mAnimImage = (ImageView) findViewById(R.id.anim_image);
    // Slides the image 150 px to the right over 2 s; a repeat count of 4 gives five runs. It only
    // plays once setProgressBar calls startNow.
    animation = new TranslateAnimation(0, 150, 0, 0);  //移动
    animation.setDuration(2000);
    animation.setRepeatCount(4);
    animation.setRepeatMode(Animation.RESTART);
    mAnimImage.setAnimation(animation);

    mRefreshLayout = (PullToRefreshWebView) findViewById(R.id.web_refresh_view);
    mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
      @Override
      public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        refresh();
      }
    });
    mWebView = (MWebView) mRefreshLayout.getRefreshableView();
    // Returning true consumes long presses on the refresh layout, so no default long-press
    // handling follows.
    mRefreshLayout.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return true;
      }
    });
    requestLayout();
    initWebView();
  }

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  private void initWebView() {
    mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Clearing here rather than at load time means the history already holds the new page, so
        // the pages before it are dropped and it becomes the first entry.
        if (url.equals(mNeedClearUrl)) {
          mWebView.clearHistory();
          mNeedClearUrl = null;
        }
        mRefreshLayout.onRefreshComplete();
        // Link rewriting has to run after each load, because the script only sees links in the
        // page that has just finished.
        processALink(view);
        MWebViewController.this.onPageFinished(url);
        MWebViewController.this.onReceivedTitle(view.getTitle());
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        MWebViewController.this.onPageStarted(url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.e(TAG, "addStoreUrls error");
        mFailedUrl = failingUrl;
        // getLastUrl and refresh read mFailedUrl to get back to the page that failed.
        view.loadUrl(ERR_PAGE);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d(TAG, "should loadUrl: " + url);
        boolean handled;
        // Returning false for an empty URL lets the WebView load it itself.
        if (TextUtils.isEmpty(url)) {
          handled = false;
        } else {
          String lowerUrl = url.toLowerCase();
          if (lowerUrl.startsWith("sms:")) {
            // Drops the four-character scheme, so "sms:12345" passes "12345" to sendSMS; the tel
            // branch does the same for call.
            sendSMS(url.substring(4));
          } else if (lowerUrl.startsWith("tel:")) {
            call(url.substring(4));
          } else if (lowerUrl.startsWith("https://xui.ptlogin2.qq.com")) {
            return super.shouldOverrideUrlLoading(view, url);
          } else if (url.startsWith("newtab:")) {
            url = url.substring("newtab:".length());
            openNew(url);
          } else if (needsRequestHeader(url)) {
            mWebView.loadUrl(url, getRequestHeader());
          } else {
            return super.shouldOverrideUrlLoading(view, url);
          }
          // Reached only by the sms, tel, newtab and header branches; the other branches have
          // already returned the default decision.
          handled = true;
        }
        return handled;
      }
    });
    mWebView.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        setProgressBar(newProgress);
        super.onProgressChanged(view, newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        MWebViewController.this.onReceivedTitle(title);
      }
    });
    addJavascriptInterface(mWebView);
    WebSettings settings = mWebView.getSettings();
    settings.setBuiltInZoomControls(true); // 显示放大缩小 controler

    settings.setJavaScriptEnabled(true); // 可用JS

    settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级

    settings.setSavePassword(false);

    settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    // The same directory under the app's files dir holds both the WebView database and the app
    // cache.
    String appCachePath = mContext.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
    settings.setDatabasePath(appCachePath);

    settings.setAppCachePath(appCachePath);
    settings.setAppCacheEnabled(true);
  }

  /**
   * Script for the current page: links with target _blank get their href prefixed with "newtab:",
   * which shouldOverrideUrlLoading passes to openNew. Links whose href is "#" or ends in "#"
   * become "javascript:;", so tapping them does nothing. Both kinds get a target other than
   * _blank.
   */
  final void processALink(WebView webView) {
    String code = new StringBuffer()
            .append("javascript:\n")
            .append("var allALnks_ = document.getElementsByTagName('a');\n")
            .append("if(allALnks_){\n")
            .append(" var i = 0;\n")
            .append(" for(i=0; i<allALnks_.length; i++){\n")
            .append("     var lnk_ = allALnks_[i];\n")
            .append("     var target = lnk_.getAttribute('target');\n")
            .append("     if(target=='_blank'){\n")
            .append("         lnk_.href = 'newtab:' + lnk_.href;\n")
            .append("         lnk_.setAttribute('target', '_shelf');\n")
            .append("     }else{\n")
            .append("         if(lnk_.href=='#'){\n")
            .append("             lnk_.href = 'javascript:;';\n")
            .append("             lnk_.setAttribute('target', '_shelf');\n")
            .append("         }else{\n")
            .append("             var l_ = lnk_.href.length;\n")
            .append("             var tmp = lnk_.href.substring(l_-1, l_);\n")
            .append("             if(tmp=='#'){\n")
            .append("                 lnk_.href = 'javascript:;';\n")
            .append("                 lnk_.setAttribute('target', '_shelf');\n")
            .append("             }\n")
            .append("         }\n")
            .append("     }\n")
            .append(" }\n")
            .append("};")
            .toString();
    webView.loadUrl(code);
  }

  protected abstract void addJavascriptInterface(MWebView webView);

  protected abstract void call(String phoneNumber);

  protected boolean canGoBack() {
    return mWebView.canGoBack();
  }

  protected boolean canGoBackOrForward(int steps) {
    return mWebView.canGoBackOrForward(steps);
  }

  public abstract boolean onBackPressed();

  protected WebBackForwardList getBackForwardList() {
    return mWebView.copyBackForwardList();
  }

  public String getFailedUrl() {
    return mFailedUrl;
  }

  public String getLastUrl() {
    String url = mWebView.getUrl();
    // While the error page is showing, callers get the URL that failed rather than the asset URL;
    // this can be null if nothing has failed.
    if (isErrPage(url)) {
      url = mFailedUrl;
    }
    return url;
  }

  protected Map<String, String> getRequestHeader() {
    return BaseApplication.getApplication().getHttpHeaderParams();
  }

  protected void goBackOrForward(int steps) {
    if (mWebView.canGoBackOrForward(steps)) {
      mWebView.goBackOrForward(steps);
    }
  }

  protected boolean isErrPage(String url) {
    // The prefix test also covers the exact match and accepts the error URL with a query or
    // fragment appended.
    return url != null && (url.equals(ERR_PAGE)
            || url.startsWith(ERR_PAGE));
  }

  /**
   * Subclasses override this to have a URL loaded with getRequestHeader; loadWebUrl, refresh and
   * link clicks all check it.
   */
  protected boolean needsRequestHeader(String url) {
    return false;
  }

  public void loadWebUrl(final String url, final boolean clearHistory) {

    // Runs on the WebView's thread. With clearHistory, this URL's history clearing happens in
    // onPageFinished.
    mWebView.post(new Runnable() {

      @Override
      public void run() {
        // A load that does not clear history also resets the field, so an earlier pending clear is
        // dropped.
        mNeedClearUrl = clearHistory ? url : null;
        if (needsRequestHeader(url)) {
          mWebView.loadUrl(url, getRequestHeader());
        } else {
          mWebView.loadUrl(url);
        }
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Loading is stopped and the script bridge removed before destroy(); after destroy() the
    // WebView must not be used again.
    mWebView.stopLoading();
    removeJavascriptInterface(mWebView);
    mWebView.removeAllViews();
    mWebView.destroy();
  }

  protected abstract void onPageFinished(String url);

  protected abstract void onPageStarted(String url);

  protected abstract void onReceivedTitle(String title);

  protected abstract void openNew(String url);

  public void refresh() {
    String url = mWebView.getUrl();
    // When the error page is showing, the failed URL is loaded again instead of the error page.
    boolean failed = isErrPage(url) && !TextUtils.isEmpty(mFailedUrl);
    if (failed) {
      url = mFailedUrl;
    }
    if (needsRequestHeader(url)) {
      mWebView.loadUrl(url, getRequestHeader());
    } else if (failed) {
      mWebView.loadUrl(url);
    } else {
      // Reached only when no header is needed and the error page is not showing (or no failed URL
      // is known), so the current page is reloaded as it stands.
      mWebView.reload();
    }
  }

  protected abstract void removeJavascriptInterface(MWebView webView);

  protected abstract void sendSMS(String phoneNumber);

  /**
   * Fed by onProgressChanged. Below 100 the bar moves up 5 per call while its own value is at most
   * 90, whatever the reported figure. For example, a bar at 60 with a report of 30 becomes 65.
   * Once the bar is past 90 it only follows reports of 90 or more: a bar at 95 with a report of 97
   * becomes 97.
   */
  public void setProgressBar(int progress) {
    if (progress == 100) {
      mAnimFlag = false;
      mAnimImage.setVisibility(View.GONE);
      animation.cancel();
      progressbar.setVisibility(View.GONE);
      // Resets to 60 while hidden, so the next load starts from there.
      progressbar.setProgress(60);
    } else {
      if (progressbar.getVisibility() == View.GONE) {
        progressbar.setVisibility(View.VISIBLE);
      }
      if (progressbar.getProgress() <= 90) {
        progressbar.setProgress(progressbar.getProgress() + 5);
      } else if (progress >= 90) {
        progressbar.setProgress(progress);
      }
      // mAnimFlag makes the animation start once per load; reaching 100 clears it.
      if (!mAnimFlag) {
        mAnimFlag = true;
        mAnimImage.setVisibility(View.VISIBLE);
        animation.startNow();           //运行动画
      }
    }
  }


}

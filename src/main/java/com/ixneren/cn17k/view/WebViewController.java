/*
 * Extends MWebViewController by filling in its hooks: the JS bridge is added and removed, phone
 * calls, SMS and new windows become app tasks and screens, and page events go to the
 * WebViewListener. It also carries flows pages start through the bridge: setHeader adds a
 * HeadPicker fragment, its result reaches uploadHead, and success is broadcast.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.ui.ActivityNavigator;
import com.ixneren.cn17k.web.JsAndJava;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.web.MWebView;
import com.ixneren.library.web.MWebViewController;

import java.io.File;

/**
 * The app's web view (id webview_main_center in the web screens' layouts). Pages reach the app
 * through the JsAndJava bridge, registered under the JS name {@link #JS_NAME}; the host screen
 * hears about titles and page loads through a WebViewListener.
 */
public class WebViewController extends MWebViewController {

    static final String TAG = WebViewController.class.getSimpleName();
    /** Pages call window.JsAndJava.js2Client(json) and the other bridge methods. */
    public static final String JS_NAME = "JsAndJava";

    /**
     * Set in addJavascriptInterface during the base constructor; it and jsAndJava must keep no
     * field initializer, or Java would reset them to null once super() returns.
     */
    MWebView webView;
    String webViewTag;
    private JsAndJava jsAndJava;
    private WebViewListener webViewListener;

    /** Each host overrides only the callbacks it needs. */
    public interface WebViewListener {
        default void onTitleChanged(String title) {
        }

        default void onUrlChanged(String url) {
        }

        default void onPageFinished(String url) {
        }

        default void onPageStarted(String url) {
        }

        default void onReceivedTitle(String title) {
        }
    }

    public WebViewController(Context context) {
        super(context);
        init();
    }

    public WebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // identityHashCode makes the tag differ between controllers, e.g. two web screens open at
        // once.
        webViewTag = TAG + System.identityHashCode(this);
        // webView is already set here, because the base constructor ran addJavascriptInterface
        // first.
        webView.setDownloadListener(new WebViewDownloadListener(this));
    }

    public void setWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }

    /** Called from the base constructor, before this class's own fields are set. */
    @Override
    protected void addJavascriptInterface(MWebView view) {
        webView = view;
        jsAndJava = new JsAndJava(mContext, this);
        view.addJavascriptInterface(jsAndJava, JS_NAME);
    }

    @Override
    protected void removeJavascriptInterface(MWebView view) {
        view.removeJavascriptInterface(JS_NAME);
        // The null check covers a second removal: the bridge is destroyed once and dropped.
        if (jsAndJava != null) {
            jsAndJava.destroy();
            jsAndJava = null;
        }
    }

    @Override
    protected void call(String phoneNumber) {
        // The work runs later on the UI thread through the view's queue, not inside the current
        // callback.
        post(new CallPhoneTask(this, phoneNumber));
    }

    /** The part after "sms:", as in 10086?body=text. */
    @Override
    protected void sendSMS(String phoneNumber) {
        String content = "";
        // Example: "10086?body=hi%20there" gives q = 5, the query parsed as part of an http URL
        // yields body "hi there", and the number becomes "10086"; without '?' the whole string is
        // the number and the body is empty.
        int q = phoneNumber.indexOf('?');
        if (q >= 0) {
            String body = Uri.parse("http://sms/" + phoneNumber.substring(q)).getQueryParameter("body");
            // A '?' with no body parameter still sends empty text rather than null.
            content = body == null ? "" : body;
            phoneNumber = phoneNumber.substring(0, q);
        }
        post(new SendSmsTask(this, phoneNumber, content));
    }

    @Override
    protected void openNew(String url) {
        ActivityNavigator.startCommonWeb(mContext, url);
    }

    /** The app's own pages get the request headers, which carry the signed-in user. */
    @Override
    protected boolean needsRequestHeader(String url) {
        // Compares only hosts, case-insensitively, against the hosts of the user index and user
        // centre URLs; a null url or one without a host gets no headers.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(ServerUrls.getUserIndexUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(UrlManager.getUserCenterUrl()).getHost()));
    }

    @Override
    protected void onPageStarted(String url) {
        if (webViewListener != null) {
            // Each start reports the URL twice, as onPageStarted and then onUrlChanged, so a host
            // may implement either.
            webViewListener.onPageStarted(url);
            webViewListener.onUrlChanged(url);
        }
    }

    @Override
    protected void onPageFinished(String url) {
        if (webViewListener != null) {
            webViewListener.onPageFinished(url);
        }
    }

    @Override
    protected void onReceivedTitle(String title) {
        if (webViewListener != null) {
            webViewListener.onReceivedTitle(title);
            webViewListener.onTitleChanged(title);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Goes back in the page history when possible and reports the back press as used; false
        // leaves it to the host.
        if (canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void clearHistory() {
        // Posted rather than run at once; ClearHistoryTask does the clearing later on the UI
        // thread.
        post(new ClearHistoryTask(this));
    }

    /** A page reports a touch in its own slider: the parents keep off the gesture until "up". */
    public void touchInAdSlider(String action) {
        ViewParent parent = webView.getParent();
        if (parent != null) {
            // Any action other than "up", case ignored, keeps ancestors from intercepting, so no
            // enclosing scroll container can take over the page's gesture.
            parent.requestDisallowInterceptTouchEvent(!"up".equalsIgnoreCase(action));
        }
    }

    /** Lets the user pick a picture and makes it the head picture (JS setHead). */
    public void setHeader() {
        // With a non-Activity context setHeader does nothing.
        if (mContext instanceof Activity) {
            HeadPicker picker = new HeadPicker();
            // The controller is handed over by field, not arguments, so a recreated fragment has
            // none and its result is ignored.
            picker.controller = this;
            ((Activity) mContext).getFragmentManager().beginTransaction().add(picker, TAG).commitAllowingStateLoss();
        }
    }

    /** Uploads the picked picture; on success the user pages reload (message 4098, no url). */
    void uploadHead(Uri picture) {
        new WorkAsyncTask<Uri, Void, Object>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground(Uri... uris) {
                try {
                    // The picked content is copied to head.jpg in the app cache dir, and that
                    // file's path is uploaded.
                    File file = FileUtils.writeFromInput(mContext.getCacheDir().getPath(), "head.jpg",
                            mContext.getContentResolver().openInputStream(uris[0]));
                    return ContentService.uploadHeadPic(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, in copying or uploading, returns null, which means no
                    // broadcast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    Message msg = Message.obtain();
                    msg.what = 4098;
                    MessageCenter.broadcast(msg);
                }
            }
        }.execute(picture);
    }

    /** Headless fragment that gets the picture picker's result for setHeader. */
    public static class HeadPicker extends Fragment {
        WebViewController controller;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // The picker starts as soon as the fragment is created, with request code 1.
            startActivityForResult(pick, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment removes itself first, whatever the outcome, so a cancelled pick leaves
            // nothing behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && controller != null) {
                controller.uploadHead(data.getData());
            }
        }
    }
}

/*
 * Shows the user's profile page in a WebViewController. The title and left button follow the
 * page's callbacks. The home URL loads on creation, on every onNewIntent, and when a MessageCenter
 * message arrives without a URL; a message with a URL loads that URL instead. Back first goes
 * through the web view and reaches the activity only when the web view does not handle it. The
 * handler is registered in onCreate and removed in onDestroy.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.msg.MessageCenter;

import java.lang.ref.WeakReference;

/**
 * 用户个人信息
 * 
 */
public class UserDetailsActivity extends SlidingBackActivity implements
        View.OnClickListener, WebViewController.WebViewListener {

    private TextView titleView;

    private TextView goShelfButton;

    private WebViewController webView;

    private Handler handler;

    /**
     * True while the page is the user-detail URL. In that state the left title button finishes the
     * screen instead of going back in the web view.
     */
    private boolean canGoBack;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UserDetailsActivity.class);
        // NEW_TASK lets a non-Activity context start this screen; CLEAR_TOP removes any activities
        // above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void initViews() {
        goShelfButton = (TextView) findViewById(R.id.btn_goto_shelf);
        findViewById(R.id.llyt_title_right).setOnClickListener(this);
        findViewById(R.id.llyt_title_left).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        webView = (WebViewController) findViewById(R.id.webview_main_center);
        // The listener is set before the first load, so the first title and URL callbacks reach
        // this activity.
        webView.setWebViewListener(this);
        loadHomeUrl();
    }

    protected void loadHomeUrl() {
        webView.loadWebUrl(ServerUrls.getUserDetailUrl(), true);
    }

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    @Override
    public void onUrlChanged(String url) {
        Drawable goShelfIcon = null;
        // On the user-detail page the button reads "back" and shows the back icon. On any other
        // page the icon is cleared to null and the text is left as it was.
        if (ServerUrls.isUserDetailUrl(url)) {
            goShelfButton.setText(R.string.common_back);
            canGoBack = true;
            goShelfIcon = getResources().getDrawable(R.drawable.ic_back);
        } else {
            canGoBack = false;
        }
        if (goShelfIcon != null) {
            // setCompoundDrawables draws nothing unless bounds are set. Here the width comes from
            // the intrinsic width and the height from the minimum height.
            goShelfIcon.setBounds(0, 0, goShelfIcon.getIntrinsicWidth(),
                    goShelfIcon.getMinimumHeight());
        }
        goShelfButton.setCompoundDrawables(goShelfIcon, null, null, null);
    }

    protected void loadUrl(String url) {
        webView.loadWebUrl(url, true);
    }

    @Override
    public void onBackPressed() {
        // When the web view does not handle the press, SlidingBackActivity's back handling closes
        // the screen and removes it from ActivityStack.
        if (!webView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llyt_title_left:
            // On the home page the left button closes the screen at once; on other pages it
            // behaves like the back key.
            if (canGoBack) {
                finish();
            } else {
                onBackPressed();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // A static handler holding a weak reference means that MessageCenter keeps only the
        // handler, not the activity.
        handler = new UserDetailsHandler(this);
        MessageCenter.addNewObserver(handler);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same handler instance, so no messages arrive after destruction.
        MessageCenter.removeObserver(handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for an existing instance resets the page to the home URL.
        loadHomeUrl();
    }

    static class UserDetailsHandler extends Handler {

        private WeakReference<UserDetailsActivity> activityRef;

        public UserDetailsHandler(UserDetailsActivity activity) {
            activityRef = new WeakReference<UserDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            UserDetailsActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                // The message carries a URL String in obj. A null or empty URL reloads the home
                // page. An obj of any other type fails the cast.
                case MsgConstants.MSG_USER_UPD_HEAD_SUCC: {
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        activity.loadUrl(url);
                    } else {
                        activity.loadHomeUrl();
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }
    }
}

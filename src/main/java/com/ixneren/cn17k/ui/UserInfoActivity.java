/*
 * Shows the user center web page in a WebViewController and reloads it when MessageCenter delivers
 * a user-changed or avatar-updated message. onCreate registers a LeaksHandler as an observer and
 * onDestroy removes it. onPageStarted checks whether the page being loaded is the user center
 * address and switches the left title text between a bookshelf link and a back action.
 * onReceivedTitle copies each page title into the title bar.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.msg.MessageCenter;

import java.lang.ref.WeakReference;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, WebViewController.WebViewListener {
    /**
     * NEW_TASK allows starting this from any context; CLEAR_TOP removes activities above an
     * existing instance in its task.
     */
    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private Handler mHandler;
    private WebViewController mWebViewCtrl;
    private TextView mGotoShelfTextView;
    private TextView mTitleView;
    /**
     * Set in onPageStarted: true while the user center page is loading or shown. onClick reads it
     * to pick the left title action.
     */
    private boolean mIsInHomePage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
        // The handler refers to the activity only through a WeakReference, so holding the handler
        // does not by itself keep the activity alive; it must exist before addNewObserver is
        // called.
        mHandler = new LeaksHandler(this);
        MessageCenter.addNewObserver(mHandler);

        initView();
    }

    private void initView() {
        mGotoShelfTextView = (TextView) findViewById(R.id.btn_goto_shelf);
        findViewById(R.id.llyt_title_right).setOnClickListener(this);
        findViewById(R.id.llyt_title_left).setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.txt_title);

        mWebViewCtrl = (WebViewController) findViewById(R.id.webview_main_center);
        mWebViewCtrl.setWebViewListener(this);

        // Loading last means the title views and the listener are in place before the first page
        // callbacks arrive.
        loadUserCenterUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent reloads the user center page; its extras are not read.
        loadUserCenterUrl();
    }

    protected void loadUserCenterUrl() {
        mWebViewCtrl.loadWebUrl(UrlManager.getUserCenterUrl(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_title_left:
                // On the user center page the left action opens the bookshelf; on any deeper page
                // it goes back, through web history first.
                if (mIsInHomePage) {
                    startActivity(BookShelfActivity.createIntent(this));
                } else {
                    onBackPressed();
                }
                break;
            case R.id.llyt_title_right:
                startActivity(BookStoreActivity.createIntent(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!mWebViewCtrl.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void onPageStarted(String url) {
        // Runs at the start of each load, so the left label follows the url being loaded rather
        // than the title. The user center page gets the bookshelf text with no icon; any other
        // page gets the back text and icon.
        Drawable drawable = null;
        if (UrlManager.isUserCenterUrl(url)) {
            mGotoShelfTextView.setText(R.string.common_book_shelf);
            mIsInHomePage = true;
        } else {
            mGotoShelfTextView.setText(R.string.common_back);
            drawable = getResources().getDrawable(R.drawable.ic_back);
            mIsInHomePage = false;
        }

        if (drawable != null) {
            // Bounds must be set for setCompoundDrawables to draw the icon; the height used here
            // is the drawable's minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        }
        mGotoShelfTextView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the addNewObserver call in onCreate.
        MessageCenter.removeObserver(mHandler);
    }

    /**
     * Both user messages reload the user center page, and other message codes are ignored. Nothing
     * happens once the weakly held activity has been collected.
     */
    static class LeaksHandler extends Handler {
        private WeakReference<UserInfoActivity> mActs;

        public LeaksHandler(UserInfoActivity act) {
            mActs = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoActivity act = mActs.get();
            if (act != null) {
                switch (msg.what) {
                    case MsgConstants.MSG_USER_CHANGED:
                    case MsgConstants.MSG_USER_UPD_HEAD_SUCC:
                        act.loadUserCenterUrl();
                        break;
                }
            }
        }
    }
}

/*
 * Shows the user's profile page from ServerUrls.getUserIndexUrl in a WebViewController. It reloads
 * the page when app-wide messages report a user change or a successful head update. initView
 * registers a UserInfoHandler with MessageCenter and makes the first load. onDestroy drops pending
 * messages and unregisters that handler.
 */
package com.ixneren.cn17k.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.widget.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * 用户信息页面
 */
public class UserInfoFragment extends BaseFragment implements WebViewController.WebViewListener {
    private View rootView;
    private Handler handler;
    private WebViewController webViewController;

    @Nullable
    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.fragment_main_user_info, null);
        LogUtil.e("UserInfoFragment", "UserInfoFragment====>onCreateView");
        handler = new UserInfoHandler(this);
        MessageCenter.addNewObserver(handler);

        webViewController = (WebViewController) rootView.findViewById(R.id.webview_main_center);
        webViewController.setWebViewListener(this);
        loadUserInfo();
        return rootView;
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // This method is public and is also called from the handler, so it does nothing if
        // initView has not yet assigned the controller.
        if (webViewController != null) {
            webViewController.loadWebUrl(ServerUrls.getUserIndexUrl(), true);
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable. Once the fragment has been collected, get returns null and the message
     * is dropped.
     */
    static class UserInfoHandler extends Handler {
        private WeakReference<UserInfoFragment> fragmentRef;

        public UserInfoHandler(UserInfoFragment fragment) {
            this.fragmentRef = new WeakReference<UserInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // User-change and head-update messages both trigger the same full page reload; every
            // other message code is ignored.
            switch (msg.what) {
                case MsgConstants.MSG_USER_CHANGED:
                case MsgConstants.MSG_USER_UPD_HEAD_SUCC:
                    fragment.loadUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageStarted(String pageUrl) {

    }

    @Override
    public void onPageFinished(String pageUrl) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message for this handler, so no
            // queued message reaches handleMessage after destruction. The handler is then removed
            // from MessageCenter.
            handler.removeCallbacksAndMessages(null);
            MessageCenter.removeObserver(handler);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("UserInfoFragment", "UserInfoFragment====>onResume");
    }

}

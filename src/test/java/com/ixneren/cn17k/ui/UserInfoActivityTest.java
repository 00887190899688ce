/*
 * Checks that the user info screen loads the user centre URL and sends the signed-in account's
 * token as a request header. It then checks that a MessageCenter broadcast makes the screen load
 * that URL again after its web view has gone elsewhere.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.ixneren.cn17k.account.Account;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.library.msg.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void userCentreLoadsWithTheUserAndReloadsWhenTheUserChanges() {
        // The account is set before the activity is built, so the token "t" already exists when
        // the first page load reads it.
        AccountManager.getInstance().account = Account.fromJson("{\"uid\":\"7\",\"uname\":\"u\",\"token\":\"t\"}");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        WebView web = (WebView) activity.findViewById(com.ixneren.library.R.id.base_webview);
        // Idling the main looper runs any posted load before the shadow's last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UrlManager.getUserCenterUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("t", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));

        // Loading another URL first means the final assertion passes only if the broadcast causes
        // a fresh load of the user centre.
        web.loadUrl("http://api.bookapp.example/user/other");
        MessageCenter.broadcast(Message.obtain(null, 4096));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UrlManager.getUserCenterUrl(), shadowOf(web).getLastLoadedUrl());
    }
}

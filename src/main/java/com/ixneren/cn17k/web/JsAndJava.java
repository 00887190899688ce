/*
 * Connects page JavaScript in a web view to the app. The page calls js2Client with a JSON command,
 * which is posted to a main-looper Handler. There JsMessageRunnable picks one of the fun methods
 * by the command's "fun" key and passes its "data" string. Those methods parse data themselves.
 * They open screens through mContext, write books to the shelf database and broadcast through
 * MessageCenter, or call back into mWebViewController. destroy must run when the page goes away:
 * it clears the context and controller, sets mIsDestroyed and drops queued runnables, so later
 * calls return early.
 */
package com.ixneren.cn17k.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.Account;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.TryReadManager;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.ActivityNavigator;
import com.ixneren.cn17k.ui.MainFragmentActivity;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.cn17k.ui.PayWebActivity;
import com.ixneren.cn17k.update.UpdateChecker;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.io.Serializable;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsAndJava implements Serializable {

    private static final String TAG = JsAndJava.class.getSimpleName();
    /**
     * Values of the "fun" key sent by the page; JsMessageRunnable compares the received key
     * against these constants.
     */
    static final String FUN_READ = "read";

    static final String FUN_DOWNLOAD = "download";
    static final String FUN_UPDUSER = "updUser";
    static final String FUN_EARNREWARD = "toEarnReward";
    static final String FUN_CHECK_VERSION = "checkVersion";
    static final String FUN_SET_HEADER = "setHead";
    static final String FUN_HELP_CENER = "goHelpCenter";

    /**
     * Private, so JsMessageRunnable matches "doBuyResult" and "toBuy" by literal; change both
     * places together.
     */
    private static final String FUN_DO_BUY_RESULT = "doBuyResult";
    static final String FUN_TO_USER_CENTER = "toUserCenter";
    static final String FUN_TO_BOOK_STORE = "toBookStore";
    static final String FUN_ADDTOSHELF = "addToShelf";
    static final String FUN_ADDTOAST = "addToast";
    static final String FUN_USER_SETTING = "toSettings";

    static final String FUN_GO_DETAILS = "goDetails";
    static final String FUN_CLEAR_HISTORY = "clearHistory";
    static final String FUN_TONEW_WINDOWURL = "toNewWindowUrl";
    static final String FUN_JSSCREEN = "jsScreen";

    static final String FUN_TOUCHINADSLIDER = "touchInAdSlider";
    static final String FUN_GOTOCLIENT = "gotoClient";
    private Context mContext;
    private static final String FUN_TO_BUY = "toBuy";
    WebViewController mWebViewController;
    /**
     * Set only by destroy; read by the entry points and again by JsMessageRunnable at run time,
     * because destroy nulls the fields the handlers use.
     */
    boolean mIsDestroyed = false;
    /**
     * Bound to the main looper in the constructor, so every posted handler runs on the UI thread.
     */
    private Handler mHandler;

    public JsAndJava(Context context, WebViewController webViewController) {
        this.mContext = context;
        this.mWebViewController = webViewController;
        mIsDestroyed = false;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * webview清除缓存
     *
     * @param context
     */
    public static void clearWebViewCache(Context context) {
        //清除webview缓存
        try {
            // Both deletions share one try, so an exception from the first skips the second, but
            // the directory removal below still runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The web cache directories under the app's private files and cache dirs are removed as
        // well as the databases.
        String filePath = context.getFilesDir().getAbsolutePath() + "/webcache";
        String cacheDir = context.getCacheDir().getAbsolutePath() + "/webviewCache";
        FileUtils.deleteDirectory(cacheDir);
        FileUtils.deleteDirectory(filePath);
    }

    @JavascriptInterface
    public void js2Client(final String message) {
        LogUtil.d(TAG, "js2Client json:" + message);
        if (mIsDestroyed) {
            return;
        }
        mHandler.post(new JsMessageRunnable(this, message));
    }

    /**
     * After this, every entry point and queued runnable does nothing.
     * removeCallbacksAndMessages(null) removes all pending posts of mHandler, including queued
     * commands and refreshes.
     */
    public void destroy() {
        mContext = null;
        mWebViewController = null;
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles fun=read. data must contain a non-empty bid. A shelf book is built from bid, bn,
     * author and cover, a LogItem with code 2012 is sent, and TryReadManager starts a try-read
     * with ChapterLoadCallback.
     */
    final void funReader(String message) {
        LogUtil.e("zzzzp", "ddddddddddddddddddddddd");
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String bid = jsonObject.optString("bid");
                if (!TextUtils.isEmpty(bid)) {
                    // The default is null, so a missing chid stays null instead of becoming an
                    // empty string.
                    String chid = jsonObject.optString("chid", null);
                    String bn = jsonObject.optString("bn");
                    String author = jsonObject.optString("author");
                    String cover = jsonObject.optString("cover");
                    // Stays -1 when autoBuy is absent or not numeric, and is passed to
                    // setAutoBuyNextFlag as it is.
                    int autoBuy = -1;
                    if (jsonObject.has("autoBuy")) {
                        autoBuy = jsonObject.optInt("autoBuy", autoBuy);
                    }
                    ShelfItemBook shelfBook = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
                    shelfBook.setBookId(bid);
                    shelfBook.setName(bn);
                    shelfBook.setAuthorName(author);
                    shelfBook.setCover(cover);
                    shelfBook.setAutoBuyNextFlag(autoBuy);//设置自动购买将章
                    Chapter chapter = null;
                    // An empty or "0" chid means no chapter: {"bid":"12","chid":"0"} calls tryRead
                    // with a null chapter.
                    if (!TextUtils.isEmpty(chid) && !"0".equals(chid)) {
                        chapter = new Chapter();
                        chapter.setId(chid);
                    }
                    StaticsLogService.getInstance().sendLog(new LogItem("2012", "", bid, ""));
                    TryReadManager.getInstance().tryRead(shelfBook, chapter, true, new ChapterLoadCallback(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles fun=toNewWindowUrl by opening data's url in the common web screen; a missing url is
     * passed on as "".
     */
    public void toNewWindow(String message) {
        if (mIsDestroyed) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String url = jsonObject.optString("url");
                ActivityNavigator.startCommonWeb(mContext, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles fun=download. A ShelfItemBook is broadcast with MSG_CALL_MAIN_TO_DONWLOAD for
     * MessageCenter receivers, then closePay is broadcast. Nothing is written to the shelf DAO
     * here.
     */
    final void funDownload(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String bid = jsonObject.optString("bid");
                if (!TextUtils.isEmpty(bid)) {
                    String bn = jsonObject.optString("bn");
                    String author = jsonObject.optString("author");
                    String cover = jsonObject.optString("cover");
                    ShelfItemBook bookItem = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
                    bookItem.setBookId(bid);
                    bookItem.setName(bn);
                    bookItem.setCover(cover);
                    bookItem.setAuthorName(author);
                    Message msg = Message.obtain();
                    msg.what = MsgConstants.MSG_CALL_MAIN_TO_DONWLOAD;
                    msg.obj = bookItem;
                    MessageCenter.broadcast(msg);
                    closePay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts a message with what 36864 and no obj. It is sent after download and by
     * ChapterLoadCallback after a try-read.
     */
    final void closePay() {
        Message closeMessage = Message.obtain();
        closeMessage.what = 36864;
        MessageCenter.broadcast(closeMessage);
    }

    /**
     * data is the whole account JSON. The account is updated only when Account.fromJson returns a
     * non-null Account.
     */
    final void funUpdUser(String message) {
        if (!TextUtils.isEmpty(message)) {
            Account account = Account.fromJson(message);
            if (account != null) {
                AccountManager.getInstance().updateAccount(account);
            }
        }
    }

    final void funCheckVersion() {
        UpdateChecker.getInstance().checkNewVersion(false);
    }

    final void funSetHeader() {
        mWebViewController.setHeader();
    }

    final void funSetting() {
        ActivityNavigator.startUserSettings(mContext);
    }

    final void funGoHelpCenter() {
        ActivityNavigator.startHelp(mContext);
    }

    /**
     * Opens PayWebActivity with url and title from data. A missing url opens nothing; a missing
     * title is passed as "".
     */
    final void funToBuy(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String url = jsonObject.optString("url");
                String title = jsonObject.optString("title");
                if (!TextUtils.isEmpty(url)) {
                    mContext.startActivity(PayWebActivity.createIntent(mContext, url, title));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * result defaults to 1, so only an explicit 0 counts as success. For example,
     * {"result":0,"bid":"7"} with book 7 not on the shelf stores a new book and broadcasts what
     * 8193 with it; if the book is already there, nothing happens. Any other result shows msg as a
     * toast when it is non-empty.
     */
    final void funDoBuyResult(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int result = jsonObject.optInt("result", 1);
            if (result == 0) {
                String bid = jsonObject.optString("bid");
                if (!TextUtils.isEmpty(bid)) {
                    // queryForId returns null when no shelf row has this bid; the result is cast
                    // to ShelfItemBook.
                    ShelfItemBook bookBase = (ShelfItemBook) StoragePaths.getApp().getDataHelper().getShelfDao().queryForId(bid);
                    if (bookBase == null) {
                        String bn = jsonObject.optString("bn");
                        String author = jsonObject.optString("author");
                        String cover = jsonObject.optString("cover");
                        ShelfItemBook bookItem = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
                        bookItem.setBookId(bid);
                        bookItem.setName(bn);
                        bookItem.setAuthorName(author);
                        bookItem.setCover(cover);
                        StoragePaths.getApp().getDataHelper().getShelfDao().createOrUpdate(bookItem);

                        Message msg = Message.obtain();
                        msg.obj = bookItem;
                        msg.what = 8193;
                        MessageCenter.broadcast(msg);
                    }
                }
            } else {
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showOnUi(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MainFragmentActivity with 0 as its second argument; funToBookStore passes 2 instead.
     */
    public void funToUserCenter() {
        mContext.startActivity(MainFragmentActivity.createIntent(mContext, 0, ""));
    }

    /**
     * The start call sits outside the if and the try, so the activity opens even when data is
     * empty or is not valid JSON.
     */
    public void funToBookStore(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String url = jsonObject.optString("url");
                String title = jsonObject.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(MainFragmentActivity.createIntent(mContext, 2, ""));
    }

    /**
     * Handles fun=addToShelf. The name is read from "bname" here, not from "bn" as in the other
     * handlers. Books whose id already exists are left untouched and nothing is broadcast.
     */
    final void funAddtoShelf(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String bid = jsonObject.optString("bid");
                if (!TextUtils.isEmpty(bid)) {
                    boolean isExists = StoragePaths.getApp().getDataHelper().getShelfDao().idExists(bid);
                    if (!isExists) {
                        String bn = jsonObject.optString("bname");
                        String author = jsonObject.optString("author");
                        String uptime = jsonObject.optString("uptime");
                        String cover = jsonObject.optString("cover");
                        ShelfItemBook bookItem = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
                        bookItem.setBookId(bid);
                        bookItem.setName(bn);
                        bookItem.setAuthorName(author);
                        bookItem.setCover(cover);
                        if (!TextUtils.isEmpty(uptime)) {
                            // uptime is parsed as a decimal long, so "1500" sets 1500; the date is
                            // left unset when uptime is absent.
                            bookItem.setAddShelfDate(Long.parseLong(uptime));
                        }
                        StoragePaths.getApp().getDataHelper().getShelfDao().createOrUpdate(bookItem);

                        Message msg = Message.obtain();
                        msg.obj = bookItem;
                        // Receivers get the new ShelfItemBook in obj only after it has been
                        // stored.
                        msg.what = MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM;
                        MessageCenter.broadcast(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows data's msg as a toast; an empty or missing msg shows nothing.
     */
    final void funAddToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String toastMsg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(toastMsg)) {
                    ToastUtil.showOnUi(toastMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final void funGoDetails() {
        ActivityNavigator.startUserDetails(mContext);
    }

    final void funClearHistory() {
        mWebViewController.clearHistory();
    }

    /**
     * Passes the string under the "json" key to startCommonWeb as the address to open; "" is
     * passed when the key is absent.
     */
    public  void funJsScreen(String message){
        if (mIsDestroyed){
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String json = jsonObject.optString("json");
                ActivityNavigator.startCommonWeb(mContext,json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final void funEarnReward() {
        mContext.startActivity(MakeMoneyActivity.createIntent(mContext, 0));
    }

    /**
     * Forwards the action string to the controller, or "" when the key is absent.
     */
    final void funTouchInAdSlider(String message) {
        if (mIsDestroyed) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String action = jsonObject.optString("action");
                mWebViewController.touchInAdSlider(action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only pname "toMakeMoney" is acted on, opening the make-money screen with 0; other names are
     * ignored.
     */
    final void funGoToCilent(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String pageName = jsonObject.optString("pname");
                if(!TextUtils.isEmpty(pageName)){
                    if(pageName.equals("toMakeMoney")){
                        ActivityNavigator.startMakeMoney(mContext,0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void jsOpenBrowser(String url) {
        LogUtil.d(TAG, "toOpenWeiXin: " + url);
        if (mIsDestroyed) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.no_install_weiixn));
        }
    }

    @JavascriptInterface
    public void jsSetting() {
        LogUtil.d(TAG, "jsSetting");
        if (mIsDestroyed) {
            return;
        }
        if (Build.VERSION.SDK_INT > 10) {
            mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else {
            mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    @JavascriptInterface
    public void jsRefreshButton() {
        if (mIsDestroyed) {
            return;
        }
        mHandler.post(new RefreshWebRunnable(this));
    }
}

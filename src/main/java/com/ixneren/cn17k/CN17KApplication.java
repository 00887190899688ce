/*
 * Supplies the base library with this app's settings and per-request data, and holds the app-wide
 * objects that screens share. Version name and code are read from the package manager on each
 * call. Request headers and the uid are read from the AccountManager singleton at call time, so
 * they follow logins and logouts without any caching here. The database helper, shelf config and
 * image options are built lazily once, under the application's own lock, and then reused; the
 * shelf helpers are built together with the application. Chapter and book checks either open files
 * from the bundled assets or ask Chapter about downloaded text.
 */
package com.ixneren.cn17k;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.BookShelfConfig;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.db.DataHelper;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.shelf.ShelfCache;
import com.ixneren.cn17k.shelf.ShelfDataUtil;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.CacheManager;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.ActivityStack;
import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.AndroidUtil;
import com.ixneren.library.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app: the settings the base library asks for (version, server URLs, the device and user
 * parameters of every request) and the shared objects the screens reach through it.
 */
public class CN17KApplication extends BaseApplication {

    /**
     * Log tag for the foreground and background timing messages.
     */
    private static final String TAG = CN17KApplication.class.getSimpleName();
    private DataHelper dataHelper;
    private BookShelfConfig bookShelfConfig;
    private DisplayImageOptions imageOptions;
    private final ShelfDataUtil shelfDataUtil = new ShelfDataUtil();
    private final ShelfCache shelfCache = new ShelfCache();

    /**
     * Looks up the running app's own package. NameNotFoundException is turned into an unchecked
     * IllegalStateException instead of a null, so callers either get a non-null info or an
     * exception.
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void doEndFromBackground(long actStart) {
        // actStart is a wall-clock time in milliseconds, so the logged figure is the elapsed time;
        // for example, an actStart 1500 ms before now logs 1500.
        LogUtil.d(TAG, "back from background after " + (System.currentTimeMillis() - actStart) + " ms");
    }

    @Override
    public void doEndFromForeground(long actStart) {
        LogUtil.d(TAG, "left foreground after " + (System.currentTimeMillis() - actStart) + " ms");
    }

    @Override
    public void doWhenCrash() {
        // On a crash every open activity is finished through the library's stack, the same as
        // exitApp.
        ActivityStack.finishAll();
    }

    @Override
    public String getVersionName() {
        return packageInfo().versionName;
    }

    @Override
    public String getVersion() {
        // versionCode is an int and is returned as its decimal string; for example, 42 becomes
        // "42".
        return String.valueOf(packageInfo().versionCode);
    }

    @Override
    public String getCrashDirPath() {
        // Crash reports go into a subfolder of the hidden storage directory.
        return StoragePaths.hiddenDir + "/crash";
    }

    @Override
    public String getMsgCenterAction() {
        return "com.ixneren.cn17k.action.MESSAGE_CENTER";
    }

    @Override
    public String getPostLogUrl() {
        return ServerUrls.getLogUrl();
    }

    @Override
    public String getPostCrashUrl() {
        return ServerUrls.getCrashUrl();
    }

    @Override
    public String getUrlBaseParams() {
        return ServerUrls.buildDeviceInfo().toQuery();
    }

    /** The logged-in user's uid and token, when there is one. */
    @Override
    public Map<String, String> getHttpHeaderParams() {
        Map<String, String> headers = new HashMap<String, String>();
        AccountManager manager = AccountManager.getInstance();
        // Both values must be non-empty. With only one of them the map stays empty, so a request
        // from here never carries half a credential.
        if (!TextUtils.isEmpty(manager.getUid()) && !TextUtils.isEmpty(manager.getToken())) {
            headers.put("uid", manager.getUid());
            headers.put("token", manager.getToken());
        }
        return headers;
    }

    @Override
    public String getUid() {
        return AccountManager.getInstance().getUid();
    }

    /**
     * Synchronized so that two threads racing on first use still share a single DataHelper.
     */
    public synchronized DataHelper getDataHelper() {
        if (dataHelper == null) {
            dataHelper = new DataHelper(this);
        }
        return dataHelper;
    }

    public CacheManager getCacheManager() {
        return CacheManager.getInstance(this);
    }

    public synchronized BookShelfConfig getBookShelfConfig() {
        if (bookShelfConfig == null) {
            bookShelfConfig = new BookShelfConfig(new SystemSettingSharedPreferencesUtils(this));
        }
        return bookShelfConfig;
    }

    public ShelfDataUtil getShelfDataUtil() {
        return shelfDataUtil;
    }

    public ShelfCache getShelfCache() {
        return shelfCache;
    }

    /** "1" when the account may not download, which hides the shelf's download button. */
    public String getHideDownloadFlag() {
        AccountManager manager = AccountManager.getInstance();
        // Returns null when no account object is loaded, so callers must handle null as well as
        // the flag values.
        return manager.account == null ? null : manager.account.getDownloadFlag();
    }

    /** True when the chapter ships with the app (assets/book_data/bookId/chapterId). */
    public boolean hasChapter(String bookId, String chapterId) {
        try {
            // Opening the asset stream and closing it at once is only an existence test. Any
            // IOException, including file not found, counts as absent.
            getAssets().open(Chapter.getBuiltInPath(bookId, chapterId)).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the chapter can be read without buying it: its text is here, shipped with the
     * app or downloaded. The server hands out a paid chapter's text only once it is bought.
     */
    public boolean isChapterFree(String bookId, String chapterId) {
        return Chapter.hasDownload(bookId, chapterId);
    }

    /** True when the book ships with the app, marked by its chapter list file. */
    public boolean hasAssetBook(String bookId) {
        // Reuses hasChapter with GlobalConstants.DIR_NAME in place of a chapter id, so the same
        // built-in path rule applies.
        return hasChapter(bookId, GlobalConstants.DIR_NAME);
    }

    public int getScreenWidth() {
        return AndroidUtil.getScreenSize().first;
    }

    public synchronized DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            // Images shown with these options are kept in both the memory cache and the disk
            // cache.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return imageOptions;
    }

    /** Closes every screen of the app. */
    public void exitApp() {
        ActivityStack.finishAll();
    }
}

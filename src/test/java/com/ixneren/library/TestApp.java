/*
 * Gives BaseApplication's abstract settings fixed test values: version "1" and version name
 * "1.0.0", uid "42", cnid=3000 as the base URL parameters, no extra HTTP headers, and a crash
 * folder under the files directory. The lifecycle and crash hooks do nothing. postUrl and debug
 * are static, so a test can set where logs and crashes are posted and can switch debug off.
 */
package com.ixneren.library;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/** Test application: the app class is not part of the library, so the tests supply the settings. */
public class TestApp extends BaseApplication {
    /**
     * Null unless a test assigns it; getPostLogUrl and getPostCrashUrl both return it.
     */
    public static String postUrl;
    public static boolean debug = true;

    @Override public void doEndFromBackground(long actStart) { }
    @Override public void doEndFromForeground(long actStart) { }
    @Override public void doWhenCrash() { }
    @Override public String getVersionName() { return "1.0.0"; }
    @Override public String getCrashDirPath() { return new File(getFilesDir(), "crash").getPath(); }
    @Override public String getMsgCenterAction() { return null; }
    @Override public String getPostLogUrl() { return postUrl; }
    @Override public String getPostCrashUrl() { return postUrl; }
    @Override public String getUrlBaseParams() { return "cnid=3000"; }
    @Override public String getVersion() { return "1"; }
    @Override public Map<String, String> getHttpHeaderParams() { return Collections.emptyMap(); }
    @Override public String getUid() { return "42"; }
    /**
     * Debug is on only when both the static flag and BaseApplication's own isDebug are true.
     */
    @Override public boolean isDebug() { return debug && super.isDebug(); }
}

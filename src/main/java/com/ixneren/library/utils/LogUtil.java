/*
 * Wraps android.util.Log so each message is written only while the app reports debug, checked
 * afresh on every call.
 */
package com.ixneren.library.utils;

import android.util.Log;

import com.ixneren.library.BaseApplication;

/**
 * Log output that is written only in debug builds (base_config.properties is_debug).
 */
public class LogUtil {

    private static boolean isOn() {
        BaseApplication app = BaseApplication.getApplication();
        // Logging stays on when there is no application object yet.
        return app == null || app.isDebug();
    }

    public static void d(String tag, String msg) {
        if (isOn()) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isOn()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isOn()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isOn()) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}

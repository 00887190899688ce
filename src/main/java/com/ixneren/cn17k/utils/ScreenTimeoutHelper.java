/*
 * Swaps the system screen-off timeout for the reader's sleep time and later writes the saved value
 * back. Only the first set call after a restore saves the system value, so repeated calls never
 * overwrite it with the reader's own value.
 */
package com.ixneren.cn17k.utils;

import android.content.Context;
import android.provider.Settings;

import org.geometerplus.fbreader.fbreader.ReadSettingsSharedPreferencesUtils;

public class ScreenTimeoutHelper {
    private static int prevTimeout = -1;
    private static boolean prevTimeoutSet = false;
    private static boolean isPrevTimeout = true;

    public static void restoreScreenTimeout(Context context) {
        if (isPrevTimeout && prevTimeoutSet) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, prevTimeout);
            prevTimeoutSet = false;
        }
    }

    public static void setScreenTimeout(Context context) {
        try {
            if (!prevTimeoutSet) {
                prevTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                prevTimeoutSet = true;
            }
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, new ReadSettingsSharedPreferencesUtils(context).getSleepTime());
        } catch (Settings.SettingNotFoundException e) {
            // If the system value cannot be read, nothing is written, and restore stays disabled
            // from then on.
            isPrevTimeout = false;
            e.printStackTrace();
        }
    }
}

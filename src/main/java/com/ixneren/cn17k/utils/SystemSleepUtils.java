/*
 * Temporarily replaces the system screen-off timeout with the reader's configured sleep time and
 * later writes the saved original back. restoreSleepTime writes only after setSystemSleepTime has
 * saved an original, and all flags are process-wide statics.
 */
package com.ixneren.cn17k.utils;

import android.content.Context;
import android.provider.Settings;

import org.geometerplus.fbreader.fbreader.ReadSettingsSharedPreferencesUtils;

/**
 * 修改系统的休眠时长
 */
public class SystemSleepUtils {
    private static int originalTimeout = -1;
    //记录是否取到了原始的时长
    private static boolean originalSaved = false;
    private static boolean canRestore = true;

    public static void restoreSleepTime(Context context) {
        // Once reading the original has failed, canRestore stays false, and restore never writes
        // again for the rest of the process.
        if (canRestore) {
            if (originalSaved) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, originalTimeout);
                //如果还原完了就要记得设置为false
                originalSaved = false;
            }
        }
    }

    public static void setSystemSleepTime(Context context) {
        try {
            // The original is read once per set/restore cycle, so repeated set calls don't
            // overwrite it with the value this class already wrote.
            if (!originalSaved) {
                // If this read throws, the put below is skipped as well, so the system value stays
                // unchanged.
                originalTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                originalSaved = true;
            }
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT
                    , new ReadSettingsSharedPreferencesUtils(context).getSleepTime());
        } catch (Settings.SettingNotFoundException e) {
            //在获取系统休眠设置失败时，不能修改，否则还原会有问题
            canRestore = false;
            e.printStackTrace();
        }
    }
}

/*
 * Saves the screen-timeout choice through readSettings in milliseconds and sends statistics logs
 * under event "2004". The save happens on the check change itself.
 */
package com.ixneren.cn17k.ui;

import android.widget.RadioGroup;

import com.ixneren.cn17k.R;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class ScreenProtectRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReadSettingActivity settingActivity;

    ScreenProtectRadioListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.reader_setting_dialog_middle_screen_protect_1_min) {
            // 60000 ms is one minute, and the 3, 5 and 10 minute choices below scale the same way:
            // 180000, 300000 and 600000.
            this.settingActivity.readSettings.saveSleepTime(60000);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-32"));
        } else if (checkedId == R.id.reader_setting_dialog_middle_screen_protect_3_min) {
            this.settingActivity.readSettings.saveSleepTime(180000);
        } else if (checkedId == R.id.reader_setting_dialog_middle_screen_protect_5_min) {
            this.settingActivity.readSettings.saveSleepTime(300000);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-33"));
        } else if (checkedId == R.id.reader_setting_dialog_middle_screen_protect_10_min) {
            this.settingActivity.readSettings.saveSleepTime(600000);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-34"));
        } else {
            this.settingActivity.readSettings.saveSleepTime(Integer.MAX_VALUE);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-35"));
        }

    }
}

/*
 * Saves whether the volume keys turn pages through readSettings, and logs "4-30" for on and "4-31"
 * for off under event "2004".
 */
package com.ixneren.cn17k.ui;

import android.widget.RadioGroup;

import com.ixneren.cn17k.R;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

class VolumeKeyRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReadSettingActivity settingActivity;

    VolumeKeyRadioListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two volume-key buttons change nothing and send no log.
        if (checkedId == R.id.reader_setting_volume_key_close) {
            this.settingActivity.readSettings.saveIsKeyFlip(false);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-31"));
        } else if (checkedId == R.id.reader_setting_volume_key_open) {
            this.settingActivity.readSettings.saveIsKeyFlip(true);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-30"));
        }

    }
}

/*
 * Saves the push-notification switch into the activity's systemSettings as soon as one of its two
 * radio buttons is checked. Any other id leaves the setting unchanged.
 */
package com.ixneren.cn17k.ui;

import android.widget.RadioGroup;

import com.ixneren.cn17k.R;

class PushSwitchRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReadSettingActivity settingActivity;

    PushSwitchRadioListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.reader_setting_push_open) {
            this.settingActivity.systemSettings.setPushOpen(true);
        } else if (checkedId == R.id.reader_setting_push_close) {
            this.settingActivity.systemSettings.setPushOpen(false);
        }

    }
}

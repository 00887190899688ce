/*
 * Saves the Wi-Fi switch into the activity's systemSettings when one of its two radio buttons is
 * checked.
 */
package com.ixneren.cn17k.ui;

import android.widget.RadioGroup;

import com.ixneren.cn17k.R;

class WifiSwitchRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReadSettingActivity settingActivity;

    WifiSwitchRadioListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the open and close buttons leave the Wi-Fi setting unchanged.
        if (checkedId == R.id.reader_setting_wifi_open) {
            this.settingActivity.systemSettings.setWifiOpen(true);
        } else if (checkedId == R.id.reader_setting_wifi_close) {
            this.settingActivity.systemSettings.setWifiOpen(false);
        }

    }
}

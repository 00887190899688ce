package com.ixneren.cn17k.ui;

import android.view.View;

/**
 * Each click starts a new LoadSettingTask, passing one empty string.
 */
class ReadSettingStartTaskListener implements View.OnClickListener {
    final ReadSettingActivity settingActivity;

    ReadSettingStartTaskListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.settingActivity.new ClearCacheTask().execute(new String[]{""});
    }
}

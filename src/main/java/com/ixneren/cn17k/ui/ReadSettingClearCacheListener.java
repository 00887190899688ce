/*
 * Holds its ReadSettingActivity so that each click can create the inner ClearCacheTask with that
 * activity as its outer instance.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

/**
 * Each click starts a new ClearCacheTask, passing one empty string.
 */
class ReadSettingClearCacheListener implements View.OnClickListener {
    final ReadSettingActivity settingActivity;

    ReadSettingClearCacheListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.settingActivity.new ClearCacheTask().execute(new String[]{""});
    }
}

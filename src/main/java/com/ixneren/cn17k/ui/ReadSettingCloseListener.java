/*
 * Finishes the reader settings screen when the attached view is clicked.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class ReadSettingCloseListener implements View.OnClickListener {
    final ReadSettingActivity settingActivity;

    ReadSettingCloseListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.settingActivity.finish();
    }
}

/*
 * Dismisses the reading-guide tip: the tap saves that the guide should not be shown again and
 * hides the tip view.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;

class HideTipClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final SystemSettingSharedPreferencesUtils utils;
    final View view;

    HideTipClickListener(ReadActivity activity, SystemSettingSharedPreferencesUtils systemSettingSharedPreferencesUtils, View tipView) {
        this.activity = activity;
        this.utils = systemSettingSharedPreferencesUtils;
        this.view = tipView;
    }

    @Override
    public void onClick(View v) {
        utils.setShowReadGuide(false);
        // GONE, unlike INVISIBLE, also frees the tip's layout space.
        view.setVisibility(View.GONE);
    }
}

/*
 * Saves the auto-brightness choice, then applies it. Checking switches the reader to automatic
 * brightness and logs event 4-23; unchecking restores the stored manual brightness level.
 */
package com.ixneren.cn17k.ui;

import android.widget.CompoundButton;

class AutoLightCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReadActivity activity;

    AutoLightCheckListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.settings.saveAutoReadLight(isChecked);
        if (isChecked) {
            activity.setAutoBrightness();
            activity.sendStaticLog("2004", "4-23", "");
        } else {
            this.activity.setBrightness(ReadActivity.getLibrary()
                    .ScreenBrightnessLevelOption.getValue());
        }
    }
}

/*
 * Drives screen brightness from a seek bar. Each progress change applies the level and clears the
 * auto-brightness box; only releasing the bar logs the final level.
 */
package com.ixneren.cn17k.ui;

import android.widget.CheckBox;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadActivity activity;
    final CheckBox checkBox;

    BrightnessSeekListener(ReadActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setProgress calls made from code also change the brightness
        // and uncheck the box.
        this.activity.setBrightness(progress);
        checkBox.setChecked(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.sendStaticLog("2004", "4-22",
                "" + seekBar.getProgress());
    }
}

/*
 * Maps the checked turn-page animation button to a ZLView.Animation value and saves it through the
 * activity's readSettings. For each choice it also sends a statistics LogItem with event "2004"
 * and a code for that choice. The setting is written as soon as the check changes.
 */
package com.ixneren.cn17k.ui;

import android.widget.RadioGroup;

import com.ixneren.cn17k.R;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

import org.geometerplus.zlibrary.core.view.ZLView;

class FlipAnimationRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReadSettingActivity settingActivity;

    FlipAnimationRadioListener(ReadSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The page-curl button stores curl.
        if (checkedId == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_page) {
            this.settingActivity.readSettings.saveFlipAnimation(ZLView.Animation.curl);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-26"));
        } else if (checkedId == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide) {
            this.settingActivity.readSettings.saveFlipAnimation(ZLView.Animation.slide);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-27"));
        } else if (checkedId == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical) {
            this.settingActivity.readSettings.saveFlipAnimation(ZLView.Animation.shift);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-28"));
        } else {
            this.settingActivity.readSettings.saveFlipAnimation(ZLView.Animation.none);
            StaticsLogService.getInstance().sendLog(new LogItem("2004", "4-29"));
        }

    }
}

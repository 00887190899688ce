/*
 * Handles taps on the reading-wallpaper options. All five options share this listener, and the
 * code tells them apart by reference.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;

/**
 * Saves the tapped option's wallpaper and refreshes wallpaperViews. Each of the five options
 * passes its own code to sendStaticLog.
 */
class WallpaperClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final TextView[] wallpaperViews;
    final View background;
    final TextView firstOption;
    final TextView secondOption;
    final TextView thirdOption;
    final TextView fourthOption;
    final TextView fifthOption;

    WallpaperClickListener(ReadActivity activity, TextView[] wallpaperViews, View background, TextView firstOption, TextView secondOption, TextView thirdOption, TextView fourthOption, TextView fifthOption) {
        this.activity = activity;
        this.wallpaperViews = wallpaperViews;
        this.background = background;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.fifthOption = fifthOption;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String; any other tag type throws ClassCastException before anything
        // is saved.
        activity.settings.saveReadWallpaper((String) v.getTag());
        activity.updateThemeSelection(wallpaperViews);
        // The background gets the same common_bg_color whichever option was tapped.
        background.setBackgroundColor(activity.getResources().getColor(R.color.common_bg_color));
        // The log codes do not follow option order: the third option sends 4-16 and the fourth
        // sends 4-15. A view that matches none of the five still saves its wallpaper but logs
        // nothing.
        if (v == firstOption) {
            activity.sendStaticLog("2004", "4-13", "");
        } else if (v == secondOption) {
            activity.sendStaticLog("2004", "4-14", "");
        } else if (v == thirdOption) {
            activity.sendStaticLog("2004", "4-16", "");
        } else if (v == fourthOption) {
            activity.sendStaticLog("2004", "4-15", "");
        } else if (v == fifthOption) {
            activity.sendStaticLog("2004", "4-17", "");
        }
    }
}

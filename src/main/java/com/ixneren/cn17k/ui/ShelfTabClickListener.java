/*
 * Moves the main pager to the bookshelf and marks its tab. The same handler also counts rapid taps
 * in MainFragmentActivity's lastClickTime and clickCount, fields that keep the count between
 * clicks.
 */
package com.ixneren.cn17k.ui;

import android.content.Intent;
import android.view.View;

class ShelfTabClickListener implements View.OnClickListener {
    final  MainFragmentActivity activity;

    ShelfTabClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
        activity.showShelfTab();
        // Gaps under 300 ms between taps count toward the ten-tap shortcut; a slower tap starts
        // the count over.
        long currentTime = System.currentTimeMillis();
        // Worked example: a slow tap sets the count to 0, and the next ten taps each under 300 ms
        // apart raise it to 1 through 10. The shortcut therefore fires on the eleventh tap of the
        // run.
        if ((currentTime - activity.lastClickTime) < 300) {
            activity.clickCount++;
        } else {
            activity.clickCount = 0;
        }

        // ten quick taps open the app info screen
        if (activity.clickCount == 10) {
            // Reset before starting, so another shortcut needs a fresh run of taps.
            activity.clickCount = 0;
            Intent intent = new Intent(activity, AppInfoActivity.class);
            activity.startActivity(intent);
        }
        // Updated on every tap, so each gap is measured from the previous tap, not from the first
        // tap of the run.
        activity.lastClickTime = currentTime;
    }
}

/*
 * Closes the help screen when the attached view is clicked.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
    final HelpActivity helpActivity;

    HelpCloseListener(HelpActivity activity) {
        this.helpActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.helpActivity.finish();
    }
}

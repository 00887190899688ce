/*
 * Dispatches clicks from the two buttons of the clear-cache dialog by comparing the clicked view's
 * id.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import com.ixneren.cn17k.R;

/**
 * Cancel closes both dialogs. OK only starts ClearDataTask and leaves the dialog open.
 */
class ClearCacheClickListener implements View.OnClickListener {
    final UserSettingsActivity settingsActivity;

    ClearCacheClickListener(UserSettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.rv3_cancel:
                this.settingsActivity.dismissDialog();
                this.settingsActivity.clearDialog.dismiss();
                break;
            case R.id.rv3_ok:
                // Uses the activity as the outer instance of its inner ClearDataTask and runs the
                // task with a single empty-string argument.
                this.settingsActivity.new ClearDataTask(this.settingsActivity).execute("");
        }

    }
}

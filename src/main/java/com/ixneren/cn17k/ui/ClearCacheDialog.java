/*
 * A bottom dialog whose content is the clear-cache layout. It supplies that layout resource
 * through getLayout and keeps a reference to the settings activity.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;

import com.ixneren.cn17k.R;
import com.ixneren.library.dialog.BaseBottomDialog;

class ClearCacheDialog extends BaseBottomDialog {
    final UserSettingsActivity settingsActivity;

    ClearCacheDialog(UserSettingsActivity activity, Context context) {
        super(context);
        this.settingsActivity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_user_setting_clear_cache;
    }
}

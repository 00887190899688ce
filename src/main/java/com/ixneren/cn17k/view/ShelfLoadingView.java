/*
 * Sets the common_loading text and shows the dialog inside the constructor, skipping show while
 * the activity is finishing, so a finishing activity gets back a dialog that is not showing.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;

import com.ixneren.cn17k.R;
import com.ixneren.library.dialog.ProgressDialogUtil;

/**
 * The loading bubble the shelf page shows over itself when it opens. It is shown as soon as it is
 * made; a tap outside it or the back key closes it, and the shelf dismisses it when it stops.
 */
public class ShelfLoadingView extends ProgressDialogUtil.LoadingDialog {

    public ShelfLoadingView(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.common_loading));
        setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            show();
        }
    }
}

/*
 * Closes the reader's overlays on any touch: first the popup window if it is showing, then the
 * menus.
 */
package com.ixneren.cn17k.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissPopupTouchListener implements View.OnTouchListener {
    final ReadActivity activity;

    DismissPopupTouchListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.dismissMenus();
        // Returning true consumes the touch, so it is not passed on to other handlers.
        return true;
    }
}

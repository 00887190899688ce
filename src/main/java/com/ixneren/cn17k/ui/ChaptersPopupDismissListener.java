/*
 * Sets the activity window's alpha back to 1.0 when the popup closes, which undoes any
 * transparency applied to the window while the popup was open.
 */
package com.ixneren.cn17k.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

class ChaptersPopupDismissListener implements PopupWindow.OnDismissListener {
    final BookChaptersActivity chaptersActivity;

    ChaptersPopupDismissListener(BookChaptersActivity activity) {
        this.chaptersActivity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams attributes = this.chaptersActivity.getWindow().getAttributes();
        attributes.alpha = 1.0F;
        // The window does not pick up a changed alpha until the attributes are set back on it.
        this.chaptersActivity.getWindow().setAttributes(attributes);
    }
}

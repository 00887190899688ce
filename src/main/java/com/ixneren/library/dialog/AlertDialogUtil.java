/*
 * Creates dialogs only for a live Activity: createAlertDialog returns null when the activity is
 * null or finishing, and showDialog then shows nothing. showDialog turns off closing by outside
 * touch, sets title and message, and attaches both listeners.
 */
package com.ixneren.library.dialog;

import android.app.Activity;
import android.view.View;

/**
 * Builds and shows CAlertDialogs. A null button text keeps the default word.
 */
public class AlertDialogUtil {

    /** cancelOnTouchOutside: whether a touch outside the dialog closes it. */
    public static CAlertDialog createAlertDialog(Activity activity, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CAlertDialog dialog = new CAlertDialog(activity);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    public static void showDialog(Activity activity, String title, String msg, String okText,
                                  View.OnClickListener okListener) {
        // The one-button form passes no cancel text or listener, so a cancel tap just dismisses.
        showDialog(activity, title, msg, okText, null, okListener, null);
    }

    public static void showDialog(Activity activity, String title, String msg, String okText, String cancelText,
                                  View.OnClickListener okListener, View.OnClickListener cancelListener) {
        CAlertDialog dialog = createAlertDialog(activity, false);
        if (dialog == null) {
            return;
        }
        dialog.setTitle(title);
        dialog.setMsg(msg);
        if (okText != null) {
            dialog.setOkBtnText(okText);
        }
        if (cancelText != null) {
            dialog.setCancelBtnText(cancelText);
        }
        // Listeners are set even when null; CAlertDialog then only dismisses on that button.
        dialog.setOkBtnListener(okListener);
        dialog.setCancelBtnListener(cancelListener);
        dialog.show();
    }
}

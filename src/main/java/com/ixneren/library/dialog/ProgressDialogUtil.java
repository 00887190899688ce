/*
 * Tracks a single LoadingDialog and the context it was shown for in static fields, guarded by the
 * class lock in show and dismiss. Callers pair show(context, ...) with dismiss(context) on the
 * same object; getLoadingDialog instead returns a fresh, untracked dialog the caller shows and
 * closes itself.
 */
package com.ixneren.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixneren.library.R;

/**
 * One loading dialog at a time (base_wgt_progress_dialog): show replaces the one showing, and
 * dismiss(context) closes it only when it was shown for that context.
 */
public class ProgressDialogUtil {

    private static LoadingDialog sDialog;
    /**
     * Compared by identity in dismiss; another instance of the same activity class does not match.
     */
    private static Context sOwner;

    public static class LoadingDialog extends Dialog {
        private final TextView mTip;

        public LoadingDialog(Context context) {
            super(context, R.style.base_dialog_style);
            setContentView(R.layout.base_wgt_progress_dialog);
            mTip = (TextView) findViewById(R.id.txt_tip);
        }

        public void setMessage(String msg) {
            mTip.setText(msg);
        }
    }

    public static LoadingDialog getLoadingDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new LoadingDialog(activity);
    }

    public static void show(Context context, String msg) {
        // Defaults: cancelable by the back key, no cancel listener.
        show(context, msg, true, null);
    }

    public static void show(Context context, String msg, boolean cancelable) {
        show(context, msg, cancelable, null);
    }

    public static void show(Context context, String msg, DialogInterface.OnCancelListener listener) {
        show(context, msg, true, listener);
    }

    private static synchronized void show(Context context, String msg, boolean cancelable,
                                          DialogInterface.OnCancelListener listener) {
        // A null context or a finishing Activity shows nothing and leaves any current dialog as it
        // is.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = new LoadingDialog(context);
        sOwner = context;
        sDialog.setMessage(msg);
        sDialog.setCancelable(cancelable);
        // Touches outside never close it, even when cancelable is true; only back can cancel.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setOnCancelListener(listener);
        sDialog.show();
    }

    public static synchronized void dismiss(Context context) {
        // A dismiss from another context is ignored, so a screen that closes late cannot hide the
        // dialog a newer screen showed.
        if (sDialog != null && sOwner == context) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
            sOwner = null;
        }
    }
}

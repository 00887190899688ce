/*
 * Applies the layout and window settings in the constructor: a bottom-gravity, full-width,
 * wrap-content window with the base_bottom_dialog_anim_style animations, closable by an outside
 * touch.
 */
package com.ixneren.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.library.R;

/**
 * Full-width dialog at the bottom of the screen that slides in and out. The layout from
 * getLayout is set in the constructor, so findViewById works straight after construction.
 */
public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context, R.style.base_dialog_style);
        // getLayout runs during this constructor, before a subclass's own fields are assigned, so
        // it must return a constant and not read them.
        setContentView(getLayout());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.base_bottom_dialog_anim_style);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getLayout();
}

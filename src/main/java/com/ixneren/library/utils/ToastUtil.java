/*
 * Shows centred toasts built from the library's own layout, optionally with an icon to the left of
 * the text. Every path ends in the private show(iconId, text, duration), where -1 means no icon.
 * The showOnUi variants wrap the call in UIRunnable and post it to the application's main handler,
 * so code off the main thread can use them.
 */
package com.ixneren.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.R;

/**
 * 基础framework中场的Toast工具类，
 *
 */

public class ToastUtil {

    public static void show(int iconId, String text) {
        show(iconId, text, Toast.LENGTH_SHORT);
    }

    private static void show(int iconId, String text, int duration) {
        Context context = BaseApplication.getApplication();
        Toast toast = new Toast(BaseApplication.getApplication());
        toast.setDuration(duration);
        // The inflated root is cast to TextView and used as the whole toast view, so
        // base_wgt_toast must have a TextView as its root.
        TextView contentTv = (TextView) LayoutInflater.from(context).inflate(R.layout.base_wgt_toast, null);
        // -1 marks no icon; any other value is loaded as a drawable resource.
        if (iconId != -1) {
            Drawable drawable = context.getResources().getDrawable(iconId);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            contentTv.setCompoundDrawables(drawable, null, null, null);
        }
        contentTv.setText(text);
        toast.setView(contentTv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(String text) {
        show(-1, text);
    }

    public static void showLong(String text) {
        show(-1, text, Toast.LENGTH_LONG);
    }

    public static void showOnUi(int iconId, String text) {
        BaseApplication.getApplication().getMainHandler().post(new UIRunnable(iconId, text));
    }

    public static void showOnUi(String text) {
        BaseApplication.getApplication().getMainHandler().post(new UIRunnable(text));
    }

    /**
     * Holds the icon and text until the main handler runs it; the one-argument constructor sets
     * the icon to -1.
     */
    static class UIRunnable implements Runnable {

        private int mIcon;
        private String mMsg;

        public UIRunnable(int icon, String msg) {
            this.mIcon = icon;
            this.mMsg = msg;
        }

        public UIRunnable(String msg) {
            this.mIcon = -1;
            this.mMsg = msg;
        }
        @Override
        public void run() {
            show(mIcon, mMsg);
        }
    }

}

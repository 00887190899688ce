/*
 * Reports the default display's size in pixels, taking a fresh DisplayMetrics reading from the
 * WindowManager on each call. The stream views use the width to size banners, dialog images and
 * close buttons.
 */
package cn.velmera.rx_sdk_x.custom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil
{
    public static int getWidth(Context context)
    {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getHeight(Context context)
    {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

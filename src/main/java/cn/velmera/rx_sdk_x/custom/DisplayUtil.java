package cn.velmera.rx_sdk_x.custom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads the default display size in pixels. Each call queries the window manager again.
 */
public class DisplayUtil
{
    public static int getWidth(Context paramContext)
    {
        return getDisplayMetrics(paramContext).widthPixels;
    }

    public static int getHeight(Context paramContext)
    {
        return getDisplayMetrics(paramContext).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context paramContext)
    {
        // "window" is Context.WINDOW_SERVICE.
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }
}

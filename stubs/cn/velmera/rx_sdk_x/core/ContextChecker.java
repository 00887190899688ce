// Stand-in for the velmera ad SDK's context check, cn.velmera.rx_sdk_x.core.ContextChecker (the
// SDK can't be had): a view built from a layout loads its ad when it has a context.
package cn.velmera.rx_sdk_x.core;

import android.content.Context;

public class ContextChecker {

    public static boolean check(Context context) {
        return context != null;
    }
}

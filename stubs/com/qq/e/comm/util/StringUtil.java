// Stand-in for the Tencent GDT ad SDK's string helper, com.qq.e.comm.util.StringUtil (the SDK
// can't be had): the one call the app makes (BookChaptersActivity).
package com.qq.e.comm.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

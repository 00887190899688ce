/*
 * Maps an ad slot id to the stats codes logged when an ad is shown. Any non-empty id yields the
 * same pair, in a new array on each call.
 */
package com.ixneren.cn17k.adview;

import android.text.TextUtils;

/**
 * Stats codes of an ad show: {pft, pfp} for the LogItem, whose doId is the slot id and whose msg
 * is the SDK name. Every slot is logged as ad event 2013, action 1-1 (show), as the make-money
 * page logs slot KK-4. Null for an empty slot id, so nothing is logged.
 */
public class ADVShowData {

    public static String[] getData(String adId) {
        return TextUtils.isEmpty(adId) ? null : new String[] {"2013", "1-1"};
    }
}

/*
 * Maps an ad slot id to the stats codes logged for a click. The codes are the same for every
 * non-empty id, and each call returns a new array.
 */
package com.ixneren.cn17k.adview;

import android.text.TextUtils;

/**
 * Stats codes of an ad click: {pft, pfp} for the LogItem, whose doId is the slot id and whose msg
 * is the SDK name. Every slot is logged as ad event 2013, action 1-2 (click), beside the show's
 * 1-1. Null for an empty slot id, so nothing is logged.
 */
public class ADVClickData {

    public static String[] getData(String adId) {
        return TextUtils.isEmpty(adId) ? null : new String[] {"2013", "1-2"};
    }
}

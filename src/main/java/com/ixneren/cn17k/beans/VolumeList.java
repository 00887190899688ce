package com.ixneren.cn17k.beans;

/**
 * A book's volumes; the same thing as VolumeBean (update time = ntime).
 */
public class VolumeList extends VolumeBean {
}

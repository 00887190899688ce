/*
 * Common read-only view of a shelf item: its name, description, cover as a string or resource id,
 * a date value and a pinyin head character.
 */
package com.ixneren.cn17k.beans;

public interface IShelfItem {
    public String getName();
    public String getDesc();
    public String getCover();
    public int getCoverResourceId();
    public long getDate();
    public String getPinYinHeadChar();
}

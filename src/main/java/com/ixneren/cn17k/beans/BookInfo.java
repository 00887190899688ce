package com.ixneren.cn17k.beans;

/**
 * A tile of the shelf; the same thing as IShelfItem.
 */
public interface BookInfo extends IShelfItem {
}

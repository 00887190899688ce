/*
 * Two constants; their ordinals follow declaration order, with ST_BOOKINTRODUCTION first.
 */
package com.ixneren.cn17k.beans;

/**
 * Where the reader was opened from: the book's introduction or its chapter list.
 */
public enum READ_SOURCE_TYPE {
    ST_BOOKINTRODUCTION, ST_BOOKDIRECTORY
}

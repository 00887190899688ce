package com.ixneren.cn17k.beans;

/**
 * A search history entry (DataHelper keeps a DAO field for it; no table is made).
 */
public class SeratchItem {
}

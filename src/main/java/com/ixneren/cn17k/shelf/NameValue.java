/*
 * A mutable pair of public strings with no accessors or checks; both start as null.
 */
package com.ixneren.cn17k.shelf;

/**
 * A name and a value, as ApiJsonParser.parseUrlResult hands them back (name = code, value = url);
 * the same thing as ShelfUpdateClient.NameValue.
 */
public class NameValue {
    public String name;
    public String value;
}

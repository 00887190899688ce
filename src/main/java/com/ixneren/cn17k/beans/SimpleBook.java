/*
 * Plain public-field holder for a book id, book name and author name.
 */
package com.ixneren.cn17k.beans;

public class SimpleBook {
    public String book_id;
    public String book_name;
    public String author_name;
}

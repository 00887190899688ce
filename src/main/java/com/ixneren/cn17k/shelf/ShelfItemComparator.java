/*
 * Orders shelf entries newest first by getDate and pushes any AddBookItem to the end.
 */
package com.ixneren.cn17k.shelf;

import com.ixneren.cn17k.beans.AddBookItem;
import com.ixneren.cn17k.beans.BookInfo;
import com.ixneren.cn17k.beans.ShelfItemBook;

import java.util.Comparator;

final class ShelfItemComparator implements Comparator {
    /**
     * If e1 is an AddBookItem the result is 1, even when e2 is one too. Pairs that are neither an
     * AddBookItem nor both ShelfItemBook also get 1. Example: dates 200 and 100 give -1, so the
     * book dated 200 sorts first; equal dates give 0.
     */
    public int compareItems(BookInfo e1, BookInfo e2) {
        int ret = 1;
        if (e1 instanceof AddBookItem) {
            return ret;
        }else if (e2 instanceof AddBookItem){
            ret = -1;
        }
        else if (e1 instanceof ShelfItemBook && e2 instanceof ShelfItemBook) {
            ShelfItemBook n1 = (ShelfItemBook) e1;
            ShelfItemBook n2 = (ShelfItemBook) e2;
            // 逆序排列
            if (n1.getDate() <= n2.getDate()) {
                ret = n1.getDate() == n2.getDate() ? 0 : 1;
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((BookInfo) lhs, (BookInfo) rhs);
    }
}

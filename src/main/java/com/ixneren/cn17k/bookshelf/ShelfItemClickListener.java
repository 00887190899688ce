/*
 * Click listener bound to one shelf book; every click hands that book to the owning
 * BookShelfFragment's downloadBook.
 */
package com.ixneren.cn17k.bookshelf;

import android.view.View;

import com.ixneren.cn17k.beans.ShelfItemBook;

/*
 *  用于每个item 的单击监听器
 */

class ShelfItemClickListener implements View.OnClickListener {
    final BookShelfFragment owner;
    final ShelfItemBook book;

    ShelfItemClickListener(BookShelfFragment owner, ShelfItemBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        owner.downloadBook(book);
    }
}

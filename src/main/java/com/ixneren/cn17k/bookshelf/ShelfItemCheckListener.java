/*
 * Click listener bound to one shelf book and its CheckBox. On each click it wraps that book in a
 * one-element list. It then starts a DeleteShelfTask with the owner's activity, that list and the
 * box's checked state, read at click time.
 */
package com.ixneren.cn17k.bookshelf;

import android.view.View;
import android.widget.CheckBox;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.shelf.DeleteShelfTask;

import java.util.ArrayList;
import java.util.List;

class ShelfItemCheckListener implements View.OnClickListener {
    final BookShelfFragment owner;
    final ShelfItemBook book;
    final CheckBox checkBox;

    ShelfItemCheckListener(BookShelfFragment owner, ShelfItemBook book, CheckBox checkBox) {
        this.owner = owner;
        this.book = book;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        List<ShelfItemBook> books = new ArrayList<>();
        books.add(book);
        DeleteShelfTask.newInstance(owner.mActivity, books, checkBox.isChecked()).execute("");
    }
}

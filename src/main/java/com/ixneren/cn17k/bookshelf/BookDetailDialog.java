/*
 * Bottom sheet dialog for one shelf book whose only behaviour of its own is supplying the detail
 * layout; BookShelfFragment.showBookDetail fills its views and wires its buttons.
 */
package com.ixneren.cn17k.bookshelf;

import android.content.Context;

import com.ixneren.cn17k.R;
import com.ixneren.library.dialog.BaseBottomDialog;

class BookDetailDialog extends BaseBottomDialog {

    final BookShelfFragment fragment;

    BookDetailDialog(BookShelfFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_shelf_book_detail_layout;
    }
}

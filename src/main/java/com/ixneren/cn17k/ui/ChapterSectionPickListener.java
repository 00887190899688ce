/*
 * Handles a pick in the section popup. It closes the popup, tells the activity to show the chosen
 * section, and refreshes the section adapter. Both book-type branches do the same thing.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ixneren.cn17k.beans.IBookbase;

class ChapterSectionPickListener implements android.widget.AdapterView.OnItemClickListener {
    final BookChaptersActivity chaptersActivity;
    final PopupWindow popupWindow;
    final ChapterSectionAdapter adapter;

    ChapterSectionPickListener(BookChaptersActivity activity, PopupWindow window, ChapterSectionAdapter adapter) {
        this.chaptersActivity = activity;
        this.popupWindow = window;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.popupWindow.dismiss();
        if (this.chaptersActivity.book.getBookType() == IBookbase.BookType.Type_IxneRen) {
            this.chaptersActivity.showSection(position, true);
            // Rebinds the section rows so that each one reads the activity's lastSection again for
            // its check mark.
            this.adapter.notifyDataSetChanged();
        } else {
            this.chaptersActivity.showSection(position, true);
            this.adapter.notifyDataSetChanged();
        }

    }
}

/*
 * Handles the reader toolbar's icons by comparing the tapped view against each stored reference. A
 * bookmark tap looks up bookmarks on the current page to choose between removal and addition, then
 * starts the matching activity task. It flips the icon at once to show the opposite action, using
 * the night-mode drawables when the lamp setting is off.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.cn17k.R;

import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * Routes toolbar taps: the title exits, the download icon calls requestPurchase, and the bookmark icon
 * toggles the current page's bookmark.
 */
class ReadToolbarClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final TextView titleView;
    final ImageView downloadIcon;
    final ImageView bookmarkIcon;

    ReadToolbarClickListener(ReadActivity activity, TextView titleView, ImageView downloadIcon, ImageView bookmarkIcon) {
        this.activity = activity;
        this.titleView = titleView;
        this.downloadIcon = downloadIcon;
        this.bookmarkIcon = bookmarkIcon;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so any view other than the three stored ones is ignored.
        if (v == titleView) {
            activity.handleExit();
        } else if (v == downloadIcon) {
            activity.sendStaticLog("2004", "4-50", "");
            activity.requestPurchase();
        } else if (v == bookmarkIcon) {
            List<Bookmark> bookmarksInCurPage = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
            int boolNight = !activity.getSettings().getSwitchLamp() ? 1 : 0;
            // A null list counts the same as an empty one, so the tap adds a bookmark.
            boolean existBookmark = (bookmarksInCurPage != null && !bookmarksInCurPage.isEmpty());
            if (existBookmark) {
                activity.new DeleteBookmarksTask().execute(new String[]{""});
                // The icon changes before the task finishes and shows what the next tap will do:
                // after a delete it offers add.
                bookmarkIcon.setImageResource(boolNight != 0 ? R.drawable.btn_read_add_bookmark_night_mode_selector : R.drawable.btn_read_add_bookmark_selector);
            } else {
                activity.new AddBookmarkTask().execute(new String[]{""});
                bookmarkIcon.setImageResource(boolNight != 0 ? R.drawable.btn_read_delete_bookmark_night_mode_selector : R.drawable.btn_read_delete_bookmark_selector);
            }
        }
    }
}

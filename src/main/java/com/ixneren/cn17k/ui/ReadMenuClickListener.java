/*
 * Dispatches reader-menu taps by the ReadMenuItem position stored in each view's tag. Positions 0,
 * 1, 2 and 6 open the font-style, style, brightness and jump panels. Position 3 toggles the lamp
 * setting and re-themes the menu, 4 reopens the current chapter, 5 saves a new orientation, and 7
 * opens reading settings for a result. Every handled position logs an event through sendStaticLog;
 * other values do nothing.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.view.ReadMenuItem;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class ReadMenuClickListener implements View.OnClickListener {
    final ReadActivity activity;
    final ViewGroup viewGroup;

    ReadMenuClickListener(ReadActivity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener must carry a ReadMenuItem tag, or the cast or
        // getPosition() throws.
        ReadMenuItem tag = (ReadMenuItem) v.getTag();
        int tagType = tag.getPosition();
        if (tagType == 0) {
            activity.sendStaticLog("2004", "4-19", "");
            // For types 0, 1, 2 and 6, menus are dismissed before showMenu is called with the
            // panel name.
            activity.dismissMenus();
            activity.showMenu("fontstyle");
        }
        if (tagType == 1) {
            activity.sendStaticLog("2004", "4-12", "");
            activity.dismissMenus();
            activity.showMenu("style");
        }
        if (tagType == 2) {
            activity.sendStaticLog("2004", "4-51", "");
            activity.dismissMenus();
            activity.showMenu("brightness");
        }
        // The lamp value is read back after saving, so the log code and the brightness floor both
        // see the toggled state.
        if (tagType == 3) {
            activity.getSettings().saveSwitchLamp(!activity.getSettings().getSwitchLamp());
            if (!activity.getSettings().getSwitchLamp()) {
                activity.sendStaticLog("2004", "4-53", "");
                // When the toggle leaves getSwitchLamp false, brightness under 50 is raised to 70:
                // 30 becomes 70, while 60 is kept.
                if (activity.getBrightness() < 50) {
                    activity.setBrightness(70);
                }
            } else {
                activity.sendStaticLog("2004", "4-52", "");
            }

            // With auto brightness on, automatic brightness is applied after any manual raise
            // above.
            if (activity.settings.getAutoReadLight()) {
                activity.setAutoBrightness();
            }
            tag.refreshUI();
            // The theme flag is the negated lamp setting, re-read after the toggle.
            activity.applyMenuTheme(viewGroup, !activity.getSettings().getSwitchLamp());
        }

        if (tagType == 4) {
            activity.sendStaticLog("2004", "4-9", "");
            FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
            // A shelf book on the open file is required; without one, type 4 only logs.
            if (fbReader != null && fbReader.Model != null && fbReader.Model.Book != null &&
                    fbReader.Model.Book.File != null && fbReader.Model.Book.File.getShelfBook() != null) {
                ShelfItemBook shelfBook = fbReader.Model.Book.File.getShelfBook();
                if (fbReader.Model.Book instanceof M17kPlainTxtBook) {
                    M17kPlainTxtBook txtBook = ((M17kPlainTxtBook) fbReader.Model.Book);
                    if (txtBook != null) {
                        MTxtNovelReader reader = txtBook.getReader();
                        if (reader != null) {
                            // reopenChapter is called only when the reader is non-null, and it
                            // gets that reader's current chapter.
                            activity.reopenChapter(shelfBook, reader.getReadingChapter());
                        }
                    }
                } else if (fbReader.Model.Book instanceof M17kPlainTxtBook) {
                    M17kPlainTxtBook txtBook = ((M17kPlainTxtBook) fbReader.Model.Book);
                    activity.reopenChapter(shelfBook, txtBook.getReader()
                            .getReadingChapter());
                }
            }
        }
        // Types 0 to 4 are separate if blocks and 5 to 7 form an else-if chain; each tap has one
        // tagType, so at most one block runs.
        if (tagType == 5) {
            activity.settings.saveOrientation();
            // The orientation is read back after saveOrientation, so the log reports the value
            // just saved: 4-24 for landscape, 4-25 for anything else.
            if ("screenOrientationLandscape".equals(activity.settings.getOrientation())) {
                activity.sendStaticLog("2004", "4-24", "");
            } else {
                activity.sendStaticLog("2004", "4-25", "");
            }
        } else if (tagType == 6) {
            activity.sendStaticLog("2004", "4-10", "");
            activity.dismissMenus();
            activity.showMenu("jump");
        } else if (tagType == 7) {
            activity.sendStaticLog("2004", "4-21", "");
            FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
            if (fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model
                    .Book.File != null && fbReader.Model.Book.File.getShelfBook() != null) {
                ShelfItemBook shelfBook = fbReader.Model.Book.File.getShelfBook();
                Context appContext = activity.getApplicationContext();
                Intent intent = ReadSettingActivity.createIntent(appContext, shelfBook);
                // The bookId extra is added only for an M17kPlainTxtBook; for other books the
                // intent carries just the shelf book.
                if (fbReader.Model != null && fbReader.Model.Book instanceof M17kPlainTxtBook) {
                    intent.putExtra("bookId", ((M17kPlainTxtBook) fbReader.Model
                            .Book).getBookId());
                }
                // Request code 2 identifies this launch when the result returns to the activity.
                activity.startActivityForResult(intent, 2);
            }
        }
    }

}

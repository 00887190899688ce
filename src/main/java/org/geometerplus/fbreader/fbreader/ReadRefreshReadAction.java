/*
 * Reopens reading after a refresh event: run expects the event payload as an array in its third
 * parameter, holding a book id and a Chapter. It then runs its work behind a loading message
 * through UIUtil. If the current book is an M17kPlainTxtBook with a shelf entry, it starts
 * ReadActivity with the intent createChapterIntent builds for that chapter. Missing or too short
 * parameters make run return without doing anything.
 */
package org.geometerplus.fbreader.fbreader;

import android.content.Intent;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.library.exception.UIErrorMsgException;

import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.formats.m17k.RunnableWidthUIMessage;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

public class ReadRefreshReadAction extends FBAction {
    public ReadRefreshReadAction(FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    protected void run(Object... params) {
        if (null == params)
            return;
        Object[] objects = params;
        if (null == objects || objects.length < 3)
            return;
        // Only the third element is read; the first two are ignored. Example: params {a, b,
        // {"123", chapter}} yields bookId "123" and that chapter.
        Object[] objectsOfEvent = (Object[]) objects[2];
        if (objectsOfEvent == null || objectsOfEvent.length < 2 || objectsOfEvent[0] == null
                || objectsOfEvent[1] == null) {
            return;
        }

        // toString lets the id arrive as a string or as a number.
        final String bookId = objectsOfEvent[0].toString();
        final Chapter chapter = (Chapter) objectsOfEvent[1];

        UIUtil.runWithMessage(Reader.getAppContext(), "loadingBook", new RunnableWidthUIMessage(
                Reader.getAppContext()) {
            @Override
            public void run() {
                if (null == bookId || null == chapter) {
                    try {
                        Reader.openBookInternal(Reader.Model.Book, null);
                    } catch (Throwable e) {
                        // Only UIErrorMsgException messages reach the user as a toast; any other
                        // failure just triggers a repaint.
                        if (e instanceof UIErrorMsgException) {
                            showToastMessageOnUiThread(((UIErrorMsgException) e)
                                    .getLocalizedMessage());
                        }
                        Reader.getViewWidget().repaint();
                    }
                } else if (Reader != null && Reader.Model != null && Reader.Model.Book != null
                        && Reader.Model.Book instanceof M17kPlainTxtBook) {
                    ShelfItemBook shelfItem = ((M17kPlainTxtBook) Reader.Model.Book)
                            .getShelfBook();
                    // Without a shelf entry no chapter intent can be built, so nothing is opened.
                    if (null == shelfItem)
                        return;
                    Intent intent = ReadActivity.createChapterIntent(Reader.getAppContext(), shelfItem, chapter);
                    Reader.getAppContext().startActivity(intent);
                }
            }
        }, null, false);
    }
}

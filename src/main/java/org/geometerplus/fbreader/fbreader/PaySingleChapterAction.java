/*
 * Action whose run, when a book model is loaded, casts the current book to M17kPlainTxtBook and
 * then takes no further step.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.library.M17kPlainTxtBook;

public class PaySingleChapterAction extends FBAction {
    public PaySingleChapterAction(FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    protected void run(Object... params) {
        if (Reader.Model != null) {
            M17kPlainTxtBook book = (M17kPlainTxtBook) Reader.Model.Book;
        }
    }

}

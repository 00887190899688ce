/*
 * Reader action built from the activity and the app; its run ignores any parameters and does
 * nothing when invoked.
 */
package org.geometerplus.android.fbreader;

import com.ixneren.cn17k.ui.ReadActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SelectionNoteAction extends FBAndroidAction {
    public SelectionNoteAction(ReadActivity baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {

    }
}

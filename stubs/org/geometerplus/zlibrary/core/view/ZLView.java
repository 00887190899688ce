// Stand-in for the e-book engine's view (outside code): what the widget paints and where taps go.
package org.geometerplus.zlibrary.core.view;

import android.graphics.Canvas;

import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;

public abstract class ZLView {
	public enum Animation {
		none, curl, slide, shift
	}

	public abstract void paint(Canvas canvas, int width, int height);

	public abstract void onFingerSingleTap(int x, int y);

	public abstract void turnPage(boolean forward);

	public abstract List<Bookmark> getBookmarksInCurPage();

	/** Stops page data that is still being prepared for display. */
	public abstract void stopPendingLoadPageData();
}

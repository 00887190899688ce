/*
 * Reports a chapter as free only when Chapter.hasDownload finds it saved for the given book.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.content.Context;

import com.ixneren.cn17k.beans.Chapter;

public class ChapterPayUtil {

	public static boolean isFree(Context ctx, String bookId, Chapter chapter) {
		return Chapter.hasDownload(bookId, chapter.getId());
	}
}

/*
 * Loads a chapter's text, first from its saved plain-text file, formatted into paragraphs, and
 * otherwise from the bundled asset path. An empty string is returned when either id is null or the
 * saved file holds no data.
 */
package org.geometerplus.fbreader.formats.m17k;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.utils.ContentUtils;
import com.ixneren.library.utils.FileUtils;

import java.io.File;

public final class ChapterReader {
	
	public static String readContent(Chapter chapter) {
		return readContent(chapter.getBookId(), chapter.getId());
	}
	
	public static String readContent(String bookId, String chapterId) {
		String content = "";
		
		if (bookId != null && chapterId != null) {
			String path = Chapter.getSaveFilePlainTextPath(
					bookId, chapterId);
			
			File chapterFile = new File(path);
			if (chapterFile.isFile() && chapterFile.exists()) {
				byte[] data = FileUtils.readData(chapterFile);
				if (data != null && data.length > 0) {
					try {
						content = ContentUtils.formatParagraph(new String(data, "utf-8"));
					} catch (Exception e) {
						// If decoding or formatting throws, the file is deleted, so a later read
						// of this chapter goes to the asset path instead.
						chapterFile.delete();
					}
				}
			} else {
				content = FileUtils.readAssetsData(
						CN17KApplication.getApplication(), 
						Chapter.getBuiltInPath(bookId, chapterId));
			}
		}
		
		return content;
		
	}
}

// Stand-in for the e-book engine's books database (outside code): the bookmarks of each book,
// in an SQLite table.
package org.geometerplus.android.fbreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public final class SQLiteBooksDatabase extends SQLiteOpenHelper {
	private static SQLiteBooksDatabase ourInstance;
	private final Context myContext;

	/** The database of the library's context; a new library context opens it anew. */
	public static synchronized SQLiteBooksDatabase Instance() {
		final Context context = ((ZLAndroidLibrary) ZLibrary.Instance()).getContext();
		if (ourInstance == null || ourInstance.myContext != context) {
			ourInstance = new SQLiteBooksDatabase(context);
		}
		return ourInstance;
	}

	private SQLiteBooksDatabase(Context context) {
		super(context, "books.db", null, 1);
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Bookmarks (bookmark_id INTEGER PRIMARY KEY, book_key TEXT NOT NULL, "
				+ "chapter_id TEXT, chapter_name TEXT, bookmark_text TEXT, creation_time INTEGER, "
				+ "paragraph INTEGER, element INTEGER, char INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a new bookmark and gives it its id. */
	public void saveBookmark(Bookmark bookmark) {
		final ContentValues values = new ContentValues();
		values.put("book_key", bookmark.BookKey);
		values.put("chapter_id", bookmark.getTag());
		values.put("chapter_name", bookmark.ChapterName);
		values.put("bookmark_text", bookmark.Text);
		values.put("creation_time", bookmark.CreationTime);
		values.put("paragraph", bookmark.getParagraphIndex());
		values.put("element", bookmark.getElementIndex());
		values.put("char", bookmark.getCharIndex());
		bookmark.setId(getWritableDatabase().insert("Bookmarks", null, values));
	}

	/** The book's bookmarks, oldest first. */
	public List<Bookmark> loadBookmarks(String bookKey) {
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		final Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT bookmark_id, chapter_id, chapter_name, bookmark_text, creation_time, paragraph, element, char "
						+ "FROM Bookmarks WHERE book_key = ? ORDER BY creation_time, bookmark_id",
				new String[] { bookKey });
		try {
			while (cursor.moveToNext()) {
				final ZLTextFixedPosition position =
						new ZLTextFixedPosition(cursor.getInt(5), cursor.getInt(6), cursor.getInt(7));
				position.setTag(cursor.getString(1));
				bookmarks.add(new Bookmark(cursor.getLong(0), bookKey, cursor.getString(2), cursor.getString(3),
						cursor.getLong(4), position));
			}
		} finally {
			cursor.close();
		}
		return bookmarks;
	}

	public void deleteBookmark(Bookmark bookmark) {
		getWritableDatabase().delete("Bookmarks", "bookmark_id = ?", new String[] { String.valueOf(bookmark.getId()) });
	}
}

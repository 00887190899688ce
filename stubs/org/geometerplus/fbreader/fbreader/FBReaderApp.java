// Stand-in for the e-book engine's reader application (outside code): opens a book through its
// format plug-in into a model, keeps the view, the options, the key bindings and the actions,
// and keeps bookmarks and the reading position per book.
package org.geometerplus.fbreader.fbreader;

import android.app.Activity;
import android.widget.Toast;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.ui.ReadActivity;

import com.ixneren.library.exception.UIErrorMsgException;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * Unlike the engine's application, which registers dozens of actions and also keeps a footnote
 * view beside the book view, this stub registers only the two volume-key page turns, the menu tap
 * and the no-network refresh, and has the book text view as its only view.
 */
public final class FBReaderApp extends ZLApplication {
	/** A tap in the middle of the page. */
	public static final String ACTION_MENU = "menu";
	/** A tap on the no-network tip; the parameters are x, y and {book id, chapter}. */
	public static final String ACTION_REFRESH_READ = "refreshRead";

	public volatile BookModel Model;
	public final FBView BookTextView;
	public final ZLStringOption TextSearchPatternOption = new ZLStringOption("TextSearch", "Pattern", "");
	public final ZLBooleanOption IsAutoPayVIPChapter = new ZLBooleanOption("Options", "AutoPayVIPChapter", false);

	private final ColorProfile myColorProfile = new ColorProfile();

	public FBReaderApp(Activity activity) {
		super(activity);
		BookTextView = new FBView(this);
		setView(BookTextView);
		addAction("volumeKeyScrollForward", new TurnPageAction(this, true));
		addAction("volumeKeyScrollBackward", new TurnPageAction(this, false));
		addAction(ACTION_MENU, new ShowOrHideReadMenuAction(this));
		addAction(ACTION_REFRESH_READ, new ReadRefreshReadAction(this));
	}

	public ColorProfile getColorProfile() {
		return myColorProfile;
	}

	/** Opens the file's book on a worker thread; postAction follows on the UI thread. */
	@Override
	public void openFile(final ZLFile file, Runnable postAction) {
		UIUtil.runWithMessage(getAppContext(), "loadingBook", new Runnable() {
			@Override
			public void run() {
				final ReadBook book = ReadBook.getByFile(file);
				try {
					if (book == null) {
						throw new UIErrorMsgException("无法打开这本书");
					}
					openBookInternal(book, null);
				} catch (UIErrorMsgException e) {
					showMessage(e.getMessage());
				}
			}
		}, postAction, true);
	}

	/**
	 * Reads the book into a new model, loads its bookmarks and goes to the bookmark, or else to
	 * the book's stored position. Runs off the UI thread.
	 */
	public void openBookInternal(ReadBook book, Bookmark bookmark) throws UIErrorMsgException {
		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(book.File);
		if (plugin == null) {
			throw new UIErrorMsgException("无法打开这本书");
		}
		BookTextView.setModel(null);
		Model = new BookModel(book);
		plugin.readModel(Model);
		Model.loadBookmarks(null);
		BookTextView.gotoPosition(bookmark != null ? bookmark : book.getStoredPosition());
		repaint();
	}

	/** Opens the current book's file again. */
	public void reloadBook() {
		final BookModel model = Model;
		if (model != null && model.Book != null) {
			saveForRead();
			openFile(model.Book.File, null);
		}
	}

	/** Stores the start of the current page as the book's reading position. */
	public void saveForRead() {
		final BookModel model = Model;
		if (model != null && model.Book != null && BookTextView.hasModel()) {
			model.Book.storePosition(BookTextView.getStartCursor());
		}
	}

	/** Lays the text out again, for instance after the font size changed. */
	public void clearTextCaches() {
		BookTextView.clearCaches();
	}

	/**
	 * Saves a bookmark at the start of the current page, tagged with the chapter id, and returns
	 * it; the caller adds it to the model's list. Null without a book.
	 */
	public Bookmark addBookmark(String chapterId, String chapterName) {
		final BookModel model = Model;
		if (model == null || model.Book == null) {
			return null;
		}
		final ZLTextFixedPosition position = new ZLTextFixedPosition(BookTextView.getStartCursor());
		position.setTag(chapterId);
		final Bookmark bookmark = new Bookmark(-1, model.Book.File.getPath(), chapterName,
				BookTextView.getPageStartText(), System.currentTimeMillis(), position);
		SQLiteBooksDatabase.Instance().saveBookmark(bookmark);
		return bookmark;
	}

	/** The cancel menu's entries by index; the stand-in's only entry, 0, closes the book. */
	public void runCancelAction(int index) {
		if (index == 0) {
			closeWindow();
		}
	}

	private BasicChapterReader chapterReader() {
		final BookModel model = Model;
		return model != null && model.Book instanceof IChapterReadBook
				? ((IChapterReadBook) model.Book).getReader() : null;
	}

	/** Asks the app's chapter reader for the next or the previous chapter, if there is one. */
	void gotoNeighbourChapter(boolean next) {
		final BasicChapterReader reader = chapterReader();
		if (reader == null) {
			return;
		}
		if (next && reader.hasNextChapter()) {
			reader.gotoNextChapter(null);
		} else if (!next && reader.hasPreviousChapter()) {
			reader.gotoPreChapter(null);
		}
	}

	/** A chapter is shown: the app's preloader fetches it and its neighbours. */
	void onChapterShown(String chapterId) {
		final BookModel model = Model;
		if (chapterId != null && model != null && model.Book instanceof M17kPlainTxtBook) {
			ChapterReadingPreloader.doPreloadBookReadingResource(getAppContext(),
					((M17kPlainTxtBook) model.Book).getBookId(), chapterId);
		}
	}

	/** Asks the app's chapter reader for the chapter, then moves to the position in it (if any). */
	void gotoChapter(String chapterId, final ZLTextFixedPosition position) {
		final BasicChapterReader reader = chapterReader();
		final Chapter chapter = reader != null ? reader.gotoChapterById(chapterId) : null;
		if (chapter != null) {
			reader.gotoChapter(chapter, new ReadActivity.RepaintCallback() {
				@Override
				public void repaint() {
					if (position != null) {
						BookTextView.gotoPosition(position);
					}
					FBReaderApp.this.repaint();
				}
			});
		}
	}

	private void repaint() {
		final ZLViewWidget widget = getViewWidget();
		if (widget != null) {
			widget.repaint();
		}
	}

	private void showMessage(final String message) {
		final Activity activity = getAppContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static final class TurnPageAction extends FBAction {
		private final boolean myForward;

		TurnPageAction(FBReaderApp fbreader, boolean forward) {
			super(fbreader);
			myForward = forward;
		}

		@Override
		protected void run(Object... params) {
			Reader.BookTextView.turnPage(myForward);
		}
	}
}

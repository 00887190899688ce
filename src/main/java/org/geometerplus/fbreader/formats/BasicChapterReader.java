/*
 * Tracks a book's chapter list and the index of the chapter being read, moves between chapters,
 * and writes chapter text into the shared FBReaderApp view. doReadChapter uses text already held
 * by ChapterReadingPreloader when it has it. Otherwise it runs loadChapterContent behind a loading
 * message, and doReadChapterPostAction then checks that cache again and draws. Drawing goes
 * setChapterContent, setContent, formatAndSetChapterContentData, writing through mBookReader, so
 * setMyBookModel must be called first or setContent returns false. The navigation methods lock on
 * the mChapters list, which also guards mReadingChapterIndex.
 */
package org.geometerplus.fbreader.formats;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;

import java.util.Iterator;
import java.util.List;

import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.BookReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.m17k.ChapterPayUtil;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.geometerplus.fbreader.formats.m17k.RunnableWidthUIMessage;

public abstract class BasicChapterReader {
	public List<Chapter> mChapters;
	public BookModel mBookModel;
	/**
	 * 正在阅读的章节在列表中的位置
	 */
	protected int mReadingChapterIndex = -2147483647;
	protected BookReader mBookReader;
	/**
	 * Set only by gotoChapterById, and only for chapters that ChapterPayUtil.isFree accepts;
	 * gotoLastChapter reads it.
	 */
	protected String mPreReadingChapterId = null;

	public abstract void destroy();

	protected void doReadChapter(final FBReaderApp fbreader, final BasicChapterReader reader, final Chapter chapter,
			final ReadActivity.RepaintCallback callback) {
		// On a cache hit the chapter is laid out and drawn right away on the calling thread, and
		// the view widget is reset first.
		final char[][] content = ChapterReadingPreloader.Instance().getChapterContentByChapterId(chapter.getId());
		if (content != null) {
			reader.gotoChapterById(chapter.getId());
			reader.setChapterContent(chapter.getName(), content);
			fbreader.getViewWidget().reset();
			fbreader.BookTextView.getStartCursor().moveToParagraphStart();
			fbreader.BookTextView.getEndCursor().moveToParagraphStart();
			fbreader.BookTextView.gotoPosition(fbreader.BookTextView.getStartCursor());
			fbreader.getViewWidget().repaint();
			// The callback is posted to the UI thread because this code may run elsewhere.
			if (null != callback) {
				fbreader.getAppContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.repaint();
					}
				});
			}
		} else {
			// Loading is skipped once the activity is gone or finishing.
			if (fbreader.getAppContext() == null || fbreader.getAppContext().isFinishing()) {
				return;
			}
			UIUtil.runWithMessage(fbreader.getAppContext(), "loadingBook", new RunnableWidthUIMessage(fbreader.getAppContext()) {
				@Override
				public void run() {
					try {
						// The returned text is not used here. The post action draws only if the
						// preloader cache holds the chapter afterwards, and otherwise draws
						// nothing.
						reader.loadChapterContent(chapter);
					} catch (NetErrorException e) {
						// Network failures go to the subclass hook, while other errors are only
						// printed, apart from the toast for UIErrorMsgException.
						doReadChapter4NetError(fbreader, chapter);
						e.printStackTrace();
					} catch (UIErrorMsgException e) {
						e.printStackTrace();
						showToastMessageOnUiThread(e.getLocalizedMessage());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					// Runs after the loading runnable, whether or not it threw.
					doReadChapterPostAction(fbreader, reader, chapter, callback);
				}
			},false);
		}
	}

	protected abstract void doReadChapter4NetError(FBReaderApp fbreader, Chapter chapter);

	final void doReadChapterPostAction(final FBReaderApp fbreader, final BasicChapterReader reader, final Chapter chapter,
			final ReadActivity.RepaintCallback callback) {
		char[][] content = ChapterReadingPreloader.Instance().getChapterContentByChapterId(chapter.getId());
		if (content != null) {
			reader.gotoChapterById(chapter.getId());
			reader.setChapterContent(chapter.getName(), content);
			fbreader.BookTextView.getStartCursor().moveToParagraphStart();
			fbreader.BookTextView.getEndCursor().moveToParagraphStart();
			fbreader.BookTextView.gotoPosition(fbreader.BookTextView.getStartCursor());
			fbreader.getViewWidget().repaint();
			if (null != callback) {
				fbreader.getAppContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.repaint();
					}
				});
			}
		}
	}

	public abstract String getBookId();

	public Chapter getChapterByPercent(int percent) {
		synchronized (mChapters) {
			// Integer math maps the percent to a 1-based position, then steps back one. With 50
			// chapters and 50 percent, index is 25 and element 24 is returned. Both 0 and 1
			// percent give element 0, and 100 percent gives the last element.
			int index = mChapters.size() * percent / 100;
			Chapter chapter = mChapters.get((index - 1 < 0 ? 0 : index - 1));
			if (chapter != null && TextUtils.isEmpty(chapter.getBookId()))
				chapter.setBookId(getBookId());
			return chapter;
		}
	}

	/**
	 * 得到内容
	 */
	protected synchronized char[][] getChapterContent(Chapter chapter) throws  UIErrorMsgException, NetErrorException {
		// A null chapter yields null. Otherwise the cache is tried before loadChapterContent,
		// which may throw.
		char[][] content = null;
		if (chapter == null) {
		} else {
			content = ChapterReadingPreloader.Instance().getChapterContentByChapterId(chapter.getId());
			if (content == null)
				content = loadChapterContent(chapter);
		}
		return content;
	}

	public int getChapterCount() {
		return mChapters.size();
	}

	public Chapter getFirstChapter() {
		synchronized (mChapters) {
			if (!mChapters.isEmpty())
				return mChapters.get(0);
			else
				return null;
		}
	}

	public BookModel getMyBookModel() {
		return mBookModel;
	}

	public Chapter getNextChapter() {
		synchronized (mChapters) {
			Chapter chapter = null;
			if (hasNextChapter()) {
				chapter = mChapters.get(mReadingChapterIndex + 1);
			}
			if (chapter != null && TextUtils.isEmpty(chapter.getBookId()))
				chapter.setBookId(getBookId());
			return chapter;
		}
	}

	public Chapter getNowChapter() {
		synchronized (mChapters) {
			Chapter chapter = null;
			// Unlike getReadingChapter, this does not fill in a missing book id.
			if (mReadingChapterIndex >= 0 && mChapters.size() > mReadingChapterIndex) {
				chapter = mChapters.get(mReadingChapterIndex);
			}
			return chapter;
		}
	}

	public Chapter getPreviousChapter() {
		synchronized (mChapters) {
			Chapter chapter = null;
			if (hasPreviousChapter()) {
				chapter = mChapters.get(mReadingChapterIndex - 1);
			}
			if (chapter != null && TextUtils.isEmpty(chapter.getBookId()))
				chapter.setBookId(getBookId());
			return chapter;
		}
	}

	public int getReadPercent() {
		synchronized (mChapters) {
			int chapterCount = mChapters.size();
			// An empty list counts as fully read.
			if (chapterCount <= 0)
				return 100;
			else
				return (mReadingChapterIndex + 1) * 100 / chapterCount;
		}
	}

	public float getReadPercentF() {
		synchronized (mChapters) {
			int chapterCount = mChapters.size();
			// Lists of zero or one chapter report 0, unlike getReadPercent. Index 0 of 3 gives
			// 33.33.
			if (chapterCount <= 1)
				return 0;
			else
				return (mReadingChapterIndex + 1) * 100f / chapterCount;
		}
	}

	public Chapter getReadingChapter() {
		synchronized (mChapters) {
			Chapter chapter = null;
			if (mChapters != null && mReadingChapterIndex >= 0 && mReadingChapterIndex < mChapters.size()) {
				chapter = mChapters.get(mReadingChapterIndex);
			}
			if (chapter != null && TextUtils.isEmpty(chapter.getBookId()))
				chapter.setBookId(getBookId());
			return chapter;
		}
	}

	public abstract void gotoChapter(Chapter chapter, ReadActivity.RepaintCallback callback);

	/**
	 * An empty id selects the first chapter. An id not in the list returns null and leaves
	 * mReadingChapterIndex unchanged.
	 */
	public Chapter gotoChapterById(String chapterId) {
		Chapter chapter = null;
		int index;
		synchronized (mChapters) {
			// This is a linear search from the start, and the first matching id wins.
			if (!TextUtils.isEmpty(chapterId)) {
				index = 0;
				Iterator<Chapter> iterator = mChapters.iterator();
				chapter = null;
				while (iterator.hasNext()) {
					Chapter next = iterator.next();
					if (chapterId.equals(next.getId())) {
						mReadingChapterIndex = index;
						chapter = next;
						break;
					}
					index++;
				}
			} else if (!mChapters.isEmpty()) {
				chapter = mChapters.get(0);
				mReadingChapterIndex = 0;
			}
			if (chapter != null && TextUtils.isEmpty(chapter.getBookId()))
				chapter.setBookId(getBookId());
			// Only free chapters are remembered, so gotoLastChapter returns to the last free
			// chapter that was opened.
			if (chapter != null)
				if (ChapterPayUtil.isFree(null, chapter.getBookId(), chapter))
					mPreReadingChapterId = chapter.getId();
			return chapter;
		}
	}

	public Chapter gotoLastChapter() {
		Chapter chapter = null;
		if (!TextUtils.isEmpty(mPreReadingChapterId)) {
			// This only restores the index and redraws the widget. It does not reload chapter
			// text.
			chapter = gotoChapterById(mPreReadingChapterId);
			if (chapter != null) {
				FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
				fbreader.getViewWidget().reset();
				fbreader.getViewWidget().repaint();
			}
		}
		return chapter;
	}

	public void gotoNextChapter(ReadActivity.RepaintCallback callback) {
		final Chapter info = getNextChapter();
		// At the last chapter, info is null and is passed to gotoChapter as it is.
		gotoChapter(info, callback);
	}

	public void gotoPreChapter(ReadActivity.RepaintCallback callback) {
		final Chapter info = getPreviousChapter();
		gotoChapter(info, callback);
	}

	public boolean hasNextChapter() {
		synchronized (mChapters) {
			// True only when the index lies inside the list and is not the last position.
			return mReadingChapterIndex >= 0 && mReadingChapterIndex < mChapters.size() - 1 ? true : false;
		}
	}

	public boolean hasPreviousChapter() {
		synchronized (mChapters) {
			// Index 0 and the negative start value both give false.
			return (mReadingChapterIndex > 0 && mChapters.size() > 0) ? true : false;
		}
	}

	public abstract char[][] loadChapterContent(Chapter chapter) throws UIErrorMsgException, NetErrorException;

	public abstract boolean readChapter(String chapterId) throws UIErrorMsgException;

	public void setChapterContent(String chapName, char[][] content) {
		FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
		// The view is detached while caches are cleared and the model is reset and refilled, then
		// attached to the rebuilt text model.
		fbreader.BookTextView.setModel(null);
		fbreader.clearTextCaches();
		if (fbreader.Model != null)
			fbreader.Model.reset();
		setContent(chapName, content);
		if (fbreader.Model != null)
			fbreader.BookTextView.setModel(fbreader.Model.getTextModel());
	}

	public synchronized boolean setContent(String chapName, char[][] content) {
		if (mBookReader == null)
			return false;
		if (content == null)
			content = FBView.emptyContents;
		mBookReader.setMainTextModel();
		if (chapName == null)
			chapName = "";
		// The title goes in its own kind block, which is popped before the body opens kind 0. Each
		// pushKind is paired with a popKind.
		mBookReader.pushKind((byte) 34);
		mBookReader.addTitle(chapName);
		mBookReader.popKind();
		mBookReader.pushKind((byte) 0);
		formatAndSetChapterContentData(content);
		mBookReader.popKind();
		return true;
	}

	/**
	 * Adds each line of the content as an indented paragraph.
	 * 
	 * @param content
	 */
	private void formatAndSetChapterContentData(char[][] content) {
		if (content != null) {
			for (char[] temp : content) {
				mBookReader.beginParagraph();
				// Every line starts with a fixed horizontal space of 8 before its characters,
				// which makes the indent.
				mBookReader.addFixedHSpace((short) 8);
				mBookReader.addData(temp);
				mBookReader.endParagraph();
			}
		}
		System.gc();
		System.gc();
	}

	public void setMyBookModel(BookModel bookModel) {
		mBookModel = bookModel;
		// A new BookReader is bound to each model set here, and setContent stays inert until this
		// call.
		mBookReader = new BookReader(mBookModel);
	}

	public void delete() {
		// After this, setContent returns false until setMyBookModel is called again.
		mBookReader = null;
	}
}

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
	protected int mReadingChapterId = -2147483647;
	protected BookReader mBookReader;
	protected String mPreReadingChapterId = null;

	public abstract void destory();

	protected void doReadChapter(final FBReaderApp o, final BasicChapterReader r, final Chapter c,
			final ReadActivity.RepaintCallback callback) {
		final char[][] cont = ChapterReadingPreloader.Instance().getChapterContentByChapterId(c.getId());
		if (cont != null) {
			r.gotoChapterById(c.getId());
			r.setChapterContent(c.getName(), cont);
			o.getViewWidget().reset();
			o.BookTextView.getStartCursor().moveToParagraphStart();
			o.BookTextView.getEndCursor().moveToParagraphStart();
			o.BookTextView.gotoPosition(o.BookTextView.getStartCursor());
			o.getViewWidget().repaint();
			if (null != callback) {
				// The repaint callback always runs on the UI thread, because this method may be
				// called from a loader thread.
				o.getAppContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.repaint();
					}
				});
			}
		} else {
			// Skip loading when the activity is gone, since the message and the later repaint both
			// need it.
			if (o.getAppContext() == null || o.getAppContext().isFinishing()) {
				return;
			}
			// Content is not cached yet, so it is loaded with a loading message. The second
			// runnable then shows it. A network error goes to the subclass handler, and other
			// errors only log or toast.
			UIUtil.runWithMessage(o.getAppContext(), "loadingBook", new RunnableWidthUIMessage(o.getAppContext()) {
				@Override
				public void run() {
					try {
						r.loadChapterContent(c);
					} catch (NetErrorException e) {
						doReadChapter4NetError(o, c);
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
					doReadChapterPostAction(o, r, c, callback);
				}
			},false);
		}
	}

	protected abstract void doReadChapter4NetError(FBReaderApp o, Chapter c);

	final void doReadChapterPostAction(final FBReaderApp o, final BasicChapterReader r, final Chapter c,
			final ReadActivity.RepaintCallback callback) {
		// This only shows the chapter if loading put its content into the preloader. Otherwise the
		// current page is left as it is.
		char[][] cont = ChapterReadingPreloader.Instance().getChapterContentByChapterId(c.getId());
		if (cont != null) {
			r.gotoChapterById(c.getId());
			r.setChapterContent(c.getName(), cont);
			o.BookTextView.getStartCursor().moveToParagraphStart();
			o.BookTextView.getEndCursor().moveToParagraphStart();
			o.BookTextView.gotoPosition(o.BookTextView.getStartCursor());
			o.getViewWidget().repaint();
			if (null != callback) {
				o.getAppContext().runOnUiThread(new Runnable() {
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
			// Maps a percent to a 1-based position, then steps back one and clamps at zero. For
			// example, 200 chapters at 50 gives 100, so index 99; 0 percent gives index 0.
			int index = mChapters.size() * percent / 100;
			Chapter mChapter = mChapters.get((index - 1 < 0 ? 0 : index - 1));
			if (mChapter != null && TextUtils.isEmpty(mChapter.getBookId()))
				mChapter.setBookId(getBookId());
			return mChapter;
		}
	}

	/**
	 * 得到内容
	 */
	protected synchronized char[][] getChapterContent(Chapter chapt) throws  UIErrorMsgException, NetErrorException {
		char[][] mCharData = null;
		if (chapt == null) {
		} else {
			mCharData = ChapterReadingPreloader.Instance().getChapterContentByChapterId(chapt.getId());
			if (mCharData == null)
				mCharData = loadChapterContent(chapt);
		}
		return mCharData;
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
			Chapter mChapter = null;
			if (hasNextChapter()) {
				mChapter = mChapters.get(mReadingChapterId + 1);
			}
			if (mChapter != null && TextUtils.isEmpty(mChapter.getBookId()))
				mChapter.setBookId(getBookId());
			return mChapter;
		}
	}

	public Chapter getNowChapter() {
		synchronized (mChapters) {
			Chapter mChapter = null;
			if (mReadingChapterId >= 0 && mChapters.size() > mReadingChapterId) {
				mChapter = mChapters.get(mReadingChapterId);
			}
			return mChapter;
		}
	}

	public Chapter getPreviousChapter() {
		synchronized (mChapters) {
			Chapter mChapter = null;
			if (hasPreviousChapter()) {
				mChapter = mChapters.get(mReadingChapterId - 1);
			}
			if (mChapter != null && TextUtils.isEmpty(mChapter.getBookId()))
				mChapter.setBookId(getBookId());
			return mChapter;
		}
	}

	public int getReadPercent() {
		synchronized (mChapters) {
			int mChapterCount = mChapters.size();
			// An empty list counts as fully read. For example, index 4 of 10 chapters gives 50.
			if (mChapterCount <= 0)
				return 100;
			else
				return (mReadingChapterId + 1) * 100 / mChapterCount;
		}
	}

	public float getReadPercentF() {
		synchronized (mChapters) {
			int mChapterCount = mChapters.size();
			// A single chapter reports 0 here, unlike getReadPercent.
			if (mChapterCount <= 1)
				return 0;
			else
				return (mReadingChapterId + 1) * 100f / mChapterCount;
		}
	}

	public Chapter getReadingChapter() {
		synchronized (mChapters) {
			Chapter mChapter = null;
			if (mChapters != null && mReadingChapterId >= 0 && mReadingChapterId < mChapters.size()) {
				mChapter = mChapters.get(mReadingChapterId);
			}
			if (mChapter != null && TextUtils.isEmpty(mChapter.getBookId()))
				mChapter.setBookId(getBookId());
			return mChapter;
		}
	}

	public abstract void gotoChapter(Chapter c, ReadActivity.RepaintCallback callback);

	/**
	 * An empty id selects the first chapter. An id not in the list returns null and leaves
	 * mReadingChapterId unchanged.
	 */
	public Chapter gotoChapterById(String chapterId) {
		Chapter c = null;
		int chList;
		synchronized (mChapters) {
			if (!TextUtils.isEmpty(chapterId)) {
				chList = 0;
				Iterator<Chapter> ch = mChapters.iterator();
				c = null;
				while (ch.hasNext()) {
					Chapter next = ch.next();
					if (chapterId.equals(next.getId())) {
						mReadingChapterId = chList;
						c = next;
						break;
					}
					chList++;
				}
			} else if (!mChapters.isEmpty()) {
				c = mChapters.get(0);
				mReadingChapterId = 0;
			}
			if (c != null && TextUtils.isEmpty(c.getBookId()))
				c.setBookId(getBookId());
			// Only free chapters are remembered, so gotoLastChatper returns to the last free
			// chapter that was opened.
			if (c != null)
				if (ChapterPayUtil.isFree(null, c.getBookId(), c))
					mPreReadingChapterId = c.getId();
			return c;
		}
	}

	public Chapter gotoLastChatper() {
		Chapter c = null;
		if (!TextUtils.isEmpty(mPreReadingChapterId)) {
			c = gotoChapterById(mPreReadingChapterId);
			if (c != null) {
				FBReaderApp o = (FBReaderApp) FBReaderApp.Instance();
				o.getViewWidget().reset();
				o.getViewWidget().repaint();
			}
		}
		return c;
	}

	public void gotoNextChapter(ReadActivity.RepaintCallback callback) {
		final Chapter info = getNextChapter();
		gotoChapter(info, callback);
	}

	public void gotoPreChapter(ReadActivity.RepaintCallback callback) {
		final Chapter info = getPreviousChapter();
		gotoChapter(info, callback);
	}

	public boolean hasNextChapter() {
		synchronized (mChapters) {
			return mReadingChapterId >= 0 && mReadingChapterId < mChapters.size() - 1 ? true : false;
		}
	}

	public boolean hasPreviousChapter() {
		synchronized (mChapters) {
			return (mReadingChapterId > 0 && mChapters.size() > 0) ? true : false;
		}
	}

	public abstract char[][] loadChapterContent(Chapter c) throws UIErrorMsgException, NetErrorException;

	public abstract boolean readChapter(String chapterId) throws UIErrorMsgException;

	public void setChapterContent(String chapName, char[][] cont) {
		FBReaderApp o = (FBReaderApp) FBReaderApp.Instance();
		// Detach the view from the model before clearing caches and resetting, and reattach only
		// after the new content is written.
		o.BookTextView.setModel(null);
		o.clearTextCaches();
		if (o.Model != null)
			o.Model.reset();
		setContent(chapName, cont);
		if (o.Model != null)
			o.BookTextView.setModel(o.Model.getTextModel());
	}

	public synchronized boolean setContent(String chapName, char[][] cont) {
		// Returns false when there is no model, that is, before setMyBookModel or after delete.
		if (mBookReader == null)
			return false;
		if (cont == null)
			cont = FBView.emptyContents;
		mBookReader.setMainTextModel();
		if (chapName == null)
			chapName = "";
		// The title and body are written under separate kinds. Each push must be matched by its
		// pop.
		mBookReader.pushKind((byte) 34);
		mBookReader.addTitle(chapName);
		mBookReader.popKind();
		mBookReader.pushKind((byte) 0);
		formatAndSetChapterCotentData(cont);
		mBookReader.popKind();
		return true;
	}

	/**
	 * Adds each line of the content as an indented paragraph.
	 * 
	 * @param cData
	 */
	private void formatAndSetChapterCotentData(char[][] cData) {
		if (cData != null) {
			// Each row becomes one paragraph with a fixed leading space of 8.
			for (char[] temp : cData) {
				mBookReader.beginParagraph();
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
		// A new reader is made for every model, so content always goes into the model that was
		// last set.
		mBookReader = new BookReader(mBookModel);
	}

	public void delete() {
		mBookReader = null;
	}
}

// Stand-in for the e-book engine's reading view (outside code): lays the model's paragraphs out
// in pages with Android's StaticLayout, draws the current page plainly, turns pages, and hands
// over to the app's chapter reader at either end of the chapter.
package org.geometerplus.fbreader.fbreader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * Unlike the engine's text view, which builds pages from its own word and element cursors and
 * keeps the previous, current and next page ready, this stub lays out only the page under the
 * start cursor, and only when asked to turn, measure or draw it.
 */
public final class FBView extends ZLView {
	/** The content of a chapter that has no text: no paragraphs. */
	public static final char[][] emptyContents = new char[0][];

	/** Kind 0 is body text; the app writes chapter titles under another kind (34). */
	private static final byte KIND_TEXT = 0;

	private final FBReaderApp myReader;
	private final float myDensity = Resources.getSystem().getDisplayMetrics().density;
	private final TextPaint myTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint myTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint myTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myBackgroundPaint = new Paint();

	private ZLTextModel myModel;
	private final ZLTextWordCursor myStartCursor = new ZLTextWordCursor();
	private final ZLTextWordCursor myEndCursor = new ZLTextWordCursor();
	private final Map<Integer, StaticLayout> myLayouts = new HashMap<Integer, StaticLayout>();
	private int myLayoutWidth;
	private int myLayoutFontSize;
	private int myWidth;
	private int myHeight;

	private boolean myForceHideBookmark;
	private String myNoNetBookId;
	private Object myNoNetChapter;

	private String myWallpaperPath;
	private Bitmap myWallpaper;

	FBView(FBReaderApp reader) {
		myReader = reader;
		myTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		myTipPaint.setTextAlign(Paint.Align.CENTER);
		myTipPaint.setTextSize(18 * myDensity);
		myMarkPaint.setColor(0xffd84b3c);
	}

	private int margin() {
		return Math.round(16 * myDensity);
	}

	private int gap() {
		return myLayoutFontSize / 2;
	}

	/** Shows the model from its start; null shows an empty page. */
	public void setModel(ZLTextModel model) {
		synchronized (this) {
			myModel = model;
			myLayouts.clear();
			myStartCursor.moveTo(0, 0);
			myEndCursor.moveTo(0, 0);
		}
		final BookModel bookModel = myReader.Model;
		if (model != null && bookModel != null && bookModel.Book != null) {
			// Storing the position lets the book tag the cursor with the content it now shows.
			// This stays outside the lock, since the app's book takes its reader's lock for it.
			bookModel.Book.storePosition(myStartCursor);
			myReader.onChapterShown(myStartCursor.getTag());
		}
		synchronized (this) {
			updateEndCursor();
		}
	}

	synchronized boolean hasModel() {
		return myModel != null;
	}

	public ZLTextWordCursor getStartCursor() {
		return myStartCursor;
	}

	public ZLTextWordCursor getEndCursor() {
		return myEndCursor;
	}

	/** Starts the page at the line holding the position, kept within the model. */
	public synchronized void gotoPosition(ZLTextPosition position) {
		if (position == null || myModel == null) {
			return;
		}
		final int count = myModel.getParagraphsNumber();
		final int paragraph = Math.max(0, Math.min(count - 1, position.getParagraphIndex()));
		final int length = count > 0 ? myModel.getParagraphText(paragraph).length() : 0;
		myStartCursor.moveTo(paragraph, paragraph == position.getParagraphIndex()
				? Math.max(0, Math.min(length, position.getCharIndex())) : 0);
		updateEndCursor();
	}

	/** Opens the chapter of the same book, then moves to the position in it (if any). */
	public void gotoChapter(String chapterId, ZLTextFixedPosition position) {
		myReader.gotoChapter(chapterId, position);
	}

	/** Drops the laid-out paragraphs, for instance after the font size changed. */
	public synchronized void clearCaches() {
		myLayouts.clear();
		updateEndCursor();
	}

	public void onResume() {
		repaint();
	}

	@Override
	public void stopPendingLoadPageData() {
		// Pages are laid out when they are drawn, so no page data is ever pending.
	}

	public synchronized void setForceHideBookMark(boolean hide) {
		myForceHideBookmark = hide;
	}

	/** Shows the no-network tip instead of the page; a tap on it asks to read the chapter again. */
	public synchronized void initNoNetTip(String bookId, Object chapter) {
		myNoNetBookId = bookId;
		myNoNetChapter = chapter;
		repaint();
	}

	public synchronized void destroyNoNetTipInfo() {
		if (myNoNetChapter != null || myNoNetBookId != null) {
			myNoNetBookId = null;
			myNoNetChapter = null;
			repaint();
		}
	}

	private void repaint() {
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.repaint();
		}
	}

	@Override
	public synchronized List<Bookmark> getBookmarksInCurPage() {
		final List<Bookmark> result = new ArrayList<Bookmark>();
		final BookModel bookModel = myReader.Model;
		if (myModel == null || bookModel == null) {
			return result;
		}
		final List<Bookmark> all = bookModel.getAllBookmarks();
		synchronized (all) {
			for (Bookmark bookmark : all) {
				if (TextUtils.equals(bookmark.getTag(), myStartCursor.getTag())
						&& bookmark.compareTo(myStartCursor) >= 0
						&& (bookmark.compareTo(myEndCursor) < 0 || bookmark.compareTo(myStartCursor) == 0)) {
					result.add(bookmark);
				}
			}
		}
		return result;
	}

	/** The first words of the current page, for a bookmark. */
	synchronized String getPageStartText() {
		if (myModel == null || myStartCursor.getParagraphIndex() >= myModel.getParagraphsNumber()) {
			return "";
		}
		final String text = myModel.getParagraphText(myStartCursor.getParagraphIndex())
				.substring(myStartCursor.getCharIndex()).trim();
		return text.length() > 40 ? text.substring(0, 40) : text;
	}

	private StaticLayout layout(int paragraph) {
		StaticLayout layout = myLayouts.get(paragraph);
		if (layout == null) {
			final String text = myModel.getParagraphText(paragraph);
			final TextPaint paint = myModel.getParagraphKind(paragraph) == KIND_TEXT ? myTextPaint : myTitlePaint;
			layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, myLayoutWidth)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0, 1.2f).build();
			myLayouts.put(paragraph, layout);
		}
		return layout;
	}

	/** Sizes the text for the view; returns false while the view has no size yet. */
	private boolean prepareLayout() {
		final int width = myWidth - 2 * margin();
		if (width <= 0 || myHeight <= 2 * margin()) {
			return false;
		}
		final int fontSize = ZLTextStyleCollection.Instance().getBaseStyle().getFontSize();
		if (width != myLayoutWidth || fontSize != myLayoutFontSize) {
			myLayouts.clear();
			myLayoutWidth = width;
			myLayoutFontSize = fontSize;
			myTextPaint.setTextSize(fontSize);
			myTitlePaint.setTextSize(fontSize * 1.3f);
		}
		return true;
	}

	private static int lineHeight(StaticLayout layout, int line) {
		return layout.getLineBottom(line) - layout.getLineTop(line);
	}

	/**
	 * Walks the page from the start cursor, drawing it when a canvas is given, and returns where
	 * the next page starts: {paragraph, char}, with the paragraph count when the model ends here.
	 */
	private int[] layoutPage(Canvas canvas) {
		final int count = myModel.getParagraphsNumber();
		final int available = myHeight - 2 * margin();
		int y = 0;
		int charIndex = myStartCursor.getCharIndex();
		for (int paragraph = myStartCursor.getParagraphIndex(); paragraph < count; paragraph++, charIndex = 0) {
			final StaticLayout layout = layout(paragraph);
			final int firstLine = layout.getLineForOffset(charIndex);
			int line = firstLine;
			int height = 0;
			for (; line < layout.getLineCount(); line++) {
				if (y + height + lineHeight(layout, line) > available && y + height > 0) {
					break;
				}
				height += lineHeight(layout, line);
			}
			if (canvas != null && line > firstLine) {
				canvas.save();
				canvas.translate(margin(), margin() + y - layout.getLineTop(firstLine));
				canvas.clipRect(0, layout.getLineTop(firstLine), myLayoutWidth, layout.getLineBottom(line - 1));
				layout.draw(canvas);
				canvas.restore();
			}
			if (line < layout.getLineCount()) {
				return new int[] { paragraph, layout.getLineStart(line) };
			}
			y += height + gap();
		}
		return new int[] { count, 0 };
	}

	private void updateEndCursor() {
		if (myModel != null && prepareLayout()) {
			final int[] end = layoutPage(null);
			myEndCursor.moveTo(end[0], end[1]);
		} else {
			myEndCursor.moveTo(myStartCursor.getParagraphIndex(), myStartCursor.getCharIndex());
		}
	}

	/** Moves the start cursor back by one page, to the first line that still fits above it. */
	private void movePageBack() {
		final int available = myHeight - 2 * margin();
		int paragraph = myStartCursor.getParagraphIndex();
		int line = layout(paragraph).getLineForOffset(myStartCursor.getCharIndex());
		int startParagraph = paragraph;
		int startLine = line;
		int y = 0;
		boolean moved = false;
		while (paragraph > 0 || line > 0) {
			if (line == 0) {
				paragraph--;
				line = layout(paragraph).getLineCount();
				y += gap();
			}
			line--;
			y += lineHeight(layout(paragraph), line);
			if (y > available && moved) {
				break;
			}
			moved = true;
			startParagraph = paragraph;
			startLine = line;
		}
		myStartCursor.moveTo(startParagraph, layout(startParagraph).getLineStart(startLine));
	}

	@Override
	public void turnPage(boolean forward) {
		synchronized (this) {
			if (myModel == null || myNoNetChapter != null || !prepareLayout()) {
				return;
			}
			final boolean atEnd = forward
					? layoutPage(null)[0] >= myModel.getParagraphsNumber()
					: myStartCursor.getParagraphIndex() == 0 && myStartCursor.getCharIndex() == 0;
			if (!atEnd) {
				if (forward) {
					final int[] end = layoutPage(null);
					myStartCursor.moveTo(end[0], end[1]);
				} else {
					movePageBack();
				}
				updateEndCursor();
				repaint();
				return;
			}
		}
		// Outside the lock: the app's reader takes its own locks and then sets the new content here.
		myReader.gotoNeighbourChapter(forward);
	}

	@Override
	public void onFingerSingleTap(int x, int y) {
		final String bookId;
		final Object chapter;
		synchronized (this) {
			bookId = myNoNetBookId;
			chapter = myNoNetChapter;
		}
		if (chapter != null) {
			myReader.doAction(FBReaderApp.ACTION_REFRESH_READ, x, y, new Object[] { bookId, chapter });
		} else if (x < myWidth / 3) {
			turnPage(false);
		} else if (x > myWidth * 2 / 3) {
			turnPage(true);
		} else {
			myReader.doAction(FBReaderApp.ACTION_MENU);
		}
	}

	@Override
	public synchronized void paint(Canvas canvas, int width, int height) {
		myWidth = width;
		myHeight = height;
		final ColorProfile profile = myReader.getColorProfile();
		drawBackground(canvas, profile);
		final int textColor = ZLAndroidColorUtil.rgb(profile.RegularTextOption.getValue());
		myTextPaint.setColor(textColor);
		myTitlePaint.setColor(textColor);
		if (myNoNetChapter != null) {
			myTipPaint.setColor(textColor);
			canvas.drawText("网络连接失败，点击屏幕重试", width / 2f, height / 2f, myTipPaint);
			return;
		}
		if (myModel == null || !prepareLayout()) {
			return;
		}
		final int[] end = layoutPage(canvas);
		myEndCursor.moveTo(end[0], end[1]);
		if (!myForceHideBookmark && !getBookmarksInCurPage().isEmpty()) {
			final float size = 12 * myDensity;
			canvas.drawRect(width - 2 * size, 0, width - size, 2 * size, myMarkPaint);
		}
	}

	/** The wallpaper from the app's assets, tiled, or else the background colour. */
	private void drawBackground(Canvas canvas, ColorProfile profile) {
		final String path = profile.WallpaperOption.getValue();
		if (!TextUtils.equals(path, myWallpaperPath)) {
			myWallpaperPath = path;
			myWallpaper = loadWallpaper(path);
			myBackgroundPaint.setShader(myWallpaper == null ? null
					: new BitmapShader(myWallpaper, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		if (myWallpaper == null) {
			canvas.drawColor(ZLAndroidColorUtil.rgb(profile.BackgroundOption.getValue()));
		} else {
			canvas.drawPaint(myBackgroundPaint);
		}
	}

	private Bitmap loadWallpaper(String path) {
		final Activity activity = myReader.getAppContext();
		if (TextUtils.isEmpty(path) || activity == null) {
			return null;
		}
		try {
			final InputStream stream = activity.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

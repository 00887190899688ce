/*
 * Keeps recently read chapters as paragraph arrays in a small LRU cache keyed by chapter id, and
 * fills it on one background thread. doPreloadBookReadingResource sends a broadcast,
 * ReadingReceiver passes it to loadReadResource, and that posts message 101 to the worker. Message
 * 101 resolves the current chapter and calls loadChapter for it and its neighbours, which posts
 * one message 100 per chapter. Message 100 reads the text from disk or the repository and stores
 * it through putChapterContentToCache, where readers fetch it with getChapterContentByChapterId.
 * The singleton serves one book at a time, and a request for another book discards it together
 * with its cache and thread.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.cn17k.chapters.VolumeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class ChapterReadingPreloader {

	private static ChapterReadingPreloader instance = null;
	/**
	 * Holds at most five chapters under the default entry size of one. Each value holds one char
	 * array per line of the chapter text.
	 */
	private LruCache<String, char[][]> chapterContentCache = new LruCache<String, char[][]>(5);
	/**
	 * Matches every whitespace run and is used only by formatParagraph.
	 */
	static Pattern whitespace = Pattern.compile("\\s+");
	/**
	 * All loading runs on this one thread, so queued messages are handled one at a time in the
	 * order they were sent.
	 */
	private HandlerThread mWorkThread = new HandlerThread("resource_load_thread",
			1);
	private Handler mWorkingHandler;
	/**
	 * Book the current instance serves, compared in loadReadResource to decide whether the
	 * instance must be rebuilt.
	 */
	private String mWorkingBookId;

	/**
	 * Passes the book_id and chapter_id extras of the preload broadcast to loadReadResource and
	 * ignores any other action. A missing chapter extra arrives as null.
	 */
	public static final class ReadingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if ("com.ixneren.reading.broadcast".equalsIgnoreCase(intent.getAction())) {
				String bookId = intent.getStringExtra("book_id");
				String chapterId = intent
						.getStringExtra("chapter_id");
				loadReadResource(bookId, chapterId);
			}
		}

	}

	public synchronized static ChapterReadingPreloader Instance() {
		if (instance == null) {
			instance = new ChapterReadingPreloader();
		}
		return instance;
	}

	/**
	 * Empties the cache and quits the worker's looper, so messages still queued are dropped.
	 */
	private void close() {
		chapterContentCache.evictAll();
		if (mWorkThread != null) {
			mWorkThread.quit();
		}
		mWorkThread = null;
	}


	/**
	 * After this, the next Instance call builds a fresh object with a new worker thread and an
	 * empty cache.
	 */
	public synchronized static void deleteInstance() {
		if (instance != null) {
			instance.close();
		}
		System.gc();
		instance = null;
	}

	/**
	 * The thread is started before the handler is built, because getLooper needs a running thread
	 * to return its looper.
	 */
	private ChapterReadingPreloader() {
		mWorkThread.start();
		mWorkingHandler = new Handler(mWorkThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Message 100 loads one chapter, with the book id followed by the chapter id in
				// obj.
				if (msg.what == 100) {
					String[] data = (String[]) msg.obj;
					try {
						String retval = "";
						// Downloaded chapters are read from disk. Others are fetched through
						// VolumeRepository by numeric id, so a non-numeric id throws inside the
						// inner catch and nothing is cached.
						if (Chapter.hasDownload(data[0], data[1])) {
							String bookId = data[0];
							String chapterId = data[1];
							retval = ChapterReader.readContent(bookId, chapterId);
						} else {
							try {
								List<Long> chapterIds = new ArrayList<Long>();
								chapterIds.add(Long.parseLong(data[1]));
								List<ChapterContent> contentList = VolumeRepository
										.fetchChapterContents(data[0], chapterIds,
												false);
								ChapterContent content = null;
								if (contentList != null
										&& contentList.size() > 0) {
									content = contentList.get(0);
								}

								if (content != null && content.getContent() != null) {
									retval = new String(content.getContent(), "UTF-8");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Empty results are not cached, so a later loadChapter for the same
						// chapter queues another attempt.
						if (!TextUtils.isEmpty(retval)) {
							ChapterReadingPreloader.Instance()
									.putChapterContentToCache(data[1], retval);
						}

					} catch (Throwable ex) {
						ex.printStackTrace();
					}

				} else if (msg.what == 101) {

					// Message 101 picks the chapter to read and queues loads for a window of three
					// chapters around it.
					String[] strings = (String[]) msg.obj;
					String bookId = strings[0];
					String chapterId = strings[1];
					VolumeList volList = null;
					try {
						volList  = VolumeRepository.loadVolumes(bookId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					List<Volume> volumes = volList == null ? null : volList
							.getVolumes();
					if (volumes != null && !volumes.isEmpty()) {
						int currentIndex = 0;
						List<Chapter> chapters = new ArrayList<Chapter>();
						// The chapters of all volumes are flattened into one list in reading
						// order, which the index arithmetic below relies on.
						for (Volume volume : volumes) {
							chapters.addAll(volume.getChapters());
						}

						// With no chapter id given, the tag of the stored reading position serves
						// as the id. It is looked up through a file and shelf book built only for
						// ReadBook.getByFile.
						if (chapterId == null || chapterId.equals("")) {
							ZL17KPlainTxtFile model = new ZL17KPlainTxtFile(bookId,
									"xxxxx", chapterId);
							model.setChapterName("");

							ShelfItemBook book = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
							book.setBookId(bookId);
							book.setName("xxxx");
							model.setShelfBook(book);
							model.setUsingStoredPosition(true);
							ReadBook readBook = ReadBook.getByFile(model);
							if (readBook != null) {
								ZLTextPosition pos = readBook
										.getStoredPosition();
								chapterId = pos != null ? pos.getTag()
										: chapterId;
							}
						}

						// With still no id, reading starts at the first chapter, index 0, if there is one.
						if ((chapterId == null || chapterId.equals("")) && !chapters.isEmpty()) {
							Chapter chapter = chapters.get(0);
							chapterId = chapter.getId();
						} else {
							Chapter chapter = new Chapter();
							chapter.setBookId(bookId);
							chapter.setId(chapterId);

							// indexOf gives -1 when no listed chapter equals this probe built from
							// the book and chapter ids.
							currentIndex = chapters.indexOf(chapter);
						}

						if (!chapters.isEmpty()) {
							// The window starts one chapter before the current one, and an
							// out-of-range start falls back to 0. For example, index 4 loads 3, 4
							// and 5, while index 0 becomes -1, is reset to 0 and loads 0, 1 and 2,
							// as does an unknown id at -1.
							currentIndex--;
							currentIndex = currentIndex >= 0 && currentIndex < chapters.size() ? currentIndex
									: 0;
							Chapter chapter = chapters.get(currentIndex);
							String neighbourId = chapter.getId();
							loadChapter(bookId, neighbourId);
							
							currentIndex++;
							if (currentIndex < chapters.size()) {
								chapter = chapters.get(currentIndex);
								neighbourId = chapter.getId();
								loadChapter(bookId, neighbourId);
							}

							currentIndex++;
							if (currentIndex < chapters.size()) {
								chapter = chapters.get(currentIndex);
								neighbourId = chapter.getId();
								loadChapter(bookId, neighbourId);
							}
						}

					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Leaves out the chapter extra, so the worker falls back to the stored reading position.
	 */
	public final static void doPreloadBookReadingResource(Context context, String bookId) {
		doPreloadBookReadingResource(context, bookId, null);
	}
	
	/**
	 * The request is sent as a broadcast and handled by ReadingReceiver. A null lastChapterId adds
	 * no extra.
	 */
	public final static void doPreloadBookReadingResource(Context context,
			String bookId, String lastChapterId) {

		Intent intent = new Intent();
		intent.setAction("com.ixneren.reading.broadcast");
		intent.putExtra("book_id", bookId);
		if (lastChapterId != null) {
			intent.putExtra("chapter_id",
					lastChapterId);
		}
		context.sendBroadcast(intent);

	}

	/**
	 * Removes all whitespace, including spaces inside the text, so "a b\tc" becomes "abc".
	 */
	private static String formatParagraph(String paragraph) {
		return whitespace.matcher(paragraph).replaceAll("");
	}

	/**
	 * Synchronized with Instance and deleteInstance, so the book check, the teardown and the send
	 * happen as one step. A different book id, compared ignoring case, discards the old instance
	 * first, and a null book id does nothing.
	 */
	public synchronized static void loadReadResource(String bookId,
			String chapterId) {
		if (bookId != null) {
			if (instance != null && instance.mWorkingBookId != null && 
					!instance.mWorkingBookId.equalsIgnoreCase(bookId)) {
				ChapterReadingPreloader.deleteInstance();
			}
			
			Instance().mWorkingBookId = bookId;
			Message msg = Message.obtain();
			msg.what = 101;
			msg.obj = new String[] { bookId, chapterId };
			Instance().mWorkingHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns null for a chapter not loaded yet or already evicted. Text that was stored empty
	 * comes back as FBView.emptyContents, not null.
	 */
	public char[][] getChapterContentByChapterId(String chapterId) {
		if (chapterId != null) {
			return chapterContentCache.get(chapterId);
		}
		return null;
	}

	/**
	 * The cache check runs before the worker finishes, so a chapter already queued but not yet
	 * stored can be queued again. In that case the later load replaces the entry.
	 */
	public void loadChapter(String bookId, String chapterId) {
		if (chapterId != null && bookId != null && chapterContentCache.get(chapterId) == null) {
			Message msg = Message.obtain();
			msg.what = 100;
			msg.obj = new String[] { bookId, chapterId };
			mWorkingHandler.sendMessage(msg);
		}
	}

	public void putChapterContentToCache(String chapterId, String content) {
		putChapterContentToCache(chapterId, content, true);
	}

	/**
	 * Splits on newlines, strips each line's whitespace when format is set, and releases each
	 * split string once it is copied. For example, "a b\nc" gives {"ab","c"}. Empty or null
	 * content caches FBView.emptyContents, so the chapter counts as loaded.
	 */
	public void putChapterContentToCache(String chapterId, String content, boolean format) {
		if (chapterId != null) {
			if (content != null && !content.equals("")) {
				String[] strings = content.split("\n");
				char[][] paragraphs = new char[strings.length][];
				for (int i = 0; i < strings.length; i++) {
					paragraphs[i] = (format ? formatParagraph(strings[i]) : strings[i])
							.toCharArray();
					strings[i] = null;
				}
				chapterContentCache.put(chapterId, paragraphs);
			} else {
				chapterContentCache.put(chapterId, FBView.emptyContents);
			}
		}
	}
}

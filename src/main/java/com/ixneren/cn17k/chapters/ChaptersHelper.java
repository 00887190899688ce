/*
 * Loads a book's chapter table of contents and downloads chapter text, both from binary responses
 * made of big-endian ints and longs with length-prefixed UTF-8 payloads. getVolumesFromServer and
 * getVolumesFromLocal both decode through stream2Volumes, which builds volumes from JSON objects
 * and chapters from JSON arrays. When the server returns chapters, saveVolumes writes the same
 * layout to dir.ski under the book folder, so a later local read parses it identically.
 * getContentByChapters posts chapter ids, decodes per-chapter records, and saves free chapter
 * content as it goes.
 */
package com.ixneren.cn17k.chapters;

import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContentV4;
import com.ixneren.cn17k.beans.ChargedVolumeBean;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.beans.VolumeBean;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.utils.JSONHandle;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaptersHelper {
	private static final String TAG = ChaptersHelper.class.getSimpleName();

	/**
	 * Short JSON keys for a volume. byte2Volume reads them and volume2JsonString writes them, so
	 * the cache format depends on them staying the same.
	 */
	private static final String KEY_VOLUME_NAME = "vn";
	private static final String KEY_VOLUME_ID = "vd";

	/**
	 * Short JSON keys for one chapter entry inside a chapter batch array.
	 */
	private static final String KEY_CHAPTER_NAME = "n";
	private static final String KEY_CHAPTER_ID = "id";
	private static final String KEY_CHAPTER_RED = "isred";

	private static String getBookDirPath(String bookId) {
		return getBookPath(bookId) + "/dir.ski";
	}

	public static String getBookPath(String bookId) {
		return GlobalConstants.BOOK_PATH + "/" + bookId;
	}

	/**
	 * 获取某本书的章节目录
	 */
	public static VolumeBean getVolumesFromLocal(String bookId) throws NetErrorException {
		// Returns null when no cached file exists. A cached file whose leading status int is not
		// zero throws NetErrorException, just as a server response would.
		VolumeBean bean = null;
		File file = new File(getBookDirPath(bookId));
		if (file.exists() && file.isFile()) {
			try {
				LogUtil.i(TAG, "getVolumesFromLocal--------->>>>");
				FileInputStream is = new FileInputStream(file);
				bean = stream2Volumes(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public static VolumeBean getVolumesFromServer(String bookId, String ntime) throws NetErrorException {
		LogUtil.i(TAG, "getVolumesFromServer--------->>>>" + ntime);
		InputStream inputStream = ConnectUtil.getStream(UrlManager.getChapterListUrl(bookId, ntime), null);
		VolumeBean bean = stream2Volumes(inputStream);
		// Only caches a result with at least one chapter, so an empty server answer never
		// overwrites a usable dir.ski.
		if (bean != null && bean.getChapterCount() > 0) {
			saveVolumes(bean);
		}
		return bean;
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192. For example, len 20000 takes at least
	 * three reads (8192, 8192, 3616). len 0 returns an empty array. A negative length, or a stream
	 * that ends early, raises IOException, which callers turn into NetErrorException.
	 */
	private static byte[] readBytes(DataInputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("invalid length: " + len);
		}
		int bufSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufSize);
		byte[] buf = new byte[bufSize];
		int remaining = len;
		while (remaining > 0) {
			int read = in.read(buf, 0, Math.min(remaining, buf.length));
			if (read == -1) {
				throw new EOFException();
			}
			out.write(buf, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	/**
	 * Layout on success: int 0, long book id, int chapter count, and, only if that count is above
	 * 0, int volume count. Each volume then has an int length with its JSON object bytes, an int
	 * block count, and that many length-prefixed JSON chapter arrays. A final long ntime follows.
	 * On failure, the int code is followed by a length-prefixed UTF-8 message. A chapter count of
	 * 0 yields a bean with an empty volume list and no ntime.
	 */
	private static VolumeBean stream2Volumes(InputStream is) throws NetErrorException {
		if (is == null) {
			return null;
		}
		VolumeBean bean = null;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(is);
			int code = dis.readInt();
			LogUtil.d(TAG, "get volumes service code:" + code);
			if (code == 0) {
				bean = new VolumeBean();
				List<Volume> volumes = new ArrayList<Volume>();
				bean.setVolumes(volumes);

				long bookId = dis.readLong();
				String sBookId = String.valueOf(bookId);
				LogUtil.d(TAG, "get volumes bookId:" + sBookId);
				bean.setBookId(sBookId);

				int chapterCount = dis.readInt();
				LogUtil.d(TAG, "get volumes -- chapter count:" + chapterCount);
				if (chapterCount > 0) {
					int volumeCount = dis.readInt();
					LogUtil.d(TAG, "get volumes -- volumes count:" + volumeCount);
					int len = 0;
					for (int i = 0; i < volumeCount; i++) {
						len = dis.readInt();
						LogUtil.d(TAG, "get volumes - volume " + i + " len:" + len);
						byte[] bs = readBytes(dis, len);

						Volume v = byte2Volume(bs);
						if (v == null) {
							continue;
						}
						volumes.add(v);

						int blockCount = dis.readInt();
						LogUtil.d(TAG, "get volumes chapters cycle times:" + blockCount);
						if (blockCount > 0) {

							for (int j = 0; j < blockCount; j++) {
								len = dis.readInt();
								LogUtil.d(TAG, "get chapters - " + j + " len:" + len);
								bs = readBytes(dis, len);
								List<Chapter> lst = byte2Chapters(bs, sBookId);
								// byte2Chapters returns null for an empty array or unparseable
								// JSON. Such a block is skipped, but its bytes have already been
								// consumed.
								if (lst == null || lst.isEmpty()) {
									continue;
								}
								v.addChapters(lst);
							}
						}
					}

					long ntime = dis.readLong();
					LogUtil.d(TAG, "get volumes ntime:" + ntime);
					bean.setNtime(String.valueOf(ntime));
				}
			} else {
				int len = dis.readInt();
				LogUtil.d(TAG, "get volumes error len:" + len);
				byte[] bs = readBytes(dis, len);
				// Non-zero status code: the server's UTF-8 message becomes the exception text
				// shown to the caller.
				throw new NetErrorException(new String(bs, "utf-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetErrorException(GlobalConstants.getContext().getString(R.string.toast_read_chapter_failure));
		} finally {
			// Closes the wrapper and then the underlying stream, so callers do not close the
			// stream they passed in.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}

		}
		return bean;
	}

	private static void saveVolumes(VolumeBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.getBookId()) || bean.getVolumes() == null || bean.getVolumes().isEmpty()) {
			return;
		}

		// Both ids default to -1. If the book id does not parse, nothing is saved. If only ntime
		// fails, -1 is written as the trailer.
		long bId = -1;
		long ntime = -1;
		try {
			bId = Long.parseLong(bean.getBookId());
			ntime = Long.parseLong(bean.getNtime());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (bId == -1) {
			return;
		}

		File bookPath = new File(getBookPath(bean.getBookId()));
		if (!bookPath.exists() || !bookPath.isDirectory()) {
			bookPath.mkdirs();
		}
		// Writes to dir.ski.tmp first. The target dir.ski is only touched by the rename after
		// every write has succeeded.
		File file = new File(getBookDirPath(bean.getBookId()) + ".tmp");
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		FileOutputStream fos = null;
		DataOutputStream dos = null;
		boolean success = false;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);

			// Leading status 0, so stream2Volumes treats the cache like a successful server
			// response.
			dos.writeInt(0);
			dos.writeLong(bId);
			dos.writeInt(bean.getChapterCount());
			dos.writeInt(bean.getCount());
			List<Chapter> tmpLst = new ArrayList<Chapter>();
			int blockSize = 100;
			int blockCount = 0;
			int count = 0;
			for (Volume v : bean.getVolumes()) {
				byte[] bs = volume2JsonString(v).getBytes("utf-8");
				dos.writeInt(bs.length);
				dos.write(bs);

				// Ceiling division into batches of 100. For example, 250 chapters give 2 + 1 = 3,
				// 200 give 2, and 0 give 0.
				blockCount = v.getChapterCount() / blockSize + (v.getChapterCount() % blockSize == 0 ? 0 : 1);
				dos.writeInt(blockCount);
				// A single batch is written in one piece without copying into tmpLst.
				if (blockCount == 1) {
					bs = chapters2JsonString(v.getChapters()).getBytes("utf-8");
					dos.writeInt(bs.length);
					dos.write(bs);
				} else {
					count = 0;
					tmpLst.clear();
					for (Chapter c : v.getChapters()) {
						tmpLst.add(c);
						// Flushes when the batch reaches 100 or at the last chapter index. With
						// 250 chapters it flushes at 100, at 200, and at index 249 with the
						// remaining 50.
						if (tmpLst.size() == blockSize || count == v.getChapterCount() - 1) {
							bs = chapters2JsonString(tmpLst).getBytes("utf-8");
							dos.writeInt(bs.length);
							dos.write(bs);

							tmpLst.clear();
						}
						count++;
					}
				}
			}

			// Trailer read back by stream2Volumes as the bean's ntime.
			dos.writeLong(ntime);
			tmpLst.clear();

			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Rename runs after both streams are closed, so the file is complete when it replaces
			// dir.ski.
			if (success) {
				FileUtils.renameFile(getBookDirPath(bean.getBookId()) + ".tmp", getBookDirPath(bean.getBookId()));
			}
		}
	}

	/**
	 * Missing keys give the optString and optLong defaults, an empty name and id 0. Bad encoding
	 * or JSON becomes NetErrorException, which stream2Volumes lets propagate and which aborts the
	 * whole read.
	 */
	private static Volume byte2Volume(byte[] bs) throws NetErrorException {
		if (bs == null) {
			return null;
		}
		Volume volume = null;
		try {
			String volumeString = new String(bs, "utf-8");
			LogUtil.d(TAG, "volume: " + volumeString);
			JSONObject v = new JSONObject(volumeString);
			String volumeName = v.optString(KEY_VOLUME_NAME);
			long volumeId = v.optLong(KEY_VOLUME_ID);
			volume = new Volume(volumeName, volumeId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new NetErrorException(GlobalConstants.getContext().getString(R.string.toast_parser_chapter_failure));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetErrorException(GlobalConstants.getContext().getString(R.string.toast_parser_chapter_failure));
		}
		return volume;
	}

	private static String volume2JsonString(Volume volume) {
		if (volume == null) {
			return "";
		}
		JSONObject sub = new JSONObject();
		try {
			sub.put(KEY_VOLUME_ID, volume.getId());
			sub.put(KEY_VOLUME_NAME, volume.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub.toString();
	}

	/**
	 * Returns null for an empty array or on any parse error. The book id is not stored in the
	 * JSON, so it is attached to each parsed chapter from the caller's value.
	 */
	private static List<Chapter> byte2Chapters(byte[] bs, String bookId) {
		if (bs == null) {
			return null;
		}
		List<Chapter> lst = null;
		try {
			String cs = new String(bs, "utf-8");
			LogUtil.d(TAG, "chapters:" + cs);
			JSONArray jsonArray = new JSONArray(cs);
			if (jsonArray.length() > 0) {
				lst = new ArrayList<Chapter>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject j = jsonArray.getJSONObject(i);
					Chapter c = new Chapter();
					c.setBookId(bookId);
					c.setName(j.optString(KEY_CHAPTER_NAME));
					c.setId(j.optString(KEY_CHAPTER_ID));
					c.setIsRead(j.optInt(KEY_CHAPTER_RED));
					lst.add(c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lst;
	}

	/**
	 * Returns an empty string for a null or empty list. Otherwise it writes the three keys that
	 * byte2Chapters reads back.
	 */
	private static String chapters2JsonString(List<Chapter> lst) {
		if (lst == null || lst.isEmpty()) {
			return "";
		}

		JSONArray a = new JSONArray();
		try {
			for (Chapter c : lst) {
				JSONObject j = new JSONObject();
				j.put(KEY_CHAPTER_NAME, c.getName());
				j.put(KEY_CHAPTER_ID, c.getId());
				j.put(KEY_CHAPTER_RED, c.isRead());
				a.put(j);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return a.toString();
	}

	/**
	 * Fetches one page of charged volumes, starting at position and containing count items, as a
	 * JSON string parsed by JSONHandle.
	 */
	public static ChargedVolumeBean getChargedVolumeList(String bookId, int position, int count) throws NetErrorException, UIErrorMsgException {
		String urlStr = UrlManager.getChargedVolumeListUrl(bookId, position, count);
		String data = ConnectUtil.get(urlStr, null);
		return JSONHandle.parseChargedVolumeListByJson(data);
	}

	/**
	 * Returns null for a blank book id, an empty id list, a null response stream, or a response
	 * with no records. Otherwise it returns one entry per record whose state is 0 or 1 and whose
	 * payload is non-empty.
	 */
	public static List<ChapterContentV4> getContentByChapters(String bookId, List<Long> chapterIds, boolean autoBuy) throws NetErrorException {
		if (TextUtils.isEmpty(bookId) || chapterIds == null || chapterIds.isEmpty()) {
			return null;
		}

		String url = UrlManager.getChapterContentUrl();

		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		// The value is "1" or "0". The concatenation binds only to the "0" branch and does not
		// change it.
		params.add(new BasicNameValuePair("buy", autoBuy ? "1" : "0" + ""));
		params.add(new BasicNameValuePair("bid", bookId));
		// Ids are sent as a JSON array text, for example [12,34].
		JSONArray js = new JSONArray(chapterIds);
		String jsString = js.toString();
		LogUtil.d(TAG, "ids:" + jsString);
		params.add(new BasicNameValuePair("cids", jsString));

		InputStream input = null;
		DataInputStream dIn = null;
		
		IOException error = null;
		List<ChapterContentV4> lst = null;
		try {
			input = ConnectUtil.postReturnStream(url, params);
			if (input != null) {
				dIn = new DataInputStream(input);
				// Response layout: int code. A non-zero code is followed by a length-prefixed
				// UTF-8 message, which is thrown. Otherwise an int record count follows, and each
				// record is long chapter id, int state, int length, then that many bytes.
				int code = dIn.readInt();
				if (code != 0) {
					int len = dIn.readInt();
					byte[] msgBytes = readBytes(dIn, len);
					String msg = new String(msgBytes, "UTF-8");
					if (msg == null) {
						msg = GlobalConstants.getContext().getString(R.string.an_unknown_error);
					}
					throw new NetErrorException(msg);
				}
				int count = dIn.readInt();
				LogUtil.d(TAG, "get chapter content count:" + count);
				if (count > 0) {
					lst = new ArrayList<ChapterContentV4>();

					for (int i = 0; i < count; i++) {
						long cId = dIn.readLong();
						String cIdS = String.valueOf(cId);
						LogUtil.d(TAG, "get chapter content id:" + cIdS);

						int isFree = dIn.readInt();
						LogUtil.d(TAG, "get chapter state:" + isFree);
						int len = dIn.readInt();
						LogUtil.d(TAG, "get chapter content len:" + len);
						// A zero-length record carries no payload bytes, so skipping it keeps the
						// stream aligned. Such a record is not added to the result.
						if (len > 0) {
							byte[] content;
							
							// State 0: the payload is chapter content. It is stored on disk
							// through Chapter.saveChapterContent before being returned.
							if(isFree == 0){//免费
								ChapterContentV4 cc = new ChapterContentV4();
								cc.setBookId(bookId);
								cc.setChapterId(cIdS);

								content = readBytes(dIn, len);
								cc.setContent(content);

								Chapter.saveChapterContent(cc);
								lst.add(cc);
							}else if(isFree == 1){//付费
								ChapterContentV4 cc = new ChapterContentV4();
								cc.setBookId(bookId);
								cc.setChapterId(cIdS);
								
								content = readBytes(dIn, len);
								cc.setPayUrl(new String(content, "UTF-8"));
								LogUtil.w(TAG, "book:" + bookId + ", chapterId:" + cIdS + ", pay url:" + cc.getPayUrl());

								lst.add(cc);
							}else{
								byte[] errorMsg = readBytes(dIn, len);
								String msg = new String(errorMsg, "UTF-8");
								LogUtil.w(TAG, "book:" + bookId + ", chapterId:" + cIdS + ", error:" + isFree + ", msg:" + msg);
							}
						}

					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The failure is held until both streams are closed, then reported below.
			error = e;
		} finally {
			if (dIn != null) {
				try {
					dIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// I/O failures surface as the localized parse-failure message. A NetErrorException from a
		// non-zero status code propagates directly instead.
		if (error != null) {
			throw new NetErrorException(GlobalConstants.getContext().getString(R.string.toast_parser_chapter_failure));
		}
		return lst;
	}

}

/*
 * Fetches a book's volume and chapter catalog and chapter contents from the server, and keeps the
 * catalog cached on local storage as a binary file named dir.ski. The server and the cache use the
 * same length-prefixed binary layout, so readVolumes decodes both a network stream and a local
 * file, and saveVolumes writes that layout back. fetchVolumesFromServer reads the catalog and then
 * caches it, while loadVolumes reads only the local copy, first seeding it from bundled assets
 * when the book ships with the app. Every method is static and shares only the path scheme built
 * by getBookDir. Each length-prefixed block is pulled by readBlock, whose IOException surfaces to
 * callers as a NetErrorException.
 */
package com.ixneren.cn17k.chapters;

import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.ApiJsonParser;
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

public class VolumeRepository {
	private static final String TAG = VolumeRepository.class.getSimpleName();

	/**
	 * Passes the start index and count straight into the URL and returns whatever the shared JSON
	 * parser builds from the response.
	 */
	public static BookDetail fetchBookDetail(String bookId, int startChapterIndex, int count) throws NetErrorException, UIErrorMsgException {
		return ApiJsonParser.parseBookStatus(ConnectUtil.get(ServerUrls.getPayChapterUrl(bookId, startChapterIndex, count), null));
	}

	/**
	 * ndate is sent to the server with the request. The decoded list is written to disk only when
	 * it reports at least one chapter, so an error-free but empty reply never replaces an existing
	 * cache.
	 */
	public static VolumeList fetchVolumesFromServer(String bookId, String ndate) throws NetErrorException {
		LogUtil.i(TAG, "getVolumesFromServer--------->>>>" + ndate);
		InputStream is = ConnectUtil.getStream(ServerUrls.getBookCategoryUrlSimple(bookId, ndate), null);
		VolumeList volumeList = readVolumes(is);
		if (volumeList != null && volumeList.getChapterCount() > 0) {
			saveVolumes(volumeList);
		}
		return volumeList;
	}

	/**
	 * Returns null when bookId or ids is empty, when no stream comes back, or when the server
	 * reports zero entries. Otherwise it returns one item per entry with data and state 0 or 1.
	 */
	public static List<ChapterContent> fetchChapterContents(String bookId, List<Long> ids, boolean isBuyType) throws NetErrorException {
		//请求服务器获取章节内容
		List<ChapterContent> chapterContentList = null;
		if (TextUtils.isEmpty(bookId) || ids == null || ids.isEmpty()) {
			return chapterContentList;
		}
		String url = ServerUrls.getChapterUrl();
		InputStream inputStream = null;
		DataInputStream dataInputStream = null;
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>(3);
			// The server expects the flag as the text "1" or "0".
			formparams.add(new BasicNameValuePair("buy", isBuyType ? "1" : "0" + ""));
			formparams.add(new BasicNameValuePair("bid", bookId));
			// The id list is sent as a JSON array text in the cids field, e.g. [101,102].
			String ids3 = new JSONArray(ids).toString();//请求的章节
			LogUtil.d(TAG, "ids:" + ids3);
			formparams.add(new BasicNameValuePair("cids", ids3));//请求的章节
			inputStream = ConnectUtil.postReturnStream(url, formparams);
			//解析内容
			if (inputStream != null) {
				dataInputStream = new DataInputStream(inputStream);
				// The reply opens with a 4-byte status. Any non-zero value is followed by a 4-byte
				// length and a UTF-8 message, which becomes the exception text.
				int serviceCode = dataInputStream.readInt();
				if (serviceCode != 0) {//服务器为非正常响应
					int errLen = dataInputStream.readInt();
					byte[] errData = readBlock(dataInputStream, errLen);
					String serverError = new String(errData, "UTF-8");
					if (serverError == null) {
						serverError = StoragePaths.getApp().getString(R.string.an_unknown_error);
					}
					throw new NetErrorException(serverError);
				}

				// On success the body is a 4-byte entry count, then for each entry an 8-byte
				// chapter id, a 4-byte state, a 4-byte length and that many bytes.
				int count = dataInputStream.readInt();
				LogUtil.d(TAG, "get chapter content count:" + count);
				if (count > 0) {
					chapterContentList = new ArrayList<>();
					for (int i = 0; i < count; i++) {
						String cid = String.valueOf(dataInputStream.readLong());//获取到的第一个是cid 8 byte
						LogUtil.d(TAG, "get chapter content id:" + cid);
						int state = dataInputStream.readInt();//请求状态
						LogUtil.d(TAG, "get chapter state:" + state);
						int dataLen = dataInputStream.readInt();//数据长度 4 byte
						LogUtil.d(TAG, "get chapter content len:" + dataLen);
						// An entry with length 0 is skipped whatever its state, so it never
						// appears in the result.
						if (dataLen > 0) {
							byte[] data = readBlock(dataInputStream, dataLen);// dataLen byte
							if (state == 0) {//章节内容
								ChapterContent chapterContent = new ChapterContent();
								chapterContent.setBookId(bookId);
								chapterContent.setChapterId(cid);
								chapterContent.setContent(data);
								// Only real content (state 0) is persisted locally, and it is
								// persisted before being returned. Pay-URL entries are returned
								// but not stored.
								Chapter.saveChapterContent(chapterContent);
								chapterContentList.add(chapterContent);
							} else if (state == 1) {//付费地址
								ChapterContent chapterContent = new ChapterContent();
								chapterContent.setBookId(bookId);
								chapterContent.setChapterId(cid);
								chapterContent.setPayUrl(new String(data, "UTF-8"));//网页地址
								LogUtil.w(TAG, "book:" + bookId + ", chapterId:" + cid + ", pay url:" + chapterContent.getPayUrl());
								chapterContentList.add(chapterContent);
							} else {//后台错误，只记录错误信息
								String errMsg = new String(data, "UTF-8");
								LogUtil.w(TAG, "book:" + bookId + ", chapterId:" + cid + ", error:" + state + ", msg:" + errMsg);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Short reads, a negative block length or a broken stream all end here as a parse
			// failure message.
			throw new NetErrorException(StoragePaths.getApp().getString(R.string.toast_parser_chapter_failure));
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return chapterContentList;
	}

	/**
	 * Reads only from local storage and never contacts the server. It returns null when no catalog
	 * file exists and the book is not bundled as an asset.
	 */
	public static VolumeList loadVolumes(String bookId) throws NetErrorException {
		VolumeList volumeList = null;
		String filePath = getVolumesFilePath(bookId);
		File file = new File(filePath);
		//如果存储目录中没有章节目录文件
		if (!file.exists() || !file.isFile()) {
			// When the book is bundled in assets, the asset catalog is copied into the book
			// directory so that the check below finds it.
			if (StoragePaths.getApp().hasAssetBook(bookId)) {
				LogUtil.i(TAG, "copy dir from asset--------->>>>");
				String resPath = "book_data" + File.separator + bookId;
				String destPath = StoragePaths.bookDir + File.separator + bookId;
				FileUtils.copyAssetsData(StoragePaths.getApp(), resPath, destPath, "dir.ski");
			}
		}

		// The file is checked again because the asset copy above may have just created it.
		if (file.exists() && file.isFile()) {
			//从本地加载
			try {
				LogUtil.i(TAG, "getVolumesFromLocal--------->>>>");
				// readVolumes closes this stream itself.
				volumeList = readVolumes(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return volumeList;
	}

	private static String getVolumesFilePath(String bookId) {
		return getBookDir(bookId) + "/dir.ski";
	}

	/**
	 * Decodes one chapter group, a UTF-8 JSON array of objects with keys n, id and isred. An empty
	 * array gives null. A JSON error partway through is only logged, so the chapters parsed before
	 * it are still returned.
	 */
	private static List<Chapter> parseChapters(byte[] data, String bookId) {
		if (data == null) {
			return null;
		}

		List<Chapter> chapterList = null;
		try {
			String content = new String(data, "utf-8");
			LogUtil.d(TAG, "chapters:" + content);
			JSONArray jsonArray = new JSONArray(content);
			if (jsonArray.length() <= 0) {
				return null;
			}
			chapterList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Chapter chapter = new Chapter();
				chapter.setBookId(bookId);
				chapter.setName(jsonObject.optString("n"));
				chapter.setId(jsonObject.optString("id"));
				chapter.setIsRead(jsonObject.optInt("isred"));
				chapterList.add(chapter);

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return chapterList;
	}

	/**
	 * Missing vn or vd keys fall back to an empty name and id 0. Unlike parseChapters, malformed
	 * JSON here aborts the whole catalog read with a NetErrorException.
	 */
	private static Volume parseVolume(byte[] data) throws NetErrorException {
		if (data == null) {
			return null;
		}

		Volume volume = null;
		try {
			String content = new String(data, "utf-8");
			LogUtil.d(TAG, "volume: " + content);
			JSONObject jsonObject = new JSONObject(content);
			String volumeName = jsonObject.optString("vn");
			long  volumeId = jsonObject.optLong("vd");
			volume = new Volume(volumeName, volumeId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new NetErrorException(StoragePaths.getApp().getString(R.string.toast_parser_chapter_failure));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetErrorException(StoragePaths.getApp().getString(R.string.toast_parser_chapter_failure));
		}

		return volume;
	}

	/**
	 * Layout: int status (an error message follows when it is non-zero), long book id, int chapter
	 * count. When that count is positive, the stream then holds an int volume count, and per
	 * volume a length-prefixed JSON object, an int group count and that many length-prefixed JSON
	 * chapter arrays, then a closing long timestamp. With a chapter count of 0, reading stops
	 * after the count, so the list has no volumes and no timestamp.
	 */
	private static VolumeList readVolumes(InputStream inputStream) throws NetErrorException {
		if (inputStream == null) {
			return null;
		}

		VolumeList volumeList = null;
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = new DataInputStream(inputStream);
			int code = dataInputStream.readInt();
			LogUtil.d(TAG, "get volumes service code:" + code);
			if (code != 0) {
				int len = dataInputStream.readInt();
				LogUtil.d(TAG, "get volumes error len:" + len);
				byte[] result = readBlock(dataInputStream, len);
				String errInfo = new String(result, "utf-8");
				throw new NetErrorException(errInfo);
			}
			volumeList = new VolumeList();
			List<Volume> volumes = new ArrayList<>();
			volumeList.setVolumes(volumes);

			long bookDataID = dataInputStream.readLong();
			// The book id is taken from the stream, not from the caller, and is stamped onto every
			// parsed chapter.
			String bookId = String.valueOf(bookDataID);
			LogUtil.d(TAG, "get volumes bookId:" + bookId);
			volumeList.setBookId(bookId);

			int count = dataInputStream.readInt();
			LogUtil.d(TAG, "get volumes -- chapter count:" + count);

			if (count > 0) {
				int volumesCount = dataInputStream.readInt();
				LogUtil.d(TAG, "get volumes -- volumes count:" + volumesCount);
				for (int i = 0; i < volumesCount; i++) {
					//获取每一个卷的信息
					int dataLen = dataInputStream.readInt();
					LogUtil.d(TAG, "get volumes - volume " + i + " len:" + dataLen);
					byte[] volumeData = readBlock(dataInputStream, dataLen);
					Volume volume = parseVolume(volumeData);//存储卷内容
					if (volume != null) {
						volumes.add(volume);
						//获取卷下面所有章节的信息
						int chaptersCycleCount = dataInputStream.readInt();
						LogUtil.d(TAG, "get volumes chapters cycle times:" + chaptersCycleCount);
						if (chaptersCycleCount > 0) {
							for (int cycle = 0; cycle < chaptersCycleCount; cycle++) {
								int chaptersDataLen = dataInputStream.readInt();
								LogUtil.d(TAG, "get chapters - " + cycle + " len:" + chaptersDataLen);
								byte[] chaptersData = readBlock(dataInputStream, chaptersDataLen);
								List<Chapter> chapters = parseChapters(chaptersData, bookId);
								if (chapters != null && !chapters.isEmpty()) {
									// A volume can receive several groups, and each non-empty
									// group is appended in stream order.
									volume.addChapters(chapters);
								}
							}
						}
					}
				}

				long ntime = dataInputStream.readLong();// 8 byte 时间戳
				LogUtil.d(TAG, "get volumes ntime:" + ntime);
				volumeList.setNtime(String.valueOf(ntime));
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Covers premature end of data, e.g. a file truncated in the middle of a chapter
			// block.
			throw new NetErrorException(StoragePaths.getApp().getString(R.string.toast_read_chapter_failure));
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return volumeList;
	}

	/**
	 * Writes in exactly the layout readVolumes expects, beginning with a status of 0 so that the
	 * file reads back as a success reply.
	 */
	private static void saveVolumes(VolumeList volumeList) {
		if (volumeList == null || TextUtils.isEmpty(volumeList.getBookId())
				|| volumeList.getVolumes() == null || volumeList.getVolumes().isEmpty()) {
			return;
		}

		long bookId = -1;
		long ndate = -1;
		try {
			// If the timestamp is not numeric, bookId is already set and ndate stays -1. That -1
			// is then written as the closing timestamp, and only a non-numeric book id stops the
			// save.
			bookId = Long.parseLong(volumeList.getBookId());
			ndate = Long.parseLong(volumeList.getNtime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bookId == -1) {
			return;
		}


		File dir = new File(getBookDir(volumeList.getBookId()));
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		// Output goes to dir.ski.tmp, and the temp file is renamed onto dir.ski only after every
		// field has been written. A failed write therefore leaves any previous catalog in place,
		// and any stale temp file is removed first.
		File tempFile = new File(getVolumesFilePath(volumeList.getBookId()) + ".tmp");
		if (tempFile.exists() && tempFile.isFile()) {
			tempFile.delete();
		}

		boolean saveOK = false;
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try {
			tempFile.createNewFile();

			//init a file stream
			fos = new FileOutputStream(tempFile);
			dos = new DataOutputStream(fos);

			dos.writeInt(0);
			dos.writeLong(bookId);
			dos.writeInt(volumeList.getChapterCount());
			// Stored where readVolumes reads the volume count, so it must equal the number of
			// volume blocks written in the loop below.
			dos.writeInt(volumeList.getCount());

			List<Chapter> chapters = new ArrayList<>();
			for (Volume volume : volumeList.getVolumes()) {
				byte[] volumeBytes = volumeToJson(volume).getBytes("utf-8");
				//写入描述卷的json
				dos.writeInt(volumeBytes.length);
				dos.write(volumeBytes);

				/**
				 * 卷下面有章节时，全部章节写成一组；否则按100个一组写入
				 */
				int cycleTimes = volume.getChapterCount()/100 + (volume.getChapterCount()%100==0?0:1);
				// A volume with no chapters gets a group count of 0, so readVolumes reads no
				// chapter blocks for it.
				dos.writeInt(cycleTimes == 0 ? 0 : 1);
				if (cycleTimes != 0) {
					byte[] chapterBytes = chaptersToJson(volume.getChapters()).getBytes("utf-8");
					//写入描述章节的json
					dos.writeInt(chapterBytes.length);
					dos.write(chapterBytes);
					continue;
				}
				//将章节列表分为100个一组，分组写入json描述
				chapters.clear();
				int count = 0;
				for (Chapter chapter : volume.getChapters()) {
					chapters.add(chapter);
					if(chapters.size()==100 || count == volume.getChapterCount()-1){
						byte[] chapterBytes = chaptersToJson(chapters).getBytes("utf-8");
						//写入描述章节的json
						dos.writeInt(chapterBytes.length);
						dos.write(chapterBytes);
						chapters.clear();
					}
					count ++;
				}
			}
			chapters.clear();
			// The timestamp closes the file, matching the final readLong in readVolumes.
			dos.writeLong(ndate);
			saveOK = true;
		} catch (IOException e) {
			e.printStackTrace();
			saveOK = false;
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

			// This runs in finally, so the rename happens only when the try block reached its end
			// without an IOException.
			if (saveOK) {
				//临时文件改名为dir.ski
				FileUtils.renameFile(getVolumesFilePath(volumeList.getBookId()) + ".tmp", getVolumesFilePath(volumeList.getBookId()));
			}
		}
	}

	/**
	 * Produces the same keys that parseChapters reads back, and gives an empty string for a null
	 * or empty list.
	 */
	private static String chaptersToJson(List<Chapter> chapterInfos) {
		if (chapterInfos == null || chapterInfos.isEmpty()) {
			return "";
		}

		JSONArray jsonArray = new JSONArray();
		try {
			for (Chapter chapterInfo : chapterInfos) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("n", chapterInfo.getName());
				jsonObject.put("id", chapterInfo.getId());
				jsonObject.put("isred", chapterInfo.isRead());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * Uses the keys vd and vn, which parseVolume reads back.
	 */
	private static String volumeToJson(Volume volume) {
		if (volume == null) return "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vd", volume.getId());
			jsonObject.put("vn", volume.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The directory that holds the dir.ski catalog for one book.
	 */
	public static String getBookDir(String bookId) {
		return StoragePaths.bookDir + "/" + bookId;
	}

	/**
	 * Reads exactly len bytes or fails. A negative length and an early end of stream both throw.
	 * The buffer starts at no more than 8192 bytes, so a large declared length is not allocated up
	 * front. For example, len 20000 is read in chunks of at most 8192, 8192 and 3616 bytes, and
	 * read may return less, which the loop absorbs.
	 */
	private static byte[] readBlock(DataInputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("invalid block length: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buffer = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}

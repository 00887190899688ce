/*
 * Represents one chapter by numeric id, name, owning book id and a read flag. Static helpers
 * locate, test and write the chapter's plain-text file under StoragePaths.bookDir. The chapter
 * travels as Parcelable or Serializable, but the parcel carries only id, name and the read flag,
 * not bookId. Equality and hashing go by id alone.
 */
package com.ixneren.cn17k.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

public class Chapter implements Parcelable,Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Long id;
	
	private String name;
	
	private String bookId;

	private int isRead;//已读/未读
	


	/**
	 * Relative path with no storage root; book 12, chapter 5 gives "book_data/12/5".
	 */
	public static String getBuiltInPath(String bookId, String chapId) {
		return  "book_data/" + bookId + "/" + chapId;
	}

	public static String getSaveFilePlainTextPath(String bookId, String chapId) {
		return StoragePaths.bookDir + "/" + bookId + "/"+ chapId;
	}

	/**
	 * 章节是否已下载
	 */
	public static synchronized boolean hasDownload(String bookId, String chapId) {
		// The file on external storage is checked first. The application's hasChapter is asked
		// only when that file is absent.
		return  FileUtils.isFileExist(getSaveFilePlainTextPath(
				bookId, chapId)) ? true : StoragePaths.getApp().hasChapter(
				bookId, chapId);
	}

	/**
	 * 保存文件
	 */
	public static synchronized boolean saveChapterContent(
            ChapterContent chapterContent) {
		boolean ret = false;
		// A null chapterContent or null content returns false without touching the disk.
		if (chapterContent != null && chapterContent.getContent() != null) {
			File file = FileUtils
					.writeFromBuffer(
							getSaveFilePlainTextPath(chapterContent
									.getBookId(), chapterContent.getChapterId()),
							chapterContent.getContent());
			// True only when the write returned a file that now exists.
			ret = file != null && file.exists();
		}
		return ret;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Two distinct objects are equal only when the other's id is non-null and equals this id.
		if (obj != null && obj instanceof Chapter) {
			Chapter chapter = (Chapter) obj;
			if (chapter.id != null) {
				return chapter.id.equals(this.id);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getBookId() {
		return bookId;
	}


	public String getId() {
		// An unset id yields the text "null".
		return id + "";
	}


	public long getIdL() {
		// Unboxing throws NullPointerException when id was never set.
		return id;
	}

	public String getName() {
		return name;
	}

	public int isRead() {
		return isRead;
	}

	public void readFromParcel(Parcel source) {
		id = source.readLong();
		name = source.readString();
		isRead = source.readInt();
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}



	public void setId(String id) {
		// Text that does not parse as a long prints the stack trace and keeps the previous id.
		try {
			this.id = Long.valueOf(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, name, isRead must match readFromParcel. writeLong unboxes id, so id
		// must be set first.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(isRead);

	}

	/**
	 * This is the Creator that Android uses to rebuild Chapter instances from a parcel.
	 */
	public static final Creator<Chapter> CREATOR = new ChapterCreator();

}

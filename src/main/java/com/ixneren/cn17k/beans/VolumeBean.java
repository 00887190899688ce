/*
 * A book's volume list together with its id and a time string. It also counts chapters across all
 * volumes and finds the first chapter. getCount treats a null volume list as empty, so the derived
 * methods never iterate null.
 */
package com.ixneren.cn17k.beans;

import java.util.List;

public class VolumeBean {
	private String ntime;
	private String bookId;
	private List<Volume> volumes;

	
	public String getNtime() {
		return ntime;
	}

	public void setNtime(String ntime) {
		this.ntime = ntime;
	}

	

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public List<Volume> getVolumes() {
		return volumes;
	}

	public void setVolumes(List<Volume> volumes) {
		this.volumes = volumes;
	}

	public int getChapterCount() {
		int ret = 0;
		// The count check guards against a null list. The total is the sum over all volumes, for
		// example 3+0+5=8.
		if(getCount()>0) {
			for(Volume volume : volumes) {
				ret += volume.getChapterCount();
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return "VolumeBean{" +
				"ntime='" + ntime + '\'' +
				", bookId='" + bookId + '\'' +
				", volumes=" + volumes +
				'}';
	}

	public int getCount() {
		return volumes==null?0:volumes.size();
	}

	/**
	 * Skips empty volumes and returns chapter 0 of the first non-empty one, or null when no volume
	 * has chapters. With volumes of 0 and 4 chapters it returns the second volume's first chapter.
	 */
	public Chapter getFirstChapter() {
		Chapter chapter = null;
		if(getChapterCount()>0) {
			for(Volume volume : volumes)
				if(volume.getChapterCount()>0) {
					chapter = volume.getChapters().get(0);
					break;
				}
		}
		return chapter;
	}
}
